/*
 * JPA entity for the assets table, holding a node's customer, link, serial number, geographic
 * coordinates and map position; the database generates the id on insert. Only the map position
 * pointx/pointy can be changed through this class, and the other fields are read as loaded.
 */
package org.branotec.netmgt.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The asset record of a node: customer, link, serial number, position and place on the map.
 */
@Entity
@Table(name = "assets")
public class OnmsAssetRecord {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String customerName;

    private String linkId;

    private String serialNumber;

    /**
     * Latitude and longitude are boxed, so null means no coordinates are stored.
     */
    private Double latitude;

    private Double longitude;

    private Integer pointx;

    private Integer pointy;

    public String getCustomerName() {
        return customerName;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getPointx() {
        return pointx;
    }

    public void setPointx(Integer pointx) {
        this.pointx = pointx;
    }

    public Integer getPointy() {
        return pointy;
    }

    public void setPointy(Integer pointy) {
        this.pointy = pointy;
    }
}
