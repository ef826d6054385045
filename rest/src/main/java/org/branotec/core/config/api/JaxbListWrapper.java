package org.branotec.core.config.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A page of entities as the REST services hand it out.
 */
public abstract class JaxbListWrapper<T> {

    private final List<T> objects;

    protected JaxbListWrapper(Collection<? extends T> objects) {
        this.objects = new ArrayList<T>(objects);
    }

    public List<T> getObjects() {
        return objects;
    }
}
