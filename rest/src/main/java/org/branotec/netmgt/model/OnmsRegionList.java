/*
 * Wraps a collection of regions in JaxbListWrapper so the list serializes as one object.
 */
package org.branotec.netmgt.model;

import java.util.Collection;

import org.branotec.core.config.api.JaxbListWrapper;

/**
 * A page of regions.
 */
public class OnmsRegionList extends JaxbListWrapper<OnmsRegion> {

    public OnmsRegionList(Collection<? extends OnmsRegion> regions) {
        super(regions);
    }
}
