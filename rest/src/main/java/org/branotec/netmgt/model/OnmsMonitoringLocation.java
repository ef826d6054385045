package org.branotec.netmgt.model;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The monitoring location a node is polled from, known by its name ("Default").
 */
@Entity
@Table(name = "monitoringlocations")
public class OnmsMonitoringLocation {

    @Id
    private String locationName;

    public String getLocationName() {
        return locationName;
    }
}
