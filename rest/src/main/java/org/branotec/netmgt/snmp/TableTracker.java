package org.branotec.netmgt.snmp;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The base of every table walk: a tracker names the columns it wants, the walk fetches them
 * (LocationAwareSnmpClient.walk) and hands each row, in index order, to rowCompleted.
 */
public abstract class TableTracker {

    private final List<SnmpObjId> m_columns;

    protected TableTracker(SnmpObjId... columns) {
        m_columns = Arrays.asList(columns);
    }

    /** The ids of the columns 1 to count of a table whose entry has the given id. */
    protected static SnmpObjId[] columns(String entry, int count) {
        SnmpObjId[] columns = new SnmpObjId[count];
        for (int i = 0; i < count; i++) {
            columns[i] = SnmpObjId.get(entry).append(i + 1);
        }
        return columns;
    }

    public List<SnmpObjId> getColumns() {
        return m_columns;
    }

    /** Called once for each row of the table, in index order. */
    public abstract void rowCompleted(Row row);

    /**
     * One row: its instance (the numbers after the column ids) and the value of each column,
     * null for a column the agent has no cell for in this row.
     */
    public static class Row {

        private final SnmpInstId m_instance;
        private final Map<SnmpObjId, SnmpValue> m_values;

        public Row(SnmpInstId instance, Map<SnmpObjId, SnmpValue> values) {
            m_instance = instance;
            m_values = values;
        }

        /** For the rows of a tracker, which wrap the row the walk made. */
        protected Row(Row row) {
            this(row.m_instance, row.m_values);
        }

        public SnmpInstId getInstance() {
            return m_instance;
        }

        public SnmpValue getValue(SnmpObjId column) {
            return m_values.get(column);
        }

        /** The column's value as a number, null when the row has no cell for it. */
        protected Integer number(SnmpObjId column) {
            SnmpValue value = getValue(column);
            return value == null ? null : value.toInt();
        }

        /** The column's value as text, null when the row has no cell for it. */
        protected String text(SnmpObjId column) {
            SnmpValue value = getValue(column);
            return value == null ? null : value.toDisplayString();
        }
    }
}
