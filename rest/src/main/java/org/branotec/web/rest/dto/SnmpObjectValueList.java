package org.branotec.web.rest.dto;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.snmp4j.Snmp4JValueFactory;

/**
 * The ids and values of one SET, in parallel lists. A text becomes an octet string, an Integer
 * or a Long an integer, an address an IP address; a null value is left out. Made for a radio,
 * the list appends the radio's index to each id added.
 */
public class SnmpObjectValueList {

    private final Snmp4JValueFactory factory = new Snmp4JValueFactory();
    private final List<SnmpObjId> objects = new ArrayList<>();
    private final List<SnmpValue> values = new ArrayList<>();
    private final int[] radio;

    public SnmpObjectValueList() {
        this.radio = new int[0];
    }

    public SnmpObjectValueList(int radio) {
        this.radio = new int[] { radio };
    }

    public void addNewValue(SnmpObjId oid, String value) {
        add(oid, value == null ? null : factory.getOctetString(value.getBytes()));
    }

    public void addNewValue(SnmpObjId oid, Integer value) {
        add(oid, value == null ? null : factory.getInt32(value));
    }

    public void addNewValue(SnmpObjId oid, Long value) {
        add(oid, value == null ? null : factory.getInt32(value.intValue()));
    }

    public void addNewValue(SnmpObjId oid, InetAddress value) {
        add(oid, value == null ? null : factory.getIpAddress(value));
    }

    private void add(SnmpObjId oid, SnmpValue value) {
        if (value != null) {
            objects.add(oid.append(radio));
            values.add(value);
        }
    }

    public void addAll(List<SnmpObjId> objects, List<SnmpValue> values) {
        this.objects.addAll(objects);
        this.values.addAll(values);
    }

    public List<SnmpObjId> getObjects() {
        return objects;
    }

    public List<SnmpValue> getValues() {
        return values;
    }
}
