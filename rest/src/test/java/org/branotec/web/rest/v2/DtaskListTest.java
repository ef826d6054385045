/*
 * Exercises the discovery-task REST routes against a running web app: the server is started once
 * per class, and before every test the table is emptied and refilled with three tasks, so each
 * test begins from the same rows. The helper list fetches a list page, requires HTTP 200 and
 * parses it; names flattens that page's list into space-separated task names, so one string
 * comparison checks both content and order. The tests cover sorting, paging with a total count,
 * search conditions, single reads, an empty table, and calls without a user or with an unsupported
 * method.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DtaskListTest {

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
    }

    @Before
    public void insertTasks() throws Exception {
        // Deleting first keeps the count at three whatever order the tests run in, even though one
        // test empties the table. The rows go in out of name order (beta, alpha, gamma), so a
        // sorted result proves that orderBy took effect.
        WebAppServer.sql("delete from discovery_task",
                "insert into discovery_task (taskname, type, datentime, icmp, snmp, status, dstart, dend) values "
                        + "('beta', 'range', '2026-01-02 10:00:00', true, false, 2, '10.0.0.1', '10.0.0.9'),"
                        + "('alpha', 'specific', '2026-01-01 09:00:00', true, true, 1, '10.0.1.1', '10.0.1.1'),"
                        + "('gamma', 'range', '2026-01-03 11:00:00', false, true, 0, '10.0.2.1', '10.0.2.9')");
    }

    private static JSONObject list(String query) throws Exception {
        HttpResponse<String> response = WebAppServer.get("dtask/list" + query);
        // The status is checked before parsing, so a 204 or an error fails as a status mismatch
        // rather than as a JSON parse error on the body.
        assertEquals(200, response.statusCode());
        return new JSONObject(response.body());
    }

    private static String names(JSONObject page) {
        StringBuilder names = new StringBuilder();
        JSONArray list = page.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            names.append(list.getJSONObject(i).getString("taskName")).append(' ');
        }
        // trim drops the space left after the last name; an empty list gives an empty string.
        return names.toString().trim();
    }

    @Test
    public void listsTasksWithTheirTotal() throws Exception {
        JSONObject page = list("?orderBy=taskName");
        assertEquals(3, page.getInt("totalCount"));
        assertEquals("alpha beta gamma", names(page));
        JSONObject alpha = page.getJSONArray("list").getJSONObject(0);
        // Alpha was stored with status 1, which the route reports as Running; date is the stored
        // timestamp as text and start is the dstart column.
        assertEquals("Running", alpha.getString("status"));
        assertEquals("2026-01-01 09:00:00", alpha.getString("date"));
        assertEquals("10.0.1.1", alpha.getString("start"));
    }

    @Test
    public void pagesAndOrdersWhileCountingEveryMatch() throws Exception {
        // Descending by name gives gamma, beta, alpha; offset 1 skips gamma and limit 2 keeps beta
        // and alpha, while totalCount still counts all three matches.
        JSONObject page = list("?limit=2&offset=1&orderBy=taskName&order=desc");
        assertEquals(3, page.getInt("totalCount"));
        assertEquals("beta alpha", names(page));
    }

    @Test
    public void selectsOneTaskBySearchCondition() throws Exception {
        // The id is read from the database because it is assigned on insert, not fixed by the test
        // rows.
        Object id = WebAppServer.column("select dtaskid from discovery_task where taskname = 'gamma'").get(0);
        JSONObject page = list("?_s=dtaskId==" + id);
        assertEquals(1, page.getInt("totalCount"));
        assertEquals("gamma", names(page));
        // The same search form on taskName is answered with 400, unlike the one on dtaskId.
        assertEquals(400, WebAppServer.get("dtask/list?_s=taskName==gamma").statusCode());
    }

    @Test
    public void readsOneTask() throws Exception {
        Object id = WebAppServer.column("select dtaskid from discovery_task where taskname = 'beta'").get(0);
        HttpResponse<String> response = WebAppServer.get("dtask/" + id);
        assertEquals(200, response.statusCode());
        assertEquals("beta", new JSONObject(response.body()).getString("taskName"));
        // An id with no row gives 404, not an empty body.
        assertEquals(404, WebAppServer.get("dtask/999999").statusCode());
    }

    @Test
    public void answersNoContentOnAnEmptyTableAndRefusesStrangers() throws Exception {
        WebAppServer.sql("delete from discovery_task");
        // With no rows the list answers 204 instead of a page with totalCount 0.
        assertEquals(204, WebAppServer.get("dtask/list").statusCode());
        // A call made with no user is refused with 401.
        assertEquals(401, WebAppServer.call("GET", "dtask/list", null, null, null).statusCode());
        // DELETE on a task is not served; any status of 404 or above passes, so 404 and 405 both
        // count.
        assertTrue(WebAppServer.call("DELETE", "dtask/1", "admin", null, null).statusCode() >= 404);
    }
}
