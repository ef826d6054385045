/*
 * JPA entity for the node table: a radio's identity and settings plus four relations. Facility and
 * monitoring location are eager many-to-one joins, the remote node is a lazy self-reference, and
 * the asset record is owned one-to-one with every operation cascaded. Apart from the facility, all
 * fields are read as loaded.
 */
package org.branotec.netmgt.model;

import javax.persistence.CascadeType;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A radio: its identity, radio settings, facility, monitoring location, asset record and the
 * node at the other end of its link (for a subscriber, its AP).
 */
@Entity
@Table(name = "node")
public class OnmsNode {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String label;

    private String primaryIP;

    private String sysName;

    private String radioMode;

    private String productCode;

    private String ssid;

    /**
     * Channel and frequency are boxed, so null means the value is not stored.
     */
    private Integer channel;

    private Integer frequency;

    private String wifiMacAddress;

    private Boolean active;

    @ManyToOne
    @JoinColumn(name = "facility_id")
    private OnmsFacility facility;

    /**
     * The location column holds a monitoring location's name, since that name is
     * OnmsMonitoringLocation's id.
     */
    @ManyToOne
    @JoinColumn(name = "location")
    private OnmsMonitoringLocation location;

    /** Loaded lazily and not checked: a dangling id surfaces as ObjectNotFoundException on use. */
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "remote_id", foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private OnmsNode remoteId;

    /**
     * CascadeType.ALL: persisting, merging or removing a node does the same to its asset record.
     */
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "asset_id")
    private OnmsAssetRecord assetRecord;

    public Integer getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getPrimaryIP() {
        return primaryIP;
    }

    public String getSysName() {
        return sysName;
    }

    public String getRadioMode() {
        return radioMode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getSsid() {
        return ssid;
    }

    public Integer getChannel() {
        return channel;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public String getWifiMacAddress() {
        return wifiMacAddress;
    }

    /**
     * Boxed, so null when the column is empty, and unboxing it directly can throw.
     */
    public Boolean getActive() {
        return active;
    }

    public OnmsFacility getFacility() {
        return facility;
    }

    public void setFacility(OnmsFacility facility) {
        this.facility = facility;
    }

    public OnmsMonitoringLocation getLocation() {
        return location;
    }

    public OnmsNode getRemoteId() {
        return remoteId;
    }

    public OnmsAssetRecord getAssetRecord() {
        return assetRecord;
    }

    /**
     * Case-insensitive match on the radio mode, so "AP" and "ap" both count; a null mode gives
     * false instead of throwing.
     */
    public boolean isAP() {
        return "ap".equalsIgnoreCase(radioMode);
    }
}
