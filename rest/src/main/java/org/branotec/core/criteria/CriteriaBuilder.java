/*
 * Fluent builder: every method changes the single Criteria created in the constructor and returns
 * this, and toCriteria hands out that same instance.
 */
package org.branotec.core.criteria;

import org.branotec.core.criteria.restrictions.EqRestriction;

/**
 * Builds a {@link Criteria} on an entity class, optionally under an alias.
 */
public class CriteriaBuilder {

    private final Criteria criteria;

    public CriteriaBuilder(Class<?> clazz) {
        this(clazz, null);
    }

    public CriteriaBuilder(Class<?> clazz, String alias) {
        criteria = new Criteria(clazz, alias);
    }

    public CriteriaBuilder limit(Integer limit) {
        criteria.setLimit(limit);
        return this;
    }

    public CriteriaBuilder offset(Integer offset) {
        criteria.setOffset(offset);
        return this;
    }

    public CriteriaBuilder orderBy(String attribute, boolean asc) {
        // Appends to the live list from getOrders, so orders keep call order. For example,
        // orderBy("name", true) then orderBy("id", false) yields two Order entries in that
        // sequence.
        criteria.getOrders().add(new Order(attribute, asc));
        return this;
    }

    public CriteriaBuilder eq(String attribute, Object value) {
        criteria.addRestriction(new EqRestriction(attribute, value));
        return this;
    }

    /**
     * Returns the instance itself, not a copy, so builder calls made afterward still change it.
     */
    public Criteria toCriteria() {
        return criteria;
    }
}
