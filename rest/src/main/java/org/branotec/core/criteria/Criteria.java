/*
 * Holds one query on an entity class, filled in by CriteriaBuilder and read by whoever runs it. It
 * carries an optional alias, a list of restrictions that must all hold, the sort orders, and a
 * limit and offset that stay null until they are set.
 */
package org.branotec.core.criteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.branotec.core.criteria.restrictions.Restriction;

/**
 * A query on one entity class: restrictions (all must hold), ordering and paging.
 */
public class Criteria {

    private final Class<?> criteriaClass;
    private final String alias;
    private final List<Restriction> restrictions = new ArrayList<Restriction>();
    /**
     * Not final, because setOrders swaps in a fresh copy. A list taken from getOrders before that
     * call no longer reflects later changes.
     */
    private List<Order> orders = new ArrayList<Order>();
    private Integer limit;
    private Integer offset;

    public Criteria(Class<?> criteriaClass) {
        this(criteriaClass, null);
    }

    public Criteria(Class<?> criteriaClass, String alias) {
        this.criteriaClass = criteriaClass;
        this.alias = alias;
    }

    public Class<?> getCriteriaClass() {
        return criteriaClass;
    }

    public String getAlias() {
        return alias;
    }

    public void addRestriction(Restriction restriction) {
        restrictions.add(restriction);
    }

    /**
     * Returns the live list, not a copy, so adding to it has the same effect as addRestriction.
     */
    public List<Restriction> getRestrictions() {
        return restrictions;
    }

    public List<Order> getOrders() {
        return orders;
    }

    /**
     * Copies the collection, so later changes to the caller's collection do not reach this
     * criteria. A null argument makes the ArrayList constructor throw NullPointerException.
     */
    public void setOrders(Collection<Order> orders) {
        this.orders = new ArrayList<Order>(orders);
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }
}
