/*
 * Checks that nstatus answers the status of each node id listed in tnodes.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

public class TreeviewNstatusTest {

    @Test
    public void answersTheStatusOfEachKnownNode() throws Exception {
        TreeViewData.insert();
        // The list holds one non-numeric value and one unknown id; both are skipped, and the two
        // known nodes are answered in request order: ap1 active, su2 inactive.
        JSONArray status = TreeViewData.array("nstatus?tnodes=4021,x,4023,4098");
        assertEquals(2, status.length());
        assertEquals(4021, status.getJSONObject(0).getInt("key"));
        assertTrue(status.getJSONObject(0).getBoolean("status"));
        assertEquals(4023, status.getJSONObject(1).getInt("key"));
        assertFalse(status.getJSONObject(1).getBoolean("status"));
    }
}
