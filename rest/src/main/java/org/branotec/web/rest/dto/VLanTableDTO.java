/*
 * Holds one VLAN table row as plain values, each filled and read through its own getter and setter
 * pair, so that the row can be handled as an AbstractNodeViewDTO in the node view.
 */
package org.branotec.web.rest.dto;

import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpValue;

/**
 * One row of a node's VLAN table: service and customer VLAN ids, the link and subscriber it
 * serves, and whether the row is shown; dbid is the stored row it matches.
 */
public class VLanTableDTO extends AbstractNodeViewDTO {

    /**
     * The numeric ids and the status are Integer, so each stays null until it is set, which lets a
     * caller tell an absent value apart from zero.
     */
    private Integer vlanId;
    private Integer vlanSvlanId;
    private Integer vlanCvlanId;
    /**
     * Ether type, link id and subscriber are held as text, and the setters store them as given
     * without parsing or checking them.
     */
    private String vlanEtherType;
    private String vlanLinkId;
    private String vlanSuip;
    private Integer vlanStatus;
    /**
     * A primitive, so a new row starts hidden (false) rather than null; isShow is the getter name
     * the JavaBeans rules give a boolean property.
     */
    private boolean show;
    /**
     * Integer, so a row that is not yet tied to a stored row can carry null here.
     */
    private Integer dbid;

    public Integer getVlanId() {
        return vlanId;
    }

    public void setVlanId(Integer vlanId) {
        this.vlanId = vlanId;
    }

    public Integer getVlanSvlanId() {
        return vlanSvlanId;
    }

    public void setVlanSvlanId(Integer vlanSvlanId) {
        this.vlanSvlanId = vlanSvlanId;
    }

    public Integer getVlanCvlanId() {
        return vlanCvlanId;
    }

    public void setVlanCvlanId(Integer vlanCvlanId) {
        this.vlanCvlanId = vlanCvlanId;
    }

    public String getVlanEtherType() {
        return vlanEtherType;
    }

    public void setVlanEtherType(String vlanEtherType) {
        this.vlanEtherType = vlanEtherType;
    }

    public String getVlanLinkId() {
        return vlanLinkId;
    }

    public void setVlanLinkId(String vlanLinkId) {
        this.vlanLinkId = vlanLinkId;
    }

    public String getVlanSuip() {
        return vlanSuip;
    }

    public void setVlanSuip(String vlanSuip) {
        this.vlanSuip = vlanSuip;
    }

    public Integer getVlanStatus() {
        return vlanStatus;
    }

    public void setVlanStatus(Integer vlanStatus) {
        this.vlanStatus = vlanStatus;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public Integer getDbid() {
        return dbid;
    }

    public void setDbid(Integer dbid) {
        this.dbid = dbid;
    }

    /** A table row is read by the VLAN table walk, not by ids of its own. */
    @Override
    protected void rebuildOid() {
    }

    @Override
    public List<SnmpValue> snmpValuesList() {
        return null;
    }

    @Override
    public SnmpObjectValueList generateSet() {
        return null;
    }

    @Override
    protected void rebuildDTO() {
    }

    @Override
    public void buildDTO(List<SnmpValue> values) {
    }

    @Override
    public Map<String, String> generateMapFromDTO() {
        return null;
    }

    @Override
    public Map<String, String> generateDTOFromMap(Map<String, String> map) {
        return null;
    }
}
