/*
 * Tests the nodenetview POST routes that write a radio's configuration, reading each value back
 * through NodenetviewConfigReadTest.read. The steps in the first test run in order and depend on
 * each other: the last step expects the gateway set by the first to survive. Fields left out of a
 * write keep their values on the radio, as the IP address shows. A silent node gives 500 with the
 * reason, and a viewer gets 403.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** POST nodenetview/{uipconfig,uradiusconfig,uvlanconfig,uetherconfig,udhcpconfig,quicksavesystem}. */
public class NodenetviewConfigWriteTest {

    private static int radio;
    private static int silent;

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
        radio = WebAppServer.insertNode("nv-write", "127.0.0.1");
        silent = WebAppServer.insertNode("nv-write-silent", "127.0.0.2");
    }

    private static HttpResponse<String> write(String route, String user, int nodeId, String json) throws Exception {
        // json is a fragment of fields without braces, placed after nodeId. For example,
        // write("uvlanconfig", "admin", 5, "\"mgmtVlanId\":20") sends
        // {"nodeId":5,"mgmtVlanId":20}. An empty fragment would leave a trailing comma.
        return WebAppServer.post("nodenetview/" + route, user, "{\"nodeId\":" + nodeId + "," + json + "}");
    }

    private static void save(String route, String json) throws Exception {
        HttpResponse<String> response = write(route, "admin", radio, json);
        assertEquals(response.body(), 200, response.statusCode());
    }

    private static JSONObject read(String route) throws Exception {
        return NodenetviewConfigReadTest.read(route, radio);
    }

    @Test
    public void writtenValuesReachTheRadio() throws Exception {
        save("uipconfig", "\"addressType\":\"static\",\"gateway\":\"192.168.10.254\",\"dnsIP\":\"10.0.0.53\"");
        JSONObject ip = read("ipconfig");
        assertEquals("192.168.10.254", ip.getString("gateway"));
        assertEquals("10.0.0.53", ip.getString("dnsIP"));
        // The address was not posted, so the value from the stub radio stays.
        assertEquals("192.168.10.20", ip.getString("ipAddress"));
        save("uradiusconfig", "\"radiusPrimaryPort\":1645,\"radiusPrimarySecret\":\"s3cret\"");
        assertEquals(1645, read("radiusconfig").getInt("radiusPrimaryPort"));
        assertEquals("s3cret", read("radiusconfig").getString("radiusPrimarySecret"));
        save("uvlanconfig", "\"vlanStatus\":0,\"mgmtVlanId\":20");
        assertEquals(0, read("vlanconfig").getInt("vlanStatus"));
        assertEquals(20, read("vlanconfig").getInt("mgmtVlanId"));
        // the Ethernet settings as read, posted back with the MTU changed (status, speed and duplex too)
        JSONObject eth = read("ethconfig").put("nodeId", radio).put("ethMTU", 1400);
        HttpResponse<String> ethSaved = WebAppServer.post("nodenetview/uetherconfig", "admin", eth.toString());
        assertEquals(ethSaved.body(), 200, ethSaved.statusCode());
        eth = read("ethconfig");
        assertEquals("1400 up 1000 full", eth.getInt("ethMTU") + " " + eth.getString("estatus") + " "
                + eth.getString("ethSpeed") + " " + eth.getString("ethDuplex"));
        save("udhcpconfig", "\"leaseTime\":86400,\"endIPAddress\":\"192.168.10.250\"");
        assertEquals(86400, read("dhcponfig").getLong("leaseTime"));
        assertEquals("192.168.10.250", read("dhcponfig").getString("endIPAddress"));
        // a dynamic address sends no IP settings, only the VLAN ones
        save("quicksavesystem", "\"ipConfig\":{\"addressType\":\"dhcp\",\"gateway\":\"192.168.10.9\"},\"vlan\":{\"mgmtVlanId\":30}");
        assertEquals("192.168.10.254", read("ipconfig").getString("gateway"));
        assertEquals(30, read("vlanconfig").getInt("mgmtVlanId"));
    }

    @Test
    public void unansweredWritesGive500WithTheReasonAndForbiddenOnes403() throws Exception {
        HttpResponse<String> silence = write("uradiusconfig", "admin", silent, "\"radiusRetryTime\":9");
        assertEquals(500, silence.statusCode());
        // The read routes answer 200 with a message, but a failed write answers 500, and the body
        // starts with the reason.
        assertTrue(silence.body(), silence.body().startsWith("No answer from 127.0.0.2"));
        assertEquals(403, write("uvlanconfig", "viewer", radio, "\"mgmtVlanId\":40").statusCode());
        // The forbidden write never reaches the radio.
        assertNotEquals(40, read("vlanconfig").getInt("mgmtVlanId"));
    }
}
