/*
 * Wraps plain Java values in SNMP4J types (Integer32, OctetString, IpAddress) and then in an
 * SnmpValue, so callers such as SnmpObjectValueList can build SET values from ints, bytes and
 * addresses.
 */
package org.branotec.netmgt.snmp.snmp4j;

import java.net.InetAddress;

import org.branotec.netmgt.snmp.SnmpValue;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;

/**
 * Makes the SNMP values the DTOs send.
 */
public class Snmp4JValueFactory {

    public SnmpValue getInt32(int value) {
        return new SnmpValue(new Integer32(value));
    }

    public SnmpValue getOctetString(byte[] value) {
        return new SnmpValue(new OctetString(value));
    }

    public SnmpValue getIpAddress(InetAddress value) {
        return new SnmpValue(new IpAddress(value));
    }
}
