/*
 * Checks the clust endpoint, which reports for each location in a scope its down and total node
 * counts, and the same counts for each of its facilities.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class TreeviewClustTest {

    /** Each entry as "name down/total", sorted, with its facilities in brackets when it has any. */
    private static String counts(JSONArray entries) {
        // The recursion renders a facility's own list the same way, so the nesting is compared as
        // one sorted string.
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONArray facilities = entry.optJSONArray("facility");
            counts.add(entry.getString("name") + " " + entry.getInt("down") + "/" + entry.getInt("total")
                    + (facilities == null ? "" : " [" + counts(facilities) + "]"));
        }
        Collections.sort(counts);
        return String.join(", ", counts);
    }

    @Test
    public void countsDownAndTotalNodesPerFacility() throws Exception {
        TreeViewData.insert();
        // Tower has ap1, su1 and the inactive su2, giving 1 of 3 down; Mast has su3 and sw1,
        // giving 0 of 2; Hill sums them to 1 of 5. Vale has only the inactive lost in Depot, and
        // Shed, which has no nodes, still appears as 0/0.
        assertEquals("Hill 1/5 [Mast 0/2, Tower 1/3], Vale 1/1 [Depot 1/1, Shed 0/0]",
                counts(new JSONObject(TreeViewData.body("clust/region/4001")).getJSONArray("region")));
        // The answer is keyed by the scope as sent.
        assertEquals("Vale 1/1 [Depot 1/1, Shed 0/0]",
                counts(new JSONObject(TreeViewData.body("clust/Location/4004")).getJSONArray("Location")));
        // An unknown scope answers an empty array under that scope's key.
        assertEquals("{\"other\":[]}", TreeViewData.body("clust/other/4004"));
    }
}
