/*
 * Feeds rows to the link-table tracker without a walk, by calling rowCompleted with a fixed
 * instance and a map of column values. The anonymous subclass collects each row it is handed, so
 * the row helper can return the one just produced. The tests check how a row converts its cells,
 * and the great-circle distance it computes from two coordinate pairs.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.branotec.netmgt.enlinkd.snmp.KwpLinkTableTracker;
import org.branotec.netmgt.snmp.SnmpInstId;
import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.TableTracker;
import org.junit.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;

/** The link table's rows as the walk hands them over, and the distance between two positions. */
public class LinkTableTrackerTest {

    /**
     * Filled by the tracker's callback; row reads its last element right after rowCompleted.
     */
    private final List<KwpLinkTableTracker.KwpRow> rows = new ArrayList<>();
    private final KwpLinkTableTracker tracker = new KwpLinkTableTracker() {
        public void processKdpLinkRow(KwpRow row) {
            rows.add(row);
        }
    };

    private KwpLinkTableTracker.KwpRow row(Map<SnmpObjId, SnmpValue> values) {
        // Every row gets instance 2.7, and its first id, 2, is what getInstance reports.
        tracker.rowCompleted(new TableTracker.Row(new SnmpInstId(new int[] { 2, 7 }), values));
        return rows.get(rows.size() - 1);
    }

    @Test
    public void aRowReadsItsColumnsAndNullForCellsTheRadioLacks() {
        // a MAC whose bytes are printable text stays hex
        KwpLinkTableTracker.KwpRow row = row(Map.of(
                tracker.getColumns().get(0), new SnmpValue(OctetString.fromHexString("41:42:43:44:45:46")),
                tracker.getColumns().get(1), new SnmpValue(new IpAddress("10.10.0.5")),
                tracker.getColumns().get(26), new SnmpValue(new Integer32(20))));
        // Going by the getters asserted, index 0 is the MAC, 1 the IP and 26 the transmit power.
        assertEquals("41:42:43:44:45:46 10.10.0.5 20", row.getAssociatedMac() + " " + row.getAssociatedIPStr() + " " + row.getTransmitPower());
        assertEquals(2, row.getInstance().getIds()[0]);
        // Cells missing from the map come back null, not zero or empty text.
        assertNull(row.getDistance());
        assertNull(row.getRemoteTransmitPower());
        assertNull(row.getLocalSignalA1Str());
    }

    @Test
    public void theDistanceIsTheGreatCircleInKm() {
        KwpLinkTableTracker.KwpRow row = row(Map.of());
        // One degree apart on the equator: 6371 km times pi/180 is about 111.195 km, rounded to
        // three decimals.
        assertEquals("111.195", row.getDistance("0", "0", "1", "0"));
        // 179.5 and -179.5 are one degree apart across the antimeridian; the result equals the
        // first case, so the longitude difference wraps instead of counting 359 degrees.
        assertEquals("111.195", row.getDistance("0", "179.5", "0", "-179.5"));
        // The text null as a coordinate gives a null distance rather than an error.
        assertNull(row.getDistance("null", "null", "-33.88", "151.23"));
    }
}
