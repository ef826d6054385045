/*
 * JPA entity for the discovery_task table, only read here: getters expose the task's name, type,
 * timestamp, whether ICMP and SNMP are on, its status code, and dstart and dend as text.
 * convertStatusToStr turns the status code into a label for display.
 */
package org.branotec.netmgt.model.discovery;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A discovery task as the discovery daemon stores it: what it scans, how, and how far it got.
 */
@Entity
@Table(name = "discovery_task")
public class OnmsDiscoveryTask {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer dtaskId;

    private String taskName;

    private String type;

    @Temporal(TemporalType.TIMESTAMP)
    private Date datentime;

    /**
     * Boxed flags: null when unset, so test with Boolean.TRUE.equals rather than unboxing.
     */
    private Boolean icmp;

    private Boolean snmp;

    /** 0 scheduled, 1 running, 2 completed, 3 failed. */
    private Integer status;

    private String dstart;

    private String dend;

    public Integer getDtaskId() {
        return dtaskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getType() {
        return type;
    }

    public Date getDatentime() {
        return datentime;
    }

    public Boolean getIcmp() {
        return icmp;
    }

    public Boolean getSnmp() {
        return snmp;
    }

    public Integer getStatus() {
        return status;
    }

    public String getDstart() {
        return dstart;
    }

    public String getDend() {
        return dend;
    }

    /**
     * Returns a label for status; null and any code outside 0 to 3 give "Unknown", so status 4
     * yields "Unknown" rather than an error.
     */
    public String convertStatusToStr() {
        if (status == null) {
            return "Unknown";
        }
        switch (status) {
        case 0:
            return "Scheduled";
        case 1:
            return "Running";
        case 2:
            return "Completed";
        case 3:
            return "Failed";
        default:
            return "Unknown";
        }
    }
}
