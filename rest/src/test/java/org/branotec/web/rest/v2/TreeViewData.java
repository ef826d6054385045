package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The regions, facilities and nodes the tree view tests run on, all with ids 4001-4099: region
 * North, city Town, locations Hill and Vale; facilities Tower and Mast (Hill), Depot and Shed
 * (Vale); in Tower the AP ap1 with its subscribers su1 and the inactive su2, in Mast ap1's
 * subscriber su3 and the switch sw1, in Depot the inactive subscriber lost whose remote is gone.
 */
final class TreeViewData {

    private TreeViewData() {
    }

    static void insert() throws Exception {
        WebAppServer.start();
        WebAppServer.sql("delete from topology",
                "delete from node where id between 4001 and 4099",
                "delete from assets where id between 4001 and 4099",
                "delete from facility where id between 4001 and 4099",
                "delete from region where id between 4001 and 4099",
                "insert into monitoringlocations (locationname) values ('Default'), ('Far') on conflict do nothing",
                "insert into region (id, name, type, parent) values (4001, 'North', 0, null), (4002, 'Town', 2, 4001),"
                        + " (4003, 'Hill', 1, 4002), (4004, 'Vale', 1, 4002)",
                "insert into facility (id, name, latitude, longitude, region_id) values (4011, 'Tower', '10.5', '20.5', 4003),"
                        + " (4012, 'Mast', '11.5', '21.5', 4003), (4013, 'Depot', '12.5', '22.5', 4004), (4014, 'Shed', '13.5', '23.5', 4004)",
                "insert into assets (id, customername, linkid, latitude, longitude, pointx, pointy) values"
                        + " (4031, 'Acme', 'L1', 1.5, 2.5, 10, 20), (4032, 'Bob', 'L2', 0, 0, null, null),"
                        + " (4033, 'Cy', 'L3', 3.5, 4.5, null, null), (4034, 'Di', 'L4', null, null, null, null),"
                        + " (4035, 'Ed', 'L5', 5.5, 6.5, null, null), (4036, 'Fay', 'L6', null, null, null, null)",
                "insert into node (id, label, primaryip, sysname, radiomode, productcode, ssid, active, facility_id, location,"
                        + " remote_id, asset_id) values"
                        + " (4022, 'su1', '10.0.0.2', 'SysSu1', 'sta', 'ptmp', 'net1', true, 4011, 'Default', 4021, 4032),"
                        + " (4023, 'su2', '10.0.0.3', 'SysSu2', 'sta', 'ptp', 'net1', false, 4011, 'Default', 4021, 4033),"
                        + " (4024, 'su3', '10.0.0.4', 'SysSu3', 'sta', 'ptmp', 'net1', true, 4012, 'Default', 4021, 4034),"
                        + " (4025, 'sw1', '10.0.0.5', 'SysSw', 'tmarc', 'Switch', null, true, 4012, 'Default', null, 4035),"
                        + " (4026, 'lost', '10.0.0.6', 'SysLost', 'sta', 'ptmp', 'net2', false, 4013, 'Far', 4099, 4036),"
                        // ap1 last, so its subscribers come before it in an unordered query
                        + " (4021, 'ap1', '10.0.0.1', 'SysAp', 'ap', 'ptmp', 'net1', true, 4011, 'Default', null, 4031)");
    }

    static String body(String path) throws Exception {
        HttpResponse<String> response = WebAppServer.get("treeview/" + path);
        assertEquals(path, 200, response.statusCode());
        return response.body();
    }

    static JSONArray array(String path) throws Exception {
        return new JSONArray(body(path));
    }

    /** The texts of the entries, sorted, each followed by its children's in brackets when it has any. */
    static String tree(JSONArray entries) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONArray children = entries.getJSONObject(i).optJSONArray("children");
            String text = entries.getJSONObject(i).getString("text");
            texts.add(children == null || children.isEmpty() ? text : text + "[" + tree(children) + "]");
        }
        Collections.sort(texts);
        return String.join(" ", texts);
    }

    /** The entry with that text; fails when there is none. */
    static JSONObject find(JSONArray entries, String text) {
        for (int i = 0; i < entries.length(); i++) {
            if (text.equals(entries.getJSONObject(i).getString("text"))) {
                return entries.getJSONObject(i);
            }
        }
        throw new AssertionError("no " + text + " in " + entries);
    }

    /** The data of the entry with that text. */
    static JSONObject data(JSONArray entries, String text) {
        return find(entries, text).getJSONObject("data");
    }

    /** The audit rows with that user and summary. */
    static long audits(String user, String summary) throws Exception {
        return WebAppServer.column("select username || ' ' || summary from audit").stream()
                .filter((user + " " + summary)::equals).count();
    }
}
