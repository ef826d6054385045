/*
 * Gives Hibernate access to OnmsMonitoringLocation rows keyed by a String rather than an Integer
 * id; all operations come from the abstract DAO.
 */
package org.branotec.netmgt.dao.api;

import org.branotec.netmgt.dao.hibernate.AbstractDaoHibernate;
import org.branotec.netmgt.model.OnmsMonitoringLocation;
import org.springframework.stereotype.Repository;

@Repository
public class MonitoringLocationDao extends AbstractDaoHibernate<OnmsMonitoringLocation, String> {

    public MonitoringLocationDao() {
        super(OnmsMonitoringLocation.class);
    }
}
