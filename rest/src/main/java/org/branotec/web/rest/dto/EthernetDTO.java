/*
 * Maps a node's Ethernet settings and link state to seven SNMP object IDs and back. The
 * constructor fills the inherited oidList through rebuildOid. buildDTO, snmpValuesList and
 * generateSet all rely on that fixed order: mode, inactivity, MTU, cable length, status, speed,
 * duplex. Speed and duplex are reported only while the status reads "up". A separate string-map
 * path, generateMapFromDTO and generateDTOFromMap, carries just mode, inactivity and MTU under
 * dotted keys.
 */
package org.branotec.web.rest.dto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

/**
 * Class representing Ethernet Configuration
 * in SNMP
 */
@XmlRootElement(name = "ethconfig")
public class EthernetDTO extends AbstractNodeViewDTO {

    /**
     * Instance field initializers run before the constructor body, so all seven IDs are already
     * set when rebuildOid adds them. The transient modifier keeps them out of Java serialization.
     */
    private transient SnmpObjId ETH_MODE = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.5.1.0");

    private transient SnmpObjId ETH_INACTIVITY = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.5.2.0");

    private transient SnmpObjId ETH_MTU = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.5.3.0");

    private transient SnmpObjId ETH_CABLE_LEN = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.5.4.0");

    private transient SnmpObjId ETH_STATUS = SnmpObjId
            .get(".1.3.6.1.4.1.52619.1.3.2.1.2.1");

    private transient SnmpObjId ETH_SPEED = SnmpObjId
            .get(".1.3.6.1.4.1.52619.1.3.2.1.4.1");

    private transient SnmpObjId ETH_DUPLEX = SnmpObjId
            .get(".1.3.6.1.4.1.52619.1.3.2.1.5.1");

    /**
     * Starts at 0 before any SNMP read. ethInactivity and ethMTU start null until set or read.
     */
    private Integer ethMode = 0;

    private Integer ethInactivity;

    private Integer ethMTU;

    /**
     * Starts at -1 rather than null, so getInt32 in snmpValuesList can unbox it even before
     * buildDTO or a setter runs.
     */
    private Integer ethCableLen = -1;

    /**
     * Link status text read from the status OID; it decides what getEthSpeed and getEthDuplex
     * return.
     */
    private String estatus;

    private String ethSpeed;

    private String ethDuplex;

    public EthernetDTO() {
        // Each call to rebuildOid appends to oidList, so it runs once here; a second call would
        // list every ID twice.
        rebuildOid();
    }

    /**
     * @return ethCableLen
     */
    public Integer getEthCableLen() {
        return ethCableLen;
    }

    /**
     * @return ethInactivity
     */
    public Integer getEthInactivity() {
        return ethInactivity;
    }

    /**
     * @return ethMode
     */
    public Integer getEthMode() {
        return ethMode;
    }

    /**
     * @return ethMTU
     */
    public Integer getEthMTU() {
        return ethMTU;
    }

    /**
     * @param ethCableLen
     *            the ethCableLen to set
     */
    public void setEthCableLen(Integer ethCableLen) {
        this.ethCableLen = ethCableLen;
    }

    /**
     * @param ethInactivity
     *            the ethInactivity to set
     */
    public void setEthInactivity(Integer ethInactivity) {
        this.ethInactivity = ethInactivity;
    }

    /**
     * @param ethMode
     *            the ethMode to set
     */
    public void setEthMode(Integer ethMode) {
        this.ethMode = ethMode;
    }

    /**
     * @param ethMTU
     *            the ethMTU to set
     */
    public void setEthMTU(Integer ethMTU) {
        this.ethMTU = ethMTU;
    }

    /**
     * @return ethSpeed
     */
    public String getEthSpeed() {
        // The literal is the receiver, so a null status is handled. The match ignores case: "UP"
        // returns the stored speed, while null, "down" or any other status returns "-".
        if ("up".equalsIgnoreCase(this.estatus)) {
            return this.ethSpeed;
        }
        return "-";
    }

    /**
     * @param ethSpeed
     *            the ethSpeed to set
     */
    public void setEthSpeed(String ethSpeed) {
        this.ethSpeed = ethSpeed;
    }

    /**
     * @return ethDuplex
     */
    public String getEthDuplex() {
        // Same gate as getEthSpeed, so duplex reads "-" whenever the link is not reported up.
        if ("up".equalsIgnoreCase(this.estatus)) {
            return ethDuplex;
        }
        return "-";
    }

    /**
     * @param ethDuplex
     *            the ethDuplex to set
     */
    public void setEthDuplex(String ethDuplex) {
        this.ethDuplex = ethDuplex;
    }

    @Override
    public List<SnmpObjId> snmpOIDList() {
        return this.oidList;
    }

    @Override
    public void rebuildOid() {
        // The position of each ID here is the index buildDTO reads and the slot snmpValuesList
        // fills. Reordering or inserting an ID must be done in all three places.
        oidList.add(ETH_MODE);
        oidList.add(ETH_INACTIVITY);
        oidList.add(ETH_MTU);
        oidList.add(ETH_CABLE_LEN);
        oidList.add(ETH_STATUS);
        oidList.add(ETH_SPEED);
        oidList.add(ETH_DUPLEX);
    }

    @Override
    public void buildDTO(List<SnmpValue> values) {

        // Expects at least seven values in oidList order, or get throws IndexOutOfBoundsException.
        // The first four are converted with toInt, the last three with toDisplayString.
        setEthMode(values.get(0).toInt());
        setEthInactivity(values.get(1).toInt());
        setEthMTU(values.get(2).toInt());
        setEthCableLen(values.get(3).toInt());
        setEstatus(values.get(4).toDisplayString());
        setEthSpeed(values.get(5).toDisplayString());
        setEthDuplex(values.get(6).toDisplayString());
    }

    @Override
    public List<SnmpValue> snmpValuesList() {
        List<SnmpValue> values = new ArrayList<SnmpValue>();

        // getInt32 unboxes, so a null inactivity or MTU throws here.
        values.add(factory().getInt32(getEthMode()));
        values.add(factory().getInt32(getEthInactivity()));
        values.add(factory().getInt32(getEthMTU()));
        values.add(factory().getInt32(getEthCableLen()));
        // Replaces a null text field with "" in the field itself, not only in the output, so after
        // this call getEstatus returns "" rather than null.
        if (this.estatus == null) {
            this.estatus = "";
        }
        values.add(factory().getOctetString(getEstatus().getBytes()));
        if (this.ethSpeed == null) {
            this.ethSpeed = "";
        }
        values.add(factory().getOctetString(this.ethSpeed.getBytes()));
        if (this.ethDuplex == null) {
            this.ethDuplex = "";
        }
        values.add(factory().getOctetString(this.ethDuplex.getBytes()));

        return values;
    }

    @Override
    public SnmpObjectValueList generateSet() {
        SnmpObjectValueList valueList = new SnmpObjectValueList();

        // Uses the raw fields, not the gated getters, so a down link still passes the stored speed
        // and duplex rather than "-".
        valueList.addNewValue(ETH_MODE, ethMode);
        valueList.addNewValue(ETH_INACTIVITY, ethInactivity);
        valueList.addNewValue(ETH_MTU, ethMTU);
        valueList.addNewValue(ETH_CABLE_LEN, ethCableLen);
        valueList.addNewValue(ETH_STATUS, estatus);
        valueList.addNewValue(ETH_SPEED, ethSpeed);
        valueList.addNewValue(ETH_DUPLEX, ethDuplex);

        return valueList;
    }

    @Override
    protected void rebuildDTO() {

    }

    public String getEstatus() {
        return estatus;
    }

    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.branotec.web.rest.dto.AbstractNodeViewDTO#generateMapFromDTO()
     */
    @Override
    public Map<String, String> generateMapFromDTO() {
        Map<String, String> dataMap = new LinkedHashMap<String, String>();

        // Only these three settings go into the map, kept in this order by the LinkedHashMap.
        // Cable length and the link-state strings are left out.
        nullCheckAdd(dataMap, "ethernet.ethernet.mode", this.ethMode);
        nullCheckAdd(dataMap, "ethernet.ethernet.ethtimer", this.ethInactivity);
        nullCheckAdd(dataMap, "network.lan.mtu", this.ethMTU);

        return dataMap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.branotec.web.rest.dto.AbstractNodeViewDTO#generateDTOFromMap()
     */
    @Override
    public Map<String, String> generateDTOFromMap(Map<String, String> dataMap) {

        if (dataMap != null) {

            // Keys match ignoring case and unknown keys are skipped. If two keys differ only in
            // case, the later one in iteration order wins. A null map leaves every field as it
            // was.
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                if ("ethernet.ethernet.mode".equalsIgnoreCase(key)) {
                    this.ethMode = returnInteger(value);
                    continue;
                }
                if ("ethernet.ethernet.ethtimer".equalsIgnoreCase(key)) {
                    this.ethInactivity = returnInteger(value);
                    continue;
                }
                if ("network.lan.mtu".equalsIgnoreCase(key)) {
                    this.ethMTU = returnInteger(value);
                    continue;
                }
            }
        }
        // Always returns null; the result is carried only by the updated fields.
        return null;
    }
}
