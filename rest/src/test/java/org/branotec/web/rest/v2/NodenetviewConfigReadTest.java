package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** GET nodenetview/{ipconfig,radiusconfig,vlanconfig,ethconfig,dhcponfig,quicksystem}. */
public class NodenetviewConfigReadTest {

    private static int radio;
    private static int silent;

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
        radio = WebAppServer.insertNode("nv-read", "127.0.0.1");
        silent = WebAppServer.insertNode("nv-read-silent", "127.0.0.2");
    }

    /**
     * Fails on any status but 200, with the body as the message, and parses the body as an object.
     */
    static JSONObject read(String route, int nodeId) throws Exception {
        HttpResponse<String> response = WebAppServer.get("nodenetview/" + route + "?nodeId=" + nodeId);
        assertEquals(response.body(), 200, response.statusCode());
        return new JSONObject(response.body());
    }

    // Values of stubs/radio.txt that NodenetviewConfigWriteTest leaves as they are.
    @Test
    public void readsEachConfigurationFromTheRadio() throws Exception {
        JSONObject ip = read("ipconfig", radio);
        assertEquals("static", ip.getString("addressType"));
        assertEquals("255.255.255.0", ip.getString("netMask"));
        assertEquals("10.10.0.1", ip.getString("wirelessIpAddress"));
        JSONObject radius = read("radiusconfig", radio);
        assertEquals("192.168.10.5", radius.getString("radiusPrimaryServer"));
        assertEquals("backup-secret", radius.getString("radiusSecondarySecret"));
        assertEquals(3600, radius.getInt("radiusAuthenticationTime"));
        assertEquals("0x8100", read("vlanconfig", radio).getString("svlanEtherType"));
        JSONObject eth = read("ethconfig", radio);
        assertEquals("up", eth.getString("estatus"));
        assertEquals("1000", eth.getString("ethSpeed"));
        assertEquals(12, eth.getInt("ethCableLen"));
        JSONObject dhcp = read("dhcponfig", radio);
        assertEquals("192.168.10.100", dhcp.getString("startIPAddress"));
        assertEquals(7200, dhcp.getLong("klanleaseTime"));
        assertEquals("172.16.0.1", dhcp.getString("klanIPAddress"));
        JSONObject quick = read("quicksystem", radio);
        // quicksystem nests the ipconfig and vlanconfig answers under ipConfig and vlan, with the
        // same values as the separate routes.
        assertEquals("10.10.0.1", quick.getJSONObject("ipConfig").getString("wirelessIpAddress"));
        assertEquals("0x8100", quick.getJSONObject("vlan").getString("svlanEtherType"));
    }

    @Test
    public void aRadioThatDoesNotAnswerGivesTheReason() throws Exception {
        JSONObject ip = read("ipconfig", silent);
        // The reason names the address that gave no answer.
        assertTrue(ip.getString("message"), ip.getString("message").startsWith("No answer from 127.0.0.2"));
        assertTrue(ip.isNull("ipAddress"));
        JSONObject eth = read("ethconfig", silent);
        // The MTU key is present with an explicit null, so clients see every field even when the
        // radio gives none.
        assertTrue(eth.has("ethMTU") && eth.isNull("ethMTU"));
    }
}
