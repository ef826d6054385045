/*
 * JPA entity for the region table forming a tree through parent, a plain id rather than a
 * relation, so finding a parent or children takes a separate lookup by id. Each region also lists
 * its facilities as the inverse side of OnmsFacility.region.
 */
package org.branotec.netmgt.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A region of the tree: type 0 region, 1 location, 2 city; its parent is another region's id.
 */
@Entity
@Table(name = "region")
public class OnmsRegion {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    private Integer type;

    private Integer parent;

    /**
     * Inverse side: adding to this set writes nothing, the facility's region decides. Left out of
     * JSON so a facility's region does not serialize back into its facilities.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "region")
    private Set<OnmsFacility> facilities = new HashSet<OnmsFacility>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getParent() {
        return parent;
    }

    public void setParent(Integer parent) {
        this.parent = parent;
    }

    public Set<OnmsFacility> getFacilities() {
        return facilities;
    }
}
