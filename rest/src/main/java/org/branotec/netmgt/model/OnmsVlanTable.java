package org.branotec.netmgt.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A VLAN table row of a node as stored: service and customer VLAN ids, the ether type, the link
 * and subscriber address it serves, and its status (1 = deleted).
 */
@Entity
@Table(name = "vlan_table")
public class OnmsVlanTable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private Integer nodeId;

    private Integer svlanId;

    private Integer cvlanId;

    private String svlanEtherType;

    private String linkId;

    private String suIP;

    private Integer status;

    public Integer getId() {
        return id;
    }

    public Integer getSvlanId() {
        return svlanId;
    }

    public Integer getCvlanId() {
        return cvlanId;
    }

    public String getSvlanEtherType() {
        return svlanEtherType;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getSuIP() {
        return suIP;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
