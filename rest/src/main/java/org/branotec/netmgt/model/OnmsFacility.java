/*
 * JPA entity for the facility table, read-only through this class, whose region comes from the
 * region_id foreign key and is loaded with the facility because @ManyToOne is eager by default.
 */
package org.branotec.netmgt.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A facility (a site with radios) in a region, with its position as text.
 */
@Entity
@Table(name = "facility")
public class OnmsFacility {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    /**
     * Coordinates are kept as text, unlike the Double values of the asset record, so any numeric
     * use needs parsing.
     */
    private String latitude;

    private String longitude;

    @ManyToOne
    @JoinColumn(name = "region_id")
    private OnmsRegion region;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public OnmsRegion getRegion() {
        return region;
    }
}
