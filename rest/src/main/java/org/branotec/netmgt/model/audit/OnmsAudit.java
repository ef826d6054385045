/*
 * JPA entity for the audit table, filled once through the full constructor and not changed
 * afterwards, since the class has no setters or getters.
 */
package org.branotec.netmgt.model.audit;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One audit row: who did what, when, and on which page.
 */
@Entity
@Table(name = "audit")
public class OnmsAudit {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "username")
    private String user;

    @Temporal(TemporalType.TIMESTAMP)
    private Date time;

    private String summary;

    /**
     * The column holds at most 4000 characters of description.
     */
    @Column(length = 4000)
    private String description;

    private String page;

    /**
     * No-argument constructor that JPA needs to load rows.
     */
    public OnmsAudit() {
    }

    public OnmsAudit(String user, Date time, String summary, String description, String page) {
        this.user = user;
        this.time = time;
        this.summary = summary;
        this.description = description;
        this.page = page;
    }
}
