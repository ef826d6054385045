/*
 * Runs the shared region-route tests of RegionRoutes for the locations route, set up through the
 * super call, and adds a test of the location listing itself. That test checks the paging header,
 * the totals, and the city and region attached to each location. A location with no parent city,
 * added here as Dock, appears with no cityName field at all.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LocationsTest extends RegionRoutes {

    public LocationsTest() {
        super("locations", 1, "location", "Location,City", "Harbour", "Alpha", "Quay", "Alpha", "Quay");
    }

    @Test
    public void listsOnlyLocationsWithTheirCityAndRegion() throws Exception {
        WebAppServer.sql("insert into region (name, type) values ('Dock', 1)");
        // Sorting by name puts Dock before Harbour, and limit 2 cuts the page at two of the three
        // locations.
        HttpResponse<String> response = WebAppServer.get("locations?limit=2&orderBy=name");
        assertEquals(200, response.statusCode());
        // Content-Range counts items from zero, so the first two of three read items 0-1/3.
        assertEquals("items 0-1/3", response.headers().firstValue("Content-Range").get());
        JSONObject page = new JSONObject(response.body());
        assertEquals(3, page.getInt("totalCount"));
        // No offset was requested, and the page then carries no offset field.
        assertEquals(false, page.has("offset"));
        assertEquals(2, page.getInt("count"));
        JSONArray locations = page.getJSONArray("region");
        assertEquals("Dock", locations.getJSONObject(0).getString("locationName"));
        assertEquals(false, locations.getJSONObject(0).has("cityName"));
        JSONObject harbour = locations.getJSONObject(1);
        assertEquals(id("Harbour"), harbour.get("locationId"));
        assertEquals("Alpha", harbour.getString("cityName"));
        assertEquals(id("Alpha"), harbour.get("cityId"));
        assertEquals("North", harbour.getString("regionName"));
        assertEquals(id("North"), harbour.get("regionId"));
        // Once facilities and the type-1 regions are removed, the route answers 204.
        WebAppServer.sql("delete from facility", "delete from region where type = 1");
        assertEquals(204, WebAppServer.get("locations").statusCode());
    }
}
