/*
 * Maps a node's IP setup to ten SNMP object IDs and back. The values are address type, address,
 * netmask, gateway, DNS, a clear-stats flag, mode, NAT status, and a wireless address and netmask.
 * The constructor fills the inherited oidList through rebuildOid, and buildDTO and snmpValuesList
 * follow that order index for index. Addresses are held as strings and turned into InetAddress
 * values on the way out. generateSet uses its own order and picks fields by mode, so a SET carries
 * a subset of the ten IDs.
 */
package org.branotec.web.rest.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

/**
 * Class representing IP Configuration in SNMP
 */
public class IPConfigurationDTO extends AbstractNodeViewDTO {

    /**
     * Instance initializers run before the constructor body, so the ten IDs exist when rebuildOid
     * adds them.
     */
    private transient SnmpObjId IP_ADDRESS_TYPE = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.2.1.0");

    private transient SnmpObjId IP_ADDRESS = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.2.2.0");

    private transient SnmpObjId IP_NET_MASK = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.2.3.0");

    private transient SnmpObjId IP_GATEWAY = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.2.4.0");

    private transient SnmpObjId IP_DNSIP = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.2.5.0");

    private transient SnmpObjId IP_CLEAR_STATS = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.2.6.0");

    private transient SnmpObjId IP_MODE = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.2.7.0");

    private transient SnmpObjId IP_NAT_STATUS = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.2.8.0");

    private transient SnmpObjId IP_WIRELESS_ADDRESS = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.2.9.0");

    private transient SnmpObjId IP_WIRELESS_NET_MASK = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.2.10.0");

    private String addressType;

    private String ipAddress;

    private String netMask;

    private String gateway;

    private String dnsIP;

    /**
     * The three int fields start at 0 until buildDTO or a setter sets them. A mode of 0 keeps
     * IP_MODE out of generateSet.
     */
    private int clearStats;

    private int mode;

    private int natStatus;

    private String wirelessIpAddress;

    private String wirelessNetMask;

    public IPConfigurationDTO() {
        rebuildOid();
    }

    /**
     * @param ipAddress
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * @param netMask
     */
    public void setNetMask(String netMask) {
        this.netMask = netMask;
    }

    /**
     * @param gateway
     */
    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    /**
     * @param dnsIP
     */
    public void setDnsIP(String dnsIP) {
        this.dnsIP = dnsIP;
    }

    /**
     * @param clearStats
     */
    public void setClearStats(int clearStats) {
        this.clearStats = clearStats;
    }

    /**
     * @param mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @param wirelessIpAddress
     */
    public void setWirelessIpAddress(String wirelessIpAddress) {
        this.wirelessIpAddress = wirelessIpAddress;
    }

    /**
     * @param wirelessNetMask
     */
    public void setWirelessNetMask(String wirelessNetMask) {
        this.wirelessNetMask = wirelessNetMask;
    }

    /**
     * @param natStatus
     */
    public void setNatStatus(int natStatus) {
        this.natStatus = natStatus;
    }

    /**
     * @param addressType
     */
    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    /**
     * @return addressType
     */
    public String getAddressType() {
        return this.addressType;
    }

    /**
     * @return ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * @return netMask
     */
    public String getNetMask() {
        return netMask;
    }

    /**
     * @return gateway
     */
    public String getGateway() {
        return gateway;
    }

    /**
     * @return dnsIP
     */
    public String getDnsIP() {
        return dnsIP;
    }

    /**
     * @return clearStats
     */
    public int getClearStats() {
        return clearStats;
    }

    /**
     * @return mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * @return natStatus
     */
    public int getNatStatus() {
        return natStatus;
    }

    /**
     * @return wirelessNetMask
     */
    public String getWirelessNetMask() {
        return wirelessNetMask;
    }

    /**
     * @return wirelessIpAddress
     */
    public String getWirelessIpAddress() {
        return wirelessIpAddress;
    }

    @Override
    public List<SnmpObjId> snmpOIDList() {
        return this.oidList;
    }

    @Override
    public void rebuildOid() {
        // Each position here is the index buildDTO reads and the slot snmpValuesList fills, so all
        // three must change together.
        oidList.add(IP_ADDRESS_TYPE);
        oidList.add(IP_ADDRESS);
        oidList.add(IP_NET_MASK);
        oidList.add(IP_GATEWAY);
        oidList.add(IP_DNSIP);
        oidList.add(IP_CLEAR_STATS);
        oidList.add(IP_MODE);
        oidList.add(IP_NAT_STATUS);
        oidList.add(IP_WIRELESS_ADDRESS);
        oidList.add(IP_WIRELESS_NET_MASK);

    }

    @Override
    public void buildDTO(List<SnmpValue> values) {

        // Expects at least ten values in oidList order. The address type and DNS entry are read as
        // display strings rather than addresses, so the DNS field keeps whatever text the device
        // returns.
        setAddressType(values.get(0).toDisplayString());
        // Address, netmask and gateway go through the inherited inetAddressToString helper.
        setIpAddress(inetAddressToString(values.get(1).toInetAddress()));
        setNetMask(inetAddressToString(values.get(2).toInetAddress()));
        setGateway(inetAddressToString(values.get(3).toInetAddress()));
        setDnsIP(values.get(4).toDisplayString());
        setClearStats(values.get(5).toInt());
        setMode(values.get(6).toInt());
        setNatStatus(values.get(7).toInt());
        setWirelessIpAddress(values.get(8).toInetAddress().getHostAddress());
        setWirelessNetMask(values.get(9).toInetAddress().getHostAddress());

    }

    @Override
    public List<SnmpValue> snmpValuesList() {
        List<SnmpValue> values = new ArrayList<SnmpValue>();

        // addressType and dnsIP are encoded with getBytes and are not defaulted, so both must be
        // non-null here. All five address fields pass through stringToInetAddress.
        values.add(factory().getOctetString(addressType.getBytes()));
        values.add(factory().getIpAddress(
                stringToInetAddress(ipAddress)));
        values.add(factory().getIpAddress(
                stringToInetAddress(netMask)));
        values.add(factory().getIpAddress(
                stringToInetAddress(gateway)));
        values.add(factory().getOctetString(dnsIP.getBytes()));
        values.add(factory().getInt32(clearStats));
        values.add(factory().getInt32(mode));
        values.add(factory().getInt32(natStatus));
        values.add(factory().getIpAddress(
                stringToInetAddress(wirelessIpAddress)));
        values.add(factory().getIpAddress(
                stringToInetAddress(wirelessNetMask)));
        return values;
    }

    @Override
    public SnmpObjectValueList generateSet() {
        // The order here differs from oidList: the four address-related fields come first, then
        // the mode-dependent entries, then DNS last. clearStats is never included.
        SnmpObjectValueList valueList = new SnmpObjectValueList();

        valueList.addNewValue(IP_ADDRESS_TYPE, addressType);
        valueList.addNewValue(IP_ADDRESS,
                stringToInetAddress(ipAddress));
        valueList.addNewValue(IP_NET_MASK,
                stringToInetAddress(netMask));
        valueList.addNewValue(IP_GATEWAY,
                stringToInetAddress(gateway));
        // Mode is sent only when positive. With mode 0 or below the set holds five entries, with
        // mode 1 six, and with mode 2 nine, counting the NAT and wireless entries below.
        if (mode > 0) {
            valueList.addNewValue(IP_MODE, mode);
        }
        // The NAT and wireless values are sent only when mode is 2.
        if (mode == 2) {
            valueList.addNewValue(IP_NAT_STATUS, natStatus);
            valueList.addNewValue(IP_WIRELESS_ADDRESS,
                    stringToInetAddress(wirelessIpAddress));
            valueList.addNewValue(IP_WIRELESS_NET_MASK,
                    stringToInetAddress(wirelessNetMask));
        }
        valueList.addNewValue(IP_DNSIP, dnsIP);

        return valueList;
    }

    @Override
    protected void rebuildDTO() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.branotec.web.rest.dto.AbstractNodeViewDTO#generateMapFromDTO()
     */
    @Override
    public Map<String, String> generateMapFromDTO() {
        // Always returns null; the IP settings have no string-map form.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.branotec.web.rest.dto.AbstractNodeViewDTO#generateDTOFromMap()
     */
    @Override
    public Map<String, String> generateDTOFromMap(Map<String, String> dataMap) {
        // Ignores dataMap and returns null without touching any field.
        return null;
    }

}
