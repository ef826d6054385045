/*
 * Queries OnmsRegion rows with HQL by type, by parent region and by case-insensitive name, on top
 * of the abstract DAO's generic operations.
 */
package org.branotec.netmgt.dao.api;

import java.util.List;

import org.branotec.netmgt.dao.hibernate.AbstractDaoHibernate;
import org.branotec.netmgt.model.OnmsRegion;
import org.springframework.stereotype.Repository;

@Repository
public class RegionDao extends AbstractDaoHibernate<OnmsRegion, Integer> {

    public RegionDao() {
        super(OnmsRegion.class);
    }

    /**
     * Every region whose type equals the given value; an empty list when none match.
     */
    public List<OnmsRegion> findByType(Integer type) {
        return find("from OnmsRegion where type = ?1", OnmsRegion.class, type);
    }

    /** The regions whose parent is the given region. */
    public List<OnmsRegion> findLocationsByRegion(Integer id) {
        return find("from OnmsRegion where parent = ?1", OnmsRegion.class, id);
    }

    /** The region of that name, ignoring case, or null. */
    public OnmsRegion findRegionByName(String name) {
        // lower() on both sides makes "North" match "north"; with no order by, which of several
        // matches comes first is left to the database.
        List<OnmsRegion> regions = find("from OnmsRegion where lower(name) = lower(?1)", OnmsRegion.class, name);
        return regions.isEmpty() ? null : regions.get(0);
    }
}
