/*
 * Case-insensitive equality, built as a JPA predicate.
 */
package org.branotec.core.criteria.restrictions;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * Equality of a text property, ignoring case.
 */
public class IEqRestriction extends Restriction {

    public IEqRestriction(String attribute, Object value) {
        super(attribute, value);
    }

    @Override
    public Predicate toPredicate(CriteriaBuilder cb, Root<?> root) {
        // Both sides are lowered. The property goes through cb.lower on its String view; the value
        // is lowered in Java after String.valueOf, which turns a null value into the text "null".
        return cb.equal(cb.lower(path(root).as(String.class)), String.valueOf(value(path(root))).toLowerCase());
    }
}
