/*
 * Gives Hibernate access to OnmsDiscoveryTask rows keyed by Integer ids, with every operation
 * inherited from the abstract DAO.
 */
package org.branotec.netmgt.dao.api;

import org.branotec.netmgt.dao.hibernate.AbstractDaoHibernate;
import org.branotec.netmgt.model.discovery.OnmsDiscoveryTask;
import org.springframework.stereotype.Repository;

@Repository
public class DiscoveryTaskDao extends AbstractDaoHibernate<OnmsDiscoveryTask, Integer> {

    public DiscoveryTaskDao() {
        super(OnmsDiscoveryTask.class);
    }
}
