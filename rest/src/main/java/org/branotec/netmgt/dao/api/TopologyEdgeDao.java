/*
 * Looks up a stored OnmsTopology link between two node ids, alongside the abstract DAO's generic
 * operations.
 */
package org.branotec.netmgt.dao.api;

import java.util.List;

import org.branotec.netmgt.dao.hibernate.AbstractDaoHibernate;
import org.branotec.netmgt.model.OnmsTopology;
import org.springframework.stereotype.Repository;

@Repository
public class TopologyEdgeDao extends AbstractDaoHibernate<OnmsTopology, Integer> {

    public TopologyEdgeDao() {
        super(OnmsTopology.class);
    }

    /** The stored link from one node to the other, or null. */
    public OnmsTopology findEdgeById(Integer from, Integer to) {
        // Direction matters: from and to are matched as given, so the link from 2 to 1 is not
        // found when asking for 1 to 2.
        List<OnmsTopology> edges = find("from OnmsTopology t where t.from = ?1 and t.to = ?2", OnmsTopology.class, from, to);
        return edges.isEmpty() ? null : edges.get(0);
    }
}
