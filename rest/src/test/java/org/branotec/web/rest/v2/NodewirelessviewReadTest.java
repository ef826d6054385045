/*
 * Tests the nodewirelessview GET routes for both radios of the stub at 127.0.0.1. Some routes give
 * the same object: propf and propertiesf, and also security and securityt, while securityf differs
 * in encryption. The read helper is package-visible so that NodewirelessviewWriteTest reads back
 * its writes through it.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** GET nodewirelessview/{propf,propertiesf,propertiest,quickfiveg,quicktwog,mimof,ddrsatpcf,security,securityf,securityt,dcsf}. */
public class NodewirelessviewReadTest {

    private static int radio;

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
        radio = WebAppServer.insertNode("nw-read", "127.0.0.1");
    }

    /**
     * Fails on any status but 200, with the body as the message.
     */
    static JSONObject read(String route, int nodeId) throws Exception {
        HttpResponse<String> response = WebAppServer.get("nodewirelessview/" + route + "?nodeId=" + nodeId);
        assertEquals(response.body(), 200, response.statusCode());
        return new JSONObject(response.body());
    }

    // Values of stubs/radio.txt that NodewirelessviewWriteTest leaves as they are.
    @Test
    public void readsEachPartOfEitherRadio() throws Exception {
        JSONObject five = read("propf", radio);
        assertEquals(2, five.getInt("radio"));
        assertEquals(1, five.getInt("linkType"));
        assertEquals(200000, five.getInt("downLinkLimit"));
        assertEquals(600, five.getInt("wirelessInactivityTimer"));
        // similar compares keys and values without regard to their order.
        assertTrue(five.similar(read("propertiesf", radio)));
        JSONObject two = read("propertiest", radio);
        assertEquals(2, two.getInt("linkType"));
        assertEquals(0, two.getInt("downLinkLimit"));
        assertEquals(300, two.getInt("wirelessInactivityTimer"));
        // Compared with the value propf gave, so the test holds for any channel the stub carries.
        assertEquals(five.getInt("channel"), read("quickfiveg", radio).getInt("channel"));
        assertEquals(2, read("quicktwog", radio).getInt("linkType"));
        assertEquals(2, read("mimof", radio).getInt("mimoMode"));
        assertEquals(9, read("ddrsatpcf", radio).getInt("ddrsMaxRate"));
        assertEquals(1, read("securityf", radio).getInt("encryption"));
        JSONObject security = read("security", radio);
        assertEquals(0, security.getInt("encryption"));
        // The plain security route answers with the securityt values, encryption 0.
        assertTrue(security.similar(read("securityt", radio)));
        JSONObject dcs = read("dcsf", radio);
        assertEquals(1, dcs.getInt("dcsStatus"));
        assertEquals(20, dcs.getInt("dcsThreshold"));
    }
}
