/*
 * Base class for DTOs that hold one node's settings and convert them between SNMP values, SNMP set
 * lists and string-keyed maps. Subclasses supply the OID list, the value list, the set list and
 * the map conversions through the abstract and interface methods. This class keeps the node id,
 * radio, status and message fields and a mutable OID list. It also offers shared helpers: lenient
 * string-to-number parsing, adding only non-null values to a map, string and InetAddress
 * conversion, and formatting elapsed time as days:hh:mm:ss.
 */
package org.branotec.web.rest.dto;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.snmp4j.Snmp4JValueFactory;

public abstract class AbstractNodeViewDTO implements NodeViewDTOInterface {

    /**
     * snmpOIDList returns this list itself, not a copy, so anything a caller adds or removes
     * changes this object; clearOIDList empties it and indexOf searches it.
     */
    protected List<SnmpObjId> oidList = new ArrayList<SnmpObjId>();

    protected int radio;
    private int nodeId;
    private int status;
    private String message;
    private transient Snmp4JValueFactory factory = null;

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getRadio() {
        return radio;
    }

    public void setRadio(int radio) {
        this.radio = radio;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Builds a new Snmp4JValueFactory on each call, so a subclass that needs one for a whole value
     * list should call this once and reuse the result.
     */
    public Snmp4JValueFactory factory() {
        return new Snmp4JValueFactory();
    }

    @Override
    public List<SnmpObjId> snmpOIDList() {
        return oidList;
    }

    /**
     * A null address gives an empty string rather than null, so callers can append the result
     * directly.
     */
    protected String inetAddressToString(InetAddress address) {
        String r = "";
        if (address != null) {
            r = address.getHostAddress();
        }
        return r;
    }

    public void clearOIDList() {
        oidList.clear();
    }

    /**
     * Takes SNMP TimeTicks (hundredths of a second) and formats them as days:hh:mm:ss, with days
     * unpadded; for example 8640123 ticks is 86401 s, which gives 1:00:00:01.
     */
    public String timeticksToString(long timeTicks) {

        StringBuilder builder = new StringBuilder();

        // Integer division drops the leftover hundredths before the seconds are split into parts.
        timeTicks /= 100;
        long seconds = (timeTicks % 60);
        long minutes = ((timeTicks / 60) % 60);
        long hours = ((timeTicks / 3600) % 24);
        long days = (timeTicks / (3600 * 24));


        builder.append(days + ":");
        builder.append(String.format("%02d", hours) + ":");
        builder.append(String.format("%02d", minutes) + ":");
        builder.append(String.format("%02d", seconds));

        return builder.toString();
    }

    /**
     * Formats the time from lastPolledTime to now in the same days:hh:mm:ss form as
     * timeticksToString, for example 90061 s gives 1:01:01:01; null input, or a string form that
     * the pattern cannot parse, gives Unknown.
     */
    public String getDifference(Date lastPolledTime) {

        StringBuilder builder = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if (lastPolledTime == null)
            return "Unknown";

        try {
            // The date is rebuilt from its string form, so only the fields covered by the
            // yyyy-MM-dd HH:mm:ss pattern carry over into the difference.
            Date d2 = sdf.parse(lastPolledTime.toString());
            // If lastPolledTime is after now, the difference is negative and every part of the
            // result comes out negative.
            long timeTicks = Calendar.getInstance().getTime().getTime() - d2.getTime();
            timeTicks /= 1000;
            long seconds = (timeTicks % 60);
            long minutes = ((timeTicks / 60) % 60);
            long hours = ((timeTicks / 3600) % 24);
            long days = (timeTicks / (3600 * 24));


            builder.append(days + ":");
            builder.append(String.format("%02d", hours) + ":");
            builder.append(String.format("%02d", minutes) + ":");
            builder.append(String.format("%02d", seconds));

        } catch (ParseException e) {
            return "Unknown";
        }

        return builder.toString();
    }

    /**
     * Returns null for null input, and also when the name cannot be resolved, after printing the
     * stack trace; a host name rather than a literal address may cause a name lookup.
     */
    protected InetAddress stringToInetAddress(String address) {

        if (address == null)
            return null;

        InetAddress inetAddr = null;

        try {
            inetAddr = InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return inetAddr;
    }

    /**
     * Returns the position of obj in oidList, or -1 when obj is null or not in the list.
     */
    protected int indexOf(SnmpObjId obj) {
        if (oidList != null && obj != null)
            return oidList.indexOf(obj);
        return -1;
    }

    /**
     * Puts the value as text only when it is non-null, so unset fields are left out of the map and
     * any entry already under that key is kept.
     */
    public void nullCheckAdd(Map<String, String> map, String key, Integer value) {

        if (value != null)
            map.put(key, value.toString());

    }

    public void nullCheckAdd(Map<String, String> map, String key, Long value) {

        if (value != null)
            map.put(key, value.toString());

    }


    public void nullCheckAdd(Map<String, String> map, String key, String value) {
        if (value != null)
            map.put(key, value);
    }

    /**
     * Hands back the input unchanged, so null stays null.
     */
    public String returnValue(String value) {
        if (value != null)
            return value;
        return null;
    }

    /**
     * The words ap and sta, in any case, map to 1 and 2; any other text is parsed as a decimal
     * int. For example AP gives 1, 42 gives 42, and abc or an out-of-range number gives null.
     */
    public Integer returnInteger(String value) {
        Integer v = null;
        if (value != null) {

            if ("ap".equalsIgnoreCase(value))
                    return 1;
            if ("sta".equalsIgnoreCase(value))
                    return 2;

            try {
                v = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                //User set the value to a string.
            }

        }
        return v;
    }


    /**
     * Parses the text as a decimal long; null, non-numeric or out-of-range input gives null
     * instead of an exception.
     */
    public Long returnLong(String value) {
        Long v = null;
        if (value != null) {
            try {
                v = Long.parseLong(value);
            } catch (NumberFormatException e) {
                //User set the value to a string.
            }
        }
        return v;
    }

    /**
     * Hooks that subclasses implement: rebuildOid and rebuildDTO refresh their own state, and
     * snmpValuesList must return one value for each OID of snmpOIDList, in the same order.
     */
    protected abstract void rebuildOid();


    public abstract  List<SnmpValue> snmpValuesList();

    @Override
    public abstract SnmpObjectValueList generateSet();

    protected abstract void rebuildDTO();



}
