package org.branotec.netmgt.enlinkd.snmp;

import java.util.concurrent.ExecutionException;

import org.branotec.netmgt.snmp.SnmpAgentConfig;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.TableTracker;
import org.branotec.netmgt.snmp.proxy.LocationAwareSnmpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OctetString;

/**
 * A statistics table of one agent: run() walks it, toJSON() gives each row as an object with
 * the row's index and each column by name (numbers as numbers, texts as texts). A radio that
 * does not answer leaves the rows empty.
 */
abstract class StatsTable extends TableTracker {

    private static final Logger LOG = LoggerFactory.getLogger(StatsTable.class);

    private final LocationAwareSnmpClient m_client;
    private final SnmpAgentConfig m_agent;
    private final String m_index;
    private final String[] m_names;
    private final JSONArray m_rows = new JSONArray();

    /** The table's columns are 1 to names.length; index names the row's index in the objects. */
    StatsTable(LocationAwareSnmpClient client, SnmpAgentConfig agent, String entry, String index, String... names) {
        super(columns(entry, names.length));
        m_client = client;
        m_agent = agent;
        m_index = index;
        m_names = names;
    }

    public void run() {
        try {
            m_client.walk(m_agent, this).execute().get();
        } catch (ExecutionException e) {
            LOG.warn("no statistics from {}: {}", m_agent, e.getCause().getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void rowCompleted(Row row) {
        JSONObject object = new JSONObject();
        object.put(m_index, row.getInstance().getIds()[0]);
        for (int i = 0; i < m_names.length; i++) {
            SnmpValue value = row.getValue(getColumns().get(i));
            if (value != null) {
                object.put(m_names[i], value.getVariable() instanceof OctetString ? value.toDisplayString() : value.toLong());
            }
        }
        m_rows.put(object);
    }

    public String toJSON() {
        return m_rows.toString();
    }
}
