/*
 * Drives the nodelinks device-action routes against an SNMP agent, and reads each object back from
 * the agent to see what the route set and to what value. Two nodes are inserted once. radio has an
 * address whose agent answers; silent has one that gets no answer, so the error paths return 500.
 * After each test, the commit, reboot and reset objects are set back to 0, so every test starts
 * from zero. The tests also check audit lines and, for the SU service change, the event it emits.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.List;

import org.branotec.netmgt.config.SnmpConfigAccessService;
import org.branotec.netmgt.snmp.SnmpAgentConfig;
import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.proxy.LocationAwareSnmpClient;
import org.branotec.netmgt.snmp.snmp4j.Snmp4JValueFactory;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** POST nodelinks/{suser/{nodeId}/{state},reboot,reset/{nodeId}/{value},commit}. */
public class NodelinksDeviceActionsTest {

    /**
     * The SU service object is not reset after each test, so the suser test sets it back to 1
     * itself.
     */
    private static final String SU_SERVICE = "1.3.6.1.4.1.52619.1.1.1.1.1.34.2";
    private static final String COMMIT = "1.3.6.1.4.1.52619.1.2.1.1.0";
    private static final String REBOOT = "1.3.6.1.4.1.52619.1.2.1.3.0";
    private static final String RESET = "1.3.6.1.4.1.52619.1.2.1.5.0";

    private static int radio;
    private static int silent;

    @BeforeClass
    public static void insertNodes() throws Exception {
        WebAppServer.start();
        radio = WebAppServer.insertNode("nl-actions", "127.0.0.1");
        silent = WebAppServer.insertNode("nl-actions-silent", "127.0.0.2");
    }

    private static SnmpAgentConfig agent() throws Exception {
        // Builds the agent config from the server's own SNMP config for radio's address at
        // location Default.
        return WebAppServer.bean(SnmpConfigAccessService.class).getAgentConfig(InetAddress.getByName("127.0.0.1"), "Default");
    }

    /** The value of the object on the radio stand-in. */
    private static int radioValue(String oid) throws Exception {
        // One GET of a single object; execute().get() blocks until the answer arrives, and the
        // first value is read as an int.
        return WebAppServer.bean(LocationAwareSnmpClient.class).get(agent(), List.of(SnmpObjId.get(oid))).execute().get().get(0).toInt();
    }

    @After
    public void restoreTheRadio() throws Exception {
        // SU_SERVICE is left out here because its test restores it.
        for (String oid : List.of(COMMIT, REBOOT, RESET)) {
            WebAppServer.bean(LocationAwareSnmpClient.class).set(agent(), List.of(SnmpObjId.get(oid)),
                    List.of(new Snmp4JValueFactory().getInt32(0))).execute().get();
        }
    }

    private static int post(String path) throws Exception {
        // These routes take no body, so null is posted.
        return WebAppServer.post("nodelinks/" + path, "admin", null).statusCode();
    }

    @Test
    public void suserSetsTheSuServiceAndCommits() throws Exception {
        // State 0 disables the SU service, and the route also sets commit to 1.
        assertEquals(200, post("suser/" + radio + "/0"));
        assertEquals(0, radioValue(SU_SERVICE));
        assertEquals(1, radioValue(COMMIT));
        assertEquals("admin: SU service disabled for Node  nl-actions", WebAppServer.lastAudit());
        // The trailing space in the match keeps nodeId 12 from matching an event for 123.
        String event = WebAppServer.awaitEvent("nodeId=" + radio + " ");
        assertTrue(event, event.startsWith("uei.branotec.org/nodes/suServiceChanged") && event.contains("state=disabled remoteLabel=-"));
        assertEquals(200, post("suser/" + radio + "/1"));
        assertEquals(1, radioValue(SU_SERVICE));
    }

    @Test
    public void rebootResetAndCommitSetTheirObjects() throws Exception {
        // reboot and commit take the node id as a query parameter, while reset and suser take it
        // in the path.
        assertEquals(200, post("reboot?nodeId=" + radio));
        assertEquals(1, radioValue(REBOOT));
        assertEquals("admin: Attempt is being made to reboot the Node  nl-actions", WebAppServer.lastAudit());
        // The reset value 2 is written to the object as given.
        assertEquals(200, post("reset/" + radio + "/2"));
        assertEquals(2, radioValue(RESET));
        assertEquals(200, post("commit?nodeId=" + radio));
        assertEquals(1, radioValue(COMMIT));
        assertEquals("admin: Attempt is being made to save changes for the Node  nl-actions", WebAppServer.lastAudit());
        // The silent node gets no answer, so commit and reset both answer 500.
        assertEquals(500, post("commit?nodeId=" + silent));
        assertEquals(500, post("reset/" + silent + "/1"));
    }

    @Test
    public void aReadOnlyUserGets403AndAnAuditRow() throws Exception {
        assertEquals(403, WebAppServer.post("nodelinks/reboot?nodeId=" + radio, "viewer", null).statusCode());
        assertEquals("viewer: viewer User does not have write access to this service!", WebAppServer.lastAudit());
        // Reboot still reads 0, so the refused call never reached the agent.
        assertEquals(0, radioValue(REBOOT));
    }
}
