/*
 * Checks the treeview listings that walk regions, cities, locations and facilities, using the
 * shared data reinserted before each test.
 */
package org.branotec.web.rest.v2;

import static org.branotec.web.rest.v2.TreeViewData.array;
import static org.branotec.web.rest.v2.TreeViewData.data;
import static org.branotec.web.rest.v2.TreeViewData.find;
import static org.branotec.web.rest.v2.TreeViewData.tree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class TreeviewRegionsTest {

    @Before
    public void insertData() throws Exception {
        TreeViewData.insert();
    }

    @Test
    public void listsRegionsLocationsCitiesAndFacilities() throws Exception {
        assertEquals("region", data(array("regions"), "North").getString("type"));
        // Other locations may exist in the database, so the regex asks only that Hill and Vale
        // appear in sorted order.
        assertTrue(tree(array("locations")).matches("(.* )?Hill (.* )?Vale( .*)?"));
        // Under city 4002 the locations are listed, each typed "city".
        assertEquals("city", data(array("regions/4002/cities"), "Hill").getString("type"));
        assertEquals("Hill Vale", tree(array("regions/4002/cities")));

        JSONArray locations = array("regions/4002/locations");
        assertEquals("Hill[Mast Tower] Vale[Depot Shed]", tree(locations));
        JSONObject tower = find(find(locations, "Hill").getJSONArray("children"), "Tower");
        // A facility entry's id is its numeric id prefixed with "j-f".
        assertEquals("j-f4011", tower.getString("id"));
        assertEquals("10.5", tower.getJSONObject("data").getString("lat"));
        // An unknown region answers an empty array.
        assertEquals("[]", array("regions/4999/locations").toString());

        JSONArray facilities = array("locations/4003/facilities");
        assertEquals("Mast Tower", tree(facilities));
        // Coordinates come back as strings, as in the facility table.
        assertEquals("21.5", data(facilities, "Mast").getString("long"));
    }
}
