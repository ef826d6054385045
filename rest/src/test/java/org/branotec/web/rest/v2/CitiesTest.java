/*
 * Exercises the cities route over HTTP on the running web app: a page of two cities from offset 1
 * ordered by name, its Content-Range header and JSON paging fields, each city's parent region and
 * parent id, and a 204 once no cities are left.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class CitiesTest extends RegionRoutes {

    public CitiesTest() {
        super("cities", 2, "City", "City,Region", "Alpha", "North", "Beta", "South", "Gamma");
    }

    @Test
    public void listsOnlyCitiesPagedWithTheirRegion() throws Exception {
        HttpResponse<String> response = WebAppServer.get("cities?limit=2&offset=1&orderBy=name");
        assertEquals(200, response.statusCode());
        // Offset 1 with limit 2 covers the zero-based indexes 1 and 2 out of 3 cities, hence
        // "items 1-2/3".
        assertEquals("items 1-2/3", response.headers().firstValue("Content-Range").get());
        JSONObject page = new JSONObject(response.body());
        assertEquals(3, page.getInt("totalCount"));
        assertEquals(1, page.getInt("offset"));
        assertEquals(2, page.getInt("count"));
        JSONArray cities = page.getJSONArray("cities");
        assertEquals("Beta", cities.getJSONObject(0).getString("name"));
        assertEquals("North", cities.getJSONObject(0).getString("parent"));
        assertEquals(id("North"), cities.getJSONObject(0).get("parentId"));
        assertEquals("Gamma", cities.getJSONObject(1).getString("name"));
        // Gamma has no parent region, so the parent key is left out of its JSON rather than set to
        // null.
        assertEquals(false, cities.getJSONObject(1).has("parent"));
        // Deleting every type-2 region empties the list, and the empty list answers 204 instead of
        // returning an empty page.
        WebAppServer.sql("delete from region where type = 2");
        assertEquals(204, WebAppServer.get("cities").statusCode());
    }
}
