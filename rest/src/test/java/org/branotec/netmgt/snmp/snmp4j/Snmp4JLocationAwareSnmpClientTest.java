/*
 * Runs the SNMP client against a local RadioAgentStub, started once for the class from a data file
 * in a temporary folder. It checks table walks in both v2c and v1, and the failure messages of a
 * refused set and of an unanswered get.
 */
package org.branotec.netmgt.snmp.snmp4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.branotec.netmgt.snmp.SnmpAgentConfig;
import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.TableTracker;
import org.branotec.stubs.RadioAgentStub;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Snmp4JLocationAwareSnmpClientTest {

    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static final SnmpObjId COUNT = SnmpObjId.get("1.3.6.1.4.1.9.2.1.2");
    private static final SnmpObjId NAME = SnmpObjId.get("1.3.6.1.4.1.9.2.1.3");
    private static final SnmpObjId LAST = SnmpObjId.get("1.3.6.1.4.1.9.3");

    private static RadioAgentStub agent;
    private static Snmp4JLocationAwareSnmpClient client;

    @BeforeClass
    public static void startAgent() throws Exception {
        Path data = FOLDER.newFile("radio.txt").toPath();
        // Column .2 has rows 1, 2 and 5 while column .3 has only rows 1 and 5, so row 2 has no
        // name; column .4 lies right after the two columns that are walked.
        Files.writeString(data, String.join("\n", "# a table with a hole, between two objects",
                "1.3.6.1.4.1.9.1.0 ro s before", "1.3.6.1.4.1.9.2.1.2.1 ro i 21", "1.3.6.1.4.1.9.2.1.2.2 ro i 22",
                "1.3.6.1.4.1.9.2.1.2.5 ro i 25", "1.3.6.1.4.1.9.2.1.3.1 ro s one", "1.3.6.1.4.1.9.2.1.3.5 ro s five",
                "1.3.6.1.4.1.9.2.1.4.1 rw i 41", "1.3.6.1.4.1.9.3.0 rw i 1"));
        // Port 0 lets the stub bind any free port, and config() reads the chosen port back through
        // agent.getPort().
        agent = new RadioAgentStub("127.0.0.1", 0, data);
        client = new Snmp4JLocationAwareSnmpClient();
    }

    @AfterClass
    public static void stop() throws Exception {
        client.close();
        agent.close();
    }

    private static SnmpAgentConfig config(String address, String version) throws Exception {
        return new SnmpAgentConfig(InetAddress.getByName(address), agent.getPort(), version, "public", "private", 500, 0);
    }

    private static List<String> walk(String version, SnmpObjId... columns) throws Exception {
        List<String> rows = new ArrayList<>();
        // Formats each row as its instance ids followed by each column's display value, with "-"
        // where the row has no value for that column, for example "[2] 22 -".
        client.walk(config("127.0.0.1", version), new TableTracker(columns) {
            @Override
            public void rowCompleted(Row row) {
                StringBuilder text = new StringBuilder(Arrays.toString(row.getInstance().getIds()));
                for (SnmpObjId column : columns) {
                    SnmpValue value = row.getValue(column);
                    text.append(' ').append(value == null ? "-" : value.toDisplayString());
                }
                rows.add(text.toString());
            }
        }).execute().get();
        return rows;
    }

    @Test
    public void walksEveryRowInIndexOrderUntilTheColumnsEnd() throws Exception {
        for (String version : new String[] { "v2c", "v1" }) {
            // Row 2 shows "-" for the missing name, and column .4 never appears because the walk
            // stops where the requested columns end.
            assertEquals(version, Arrays.asList("[1] 21 one", "[2] 22 -", "[5] 25 five"), walk(version, COUNT, NAME));
            // The single instance 9.3.0 is the last object in the data, so in each version the
            // walk must stop cleanly at the end of the agent's data.
            assertEquals(version, Collections.singletonList("[0] 1"), walk(version, LAST));
        }
    }

    @Test
    public void aRefusedOrUnansweredRequestFailsWithTheReason() throws Exception {
        // Names the instance 9.3.0; the set below gives it an octet string, which the agent
        // refuses with a wrong-type error.
        List<SnmpObjId> last = Collections.singletonList(LAST.append(0));
        ExecutionException refused = assertThrows(ExecutionException.class, () -> client.set(config("127.0.0.1", "v2c"),
                last, Collections.singletonList(new Snmp4JValueFactory().getOctetString("x".getBytes()))).execute().get());
        // The message names the agent as address:port, followed by the agent's error and the
        // object it concerns.
        assertEquals("127.0.0.1:" + agent.getPort() + " refused the request: Wrong type at .1.3.6.1.4.1.9.3.0",
                refused.getCause().getMessage());
        ExecutionException silence = assertThrows(ExecutionException.class,
                () -> client.get(config("127.0.0.2", "v2c"), last).execute().get());
        assertEquals("No answer from 127.0.0.2:" + agent.getPort() + " (timed out)", silence.getCause().getMessage());
    }
}
