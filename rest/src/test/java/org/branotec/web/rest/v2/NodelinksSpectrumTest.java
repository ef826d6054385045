package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** POST nodelinks/specstart/{nodeId}, GET nodelinks/{specstatus,spectrum}. */
public class NodelinksSpectrumTest {

    private static int radio;
    private static int silent;

    @BeforeClass
    public static void insertNodes() throws Exception {
        WebAppServer.start();
        radio = WebAppServer.insertNode("nl-spec", "127.0.0.1");
        silent = WebAppServer.insertNode("nl-spec-silent", "127.0.0.2");
    }

    /**
     * Returns the raw response so each caller checks its own status code.
     */
    private static HttpResponse<String> start(int node, String user, String json) throws Exception {
        return WebAppServer.post("nodelinks/specstart/" + node, user, json);
    }

    @Test
    public void specstartSetsTheScanThatSpecstatusReads() throws Exception {
        // Numbers may go as JSON strings or as numbers: end is a number, the rest are strings.
        assertEquals(200, start(radio, "admin", "{\"start\":\"5200\",\"end\":5800,\"time\":\"1000\",\"status\":\"1\"}").statusCode());
        try {
            JSONObject status = new JSONObject(WebAppServer.get("nodelinks/specstatus?nodeId=" + radio).body());
            assertEquals("1 5200 5800", status.getInt("status") + " " + status.getInt("start") + " " + status.getInt("end"));
        } finally {
            assertEquals(200, start(radio, "admin", "{\"start\":\"5110\",\"end\":\"5915\",\"time\":\"2000\",\"status\":\"0\"}").statusCode());
        }
    }

    @Test
    public void spectrumListsTheScanResults() throws Exception {
        JSONArray results = new JSONArray(WebAppServer.get("nodelinks/spectrum?nodeId=" + radio).body());
        assertEquals(3, results.length());
        JSONObject last = results.getJSONObject(2);
        assertEquals("5745 -64 -94", last.getInt("frequency") + " " + last.getInt("signal") + " " + last.getInt("noise"));
    }

    @Test
    public void aFailedStartGives500WithTheReasonAndAReadOnlyUser403() throws Exception {
        // An empty body sent to the silent node fails with 500 and the reason in the body.
        HttpResponse<String> response = start(silent, "admin", "{}");
        assertEquals(500, response.statusCode());
        assertTrue(response.body(), response.body().contains("No answer from 127.0.0.2"));
        // A viewer is refused with 403, yet an audit row still records the failed start, and the
        // scan status stays 0.
        assertEquals(403, start(radio, "viewer", "{\"status\":\"1\"}").statusCode());
        assertEquals("viewer: Spectrum scan initiation failed", WebAppServer.lastAudit());
        assertEquals(0, new JSONObject(WebAppServer.get("nodelinks/specstatus?nodeId=" + radio).body()).getInt("status"));
    }
}
