/*
 * Maps the node's VLAN state to three scalar OIDs and back. The constructor fills the inherited
 * OID list in the order status, management id, ether type, and buildDTO reads the returned values
 * by those fixed positions. For a write, generateSet pairs the ids with the fields that are not
 * null, while snmpValuesList builds all three values regardless.
 */
package org.branotec.web.rest.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

/**
 * VLAN configuration of a node in SNMP: VLAN on or off, the management VLAN id and the ether
 * type of the service VLAN tag.
 */
public class VLanDTO extends AbstractNodeViewDTO {

    /**
     * Marked transient, so serializers that honour the modifier leave these ids out and write only
     * the three values below.
     */
    private transient SnmpObjId VLAN_STATUS = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.4.1.0");

    private transient SnmpObjId VLAN_MGMT_ID = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.4.2.0");

    private transient SnmpObjId VLAN_ETHER_TYPE = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.1.4.3.0");

    private Integer vlanStatus;

    private Integer mgmtVlanId;

    private String svlanEtherType;

    public VLanDTO() {
        rebuildOid();
    }

    public Integer getVlanStatus() {
        return vlanStatus;
    }

    public void setVlanStatus(Integer vlanStatus) {
        this.vlanStatus = vlanStatus;
    }

    public Integer getMgmtVlanId() {
        return mgmtVlanId;
    }

    public void setMgmtVlanId(Integer mgmtVlanId) {
        this.mgmtVlanId = mgmtVlanId;
    }

    public String getSvlanEtherType() {
        return svlanEtherType;
    }

    public void setSvlanEtherType(String svlanEtherType) {
        this.svlanEtherType = svlanEtherType;
    }

    @Override
    public void rebuildOid() {
        oidList.add(VLAN_STATUS);
        oidList.add(VLAN_MGMT_ID);
        oidList.add(VLAN_ETHER_TYPE);
    }

    @Override
    public void buildDTO(List<SnmpValue> values) {
        // Positions 0 to 2 assume that oidList starts with the three ids in rebuildOid order; ids
        // appended after them do not shift these reads.
        setVlanStatus(values.get(0).toInt());
        setMgmtVlanId(values.get(1).toInt());
        setSvlanEtherType(values.get(2).toDisplayString());
    }

    @Override
    public List<SnmpValue> snmpValuesList() {
        List<SnmpValue> values = new ArrayList<SnmpValue>();
        // Every field must be set here, unlike in generateSet, which skips nulls; a null ether
        // type throws NullPointerException at getBytes, which encodes with the platform's default
        // charset.
        values.add(factory().getInt32(vlanStatus));
        values.add(factory().getInt32(mgmtVlanId));
        values.add(factory().getOctetString(svlanEtherType.getBytes()));
        return values;
    }

    @Override
    public SnmpObjectValueList generateSet() {
        // Built without a radio, so the ids are used as they stand and null fields are left out.
        SnmpObjectValueList valueList = new SnmpObjectValueList();
        valueList.addNewValue(VLAN_STATUS, vlanStatus);
        valueList.addNewValue(VLAN_MGMT_ID, mgmtVlanId);
        valueList.addNewValue(VLAN_ETHER_TYPE, svlanEtherType);
        return valueList;
    }

    @Override
    protected void rebuildDTO() {
    }

    @Override
    public Map<String, String> generateMapFromDTO() {
        return null;
    }

    @Override
    public Map<String, String> generateDTOFromMap(Map<String, String> dataMap) {
        return null;
    }
}
