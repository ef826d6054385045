/*
 * Checks the topology drawing of a location, the nlinks tree of a node, manual link writes and
 * node position updates. The shared data is reinserted before each test, which also empties the
 * topology table. Edges are compared as sorted "from-to color" strings and nodes as "label image
 * x,y".
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class TreeviewTopologyTest {

    @Before
    public void insertData() throws Exception {
        TreeViewData.insert();
    }

    /**
     * Fails with the path in its message unless the call answers 200.
     */
    private static JSONObject topology(String path) throws Exception {
        return new JSONObject(TreeViewData.body(path));
    }

    /** The edges as sorted "id color" entries. */
    private static String edges(JSONObject topology) {
        // Each edge id has the form "from-to"; its color is read from the nested color object.
        List<String> edges = new ArrayList<>();
        JSONArray list = topology.getJSONArray("edges");
        for (int i = 0; i < list.length(); i++) {
            edges.add(list.getJSONObject(i).getString("id") + " " + list.getJSONObject(i).getJSONObject("color").getString("color"));
        }
        Collections.sort(edges);
        return String.join(", ", edges);
    }

    /** The node with that id, as "label image x,y". */
    private static String node(JSONObject topology, int id) {
        // A missing node fails the test, printing the whole topology.
        JSONArray nodes = topology.getJSONArray("nodes");
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            if (node.getInt("id") == id) {
                return node.getString("label") + " " + node.getString("image") + " " + node.getInt("x") + "," + node.getInt("y");
            }
        }
        throw new AssertionError("no node " + id + " in " + topology);
    }

    @Test
    public void drawsTheNodesAndLinksOfALocation() throws Exception {
        // All five Hill nodes are drawn. ap1 links to each subscriber, black when active and red
        // for the inactive su2, and sw1 has no edge. ap1 takes its position 10,20 from its asset;
        // nodes whose asset has no points are drawn at 0,0. The image follows the node's kind and
        // status: an inactive subscriber gets the down image. With ser=1 the label becomes the
        // sysname. topostatus answers the same edges.
        JSONObject topology = topology("topology/4003");
        assertEquals(5, topology.getJSONArray("nodes").length());
        assertEquals("4021-4022 black, 4021-4023 red, 4021-4024 black", edges(topology));
        assertEquals("ap1 ./images/topap.png 10,20", node(topology, 4021));
        assertEquals("su2 ./images/topstadown.png 0,0", node(topology, 4023));
        assertEquals("sw1 ./images/topswitch.png 0,0", node(topology, 4025));
        assertEquals("SysAp ./images/topap.png 10,20", node(topology("topology/4003?ser=1"), 4021));
        assertEquals(edges(topology), edges(topology("topostatus/4003")));
    }

    @Test
    public void nlinksAnswersAnApWithItsSubscribers() throws Exception {
        // An AP answers itself with all its subscribers as children, across facilities.
        JSONObject ap = new JSONObject(TreeViewData.body("nlinks/4021"));
        assertEquals("10.0.0.1", ap.getString("text"));
        assertEquals("10.0.0.2 10.0.0.3 10.0.0.4", TreeViewData.tree(ap.getJSONArray("children")));
        // A subscriber answers its AP's links; one whose AP is gone answers itself.
        assertTrue(ap.similar(new JSONObject(TreeViewData.body("nlinks/4022"))));
        // lost's AP 4099 is no node, so it answers itself; an unknown id answers an empty object.
        assertEquals(4026, new JSONObject(TreeViewData.body("nlinks/4026")).getJSONObject("data").getInt("id"));
        assertEquals("{}", TreeViewData.body("nlinks/4098"));
    }

    @Test
    public void addsAndDeletesManualLinksOnly() throws Exception {
        // The link is stored with the tmarc end first, here from 4025 to 4024, and drawn in
        // #663399 next to the automatic edges.
        assertEquals(200, WebAppServer.post("treeview/addlink/4024/4025", "admin", null).statusCode());
        assertEquals(List.of(4025, 4024), WebAppServer.column("select unnest(array[from_node, to_node]) from topology"));
        assertEquals("4021-4022 black, 4021-4023 red, 4021-4024 black, 4025-4024 #663399", edges(topology("topology/4003")));
        // A link between two subscribers answers 204 and is not stored, as the empty table after
        // the deletion below shows.
        assertEquals(204, WebAppServer.post("treeview/addlink/4022/4024", "admin", null).statusCode());

        assertEquals(200, WebAppServer.post("treeview/dellink/4024/4025", "admin", null).statusCode());
        assertEquals(List.of(), WebAppServer.column("select id from topology"));
        var again = WebAppServer.post("treeview/dellink/4024/4025", "admin", null);
        // Once the manual link is gone, deleting it again answers 500 with this message.
        assertEquals(500, again.statusCode());
        assertEquals("Only manual links can be deleted", again.body());

        // An AP and a tmarc are stored tmarc first, whichever end the path names first.
        assertEquals(200, WebAppServer.post("treeview/addlink/4021/4025", "admin", null).statusCode());
        // Deleting by the order the path named works although the row was stored tmarc first.
        assertEquals(200, WebAppServer.post("treeview/dellink/4021/4025", "admin", null).statusCode());
        assertEquals(List.of(), WebAppServer.column("select id from topology"));
    }

    @Test
    public void updatepositionsStoresThePostedPlaces() throws Exception {
        // The body also carries an unknown id and an entry without an id; the request still
        // answers 200.
        assertEquals(200, WebAppServer.post("treeview/updatepositions", "admin",
                "[{\"id\":4022,\"x\":7,\"y\":8},{\"id\":4098,\"x\":1,\"y\":1},{\"x\":3}]").statusCode());
        assertEquals("su1 ./images/topsta.png 7,8", node(topology("topology/4003"), 4022));
        // The position is stored in the pointx and pointy of su1's asset, 4032.
        assertEquals(List.of(7, 8), WebAppServer.column("select unnest(array[pointx, pointy]) from assets where id = 4032"));
    }
}
