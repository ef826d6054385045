/*
 * Checks the destination-path routes of the notification setup: a path with initial targets and
 * one escalation is added, read back through two list routes and deleted, with
 * etc/destinationPaths.xml and the audit line checked along the way. The helper path fetches
 * eventnotice/ plus the route and returns the entry with the exact name, or null. The two routes
 * present the same data under different field names: paths uses targets and escalates, while pathd
 * uses initialTargets and escalations.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class EventnoticePathsTest {

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
    }

    private static JSONObject path(String route, String name) throws Exception {
        JSONArray list = new JSONArray(WebAppServer.get("eventnotice/" + route).body());
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("name").equals(name)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static String file() throws Exception {
        return Files.readString(WebAppServer.home().resolve("etc/destinationPaths.xml"));
    }

    @Test
    public void addsListsAndDeletesAPath() throws Exception {
        // The body holds one initial target and one escalation after 10m, with its own target
        // list.
        assertEquals(200, WebAppServer.post("eventnotice/path/add", "admin", "{\"name\":\"Night\",\"initialDelay\":\"2m\","
                + "\"initialTargets\":[{\"name\":\"operator\",\"command\":\"email\"}],"
                + "\"escalations\":[{\"delay\":\"10m\",\"targets\":[{\"name\":\"Admin\",\"command\":\"email\"}]}]}").statusCode());
        assertEquals("admin:  Added new path by name Night", WebAppServer.lastAudit());
        // The initial delay is written as an initial-delay attribute on the path element.
        assertTrue(file().contains("<path name=\"Night\" initial-delay=\"2m\">"));

        JSONObject path = path("paths", "Night");
        assertEquals("2m", path.getString("initialDelay"));
        assertEquals("operator", path.getJSONArray("targets").getJSONObject(0).getString("name"));
        assertEquals("10m", path.getJSONArray("escalates").getJSONObject(0).getString("delay"));

        JSONObject dto = path("pathd", "Night");
        assertEquals("email", dto.getJSONArray("initialTargets").getJSONObject(0).getString("command"));
        JSONObject escalation = dto.getJSONArray("escalations").getJSONObject(0);
        assertEquals("Admin", escalation.getJSONArray("targets").getJSONObject(0).getString("name"));
        // A path without an initial delay shows "0s".
        assertEquals("0s", path("pathd", "Email-Admin").getString("initialDelay"));

        assertEquals(200, WebAppServer.post("eventnotice/path/delete/Night", "admin", "{}").statusCode());
        // Once the path is removed, the lookup returns null.
        assertEquals(null, path("paths", "Night"));
        assertFalse(file().contains("Night"));
        assertEquals("admin: Attempt is being made to delete Path in notification", WebAppServer.lastAudit());
    }

    @Test
    public void aPathThatCannotBeSavedIsAnError() throws Throwable {
        path("paths", "Email-Admin"); // the paths are read while the file is whole
        // Saving a new path while the file is unusable must answer 500.
        WebAppServer.withUnusableConfig("destinationPaths.xml", () ->
                assertEquals(500, WebAppServer.post("eventnotice/path/add", "admin", "{\"name\":\"Lost\",\"initialTargets\":[]}").statusCode()));
        // The delete afterwards must answer 200; it removes Lost in case the server kept it
        // despite the failed save.
        assertEquals(200, WebAppServer.post("eventnotice/path/delete/Lost", "admin", "{}").statusCode());
    }
}
