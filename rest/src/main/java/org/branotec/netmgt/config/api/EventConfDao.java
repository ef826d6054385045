/*
 * Maps each event's uei to its label, parsing the event definitions file anew on every call. Read
 * failures are rethrown as UncheckedIOException, so callers need no throws clause.
 */
package org.branotec.netmgt.config.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.branotec.netmgt.config.ConfigFiles;
import org.springframework.stereotype.Component;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The event definitions of etc/eventconf.xml, read on each call.
 */
@Component
public class EventConfDao {

    /** uei → label, in file order. */
    public Map<String, String> getEventLabels() {
        Map<String, String> labels = new LinkedHashMap<>();
        try {
            NodeList events = ConfigFiles.elements("eventconf.xml", "event");
            for (int i = 0; i < events.getLength(); i++) {
                Element event = (Element) events.item(i);
                // A repeated uei keeps its first position but takes the later label. Missing
                // attributes become empty strings.
                labels.put(event.getAttribute("uei"), event.getAttribute("label"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return labels;
    }
}
