package org.branotec.netmgt.snmp.proxy;

import java.util.List;

import org.branotec.netmgt.snmp.SnmpAgentConfig;
import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.TableTracker;

/**
 * Talks SNMP to the agents: each call gives a request to execute.
 */
public interface LocationAwareSnmpClient {

    /** The values of the ids, in their order. */
    SnmpRequestBuilder<List<SnmpValue>> get(SnmpAgentConfig agent, List<SnmpObjId> oids);

    /** Sets each id to the value at the same place; the result is the values the agent set. */
    SnmpRequestBuilder<List<SnmpValue>> set(SnmpAgentConfig agent, List<SnmpObjId> oids, List<SnmpValue> values);

    /** Walks the tracker's columns and hands it each row; the result is the tracker. */
    <T extends TableTracker> SnmpRequestBuilder<T> walk(SnmpAgentConfig agent, T tracker);
}
