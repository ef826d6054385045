/*
 * SNMP client on one shared snmp4j session: get, set and walk each wrap their work in an
 * SnmpRequestBuilder, so nothing is sent until execute() runs it on the caller's thread. get and
 * set go through send, which builds one PDU, sends it synchronously and turns transport errors,
 * timeouts and error statuses into IOExceptions; walk fetches the tracker's columns with
 * TableUtils and hands each row to the tracker. target builds every CommunityTarget from the
 * agent's config, and close ends the session.
 */
package org.branotec.netmgt.snmp.snmp4j;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpAgentConfig;
import org.branotec.netmgt.snmp.SnmpInstId;
import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.TableTracker;
import org.branotec.netmgt.snmp.proxy.LocationAwareSnmpClient;
import org.branotec.netmgt.snmp.proxy.SnmpRequestBuilder;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;
import org.springframework.stereotype.Component;

/**
 * The SNMP client over snmp4j: v1 or v2c over UDP as the agent's config says. Walks use GETBULK
 * (GETNEXT for v1) until every column of the tracker has ended.
 */
@Component
public class Snmp4JLocationAwareSnmpClient implements LocationAwareSnmpClient, AutoCloseable {

    private final Snmp m_snmp;

    public Snmp4JLocationAwareSnmpClient() throws IOException {
        m_snmp = new Snmp(new DefaultUdpTransportMapping());
        // listen() starts the UDP transport; without it no responses are received and every
        // request would time out.
        m_snmp.listen();
    }

    @Override
    public SnmpRequestBuilder<List<SnmpValue>> get(SnmpAgentConfig agent, List<SnmpObjId> oids) {
        return new SnmpRequestBuilder<>("get from " + agent, () -> send(agent, PDU.GET, oids, null));
    }

    @Override
    public SnmpRequestBuilder<List<SnmpValue>> set(SnmpAgentConfig agent, List<SnmpObjId> oids, List<SnmpValue> values) {
        return new SnmpRequestBuilder<>("set on " + agent, () -> send(agent, PDU.SET, oids, values));
    }

    @Override
    public <T extends TableTracker> SnmpRequestBuilder<T> walk(SnmpAgentConfig agent, T tracker) {
        return new SnmpRequestBuilder<>("walk of " + agent, () -> {
            List<SnmpObjId> columns = tracker.getColumns();
            // Kept in the tracker's column order so event.getColumns()[i] maps back to
            // columns.get(i).
            OID[] oids = columns.stream().map(SnmpObjId::toOID).toArray(OID[]::new);
            CommunityTarget<UdpAddress> target = target(agent, false);
            TableUtils table = new TableUtils(m_snmp,
                    new DefaultPDUFactory(target.getVersion() == SnmpConstants.version1 ? PDU.GETNEXT : PDU.GETBULK));
            // Null bounds walk the whole table; the call blocks until the walk ends and returns
            // every event, so a failure stops the loop only after the rows before it were handed
            // to the tracker.
            for (TableEvent event : table.getTable(target, oids, null, null)) {
                if (event.getStatus() == TableEvent.STATUS_TIMEOUT) {
                    throw new IOException(noAnswer(agent));
                }
                // a v1 agent answers noSuchName past the end of its objects: the walk is over
                if (event.isError() && event.getStatus() != PDU.noSuchName) {
                    throw new IOException(agent + " refused the walk: " + event.getErrorMessage());
                }
                if (!event.isError()) {
                    Map<SnmpObjId, SnmpValue> values = new HashMap<>();
                    for (int i = 0; i < columns.size(); i++) {
                        // A null cell is left out of the map, so Row.getValue returns null for
                        // that column.
                        if (event.getColumns()[i] != null) {
                            values.put(columns.get(i), new SnmpValue(event.getColumns()[i].getVariable()));
                        }
                    }
                    // The index is the id after the column id: a cell at column
                    // 1.3.6.1.2.1.2.2.1.2 with id ending 2.2.1.2.5 gives index [5].
                    tracker.rowCompleted(new TableTracker.Row(new SnmpInstId(event.getIndex().getValue()), values));
                }
            }
            return tracker;
        });
    }

    private List<SnmpValue> send(SnmpAgentConfig agent, int type, List<SnmpObjId> oids, List<SnmpValue> values)
            throws IOException {
        // The write community is used only for SET; GET reads with the read community.
        CommunityTarget<UdpAddress> target = target(agent, type == PDU.SET);
        PDU request = DefaultPDUFactory.createPDU(target, type);
        for (int i = 0; i < oids.size(); i++) {
            // Without values each binding carries a Null value, as GET expects; for SET, values
            // must be as long as oids.
            request.add(values == null ? new VariableBinding(oids.get(i).toOID())
                    : new VariableBinding(oids.get(i).toOID(), values.get(i).getVariable()));
        }
        ResponseEvent<UdpAddress> event = m_snmp.send(request, target);
        if (event.getError() != null) {
            throw new IOException(agent + ": " + event.getError().getMessage(), event.getError());
        }
        PDU response = event.getResponse();
        // A null response means no answer within the timeout and all retries.
        if (response == null) {
            throw new IOException(noAnswer(agent));
        }
        if (response.getErrorStatus() != PDU.noError) {
            // The error index counts from 1 and 0 names no binding, hence index - 1: index 2 names
            // oids.get(1).
            int index = response.getErrorIndex();
            throw new IOException(agent + " refused the request: " + response.getErrorStatusText()
                    + (index > 0 && index <= oids.size() ? " at " + oids.get(index - 1) : ""));
        }
        List<SnmpValue> result = new ArrayList<>();
        for (VariableBinding binding : response.getVariableBindings()) {
            result.add(new SnmpValue(binding.getVariable()));
        }
        return result;
    }

    private static String noAnswer(SnmpAgentConfig agent) {
        return "No answer from " + agent + " (timed out)";
    }

    private static CommunityTarget<UdpAddress> target(SnmpAgentConfig agent, boolean write) {
        CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress(agent.getAddress(), agent.getPort()),
                new OctetString(write ? agent.getWriteCommunity() : agent.getReadCommunity()));
        // Any version other than "v1", null included, gives v2c.
        target.setVersion("v1".equalsIgnoreCase(agent.getVersion()) ? SnmpConstants.version1 : SnmpConstants.version2c);
        target.setTimeout(agent.getTimeout());
        // Each try waits the timeout in milliseconds, so 2000 ms with 2 retries can wait about
        // 6000 ms.
        target.setRetries(agent.getRetries());
        return target;
    }

    @Override
    public void close() throws IOException {
        m_snmp.close();
    }
}
