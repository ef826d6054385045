/*
 * Tests that delvlantable marks a stored VLAN row rather than removing it. Setup stores two rows
 * for one node with C-VLAN ids 10 and 11 and status 0. The request names S-VLAN 100 and C-VLAN 11,
 * and the response echoes that row with show false. Only that row's status turns 1, while both
 * rows remain. The request is built by hand so that it can carry an Accept header.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class NodenetviewDelvlantableTest {

    private static int node;

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
        node = WebAppServer.insertNode("nv-vlan", "127.0.0.1");
        // Both rows share node, S-VLAN 100, link and SU IP, so only the C-VLAN id tells them
        // apart.
        WebAppServer.sql("insert into vlan_table (nodeid, svlanid, cvlanid, svlanethertype, linkid, suip, status) "
                + "select id, 100, c, '0x88a8', 'L1', '10.0.0.7', 0 from node, (values (10), (11)) v(c) "
                + "where id = (select max(id) from node where label = 'nv-vlan')");
    }

    @Test
    public void marksTheMatchingRowDeleted() throws Exception {
        // the route names no media type, so the client asks for JSON as a browser does
        HttpRequest request = HttpRequest.newBuilder(URI.create(WebAppServer.url("nodenetview/delvlantable")))
                .POST(HttpRequest.BodyPublishers.ofString("{\"nodeId\":" + node + ",\"vlanSvlanId\":100,\"vlanCvlanId\":11}"))
                .header("Content-Type", "application/json").header("Accept", "application/json")
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes())).build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        assertEquals(response.body(), 200, response.statusCode());
        JSONObject dto = new JSONObject(response.body());
        assertFalse(dto.getBoolean("show"));
        assertEquals(11, dto.getInt("vlanCvlanId"));
        // Ordered by cvlanid, so the list is the status of row 10, then of row 11.
        assertEquals(Arrays.asList(0, 1), WebAppServer.column("select status from vlan_table "
                + "where nodeid = (select max(id) from node where label = 'nv-vlan') order by cvlanid"));
    }
}
