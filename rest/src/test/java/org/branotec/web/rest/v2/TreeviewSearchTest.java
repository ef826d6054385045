package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class TreeviewSearchTest {

    @Before
    public void insertData() throws Exception {
        TreeViewData.insert();
    }

    /** The texts down the first child of each level, with the last level's children. */
    private static String path(String query) throws Exception {
        JSONObject entry = new JSONObject(TreeViewData.body("search?query=" + query));
        StringBuilder path = new StringBuilder(entry.getString("text"));
        JSONArray children = entry.getJSONArray("children");
        while (children.length() == 1) {
            entry = children.getJSONObject(0);
            path.append('/').append(entry.getString("text"));
            children = entry.getJSONArray("children");
        }
        return path + "[" + TreeViewData.tree(children) + "]";
    }

    @Test
    public void answersTheTreeOfAMatch() throws Exception {
        assertEquals("North/Town/Hill/Tower/10.0.0.1[10.0.0.2 10.0.0.3 10.0.0.4]", path("AP1"));
        assertEquals("North/Town/Hill/Mast/10.0.0.1/10.0.0.4[]", path("syssu3"));
        assertEquals(204, WebAppServer.get("treeview/search?query=nothing").statusCode());
    }

    @Test
    public void answersANodeWithoutALiveRemoteAlone() throws Exception {
        assertEquals("North/Town/Hill/Mast/10.0.0.5[]", path("syssw"));
        assertEquals("North/Town/Vale/Depot/10.0.0.6[]", path("lost"));
        // A node in no facility has no place in a tree.
        WebAppServer.sql("update node set facility_id = null where id = 4025");
        assertEquals(204, WebAppServer.get("treeview/search?query=syssw").statusCode());
    }

    @Test
    public void placesTheFacilityOfTheAnswerUnderItsOwnLocation() throws Exception {
        // Every node matches; the answer is Tower's (its last match, su2, under its AP), in Hill.
        assertEquals("North/Town/Hill/Tower/10.0.0.1/10.0.0.3[]", path("10.0.0."));
    }
}
