package org.branotec.netmgt.snmp;

/**
 * The instance part of a table cell's id: the numbers after the column's id (the row index).
 */
public final class SnmpInstId {

    private final int[] m_ids;

    public SnmpInstId(int[] ids) {
        m_ids = ids;
    }

    public int[] getIds() {
        return m_ids;
    }
}
