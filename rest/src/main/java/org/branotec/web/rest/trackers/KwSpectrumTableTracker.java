/*
 * Walks the spectrum table as a TableTracker over its three columns and hands each completed row
 * to the subclass wrapped as a SpectrumRow, whose getters read one column each by its table
 * number.
 */
package org.branotec.web.rest.trackers;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.TableTracker;

/**
 * The results of the radio's last spectrum scan, 1.3.6.1.4.1.52619.1.3.5.2.1.&lt;column&gt;.&lt;n&gt;:
 * 1 frequency in MHz, 2 signal level in dBm, 3 noise floor in dBm.
 */
public abstract class KwSpectrumTableTracker extends TableTracker {

    private static final SnmpObjId[] COLUMNS = columns(".1.3.6.1.4.1.52619.1.3.5.2.1", 3);

    public KwSpectrumTableTracker() {
        super(COLUMNS);
    }

    @Override
    public void rowCompleted(Row row) {
        processSpectrumRow(new SpectrumRow(row));
    }

    public abstract void processSpectrumRow(SpectrumRow row);

    public static class SpectrumRow extends Row {

        SpectrumRow(Row row) {
            super(row);
        }

        private Integer number(int column) {
            // Table columns count from 1 and the array from 0, so number(2) reads COLUMNS[1], the
            // signal column.
            return number(COLUMNS[column - 1]);
        }

        public Integer getFrequency() {
            return number(1);
        }

        public Integer getSignal() {
            return number(2);
        }

        public Integer getNoise() {
            return number(3);
        }
    }
}
