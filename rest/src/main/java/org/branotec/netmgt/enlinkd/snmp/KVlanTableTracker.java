/*
 * Walks the VLAN table over SNMP and hands each completed row to a subclass's
 * processKVlanTableRow, wrapped as a KwpVlanRow whose getters read columns by number. Numeric
 * columns come back as Integers, text columns as strings, and the subscriber column as an address.
 */
package org.branotec.netmgt.enlinkd.snmp;

import java.net.InetAddress;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.TableTracker;

/**
 * The radio's VLAN table, 1.3.6.1.4.1.52619.1.3.4.1.&lt;column&gt;.&lt;index&gt;: 1 service VLAN id,
 * 2 customer VLAN id, 3 ether type of the service VLAN tag, 4 link id, 5 the subscriber's IP
 * address, 6 status.
 */
public abstract class KVlanTableTracker extends TableTracker {

    /**
     * The getters index this by column minus one, so COLUMNS[0] must be column 1.
     */
    private static final SnmpObjId[] COLUMNS = columns(".1.3.6.1.4.1.52619.1.3.4.1", 6);

    public KVlanTableTracker() {
        super(COLUMNS);
    }

    @Override
    public void rowCompleted(Row row) {
        processKVlanTableRow(new KwpVlanRow(row));
    }

    public abstract void processKVlanTableRow(KwpVlanRow row);

    public static class KwpVlanRow extends Row {

        KwpVlanRow(Row row) {
            super(row);
        }

        private SnmpValue value(int column) {
            return getValue(COLUMNS[column - 1]);
        }

        private Integer number(int column) {
            return number(COLUMNS[column - 1]);
        }

        private String text(int column) {
            return text(COLUMNS[column - 1]);
        }

        /** The row's index. */
        public Integer getId() {
            // Takes the first part of the row's instance as its index.
            return getInstance().getIds()[0];
        }

        public Integer getSvlanId() {
            return number(1);
        }

        public Integer getCvlanId() {
            return number(2);
        }

        public String getSvlanEtherType() {
            return text(3);
        }

        public String getLinkId() {
            return text(4);
        }

        /** Null when the row names no subscriber. */
        public InetAddress getSUIP() {
            // Converts with toInetAddress only when column 5 came back; a missing value gives null
            // instead of an exception.
            SnmpValue value = value(5);
            return value == null ? null : value.toInetAddress();
        }

        public Integer getStatus() {
            return number(6);
        }
    }
}
