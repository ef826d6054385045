/*
 * Turns an equality restriction into a JPA predicate that compares the resolved property path with
 * the stored value.
 */
package org.branotec.core.criteria.restrictions;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

public class EqRestriction extends Restriction {

    public EqRestriction(String attribute, Object value) {
        super(attribute, value);
    }

    @Override
    public Predicate toPredicate(CriteriaBuilder cb, Root<?> root) {
        // The path is resolved once and reused so that value() can read its Java type. For an
        // Integer property, the text "42" then becomes the Integer 42.
        Path<Object> path = path(root);
        return cb.equal(path, value(path));
    }
}
