/*
 * One sort key of a Criteria: the attribute name, and whether to sort ascending (asc true) or not.
 */
package org.branotec.core.criteria;

public class Order {

    private final String attribute;
    private final boolean asc;

    public Order(String attribute, boolean asc) {
        this.attribute = attribute;
        this.asc = asc;
    }

    public String getAttribute() {
        return attribute;
    }

    public boolean isAsc() {
        return asc;
    }
}
