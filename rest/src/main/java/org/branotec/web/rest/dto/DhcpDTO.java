/*
 * Holds DHCP settings for the default lan pool and the kwlan pool and translates them between four
 * forms. One form is the SNMP OIDs from snmpOIDList. Another is a value list, which snmpValuesList
 * writes and buildDTO reads back in the same ten-slot order. generateSet pairs each OID with its
 * field value. A config-key map is produced by generateMapFromDTO and read by generateDTOFromMap.
 * The boxed fields use null to mean unset, which is what lets the map conversion leave out missing
 * entries.
 */
package org.branotec.web.rest.dto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.snmp4j.Snmp4JValueFactory;

/**
 * Makes JAXB use dhcpconfig as the root element name when this object is written as XML.
 */
@XmlRootElement(name = "dhcpconfig")
public class DhcpDTO extends AbstractNodeViewDTO {

    //Default DHCP Pool
    transient SnmpObjId DHCP_STATUS = SnmpObjId.get("1.3.6.1.4.1.52619.1.1.6.1.0"); //dhcp.lan.ignore
    /**
     * The OIDs are instance fields marked transient, so Java serialization skips them; the
     * trailing comment on each gives the config key that generateMapFromDTO uses for the same
     * setting.
     */
    transient SnmpObjId DHCP_START_IP = SnmpObjId.get("1.3.6.1.4.1.52619.1.1.6.2.0");//dhcp.lan.start
    transient SnmpObjId DHCP_END_IP = SnmpObjId.get("1.3.6.1.4.1.52619.1.1.6.3.0");//dhcp.lan.limit
    transient SnmpObjId DHCP_LEASE_TIME = SnmpObjId.get("1.3.6.1.4.1.52619.1.1.6.4.0");//dhcp.lan.leasetime
    //KWLAN DHCP Pool
    transient SnmpObjId DHCP_24_IPADDRESS = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.6.5.1.0"); // network.kwlan.ipaddr
    transient SnmpObjId DHCP_24_NETMASK = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.6.5.2.0"); // network.kwlan.netmask
    transient SnmpObjId DHCP_24_STATUS = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.6.5.3.0"); // dhcp.kwlan.ignore
    transient SnmpObjId DHCP_24_START_IP = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.6.5.4.0");// dhcp.kwlan.start
    transient SnmpObjId DHCP_24_END_IP = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.6.5.5.0"); // dhcp.kwlan.limit
    transient SnmpObjId DHCP_24_LEASE_TIME = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.6.5.6.0");// dhcp.kwlan.leasetime

    /**
     * Stores the dhcp.lan.ignore value; booleanDhcpServer treats only 1 as selected.
     */
    private Integer dhcpServer;
    private String startIPAddress;
    private String endIPAddress;
    private Long leaseTime;
    private Integer klandhcpServer;
    private String klanstartIPAddress;
    private String klanendIPAddress;
    private Long klanleaseTime;
    private String klanIPAddress;
    private String klanMask;


    public Integer getDhcpServer() {
        return dhcpServer;
    }

    public String getStartIPAddress() {
        return startIPAddress;
    }

    public String getEndIPAddress() {
        return endIPAddress;
    }

    public Long getLeaseTime() {
        return leaseTime;
    }

    public Integer getKlandhcpServer() {
        return klandhcpServer;
    }

    public String getKlanMask() {
        return klanMask;
    }

    public String getKlanIPAddress() {
        return klanIPAddress;
    }

    public String getKlanstartIPAddress() {
        return klanstartIPAddress;
    }

    public Long getKlanleaseTime() {
        return klanleaseTime;
    }

    public String getKlanendIPAddress() {
        return klanendIPAddress;
    }

    public void setDhcpServer(Integer dhcpServer) {
        this.dhcpServer = dhcpServer;
    }

    public void setStartIPAddress(String startIPAddress) {
        this.startIPAddress = startIPAddress;
    }

    public void setEndIPAddress(String endIPAddress) {
        this.endIPAddress = endIPAddress;
    }

    public void setLeaseTime(Long leaseTime) {
        this.leaseTime = leaseTime;
    }

    public void setKlanMask(String klanMask) {
        this.klanMask = klanMask;
    }

    public void setKlanIPAddress(String klanIPAddress) {
        this.klanIPAddress = klanIPAddress;
    }

    public void setKlandhcpServer(Integer klandhcpServer) {
        this.klandhcpServer = klandhcpServer;
    }

    public void setKlanleaseTime(Long klanleaseTime) {
        this.klanleaseTime = klanleaseTime;
    }

    public void setKlanstartIPAddress(String klanstartIPAddress) {
        this.klanstartIPAddress = klanstartIPAddress;
    }

    public void setKlanendIPAddress(String klanendIPAddress) {
        this.klanendIPAddress = klanendIPAddress;
    }


    /**
     * True only when dhcpServer equals 1; if dhcpServer is null, unboxing it throws
     * NullPointerException.
     */
    public boolean booleanDhcpServer() {
        boolean selected = false;
        if (dhcpServer == 1) {
            selected = true;
        }
        return selected;
    }

    /**
     * Builds a new list on each call instead of using the inherited oidList. The order is the lan
     * status, start, end and lease, then the kwlan address, mask, status, start, end and lease.
     * snmpValuesList and buildDTO both depend on this exact order.
     */
    @Override
    public List<SnmpObjId> snmpOIDList() {
        List<SnmpObjId> oidlist = new ArrayList<>();

        oidlist.add(DHCP_STATUS);
        oidlist.add(DHCP_START_IP);
        oidlist.add(DHCP_END_IP);
        oidlist.add(DHCP_LEASE_TIME);
        oidlist.add(DHCP_24_IPADDRESS);
        oidlist.add(DHCP_24_NETMASK);
        oidlist.add(DHCP_24_STATUS);
        oidlist.add(DHCP_24_START_IP);
        oidlist.add(DHCP_24_END_IP);
        oidlist.add(DHCP_24_LEASE_TIME);
        return oidlist;
    }


    @Override
    protected void rebuildOid() {
        // Builds the OID list and returns nothing, so no field changes.
        snmpOIDList();
    }

    @Override
    public List<SnmpValue> snmpValuesList() {

        //in charge of turning the values from the DTO into the list of values

        List<SnmpValue> valueList = new ArrayList<>();
        // One factory serves all ten values of the list.
        Snmp4JValueFactory factory = factory();

        // One value for each OID of snmpOIDList, in its order: the addresses as IP addresses.
        valueList.add(factory.getInt32(getDhcpServer()));
        // Address strings pass through stringToInetAddress, so a null or unresolvable string
        // reaches the factory as a null address.
        valueList.add(factory.getIpAddress(stringToInetAddress(getStartIPAddress())));
        valueList.add(factory.getIpAddress(stringToInetAddress(getEndIPAddress())));
        // Requires leaseTime to be set, since a null Long throws here. intValue keeps only the low
        // 32 bits, so for example 4294967297 becomes 1.
        valueList.add(factory.getInt32(getLeaseTime().intValue()));
        valueList.add(factory.getIpAddress(stringToInetAddress(getKlanIPAddress())));
        valueList.add(factory.getIpAddress(stringToInetAddress(getKlanMask())));
        valueList.add(factory.getInt32(getKlandhcpServer()));
        valueList.add(factory.getIpAddress(stringToInetAddress(getKlanstartIPAddress())));
        valueList.add(factory.getIpAddress(stringToInetAddress(getKlanendIPAddress())));
        valueList.add(factory.getInt32(getKlanleaseTime().intValue()));

        return valueList;
    }


    /**
     * Pairs each OID with the raw field value. Unlike snmpValuesList, the lease times stay Long
     * here rather than being narrowed to int, and null fields are passed on as null.
     */
    @Override
    public SnmpObjectValueList generateSet() {
        SnmpObjectValueList valueList = new SnmpObjectValueList();


        valueList.addNewValue(DHCP_STATUS, dhcpServer);
        valueList.addNewValue(DHCP_START_IP, stringToInetAddress(startIPAddress));
        valueList.addNewValue(DHCP_END_IP, stringToInetAddress(endIPAddress));
        valueList.addNewValue(DHCP_LEASE_TIME, leaseTime);
        valueList.addNewValue(DHCP_24_IPADDRESS, stringToInetAddress(klanIPAddress));
        valueList.addNewValue(DHCP_24_NETMASK, stringToInetAddress(klanMask));
        valueList.addNewValue(DHCP_24_STATUS, klandhcpServer);
        valueList.addNewValue(DHCP_24_START_IP, stringToInetAddress(klanstartIPAddress));
        valueList.addNewValue(DHCP_24_END_IP, stringToInetAddress(klanendIPAddress));
        valueList.addNewValue(DHCP_24_LEASE_TIME, klanleaseTime);

        return valueList;
    }


    @Override
    protected void rebuildDTO() {
    }

    /**
     * Expects at least ten values in snmpOIDList order, or the call throws
     * IndexOutOfBoundsException. Address values are stored as text through getHostAddress, and a
     * value that is not an address must not give a null InetAddress here.
     */
    @Override
    public void buildDTO(List<SnmpValue> values) {
        setDhcpServer(values.get(0).toInt());
        setStartIPAddress(values.get(1).toInetAddress().getHostAddress());
        setEndIPAddress(values.get(2).toInetAddress().getHostAddress());
        setLeaseTime(values.get(3).toLong());
        setKlanIPAddress(values.get(4).toInetAddress().getHostAddress());
        setKlanMask(values.get(5).toInetAddress().getHostAddress());
        setKlandhcpServer(values.get(6).toInt());
        setKlanstartIPAddress(values.get(7).toInetAddress().getHostAddress());
        setKlanendIPAddress(values.get(8).toInetAddress().getHostAddress());
        setKlanleaseTime(values.get(9).toLong());
    }


    /**
     * LinkedHashMap keeps insertion order, so the network.kwlan address and netmask keys come
     * after the DHCP keys, which differs from the OID order; null fields are left out.
     */
    @Override
    public Map<String, String> generateMapFromDTO() {
        Map<String, String> map = new LinkedHashMap<>();

        nullCheckAdd(map, "dhcp.lan.ignore", dhcpServer);
        nullCheckAdd(map, "dhcp.lan.start", startIPAddress);
        nullCheckAdd(map, "dhcp.lan.limit", endIPAddress);
        nullCheckAdd(map, "dhcp.lan.leasetime", leaseTime);
        nullCheckAdd(map, "dhcp.kwlan.ignore", klandhcpServer);
        nullCheckAdd(map, "dhcp.kwlan.start", klanstartIPAddress);
        nullCheckAdd(map, "dhcp.kwlan.limit", klanendIPAddress);
        nullCheckAdd(map, "dhcp.kwlan.leasetime", klanleaseTime);
        nullCheckAdd(map, "network.kwlan.ipaddr", klanIPAddress);
        nullCheckAdd(map, "network.kwlan.netmask", klanMask);

        return map;
    }

    /**
     * Keys are matched ignoring case, and unknown keys are ignored. A field whose key is absent
     * keeps its earlier value. Integer keys go through returnInteger, so ap or sta becomes 1 or 2
     * and any other non-numeric text becomes null.
     */
    @Override
    public Map<String, String> generateDTOFromMap(Map<String, String> map) {
        if (map != null) {

            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                if ("dhcp.lan.ignore".equalsIgnoreCase(key)) {
                    dhcpServer = returnInteger(value);
                } else if ("dhcp.lan.start".equalsIgnoreCase(key)) {
                    startIPAddress = returnValue(value);
                } else if ("dhcp.lan.limit".equalsIgnoreCase(key)) {
                    endIPAddress = returnValue(value);
                } else if ("dhcp.lan.leasetime".equalsIgnoreCase(key)) {
                    leaseTime = returnLong(value);
                } else if ("dhcp.kwlan.ignore".equalsIgnoreCase(key)) {
                    klandhcpServer = returnInteger(value);
                } else if ("dhcp.kwlan.start".equalsIgnoreCase(key)) {
                    klanstartIPAddress = returnValue(value);
                } else if ("dhcp.kwlan.limit".equalsIgnoreCase(key)) {
                    klanendIPAddress = returnValue(value);
                } else if ("dhcp.kwlan.leasetime".equalsIgnoreCase(key)) {
                    klanleaseTime = returnLong(value);
                } else if ("network.kwlan.ipaddr".equalsIgnoreCase(key)) {
                    klanIPAddress = returnValue(value);
                } else if ("network.kwlan.netmask".equalsIgnoreCase(key)) {
                    klanMask = returnValue(value);
                }

            }

        }


        // Every call returns null; the effect is only on this object's fields.
        return null;
    }


}
