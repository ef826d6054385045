/*
 * Tests that vlantable lists the VLAN rows the radio reports, each with the id of the stored
 * vlan_table row it matches. Setup stores three rows for the node that differ only in SU IP. The
 * radio's second row matches none of them, so its dbid is null. The third stored row never
 * appears, because the list follows the radio, not the table.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** GET nodelinks/vlantable/{nodeId}: the VLAN rows of stubs/radio.txt. */
public class NodelinksVlantableTest {

    private static int node;

    @BeforeClass
    public static void insertNode() throws Exception {
        WebAppServer.start();
        // The insert below finds this node as the newest one with its label, so rows from earlier
        // runs with the same label are left alone.
        node = WebAppServer.insertNode("nl-vlan", "127.0.0.1");
        // the first row is the radio's row 1; the second differs in its SU IP only; the third has none
        WebAppServer.sql("insert into vlan_table (nodeid, svlanid, cvlanid, svlanethertype, linkid, suip, status)"
                + " select id, 100, 10, '0x88a8', 'L101A', s, 1 from node, (values ('10.10.0.21'), ('10.10.0.99'), (null)) v(s)"
                + " where id = (select max(id) from node where label = 'nl-vlan')");
    }

    @Test
    public void listsTheRadiosRowsWithTheStoredRowsId() throws Exception {
        HttpResponse<String> response = WebAppServer.get("nodelinks/vlantable/" + node);
        assertEquals(response.body(), 200, response.statusCode());
        JSONArray rows = new JSONArray(response.body());
        assertEquals(2, rows.length());
        JSONObject first = rows.getJSONObject(0);
        assertEquals("1 100 10 0x88a8 L101A 10.10.0.21 1", first.getInt("vlanId") + " " + first.getInt("vlanSvlanId") + " "
                + first.getInt("vlanCvlanId") + " " + first.getString("vlanEtherType") + " " + first.getString("vlanLinkId")
                + " " + first.getString("vlanSuip") + " " + first.getInt("status"));
        // Exactly one stored row has this SU IP, and its id is the dbid.
        assertEquals(WebAppServer.column("select id from vlan_table where suip = '10.10.0.21'"
                + " and nodeid = (select max(id) from node where label = 'nl-vlan')"), List.of(first.getInt("dbid")));
        JSONObject second = rows.getJSONObject(1);
        assertEquals("2 10.10.0.22 0", second.getInt("vlanId") + " " + second.getString("vlanSuip") + " " + second.getInt("status"));
        assertTrue(second.isNull("dbid"));
    }
}
