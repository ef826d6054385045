/*
 * Checks that ids parse and print, that SNMP values convert to Java types and display text, and
 * that SnmpObjectValueList types each value, drops nulls and appends a radio index to ids, using
 * the snmp4j-backed value factory.
 */
package org.branotec.web.rest.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.util.Arrays;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.snmp4j.Snmp4JValueFactory;
import org.junit.Test;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;

/** The value conversions and the rules of SnmpObjectValueList. */
public class SnmpValuesTest {

    private final Snmp4JValueFactory factory = new Snmp4JValueFactory();
    private final SnmpObjId oid = SnmpObjId.get("1.3.6.1.4.1.52619.1.1.2.1.0");

    @Test
    public void idsParseWithOrWithoutALeadingDotOrSpaceAndAppendToANewId() {
        // A leading space and dot are both accepted and give an equal id, while toString always
        // puts the leading dot back.
        assertEquals(oid, SnmpObjId.get(" .1.3.6.1.4.1.52619.1.1.2.1.0"));
        assertEquals(SnmpObjId.get("1.3.6.1.4.1.52619.1.1.2.1.0.2"), oid.append(new int[] { 2 }));
        assertEquals(".1.3.6.1.4.1.52619.1.1.2.1.0", oid.toString());
    }

    @Test
    public void valuesConvertAsTheDtosReadThem() throws Exception {
        assertEquals(-5, factory.getInt32(-5).toInt());
        assertEquals("-5", factory.getInt32(-5).toDisplayString());
        // 5000000000 exceeds Integer.MAX_VALUE (2147483647), so a Counter64 value must be read
        // with toLong.
        assertEquals(5000000000L, new SnmpValue(new Counter64(5000000000L)).toLong());
        // TimeTicks read as int give the raw count in hundredths of a second: 8640100 is 86401
        // seconds.
        assertEquals(8640100, new SnmpValue(new TimeTicks(8640100)).toInt());
        assertEquals("static", factory.getOctetString("static".getBytes()).toDisplayString());
        // An octet string built from hex bytes displays in that colon hex form, while the text
        // "static" above displays as text.
        assertEquals("00:1a:2b:3c:4d:5e", new SnmpValue(OctetString.fromHexString("00:1a:2b:3c:4d:5e")).toDisplayString());
        SnmpValue address = factory.getIpAddress(InetAddress.getByName("10.0.0.1"));
        assertEquals(InetAddress.getByName("10.0.0.1"), address.toInetAddress());
        assertEquals("10.0.0.1", address.toDisplayString());
        // An octet string holding an address's text is not an IpAddress value, so toInetAddress
        // gives null for it.
        assertNull(factory.getOctetString("10.0.0.1".getBytes()).toInetAddress());
    }

    @Test
    public void eachValueTakesItsTypeAndANullIsLeftOut() throws Exception {
        SnmpObjectValueList list = new SnmpObjectValueList();
        list.addNewValue(oid, "up");
        list.addNewValue(oid, (String) null);
        list.addNewValue(oid, 7);
        list.addNewValue(oid, (Integer) null);
        list.addNewValue(oid, 86400L);
        list.addNewValue(oid, InetAddress.getByName("10.0.0.1"));
        list.addNewValue(oid, (InetAddress) null);
        // Seven calls leave four ids, because each of the three null values is dropped together
        // with its id.
        assertEquals(Arrays.asList(oid, oid, oid, oid), list.getObjects());
        StringBuilder values = new StringBuilder();
        list.getValues().forEach(v -> values.append(v.getVariable().getSyntaxString()).append(' ').append(v.toDisplayString()).append(';'));
        // The Long 86400 is stored as Integer32, not as a 64-bit counter, so it displays as
        // Integer32.
        assertEquals("OCTET STRING up;Integer32 7;Integer32 86400;IpAddress 10.0.0.1;", values.toString());
    }

    @Test
    public void aRadioListAppendsTheRadioToEachIdAddedButNotToThoseCopied() {
        // A list built with a radio number appends that number to each id added through
        // addNewValue, so this list holds oid.2.
        SnmpObjectValueList radio = new SnmpObjectValueList(2);
        radio.addNewValue(oid, 1);
        SnmpObjectValueList list = new SnmpObjectValueList();
        list.addNewValue(oid, 3);
        // addAll copies ids unchanged: the plain list's own id stays oid, and the copied id
        // already carries .2 from the radio list.
        list.addAll(radio.getObjects(), radio.getValues());
        assertEquals(Arrays.asList(oid, oid.append(2)), list.getObjects());
        assertEquals(Arrays.asList(3, 1), Arrays.asList(list.getValues().get(0).toInt(), list.getValues().get(1).toInt()));
    }
}
