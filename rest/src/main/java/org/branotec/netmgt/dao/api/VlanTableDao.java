/*
 * Reads OnmsVlanTable rows for one node at a time, on top of the abstract DAO's generic
 * operations.
 */
package org.branotec.netmgt.dao.api;

import java.util.List;

import org.branotec.netmgt.dao.hibernate.AbstractDaoHibernate;
import org.branotec.netmgt.model.OnmsVlanTable;
import org.springframework.stereotype.Repository;

@Repository
public class VlanTableDao extends AbstractDaoHibernate<OnmsVlanTable, Integer> {

    public VlanTableDao() {
        super(OnmsVlanTable.class);
    }

    /**
     * All rows whose nodeId matches, in no set order; an empty list when the node has none.
     */
    public List<OnmsVlanTable> findByNodeId(Integer nodeId) {
        return find("from OnmsVlanTable where nodeId = ?1", OnmsVlanTable.class, nodeId);
    }
}
