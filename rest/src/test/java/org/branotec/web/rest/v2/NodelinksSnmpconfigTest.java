/*
 * Tests the nodelinks SNMP routes on the web app that WebAppServer starts. The first test appends
 * two definitions to the list held by the shared SnmpPeerFactory config and removes them in a
 * finally block, since every later test in the JVM would otherwise see them. The udefault test
 * changes the write community over HTTP and puts the factory value back. The udefinition test
 * checks the configureSNMP event and the audit rows.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.net.http.HttpResponse;
import java.util.List;

import javax.xml.bind.JAXB;

import org.branotec.netmgt.config.SnmpPeerFactory;
import org.branotec.netmgt.config.snmp.Definition;
import org.branotec.netmgt.config.snmp.SnmpConfig;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** GET nodelinks/{snmpconfig,linkdetails}, POST nodelinks/{udefault,udefinition}. */
public class NodelinksSnmpconfigTest {

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
    }

    /**
     * The query is appended as given, so it must be empty or start with "?".
     */
    private static JSONObject config(String query) throws Exception {
        HttpResponse<String> response = WebAppServer.get("nodelinks/snmpconfig" + query);
        assertEquals(response.body(), 200, response.statusCode());
        return new JSONObject(response.body());
    }

    @Test
    public void snmpconfigGivesTheDefaultsWithEachDefinitionOrOneAddresssSettings() throws Exception {
        // definitions for addresses no test reaches, in the settings in use, for this test only
        List<Definition> definitions = SnmpPeerFactory.getInstance().getSnmpConfig().getDefinitions();
        List<Definition> added = JAXB.unmarshal(new StringReader("<snmp-config><definition version=\"v1\" read-community=\"rc1\">"
                + "<specific>10.9.0.1</specific><range begin=\"10.9.0.5\" end=\"10.9.0.6\"/></definition><definition port=\"1162\">"
                + "<range begin=\"10.9.1.1\" end=\"10.9.1.9\"/></definition></snmp-config>"), SnmpConfig.class).getDefinitions();
        definitions.addAll(added);
        try {
            JSONObject all = config("");
            assertEquals("v2c public private", all.getString("version") + " " + all.getString("readCommunity") + " "
                    + all.getString("writeCommunity"));
            JSONArray defs = all.getJSONArray("definition");
            assertEquals(2, defs.length());
            // The first definition holds both a specific address and a range, yet gives one entry.
            // That entry has its specific address as begin and no end, which opt returns as null
            // and the concatenation prints as "null".
            assertEquals("10.9.0.1 null v1 rc1", defs.getJSONObject(0).getString("begin") + " " + defs.getJSONObject(0).opt("end")
                    + " " + defs.getJSONObject(0).getString("version") + " " + defs.getJSONObject(0).getString("readCommunity"));
            // The second definition sets no version or community, so it shows the default v2c
            // beside its own port 1162.
            assertEquals("10.9.1.1 10.9.1.9 v2c 1162", defs.getJSONObject(1).getString("begin") + " " + defs.getJSONObject(1).getString("end")
                    + " " + defs.getJSONObject(1).getString("version") + " " + defs.getJSONObject(1).getInt("port"));
            JSONObject one = config("?begin=10.9.1.5");
            assertEquals("10.9.1.5 v2c public 1162 1000 0", one.getString("begin") + " " + one.getString("version") + " "
                    + one.getString("readCommunity") + " " + one.getInt("port") + " " + one.getInt("timeout") + " " + one.getInt("retries"));
        } finally {
            definitions.removeAll(added);
        }
        // With the definitions removed, the former range matches nothing and the route answers
        // 204.
        assertEquals(204, WebAppServer.get("nodelinks/snmpconfig?begin=10.9.1.1&end=10.9.1.9").statusCode());
        assertEquals(200, WebAppServer.get("nodelinks/linkdetails").statusCode());
    }

    @Test
    public void udefaultChangesTheCommunitiesInUseWithAnAuditRowWhenChanged() throws Exception {
        // The version is posted as V2C and read back as v2c.
        String changed = "{\"version\":\"V2C\",\"readCommunity\":\"public\",\"writeCommunity\":\"secret\"}";
        try {
            assertEquals(200, WebAppServer.post("nodelinks/udefault", "admin", changed).statusCode());
            assertEquals("secret", config("").getString("writeCommunity"));
            assertEquals("v2c", config("").getString("version"));
            assertEquals("admin: Attempt is being made to make changes to SNMP read/write ", WebAppServer.lastAudit());
            // This is the newest audit id after the first change; posting the same body again must
            // leave it as it is.
            Object last = WebAppServer.column("select max(id) from audit").get(0);
            assertEquals(200, WebAppServer.post("nodelinks/udefault", "admin", changed).statusCode());
            assertEquals(last, WebAppServer.column("select max(id) from audit").get(0));
        } finally {
            // Version and read community already equal the defaults, so only the write community
            // is restored.
            SnmpPeerFactory.getInstance().getSnmpConfig().setWriteCommunity("private");
        }
    }

    @Test
    public void udefinitionSendsTheConfigureSnmpEvent() throws Exception {
        assertEquals(200, WebAppServer.post("nodelinks/udefinition", "admin",
                "{\"begin\":\"10.9.2.1\",\"end\":\"10.9.2.5\",\"version\":\"v1\",\"readCommunity\":\"rc9\",\"port\":1163}").statusCode());
        assertEquals("uei.branotec.org/internal/configureSNMP firstIPAddress=10.9.2.1 lastIPAddress=10.9.2.5 version=v1"
                + " readCommunity=rc9 port=1163", WebAppServer.awaitEvent("firstIPAddress=10.9.2.1"));
        assertEquals("admin: Attempt is being made to make changes to SNMP read/write ", WebAppServer.lastAudit());
        HttpResponse<String> noAddress = WebAppServer.post("nodelinks/udefinition", "admin", "{\"version\":\"v1\"}");
        assertEquals(500, noAddress.statusCode());
        // The missing begin and end show up as null in the newest audit row, which is written even
        // though the request fails.
        assertTrue(WebAppServer.column("select description from audit order by id desc limit 1").get(0).toString()
                .endsWith("configurationnull - null"));
    }
}
