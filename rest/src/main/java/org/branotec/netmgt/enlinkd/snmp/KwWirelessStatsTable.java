/*
 * Reads the per-radio wireless counters through StatsTable, passing the client and agent with the
 * table's base OID, the index name radio and six counter names from rxBytes to txErrors.
 */
package org.branotec.netmgt.enlinkd.snmp;

import org.branotec.netmgt.snmp.SnmpAgentConfig;
import org.branotec.netmgt.snmp.proxy.LocationAwareSnmpClient;

/**
 * The radio's wireless statistics, 1.3.6.1.4.1.52619.1.3.1.1.&lt;column&gt;.&lt;radio&gt;.
 */
public class KwWirelessStatsTable extends StatsTable {

    public KwWirelessStatsTable(LocationAwareSnmpClient client, SnmpAgentConfig agent) {
        super(client, agent, ".1.3.6.1.4.1.52619.1.3.1.1", "radio",
                "rxBytes", "txBytes", "rxPackets", "txPackets", "rxErrors", "txErrors");
    }
}
