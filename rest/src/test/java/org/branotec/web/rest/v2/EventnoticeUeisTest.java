/*
 * Checks the event list offered for a vendor: eventnotice/ueis?vend= returns objects holding a
 * key, which is the event identifier, and a value, which is its label; labels keeps only the
 * labels, in order. For both vendors tested, the node events come first; the vendor with its own
 * events gets them appended, and the other gets only the node events.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;

public class EventnoticeUeisTest {

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
    }

    private static List<String> labels(String vendor) throws Exception {
        JSONArray array = new JSONArray(WebAppServer.get("eventnotice/ueis?vend=" + vendor).body());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            labels.add(array.getJSONObject(i).getString("value"));
        }
        return labels;
    }

    @Test
    public void listsTheEventsOfTheVendorAndOfNodes() throws Exception {
        // Order matters, since List equality compares element by element.
        assertEquals(List.of("Node down", "Node up", "Node moved to another facility", "Radio link down", "Radio link up"),
                labels("acme"));
        // The first entry's key is the identifier of the node-down event.
        assertEquals("uei.branotec.org/nodes/nodeDown",
                new JSONArray(WebAppServer.get("eventnotice/ueis?vend=acme").body()).getJSONObject(0).getString("key"));
        assertEquals(List.of("Node down", "Node up", "Node moved to another facility"), labels("other"));
    }
}
