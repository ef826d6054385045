/*
 * Calls the node DAO bean directly and checks each finder's result as a string of node labels.
 * TreeViewData.insert loads the tree-view rows once for the class. The labels helper keeps only
 * nodes with ids 4001 to 4099, so other nodes in the database do not affect the assertions. It
 * sorts the labels unless the finder's own order is under test.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.branotec.netmgt.dao.api.NodeDao;
import org.branotec.netmgt.model.OnmsNode;
import org.junit.BeforeClass;
import org.junit.Test;

/** The finders' rules, on the tree view test data. */
public class NodeDaoTest {

    /**
     * Set once in insertData and shared by all tests, which only read through it.
     */
    private static NodeDao dao;

    @BeforeClass
    public static void insertData() throws Exception {
        TreeViewData.insert();
        dao = WebAppServer.bean(NodeDao.class);
    }

    /** The labels of our nodes among these, sorted unless in order. */
    private static String labels(List<OnmsNode> nodes, boolean inOrder) {
        List<String> labels = new ArrayList<>();
        for (OnmsNode node : nodes) {
            // Only ids strictly between 4000 and 4100 count, which is 4001 to 4099.
            if (node.getId() > 4000 && node.getId() < 4100) {
                labels.add(node.getLabel());
            }
        }
        if (!inOrder) {
            Collections.sort(labels);
        }
        return String.join(" ", labels);
    }

    @Test
    public void filterByQueryMatchesLabelAddressOrSysNameIgnoringCaseWithinFacilities() throws Exception {
        // An empty query with an empty facility list matches all six test nodes.
        assertEquals("ap1 lost su1 su2 su3 sw1", labels(dao.filterByQuery("", new ArrayList<>()), false));
        // Upper-case SYSSU still matches system names, and the facility list narrows the result to
        // facilities 4011 and 4013.
        assertEquals("su1 su2", labels(dao.filterByQuery("SYSSU", List.of(4011, 4013)), false));
        assertEquals("ap1", labels(dao.filterByQuery("P1", List.of(4011)), false));
        // .0.4 matches part of an address, not a label.
        assertEquals("su3", labels(dao.filterByQuery(".0.4", new ArrayList<>()), false));
        assertEquals("su3 sw1", labels(dao.filterByQuery("", List.of(4012)), false));
        // % is matched as a literal character, not as a wildcard, so nothing matches.
        assertEquals("", labels(dao.filterByQuery("%", new ArrayList<>()), false));
    }

    @Test
    public void findsByFacilityWithLinkFilterAndOrder() throws Exception {
        // Sorted by productCode, sw1 comes before su3.
        assertEquals("sw1 su3", labels(dao.findByFacilityId(4012, null, "productCode"), true));
        assertEquals("su2", labels(dao.findByFacilityId(4011, "ptp", "radioMode"), true));
        // Facility ids come as one comma-separated string; an empty string gives no nodes rather
        // than all nodes.
        assertEquals("lost su3 sw1", labels(dao.findByFacilityIds("4012,4013", null, null), false));
        // The ptmp filter keeps lost and su3 and drops sw1.
        assertEquals("lost su3", labels(dao.findByFacilityIds("4012,4013", "ptmp", null), false));
        assertEquals("", labels(dao.findByFacilityIds("", null, null), false));
        assertEquals("lost", labels(dao.findByLocation("Far"), false));
    }

    @Test
    public void followsRemoteLinks() throws Exception {
        assertEquals("su1 su2 su3", labels(dao.findSUsForAP(4021), false));
        assertEquals(Integer.valueOf(4021), dao.findRemoteId(4022));
        assertEquals(Integer.valueOf(4099), dao.findRemoteId(4026));
        // A node with no remote link gives null.
        assertNull(dao.findRemoteId(4021));
    }

    @Test
    public void countsInactiveAndAllNodesOfEachFacility() throws Exception {
        Map<Integer, List<Integer>> counts = dao.nodeCountByFacility(List.of(4011, 4012, 4014));
        // Each list holds the inactive count, then the total: facility 4011 has 1 inactive out of
        // 3, and 4014, with no nodes, still gets an entry of 0 and 0.
        assertEquals(Map.of(4011, List.of(1, 3), 4012, List.of(0, 2), 4014, List.of(0, 0)), counts);
    }

    @Test
    public void getNodeByQueryTakesAnIdThenALabelOrAddress() throws Exception {
        // A numeric query is tried as a node id first.
        assertEquals("ap1", dao.getNodeByQuery("4021").getLabel());
        assertEquals("su1", dao.getNodeByQuery("su1").getLabel());
        assertEquals("su2", dao.getNodeByQuery("10.0.0.3").getLabel());
        // A number that matches no node id gives null.
        assertNull(dao.getNodeByQuery("4098"));
        // Label matching is case-sensitive here, unlike in filterByQuery.
        assertNull(dao.getNodeByQuery("SU1"));
    }
}
