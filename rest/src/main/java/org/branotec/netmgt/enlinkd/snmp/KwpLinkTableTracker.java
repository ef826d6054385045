/*
 * Walks the link table and passes each completed row to a subclass's processKdpLinkRow as a KwpRow
 * whose getters read columns by number. Most columns come back as text exactly as the agent sends
 * them; the gains, powers and MCS index are read as numbers, and the MAC as raw bytes turned into
 * hex. The row can also compute a distance itself from two positions with the haversine formula.
 */
package org.branotec.netmgt.enlinkd.snmp;

import java.util.Locale;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.TableTracker;
import org.snmp4j.smi.OctetString;

/**
 * The radio's link table, 1.3.6.1.4.1.52619.1.3.3.1.&lt;column&gt;.&lt;radio&gt;.&lt;station&gt;: one
 * associated station a row (columns in stubs/radio.txt). Signals and noise in dBm, rates in
 * Mbit/s, throughput in kbit/s, gains in dBi, powers in dBm, the distance in km.
 */
public abstract class KwpLinkTableTracker extends TableTracker {

    /**
     * Mean Earth radius for the haversine formula; the computed distance comes out in this unit,
     * km.
     */
    private static final double EARTH_RADIUS_KM = 6371.0;

    private static final SnmpObjId[] COLUMNS = columns(".1.3.6.1.4.1.52619.1.3.3.1", 35);

    public KwpLinkTableTracker() {
        super(COLUMNS);
    }

    @Override
    public void rowCompleted(Row row) {
        processKdpLinkRow(new KwpRow(row));
    }

    public abstract void processKdpLinkRow(KwpRow row);

    public static class KwpRow extends Row {

        KwpRow(Row row) {
            super(row);
        }

        /**
         * Columns are 1-based to match the OID's column part: column 1 is COLUMNS[0], so a number
         * outside 1..35 throws ArrayIndexOutOfBoundsException.
         */
        private SnmpValue value(int column) {
            return getValue(COLUMNS[column - 1]);
        }

        private String text(int column) {
            return text(COLUMNS[column - 1]);
        }

        private Integer number(int column) {
            return number(COLUMNS[column - 1]);
        }

        /** The station's MAC address as hex bytes, 00:1a:2b:3c:4d:5e. */
        public String getAssociatedMac() {
            // Null when the column was not returned; otherwise the value is cast to OctetString
            // before conversion.
            SnmpValue value = value(1);
            return value == null ? null : ((OctetString) value.getVariable()).toHexString();
        }

        /**
         * Returned as the agent's text without parsing; callers convert it when they need a number
         * or address.
         */
        public String getAssociatedIPStr() {
            return text(2);
        }

        public String getLocalCustName() {
            return text(3);
        }

        public String getRemoteCustName() {
            return text(4);
        }

        public String getLocalLinkId() {
            return text(5);
        }

        public String getRemoteLinkId() {
            return text(6);
        }

        public String getLocalSignalA1Str() {
            return text(7);
        }

        public String getLocalSignalA2Str() {
            return text(8);
        }

        public String getRemoteSignalA1Str() {
            return text(9);
        }

        public String getRemoteSignalA2Str() {
            return text(10);
        }

        public String getLocalSNRA1Str() {
            return text(11);
        }

        public String getLocalSNRA2Str() {
            return text(12);
        }

        public String getRemoteSNRA1Str() {
            return text(13);
        }

        public String getRemoteSNRA2Str() {
            return text(14);
        }

        public String getLocalDroppedStr() {
            return text(15);
        }

        public String getRemoteDroppedStr() {
            return text(16);
        }

        public String getLocalRtx() {
            return text(17);
        }

        public String getRemoteRtx() {
            return text(18);
        }

        public String getLocalNoiseFloorStr() {
            return text(19);
        }

        public String getRemoteNoiseFloorStr() {
            return text(20);
        }

        public String getRxRateStr() {
            return text(21);
        }

        public String getTxRateStr() {
            return text(22);
        }

        public String getThroughputInStr() {
            return text(23);
        }

        public String getThroughputOutStr() {
            return text(24);
        }

        public Integer getLocalAntennaGain() {
            return number(25);
        }

        public Integer getRemoteAntennaGain() {
            return number(26);
        }

        public Integer getTransmitPower() {
            return number(27);
        }

        public Integer getRemoteTransmitPower() {
            return number(28);
        }

        public Integer getLocalMCSIndex() {
            return number(29);
        }

        public String getLinkupTime() {
            return text(30);
        }

        /** The distance to the station in km as the radio reports it; null when it reports none. */
        public String getDistance() {
            return text(31);
        }

        /** The position the remote radio reports over the link. */
        public String getRemoteLatitude() {
            // Columns 32-33 and 34-35 are separate position pairs; getDistance with four arguments
            // can measure one against the other.
            return text(32);
        }

        public String getRemoteLongitude() {
            return text(33);
        }

        /** The position configured for the associated station. */
        public String getAssociatedLatitude() {
            return text(34);
        }

        public String getAssociatedLongitude() {
            return text(35);
        }

        /**
         * The great-circle distance in km between two positions in decimal degrees, to the meter;
         * null when one of them is not a number.
         */
        public String getDistance(String lat1, String lon1, String lat2, String lon2) {
            // Fills p as lat1, lon1, lat2, lon2 in radians, so p[0] and p[2] are latitudes and
            // p[1] and p[3] longitudes.
            double[] p = new double[4];
            String[] texts = { lat1, lon1, lat2, lon2 };
            for (int i = 0; i < p.length; i++) {
                try {
                    // Accepts any text parseDouble does, surrounding spaces included; no range
                    // check is made on the degrees.
                    p[i] = Math.toRadians(Double.parseDouble(texts[i]));
                } catch (NumberFormatException e) {
                    // One unparseable value ends the whole calculation with null; there is no
                    // partial result.
                    return null;
                }
            }
            // Haversine term h = sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2): 0 for equal
            // points, 1 for antipodes.
            double h = Math.pow(Math.sin((p[2] - p[0]) / 2), 2)
                    + Math.cos(p[0]) * Math.cos(p[2]) * Math.pow(Math.sin((p[3] - p[1]) / 2), 2);
            // Distance is 2R·asin(√h): from 0,0 to 0,1, √h ≈ 0.0087265, so 12742 × 0.0087265 ≈
            // 111.195 km, printed "111.195"; Locale.ROOT keeps the dot as the decimal separator
            // whatever the default locale.
            return String.format(Locale.ROOT, "%.3f", 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h)));
        }
    }
}
