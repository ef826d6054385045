/*
 * JPA entity for the topology table; a link stores its two node ids as plain integers rather than
 * relations, so removing a node does not touch its links. Status can be set but not read through
 * this class.
 */
package org.branotec.netmgt.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A manual link of the topology between two nodes, kept by their ids.
 */
@Entity
@Table(name = "topology")
public class OnmsTopology {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Explicit column names, since from and to are SQL keywords.
     */
    @Column(name = "from_node")
    private Integer from;

    @Column(name = "to_node")
    private Integer to;

    private Integer status;

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public Integer getTo() {
        return to;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
