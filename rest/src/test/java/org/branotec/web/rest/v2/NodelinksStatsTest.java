package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** GET nodelinks/{wirelessstats,ethstats,usage,ping,serverstats}. */
public class NodelinksStatsTest {

    private static int radio;
    private static int silent;

    @BeforeClass
    public static void insertNodes() throws Exception {
        WebAppServer.start();
        radio = WebAppServer.insertNode("nl-stats", "127.0.0.1");
        silent = WebAppServer.insertNode("nl-stats-silent", "127.0.0.2");
    }

    private static String body(String path) throws Exception {
        var response = WebAppServer.get("nodelinks/" + path);
        assertEquals(response.body(), 200, response.statusCode());
        return response.body();
    }

    @Test
    public void statsTablesGiveOneObjectARow() throws Exception {
        JSONArray wireless = new JSONArray(body("wirelessstats?nodeId=" + radio));
        assertEquals(2, wireless.length());
        JSONObject radio2 = wireless.getJSONObject(1);
        assertEquals("2 734002211 12", radio2.getInt("radio") + " " + radio2.getLong("rxBytes") + " " + radio2.getLong("txErrors"));
        JSONArray ethernet = new JSONArray(body("ethstats?nodeId=" + radio));
        assertEquals(1, ethernet.length());
        JSONObject port = ethernet.getJSONObject(0);
        assertEquals("1 eth0 up 00:1a:2b:3c:4d:00 98765432 3", port.getInt("port") + " " + port.getString("name") + " "
                + port.getString("status") + " " + port.getString("mac") + " " + port.getLong("rxBytes") + " " + port.getLong("rxErrors"));
        // No answer gives an empty JSON array.
        assertEquals("[]", body("wirelessstats?nodeId=" + silent));
    }

    @Test
    public void usageGivesTheRadiosLoadAndPosition() throws Exception {
        JSONObject usage = new JSONObject(body("usage?nodeId=" + radio));
        // Latitude and longitude are strings that carry their hemisphere letter.
        assertEquals("23 61 47 33.8688 S 151.2093 E", usage.getString("cpu") + " " + usage.getString("memory") + " "
                + usage.getString("temp") + " " + usage.getString("latitude") + " " + usage.getString("longitude"));
        // Usage of a silent node is an empty body, not a JSON object.
        assertEquals("", body("usage?nodeId=" + silent));
    }

    @Test
    public void pingAndServerstatsMeasure() throws Exception {
        // Round-trip time depends on the host, so only its sign is checked.
        assertTrue(new JSONObject(body("ping?nodeId=" + radio)).getDouble("rtt") > 0);
        JSONObject server = new JSONObject(body("serverstats"));
        assertTrue(server.getDouble("totalMemory") > 0);
        // The uptime has four colon-separated fields: the first of any width, the others two
        // digits each.
        assertTrue(server.getString("serverUpTime"), server.getString("serverUpTime").matches("\\d+:\\d\\d:\\d\\d:\\d\\d"));
    }
}
