/*
 * Reads the treeview endpoints that answer nodes as trees, each entry's text being a node's
 * primary IP, and compares them through TreeViewData.tree's sorted bracket form. A subscriber
 * nests under the AP named by its remote_id when both are in the answer, while the tmarc switch
 * sw1 always stands alone. The shared data is reinserted before each test, because one test nulls
 * Mast's coordinates.
 */
package org.branotec.web.rest.v2;

import static org.branotec.web.rest.v2.TreeViewData.array;
import static org.branotec.web.rest.v2.TreeViewData.data;
import static org.branotec.web.rest.v2.TreeViewData.find;
import static org.branotec.web.rest.v2.TreeViewData.tree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The node trees of a location or a facility, their show and link filters and dangling remotes. */
public class TreeviewNodeTreesTest {

    @Before
    public void insertData() throws Exception {
        TreeViewData.insert();
    }

    @Test
    public void buildsTheNodeTreesOfLocationsAndFacilities() throws Exception {
        // In Mast su3 stands alone, since its AP ap1 is in Tower and this answer is split by
        // facility.
        JSONArray facilities = array("locations/4003/facilitiesn");
        assertEquals("Mast[10.0.0.4 10.0.0.5] Tower[10.0.0.1[10.0.0.2 10.0.0.3]]", tree(facilities));
        // su3's asset has no latitude, so it takes Mast's 11.5, as a string.
        assertEquals("11.5", data(find(facilities, "Mast").getJSONArray("children"), "10.0.0.4").getString("lat"));
        // links covers the whole location, so su3 joins su1 and su2 under ap1.
        assertEquals("10.0.0.1[10.0.0.2 10.0.0.3 10.0.0.4] 10.0.0.5", tree(array("locations/4003/links")));

        JSONArray treeNodes = array("facility/4011/treenodes");
        assertEquals("10.0.0.1[10.0.0.2 10.0.0.3]", tree(treeNodes));
        JSONObject su1 = data(find(treeNodes, "10.0.0.1").getJSONArray("children"), "10.0.0.2");
        // su1's asset stores 0,0, yet it answers Tower's 10.5, so a zero position counts as none.
        assertEquals(10.5, su1.getDouble("lat"), 0);
        assertEquals("Bob", su1.getString("custName"));
        // In Mast, su3 is the top entry and its absent AP is shown as its child, marked addtotree
        // false below.
        assertEquals("10.0.0.4[10.0.0.1] 10.0.0.5", tree(array("facility/4012/treenodes")));
        assertFalse(data(find(array("facility/4012/treenodes"), "10.0.0.4").getJSONArray("children"), "10.0.0.1")
                .getBoolean("addtotree"));
        assertEquals("10.0.0.1[10.0.0.2 10.0.0.3]", tree(array("clf/4011")));
        // A location's subscribers nest under their AP in any of its facilities.
        assertEquals("10.0.0.1[10.0.0.2 10.0.0.3 10.0.0.4] 10.0.0.5", tree(array("clf/4003")));

        // facility/{id}/nodes is flat, show and link ignored; linknodes applies them (1 is ptp).
        assertEquals("10.0.0.3", tree(array("facility/4011/linknodes?show=su&link=1")));
        // nodes stays flat, and show and link do not filter it.
        JSONArray nodes = array("facility/4011/nodes?show=ap&link=1");
        assertEquals("10.0.0.1 10.0.0.2 10.0.0.3", tree(nodes));
        assertEquals(10.5, data(nodes, "10.0.0.2").getDouble("lat"), 0);
        // su3 has no position stored: it takes its facility's, none when the facility has none.
        assertEquals(21.5, data(array("facility/4012/nodes"), "10.0.0.4").getDouble("long"), 0);
        WebAppServer.sql("update facility set latitude = null, longitude = null where id = 4012");
        // With Mast's coordinates nulled, su3's long is a JSON null rather than a missing key.
        assertTrue(data(array("facility/4012/nodes"), "10.0.0.4").isNull("long"));
        // Nodes are chosen here by monitoring location name, and only lost is in Far.
        assertEquals("10.0.0.6", tree(array("location/Far/nodes")));

        // This endpoint answers the node records of facility 4011 themselves, with ap1 first, the
        // facility and asset nested, and no remoteId key on the second entry although its
        // remote_id column is set.
        JSONArray entities = array("4011/nodes");
        assertEquals("ap1", entities.getJSONObject(0).getString("label"));
        assertEquals(3, entities.length());
        assertEquals("Tower", entities.getJSONObject(1).getJSONObject("facility").getString("name"));
        assertEquals("Acme", entities.getJSONObject(0).getJSONObject("assetRecord").getString("customerName"));
        assertFalse(entities.getJSONObject(1).has("remoteId"));
    }

    @Test
    public void showKeepsApsOrSubscribersAndTmarcNodesAlways() throws Exception {
        // show=ap keeps APs and tmarc nodes; show=su keeps subscribers and tmarc nodes, now
        // without their AP to nest under; show=none keeps only tmarc nodes, so Tower is left with
        // no children.
        assertEquals("Mast[10.0.0.5] Tower[10.0.0.1]", tree(array("locations/4003/facilitiesn?show=ap")));
        assertEquals("Mast[10.0.0.4 10.0.0.5] Tower[10.0.0.2 10.0.0.3]", tree(array("locations/4003/facilitiesn?show=su")));
        assertEquals("Mast[10.0.0.5] Tower", tree(array("locations/4003/facilitiesn?show=none")));
        assertEquals("10.0.0.1", tree(array("facility/4011/treenodes?show=ap")));
        assertEquals("10.0.0.2 10.0.0.3", tree(array("facility/4011/treenodes?show=su")));
    }

    @Test
    public void linkFilterKeepsOneProductCodeWithItsRemote() throws Exception {
        // ar=ptp keeps only su2, whose productcode is ptp, still under its AP; ar=all keeps both
        // subscribers.
        assertEquals("10.0.0.1[10.0.0.3]", tree(array("facility/4011/treenodes?ar=ptp")));
        assertEquals("10.0.0.1[10.0.0.2 10.0.0.3]", tree(array("facility/4011/treenodes?ar=all")));
    }

    @Test
    public void aDanglingRemoteLeavesTheSubscriberAlone() throws Exception {
        // lost's remote 4099 is no node, so it stands alone in every view.
        assertEquals("Depot[10.0.0.6] Shed", tree(array("locations/4004/facilitiesn")));
        assertEquals("10.0.0.6", tree(array("locations/4004/links")));
        assertEquals("10.0.0.6", tree(array("facility/4013/treenodes")));
        // The answer is sorted, so ending with these two shows that sw1 and lost are both
        // top-level entries.
        assertTrue(tree(array("clf/4002")).endsWith("10.0.0.5 10.0.0.6"));
    }
}
