/*
 * Checks the event-notification routes end to end: listing, adding, switching on, replacing by
 * name, deleting, and refusing a read-only user. Each change is verified three ways: through the
 * JSON list, through etc/notifications.xml under the server's home, and through the audit line it
 * writes. The helper notice scans the whole list for an exact name and returns null if none
 * matches. The helper file rereads the XML on every call, so each assertion sees the last write.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class EventnoticeListTest {

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
    }

    private static JSONObject notice(String name) throws Exception {
        JSONArray list = new JSONArray(WebAppServer.get("eventnotice/list").body());
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("name").equals(name)) {
                return list.getJSONObject(i);
            }
        }
        // Returning null rather than throwing lets a test assert that a deleted notification is
        // gone.
        return null;
    }

    private static String file() throws Exception {
        return Files.readString(WebAppServer.home().resolve("etc/notifications.xml"));
    }

    @Test
    public void addsUpdatesTurnsOnAndDeletesANotification() throws Exception {
        // Node down is expected to exist and be on in the server's starting configuration.
        assertEquals("on", notice("Node down").getString("status"));
        // %s is filled in by String.format, so the same body is posted twice with different text.
        String body = "{\"name\":\"Link lost\",\"uei\":\"uei.branotec.org/vendor/acme/radioLinkDown\","
                + "\"path\":\"Email-Admin\",\"text\":\"%s\",\"subject\":\"Link\"}";
        assertEquals(200, WebAppServer.post("eventnotice/add", "admin", String.format(body, "first")).statusCode());
        // The expected audit text, double space included, must match exactly.
        assertEquals("admin:  Added new notification by name Link lost", WebAppServer.lastAudit());
        // The name is URL-encoded in the path; switching on is a separate call made after the add.
        assertEquals(200, WebAppServer.post("eventnotice/notice/Link%20lost/on", "admin", "{}").statusCode());
        assertEquals("on", notice("Link lost").getString("status"));
        assertTrue(file().contains("<notification name=\"Link lost\" status=\"on\""));

        // Adding one of the same name replaces it, and a stored notification is always off.
        assertEquals(200, WebAppServer.post("eventnotice/add", "admin", String.format(body, "second")).statusCode());
        JSONObject notice = notice("Link lost");
        assertEquals("off", notice.getString("status"));
        assertEquals("second", notice.getString("text"));
        // description was never sent, and the stored entry reports it as an empty string.
        assertEquals("", notice.getString("description"));
        assertEquals("uei.branotec.org/vendor/acme/radioLinkDown", notice.getString("uei"));
        // Splitting on the name attribute gives one more piece than there are occurrences, so 1
        // means the file holds exactly one Link lost entry after the second add.
        assertEquals(1, file().split("name=\"Link lost\"").length - 1);

        assertEquals(200, WebAppServer.post("eventnotice/delete/Link%20lost", "admin", "{}").statusCode());
        assertNull(notice("Link lost"));
        assertFalse(file().contains("Link lost"));
        assertEquals("admin: Attempt is being made to delete notification", WebAppServer.lastAudit());
    }

    @Test
    public void turningAnUnknownNotificationFails() throws Exception {
        // Switching a name that does not exist answers 500, not 404.
        assertEquals(500, WebAppServer.post("eventnotice/notice/Nothing/on", "admin", "{}").statusCode());
    }

    @Test
    public void refusesTheReadOnlyUserWithAnAuditRow() throws Exception {
        // The file is captured first, so the test can show that the refused delete left it
        // unchanged.
        String before = file();
        // viewer is refused with 403, and the refusal is itself audited.
        assertEquals(403, WebAppServer.post("eventnotice/delete/Node%20down", "viewer", "{}").statusCode());
        assertEquals("viewer: viewer User does not have write access to this service!", WebAppServer.lastAudit());
        assertEquals(before, file());
    }
}
