/*
 * Checks the nodelinks link routes: linkstats lists the stations of an access point, and linkdet
 * gives one station's detail. Setup inserts three nodes with assets. nl-ap has an answering
 * address, while nl-ap2 and nl-su share an address that gets no answer; nl-su is a station whose
 * remote is nl-ap2 and whose Wi-Fi MAC matches a station that nl-ap reports. When the AP answers,
 * each reported station is joined to a known node by MAC. When it does not, the links are built
 * from the database through the remote_id relation. The helper links requires 200, passing the
 * body as the failure message, and returns the links array.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** GET nodelinks/{linkstats,linkdet/{nodeId}}: the links of radio 2 (link rows of stubs/radio.txt). */
public class NodelinksLinkstatsTest {

    private static int ap;
    private static int silentAp;
    private static int su;

    @BeforeClass
    public static void insertNodes() throws Exception {
        WebAppServer.start();
        // Deleting by label and serial number first lets the class run again on a database that
        // still holds its rows.
        WebAppServer.sql("delete from node where label in ('nl-ap', 'nl-ap2', 'nl-su')",
                "delete from assets where serialnumber like 'SN-NL-%'",
                "insert into assets (customername, linkid, serialnumber, latitude, longitude) values"
                        + " ('Acme', 'L101A', 'SN-NL-AP', -33.8688, 151.2093), ('Acme', 'L201A', 'SN-NL-AP2', null, null),"
                        + " ('Bolt Farm', 'L101B', 'SN-NL-SU', -33.88, 151.23)");
        ap = WebAppServer.insertNode("nl-ap", "127.0.0.1");
        silentAp = WebAppServer.insertNode("nl-ap2", "127.0.0.2");
        su = WebAppServer.insertNode("nl-su", "127.0.0.2");
        // the subscriber's Wi-Fi MAC is that of station 1 of radio 2, in capitals
        WebAppServer.sql("update node n set radiomode = 'ap', frequency = 5745, asset_id = a.id from assets a"
                        + " where n.label = 'nl-ap' and a.serialnumber = 'SN-NL-AP'",
                "update node n set radiomode = 'ap', asset_id = a.id from assets a where n.label = 'nl-ap2' and a.serialnumber = 'SN-NL-AP2'",
                "update node n set radiomode = 'sta', wifimacaddress = '00:1A:2B:3C:4D:01', asset_id = a.id,"
                        + " remote_id = (select id from node where label = 'nl-ap2') from assets a"
                        + " where n.label = 'nl-su' and a.serialnumber = 'SN-NL-SU'");
    }

    private static JSONArray links(String path) throws Exception {
        HttpResponse<String> response = WebAppServer.get("nodelinks/" + path);
        // The body is the assertion message, so a failed call shows the server's error.
        assertEquals(response.body(), 200, response.statusCode());
        return new JSONObject(response.body()).getJSONArray("links");
    }

    @Test
    public void linkstatsGivesTheStationsOfRadio2() throws Exception {
        JSONArray links = links("linkstats?nodeId=" + ap);
        // The AP reports two stations: the first matches nl-su, the second matches no node.
        assertEquals(2, links.length());
        // station 1 is a known node: distance from the two nodes' positions, the node's own position
        JSONObject known = links.getJSONObject(0);
        // The MAC comes back in lower case while nl-su stores capitals, yet the match to nl-su
        // holds, so MAC comparison does not depend on case.
        assertEquals("00:1a:2b:3c:4d:01 10.10.0.21 -58 37 L101A/L101B 1 day, 1:00:00.00 9",
                known.getString("macAddress") + " " + known.getString("ipAddress") + " " + known.getString("localSignalA1")
                        + " " + known.getString("localSNRA1") + " " + known.getString("localLinkId") + "/"
                        + known.getString("remoteLinkId") + " " + known.getString("linkUptime") + " " + known.getInt("localMCS"));
        assertEquals(su, known.getInt("nodeId"));
        assertTrue(known.getBoolean("discovered"));
        assertEquals("SN-NL-SU sta ap", known.getString("serialNumber") + " " + known.getString("remoteRadioMode")
                + " " + known.getString("localRadioMode"));
        // From (-33.8688, 151.2093) to the station's asset at (-33.88, 151.23): 0.0112 degrees of
        // latitude and 0.0207 of longitude, scaled by cos 33.87 to 0.0172, give about 0.0205
        // degrees, or 2.281 km at 111.195 km per degree.
        assertEquals("2.281 -33.8688 151.2093", known.getString("distance") + " " + known.getString("latitude")
                + " " + known.getString("longitude"));
        // station 2 is no node: the distance and position the radio reports
        JSONObject unknown = links.getJSONObject(1);
        assertEquals("00:1a:2b:3c:4d:02", unknown.getString("macAddress"));
        // No node matched, so nodeId is null and discovered is false.
        assertTrue(unknown.isNull("nodeId"));
        assertFalse(unknown.getBoolean("discovered"));
        assertEquals("2.5 -33.8850 151.1800", unknown.getString("distance") + " " + unknown.getString("latitude")
                + " " + unknown.getString("longitude"));
        assertEquals(-58, unknown.getInt("locEstRSSI"));
        assertEquals(-61, unknown.getInt("remEstRSSI"));
    }

    @Test
    public void withoutAnAnswerTheLinksComeFromTheDatabase() throws Exception {
        // nl-ap2 gets no answer, so its single link is nl-su, the node whose remote_id points to
        // it.
        JSONArray subscribers = links("linkstats?nodeId=" + silentAp);
        assertEquals(1, subscribers.length());
        JSONObject link = subscribers.getJSONObject(0);
        // In the database form, the MAC keeps its stored capitals, ipAddress holds the node label,
        // the customer names and link ids come from the two assets, and rateRx is -.
        assertEquals("00:1A:2B:3C:4D:01 nl-su Acme/Bolt Farm L201A/L101B SN-NL-SU - true",
                link.getString("macAddress") + " " + link.getString("ipAddress") + " " + link.getString("localCustName")
                        + "/" + link.getString("remoteCustName") + " " + link.getString("localLinkId") + "/"
                        + link.getString("remoteLinkId") + " " + link.getString("serialNumber") + " "
                        + link.getString("rateRx") + " " + link.getBoolean("discovered"));
        // From the station's side the same relation is followed back: nl-su, also unanswered,
        // lists nl-ap2 with the radio modes swapped.
        JSONArray remote = links("linkstats?nodeId=" + su);
        assertEquals(1, remote.length());
        assertEquals("nl-ap2 ap sta", remote.getJSONObject(0).getString("ipAddress") + " "
                + remote.getJSONObject(0).getString("remoteRadioMode") + " " + remote.getJSONObject(0).getString("localRadioMode"));
    }

    @Test
    public void linkdetGivesOneLinkOrThePlaceholder() throws Exception {
        // The mac parameter is given without separators and in capitals, yet it still selects
        // station 1.
        JSONArray links = links("linkdet/" + ap + "?mac=001A2B3C4D01");
        assertEquals(1, links.length());
        JSONObject link = links.getJSONObject(0);
        // Latitude and longitude here are the station asset's position.
        assertEquals("149 140/95 -95/-96 -33.88 151.23", link.getString("channel") + " " + link.getString("localRTX") + "/"
                + link.getString("remoteRTX") + " " + link.getString("lNoise") + "/" + link.getString("rNoise") + " "
                + link.getString("latitude") + " " + link.getString("longitude"));
        assertEquals(su, link.getInt("nodeId"));
        // A MAC the AP does not report still gets 200 and one placeholder row with - and zeros.
        JSONArray none = links("linkdet/" + ap + "?mac=001a2b3c4d09");
        assertEquals(1, none.length());
        assertEquals("- 0 0", none.getJSONObject(0).getString("macAddress") + " " + none.getJSONObject(0).getString("channel")
                + " " + none.getJSONObject(0).getString("localRTX"));
    }
}
