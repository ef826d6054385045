package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * POST nodewirelessview/{savefiveg,savetwog,quicksavefiveg,quicksavetwog,savemacltg,savemaclfg,
 * savewire5mimo,savewire5ddrs,savefivesecurity,savetwosecurity}.
 */
public class NodewirelessviewWriteTest {

    private static int radio;
    private static int silent;

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
        radio = WebAppServer.insertNode("nw-write", "127.0.0.1");
        silent = WebAppServer.insertNode("nw-write-silent", "127.0.0.2");
    }

    private static HttpResponse<String> write(String route, String user, int nodeId, String json) throws Exception {
        // As in the nodenetview tests, json is a fragment without braces, placed after nodeId.
        return WebAppServer.post("nodewirelessview/" + route, user, "{\"nodeId\":" + nodeId + "," + json + "}");
    }

    private static void save(String route, String json) throws Exception {
        HttpResponse<String> response = write(route, "admin", radio, json);
        assertEquals(response.body(), 200, response.statusCode());
    }

    private static JSONObject read(String route) throws Exception {
        return NodewirelessviewReadTest.read(route, radio);
    }

    @Test
    public void writtenValuesReachTheRightRadio() throws Exception {
        save("savefiveg", "\"retries\":6,\"upLinkLimit\":5000");
        assertEquals(6, read("propf").getInt("retries"));
        assertEquals(5000, read("propf").getInt("upLinkLimit"));
        // The other radio's retries stay at 4.
        assertEquals(4, read("propertiest").getInt("retries"));
        save("savetwog", "\"maxSUCount\":20");
        assertEquals(20, read("propertiest").getInt("maxSUCount"));
        // The other radio's count stays at 64.
        assertEquals(64, read("propf").getInt("maxSUCount"));
        save("quicksavefiveg", "\"ssid\":\"five-quick\"");
        assertEquals("five-quick", read("quickfiveg").getString("ssid"));
        save("quicksavetwog", "\"ssid\":\"two-quick\"");
        assertEquals("two-quick", read("quicktwog").getString("ssid"));
        // Each quick route writes only its own radio's SSID.
        assertEquals("five-quick", read("propf").getString("ssid"));
        // the MAC ACL routes blank the other properties they name
        save("savemacltg", "\"macAclMode\":2,\"macAclList\":\"aa:bb:cc:dd:ee:01\",\"hideSSID\":1,\"radio2Enable\":0");
        JSONObject two = read("propertiest");
        assertEquals(2, two.getInt("macAclMode"));
        assertEquals("aa:bb:cc:dd:ee:01", two.getString("macAclList"));
        assertEquals(0, two.getInt("hideSSID"));
        assertEquals(1, two.getInt("radio2Enable"));
        save("savemaclfg", "\"macAclList\":\"aa:bb:cc:dd:ee:02\",\"retries\":9,\"linkType\":2");
        JSONObject five = read("propf");
        assertEquals("aa:bb:cc:dd:ee:02", five.getString("macAclList"));
        // retries keeps the 6 from the first save and linkType keeps its 1, though 9 and 2 were
        // posted.
        assertEquals(6, five.getInt("retries"));
        assertEquals(1, five.getInt("linkType"));
        save("savewire5mimo", "\"chainMask\":1");
        assertEquals(1, read("mimof").getInt("chainMask"));
        save("savewire5ddrs", "\"txPower\":17");
        assertEquals(17, read("ddrsatpcf").getInt("txPower"));
        save("savefivesecurity", "\"passphrase\":\"five-secret\"");
        save("savetwosecurity", "\"passphrase\":\"two-secret\"");
        assertEquals("five-secret", read("securityf").getString("passphrase"));
        assertEquals("two-secret", read("securityt").getString("passphrase"));
    }

    @Test
    public void minusOneAndTheQuickSetLeaveValuesOut() throws Exception {
        // -1 leaves country at 840, while the timer in the same request is written.
        save("savetwog", "\"country\":-1,\"linkInactivityTimer\":90");
        JSONObject two = read("propertiest");
        assertEquals(840, two.getInt("country"));
        assertEquals(90, two.getInt("linkInactivityTimer"));
        // the quick views read and write SSID, channel, country and link type only
        save("quicksavetwog", "\"country\":250,\"trafficShaping\":1");
        JSONObject quick = read("quicktwog");
        assertEquals(250, quick.getInt("country"));
        // trafficShaping is null in the quick view and stays 0 in the full one.
        assertTrue(quick.isNull("trafficShaping"));
        assertEquals(0, read("propertiest").getInt("trafficShaping"));
    }

    @Test
    public void unansweredWritesGive500AndTheViewerIsRefused() throws Exception {
        // Both the properties route and the DDRS route fail with 500 for the silent node.
        assertEquals(500, write("savefiveg", "admin", silent, "\"retries\":3").statusCode());
        HttpResponse<String> silence = write("savewire5ddrs", "admin", silent, "\"txPower\":3");
        assertEquals(500, silence.statusCode());
        assertTrue(silence.body(), silence.body().startsWith("No answer from 127.0.0.2"));
        assertEquals(403, write("savewire5mimo", "viewer", radio, "\"mimoMode\":1").statusCode());
        // The refused write leaves mimoMode at the 2 the read test expects.
        assertEquals(2, read("mimof").getInt("mimoMode"));
    }
}
