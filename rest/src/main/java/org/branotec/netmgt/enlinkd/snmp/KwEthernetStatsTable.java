/*
 * Reads the per-port Ethernet statistics through StatsTable, passing the SNMP client and agent
 * with the table's base OID, the index name port and eleven column names from name to txErrors.
 */
package org.branotec.netmgt.enlinkd.snmp;

import org.branotec.netmgt.snmp.SnmpAgentConfig;
import org.branotec.netmgt.snmp.proxy.LocationAwareSnmpClient;

/**
 * The radio's Ethernet statistics, 1.3.6.1.4.1.52619.1.3.2.1.&lt;column&gt;.&lt;port&gt;.
 */
public class KwEthernetStatsTable extends StatsTable {

    public KwEthernetStatsTable(LocationAwareSnmpClient client, SnmpAgentConfig agent) {
        super(client, agent, ".1.3.6.1.4.1.52619.1.3.2.1", "port", "name", "status", "mac", "speed", "duplex",
                "rxBytes", "txBytes", "rxPackets", "txPackets", "rxErrors", "txErrors");
    }
}
