/*
 * Lists user ids from the id attribute of each user element. The file is parsed on every call, so
 * changes on disk show at once.
 */
package org.branotec.netmgt.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The users of etc/users.xml, read on each call.
 */
@Component
public class UserManager {

    public List<String> getUserNames() throws IOException {
        List<String> names = new ArrayList<>();
        NodeList users = ConfigFiles.elements("users.xml", "user");
        for (int i = 0; i < users.getLength(); i++) {
            // A user element without an id attribute adds an empty string.
            names.add(((Element) users.item(i)).getAttribute("id"));
        }
        return names;
    }
}
