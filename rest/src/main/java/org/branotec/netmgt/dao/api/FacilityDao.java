/*
 * Gives Hibernate access to OnmsFacility rows keyed by Integer ids, through the abstract DAO's
 * inherited operations.
 */
package org.branotec.netmgt.dao.api;

import org.branotec.netmgt.dao.hibernate.AbstractDaoHibernate;
import org.branotec.netmgt.model.OnmsFacility;
import org.springframework.stereotype.Repository;

@Repository
public class FacilityDao extends AbstractDaoHibernate<OnmsFacility, Integer> {

    public FacilityDao() {
        super(OnmsFacility.class);
    }
}
