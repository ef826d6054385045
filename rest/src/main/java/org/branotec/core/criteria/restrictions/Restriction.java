package org.branotec.core.criteria.restrictions;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * One condition of a {@link org.branotec.core.criteria.Criteria} on an entity property.
 */
public abstract class Restriction {

    private final String attribute;
    private final Object value;

    protected Restriction(String attribute, Object value) {
        this.attribute = attribute;
        this.value = value;
    }

    public abstract Predicate toPredicate(CriteriaBuilder cb, Root<?> root);

    /** The property, where "a.b" follows the association a. */
    protected Path<Object> path(Root<?> root) {
        Path<Object> path = null;
        for (String part : attribute.split("\\.")) {
            path = path == null ? root.get(part) : path.get(part);
        }
        return path;
    }

    /** The value, with text turned into the property's number or boolean type. */
    protected Object value(Path<?> path) {
        Class<?> type = path.getJavaType();
        if (!(value instanceof String) || type == String.class) {
            return value;
        }
        String text = (String) value;
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(text);
        } else if (type == Long.class || type == long.class) {
            return Long.valueOf(text);
        } else if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(text);
        }
        return value;
    }
}
