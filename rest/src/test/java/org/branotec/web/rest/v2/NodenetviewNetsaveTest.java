/*
 * Tests that netsave writes the posted settings of node 7, which this test does not insert, into a
 * file under the uci directory of the server home, and names that file in the answer. Groups the
 * route does not know give no line. Lines follow the index order, not the order posted.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class NodenetviewNetsaveTest {

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void writesTheMappedSettingsInIndexOrder() throws Exception {
        HttpResponse<String> response = WebAppServer.post("nodenetview/netsave/7", "admin", "["
                + "{\"group\":\"ipconfig\",\"key\":\"ipAddress\",\"value\":\"10.1.1.2\",\"index\":2},"
                + "{\"group\":\"unknown\",\"key\":\"thing\",\"value\":\"x\",\"index\":0},"
                + "{\"group\":\"ipconfig\",\"key\":\"dnsIP\",\"value\":\"10.1.1.53\",\"action\":\"A\",\"index\":1}]");
        assertEquals(response.body(), 200, response.statusCode());
        String name = new JSONObject(response.body()).getString("fileName");
        // Index 0 is the unknown group and is dropped. Index 1, dnsIP with action A, becomes
        // network.lan.dns+=. Index 2, ipAddress, becomes network.lan.ipaddr=. Each line ends in a
        // newline.
        assertEquals("network.lan.dns+=10.1.1.53\nnetwork.lan.ipaddr=10.1.1.2\n",
                Files.readString(WebAppServer.home().resolve("uci").resolve(name)));
        // A setting without an index ties with the others.
        assertEquals(200, WebAppServer.post("nodenetview/netsave/7", "admin", "[{\"group\":\"unknown\",\"key\":\"a\",\"value\":\"x\"},"
                + "{\"group\":\"unknown\",\"key\":\"b\",\"value\":\"y\",\"index\":1}]").statusCode());
    }
}
