/*
 * Turns the notification daemon off and back on through the REST routes. It checks the reported
 * status, the status attribute in etc/notifd-configuration.xml and the audit line, and ends with
 * the daemon on again.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class EventnoticeStatusTest {

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
    }

    private static String status() throws Exception {
        // The status field reads Off or On, capitalised, unlike the lower-case value in the file.
        return new JSONObject(WebAppServer.get("eventnotice/status").body()).getString("status");
    }

    @Test
    public void turnsTheNotificationDaemonOffAndOn() throws Exception {
        assertEquals(200, WebAppServer.post("eventnotice/notice/off", "admin", "{}").statusCode());
        assertEquals("Off", status());
        assertTrue(Files.readString(WebAppServer.home().resolve("etc/notifd-configuration.xml")).contains("status=\"off\""));
        // The audit text must match the server's wording character for character.
        assertEquals("admin: Noftications have been turned off", WebAppServer.lastAudit());
        assertEquals(200, WebAppServer.post("eventnotice/notice/on", "admin", "{}").statusCode());
        assertEquals("On", status());
    }
}
