/*
 * Abstract JUnit base that runs the same HTTP checks against the city and the location service of
 * a web app that is started once per class. Before each test the audit, facility and region tables
 * are reset to one fixed tree. A subclass supplies the route, the region type its service stores,
 * the word its audit summaries use, the CSV header line and five region names. Each test calls the
 * route, then reads the database back through row() for region rows, audits() for audit rows and
 * event() for the event the app emits. Every lookup goes by name through id(), so names in the
 * tree must be unique.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs that cities and locations share, run against each service by its subclass. The tree:
 * regions North and South; cities Alpha and Beta in North, Gamma in none; locations Harbour in
 * Alpha (with the facility Pier) and Quay in Beta.
 */
public abstract class RegionRoutes {

    /**
     * Path of the service relative to the app, joined with "/" and an id or a sub-path such as
     * import or upload.
     */
    private final String route;
    /**
     * Type value the service stores on the rows it writes; createsUnderAParentWithItsType posts
     * type 0 and still expects this value.
     */
    private final int type;
    /**
     * Word that appears in audit summaries; it also suffixes the names that the create and rename
     * tests invent.
     */
    private final String word;
    /**
     * Header line that the CSV template must start with and that every upload begins with.
     */
    private final String header;
    /** One with dependents, its parent, one to move, where to, one free to delete. */
    private final String held, holder, moved, target, free;

    /**
     * names must hold at least five entries, in the order held, holder, moved, target, free; fewer
     * throws ArrayIndexOutOfBoundsException and extra entries are ignored.
     */
    protected RegionRoutes(String route, int type, String word, String header, String... names) {
        this.route = route;
        this.type = type;
        this.word = word;
        this.header = header;
        held = names[0];
        holder = names[1];
        moved = names[2];
        target = names[3];
        free = names[4];
    }

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
    }

    @Before
    public void insertTree() throws Exception {
        // The audit table is emptied so that audits() sees only this test's rows. Nodes lose their
        // facility before facilities go, and facilities go before regions, because each points at
        // the next. Parents are found by name in subqueries, so North is inserted before Alpha and
        // Beta, and those before Harbour and Quay. Regions get type 0, cities 2 and locations 1.
        WebAppServer.sql("delete from audit", "update node set facility_id = null", "delete from facility",
                "delete from region", "insert into region (name, type) values ('North', 0), ('South', 0)",
                "insert into region (name, type, parent) select 'Alpha', 2, id from region where name = 'North'",
                "insert into region (name, type, parent) select 'Beta', 2, id from region where name = 'North'",
                "insert into region (name, type) values ('Gamma', 2)",
                "insert into region (name, type, parent) select 'Harbour', 1, id from region where name = 'Alpha'",
                "insert into region (name, type, parent) select 'Quay', 1, id from region where name = 'Beta'",
                "insert into facility (name, region_id) select 'Pier', id from region where name = 'Harbour'");
    }

    protected static Object id(String name) throws SQLException {
        // The name is pasted into the SQL, so a name holding a quote breaks the query; an unknown
        // name makes get(0) throw IndexOutOfBoundsException.
        return WebAppServer.column("select id from region where name = '" + name + "'").get(0);
    }

    /** "name type parent" of each region of that name, or "none" when there is none. */
    private static String row(String name) throws SQLException {
        // For example, row("Harbour") gives "Harbour 1 Alpha", while a root such as North gives
        // "North 0 -" through coalesce. Two rows with the same name are joined by ";", so an
        // update that added a row instead of changing one shows up here. Every value must be a
        // String, or toArray throws ArrayStoreException.
        List<Object> rows = WebAppServer.column("select r.name || ' ' || r.type || ' ' || coalesce(p.name, '-')"
                + " from region r left join region p on p.id = r.parent where r.name = '" + name + "'");
        return rows.isEmpty() ? "none" : String.join(";", rows.toArray(new String[0]));
    }

    private static List<Object> audits(String summary) throws SQLException {
        // Tests compare the result with List.of("admin"), so exactly one matching row is expected.
        return WebAppServer.column("select username from audit where summary = '" + summary + "'");
    }

    private static String event(String name) throws InterruptedException {
        // Returns the event text the app reports for the named region; callers check only its
        // locReason suffix.
        return WebAppServer.awaitEvent("/newlocation locationName=" + name + " ");
    }

    private static HttpResponse<String> upload(String route, String user, String csv) throws Exception {
        // Builds the multipart body by hand: the boundary XyZ must match the one in the content
        // type below, the parts are separated by CRLF as multipart requires, and the CSV must not
        // contain "--XyZ".
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"up.csv\"\r\n"
                + "Content-Type: text/csv\r\n\r\n" + csv + "\r\n--XyZ--\r\n";
        return WebAppServer.call("POST", route + "/upload", user, "multipart/form-data; boundary=XyZ", body);
    }

    @Test
    public void readsOne() throws Exception {
        // Reads held back and checks its name, its type and its parent's id; the id 999999 is
        // taken to belong to no region.
        HttpResponse<String> response = WebAppServer.get(route + "/" + id(held));
        assertEquals(200, response.statusCode());
        JSONObject one = new JSONObject(response.body());
        assertEquals(held, one.getString("name"));
        assertEquals(type, one.getInt("type"));
        assertEquals(id(holder), one.get("parent"));
        assertEquals(404, WebAppServer.get(route + "/999999").statusCode());
    }

    @Test
    public void createsUnderAParentWithItsType() throws Exception {
        // The body asks for type 0 under Beta; the stored row must carry the subclass's type
        // instead. A body without a parent is answered 400 and stores nothing.
        String name = "New" + word;
        HttpResponse<String> response = WebAppServer.post(route, "admin",
                "{\"name\":\"" + name + "\",\"type\":0,\"parent\":" + id("Beta") + "}");
        assertEquals(201, response.statusCode());
        assertTrue(response.headers().firstValue("Location").get().endsWith("/" + route + "/" + id(name)));
        assertEquals(name + " " + type + " Beta", row(name));
        assertTrue(event(name).endsWith("locReason=created"));
        assertEquals(List.of("admin"), audits("Created " + word + " with name " + name));
        assertEquals(400, WebAppServer.post(route, "admin", "{\"name\":\"Orphan\"}").statusCode());
        assertEquals("none", row("Orphan"));
    }

    @Test
    public void renamesAndMoves() throws Exception {
        // The body moves the region under target and renames it; the audit summary names the old
        // name first.
        String name = "Moved" + word;
        HttpResponse<String> response = WebAppServer.call("PUT", route + "/" + id(moved), "admin", "application/json",
                "{\"id\":" + id(moved) + ",\"name\":\"" + name + "\",\"parent\":" + id(target) + "}");
        assertEquals(204, response.statusCode());
        assertEquals(name + " " + type + " " + target, row(name));
        assertTrue(event(name).endsWith("locReason=updated"));
        assertEquals(List.of("admin"), audits(moved + " updated " + word + " to name " + name));
        // The path names the row, whatever the body's id; an unknown one changes nothing.
        assertEquals(204, WebAppServer.call("PUT", route + "/" + id(name), "admin", "application/json",
                "{\"name\":\"Again\",\"parent\":" + id(target) + "}").statusCode());
        assertEquals("Again " + type + " " + target, row("Again"));
        // An unknown id still answers 204, and no row is written.
        assertEquals(204, WebAppServer.call("PUT", route + "/999999", "admin", "application/json", "{\"name\":\"Ghost\"}").statusCode());
        assertEquals("none", row("Ghost"));
    }

    @Test
    public void deletesOnlyWithoutDependents() throws Exception {
        // The free region is removed, its event says deleted and the audit summary starts with a
        // space. held still has dependents, so deleting it answers 412 and leaves its row as it
        // was.
        assertEquals(204, WebAppServer.call("DELETE", route + "/" + id(free), "admin", null, null).statusCode());
        assertEquals("none", row(free));
        assertTrue(event(free).endsWith("locReason=deleted"));
        assertEquals(List.of("admin"), audits(" deleted " + word + " by name " + free));
        assertEquals(412, WebAppServer.call("DELETE", route + "/" + id(held), "admin", null, null).statusCode());
        assertEquals(held + " " + type + " " + holder, row(held));
    }

    @Test
    public void refusesTheReadOnlyUserWithAnAuditRow() throws Exception {
        // Each of the four writes by viewer answers 403 and adds one audit row. The rows are read
        // back in id order, which is the order of the calls. Only the deletion summary carries the
        // word, and the refused upload is logged as a discovery scan.
        String body = "{\"id\":" + id(moved) + ",\"name\":\"Viewed\",\"parent\":" + id(target) + "}";
        assertEquals(403, WebAppServer.post(route, "viewer", body).statusCode());
        assertEquals(403, WebAppServer.call("PUT", route + "/" + id(moved), "viewer", "application/json", body).statusCode());
        assertEquals(403, WebAppServer.call("DELETE", route + "/" + id(free), "viewer", null, null).statusCode());
        assertEquals(403, upload(route, "viewer", "a,b\nViewed,North").statusCode());
        assertEquals(List.of("Location creation failed due to invalid permission", "location updation failed",
                word + " deletion failed", "Discovery scan initiated"),
                WebAppServer.column("select summary from audit where username = 'viewer' order by id"));
        assertEquals("none", row("Viewed"));
        assertTrue(row(moved).startsWith(moved + " "));
        assertTrue(row(free).startsWith(free + " "));
    }

    @Test
    public void downloadsTheCsvTemplate() throws Exception {
        // The template is served as the attachment Sample.csv, and its body must start with the
        // header line.
        HttpResponse<String> response = WebAppServer.get(route + "/import");
        assertEquals(200, response.statusCode());
        assertEquals("attachment; filename=\"Sample.csv\"", response.headers().firstValue("Content-Disposition").get());
        assertTrue(response.body().startsWith(header + "\n"));
    }

    @Test
    public void importsCheckedRowsInTheBackground() throws Exception {
        // The rows are parsed leniently: " beta " is trimmed and matched to Beta regardless of
        // case, so Lagoon goes under Beta. Nowhere names an unknown parent and is not created. The
        // moved region is matched by name and reparented under the upper-cased target rather than
        // added again. The upload answers 200 before the rows are written, so the loop polls up to
        // 50 times at 100 ms, about five seconds, until the expected rows appear.
        String csv = header + "\nLagoon, beta \nNowhere,Atlantis\n" + moved + "," + target.toUpperCase();
        assertEquals(200, upload(route, "admin", csv).statusCode());
        List<String> expected = List.of("Lagoon " + type + " Beta", "none", moved + " " + type + " " + target);
        List<String> rows = null;
        for (int i = 0; i < 50 && !expected.equals(rows); i++) {
            Thread.sleep(100);
            rows = List.of(row("Lagoon"), row("Nowhere"), row(moved));
        }
        assertEquals(expected, rows);
    }

    @Test
    public void rejectsTheWholeFileOnABadRow() throws Exception {
        // The bad rows are one with three columns, one with an empty parent and a blank line. Each
        // makes the whole file answer 500 with a body ending in "=>" plus that row, so the valid
        // Cove row before it and Late after it are not written either.
        for (String bad : new String[] {"Lagoon,Beta,North", "Lagoon,", ""}) {
            HttpResponse<String> response = upload(route, "admin", header + "\nCove,Beta\n" + bad + "\nLate,Beta");
            assertEquals(500, response.statusCode());
            assertTrue(response.body(), response.body().endsWith("=>" + bad));
        }
        // A file whose only row names an unknown parent answers 204. The short sleep gives any
        // background import time to run before checking that neither Cove nor Late exists.
        assertEquals(204, upload(route, "admin", header + "\nCove,Atlantis").statusCode());
        Thread.sleep(300);
        assertEquals("none none", row("Cove") + " " + row("Late"));
    }
}
