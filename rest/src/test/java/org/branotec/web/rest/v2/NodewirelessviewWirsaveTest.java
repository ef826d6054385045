/*
 * Tests that wirsave maps both radios' settings to wireless keys in a file under the uci directory
 * of the server home. The twog channel goes to wireless.wifi0, and the fiveg ssid goes to
 * wireless.@wifi-iface[1]. Lines follow index order, so the fiveg line at index 0 comes first. A
 * viewer gets 403 even for an empty list.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class NodewirelessviewWirsaveTest {

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void writesTheWirelessSettingsOfBothRadios() throws Exception {
        HttpResponse<String> response = WebAppServer.post("nodewirelessview/wirsave/8", "admin", "["
                + "{\"group\":\"twog\",\"key\":\"channel\",\"value\":\"11\",\"index\":1},"
                + "{\"group\":\"fiveg\",\"key\":\"ssid\",\"value\":\"backbone\",\"index\":0}]");
        assertEquals(response.body(), 200, response.statusCode());
        String name = new JSONObject(response.body()).getString("fileName");
        assertEquals("wireless.@wifi-iface[1].ssid=backbone\nwireless.wifi0.channel=11\n",
                Files.readString(WebAppServer.home().resolve("uci").resolve(name)));
        assertEquals(403, WebAppServer.post("nodewirelessview/wirsave/8", "viewer", "[]").statusCode());
    }
}
