/*
 * Reads the name attribute of every group element once, when the shared instance is first created,
 * and hands out copies of that list afterward.
 */
package org.branotec.netmgt.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The user groups of etc/groups.xml, read at first use.
 */
public final class GroupFactory {

    private static GroupFactory instance;

    private final List<String> m_groupNames = new ArrayList<>();

    private GroupFactory() throws IOException {
        NodeList groups = ConfigFiles.elements("groups.xml", "group");
        for (int i = 0; i < groups.getLength(); i++) {
            // getAttribute returns an empty string when the attribute is missing, so a group
            // without a name adds an empty entry.
            m_groupNames.add(((Element) groups.item(i)).getAttribute("name"));
        }
    }

    public static synchronized GroupFactory getInstance() throws IOException {
        if (instance == null) {
            instance = new GroupFactory();
        }
        return instance;
    }

    public List<String> getGroupNames() {
        // Returns a copy, so callers may change it without touching the cached names.
        return new ArrayList<>(m_groupNames);
    }
}
