/*
 * Checks the treeview writes that move a node into a facility: each must change node.facility_id,
 * leave an audit row, and refuse the viewer. The shared data is reinserted before each test, but
 * the audit table is not cleared, so each test counts the matching audit rows before a call and
 * expects exactly one more after it.
 */
package org.branotec.web.rest.v2;

import static org.branotec.web.rest.v2.TreeViewData.audits;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class TreeviewMovenodetofacilityTest {

    @Before
    public void insertData() throws Exception {
        TreeViewData.insert();
    }

    @Test
    public void movesANodeTellsTheEventDaemonAndAudits() throws Exception {
        // The summary runs words and names together without spaces, and audits() matches it
        // exactly.
        long before = audits("admin", "Moving Nodesu1 to facility by nameMast");
        // The path names the facility first and the node second: Mast (4012), then su1 (4022).
        assertEquals(200, WebAppServer.post("treeview/movenodetofacility/4012/4022", "admin", null).statusCode());
        assertEquals(4012, WebAppServer.column("select facility_id from node where id = 4022").get(0));
        WebAppServer.awaitEvent("nodeFacilityChanged facilityName=Mast nodelabel=su1");
        assertEquals(before + 1, audits("admin", "Moving Nodesu1 to facility by nameMast"));
        // 4098 is no node, so moving it answers 500.
        assertEquals(500, WebAppServer.post("treeview/movenodetofacility/4012/4098", "admin", null).statusCode());
    }

    @Test
    public void resteeMovesTheNodeNamedInTheBody() throws Exception {
        long before = audits("admin", "Moving facility by nameDepot");
        // restee takes the facility from the path and the node id as the raw body, here moving su2
        // into Depot.
        assertEquals(200, WebAppServer.post("treeview/4013/restee", "admin", "4023").statusCode());
        assertEquals(4013, WebAppServer.column("select facility_id from node where id = 4023").get(0));
        assertEquals(before + 1, audits("admin", "Moving facility by nameDepot"));
    }

    @Test
    public void refusesEveryWriteToTheReadOnlyUserWithAnAuditRow() throws Exception {
        // Each row holds the path, the body (null for none) and the exact audit summary expected,
        // including its doubled and trailing spaces.
        String[][] writes = { { "movenodetofacility/4012/4022", null, "Moving facility failed" },
            { "4012/restee", "4022", "Facility creation failed" }, { "netdiag/4011", "{}", "Facility creation failed" },
            { "addlink/4021/4025", null, "Adding logical link failed" },
            { "dellink/4021/4025", null, "Deletion logical link  failed " },
            { "updatepositions", "[{\"id\":4021,\"x\":1,\"y\":2}]", "Updated node position on map failed " } };
        for (String[] write : writes) {
            long before = audits("viewer", write[2]);
            assertEquals(write[0], 403, WebAppServer.post("treeview/" + write[0], "viewer", write[1]).statusCode());
            assertEquals(write[0], before + 1, audits("viewer", write[2]));
        }
        // The refused writes changed nothing: su1 is still in Tower, and ap1's asset keeps its x
        // of 10.
        assertEquals(4011, WebAppServer.column("select facility_id from node where id = 4022").get(0));
        assertEquals(10, WebAppServer.column("select pointx from assets where id = 4031").get(0));
    }
}
