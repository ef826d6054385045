package org.branotec.netmgt.dao.api;

import org.branotec.netmgt.dao.hibernate.AbstractDaoHibernate;
import org.branotec.netmgt.model.OnmsNode;
import org.springframework.stereotype.Repository;

@Repository
public class NodeDao extends AbstractDaoHibernate<OnmsNode, Integer> {

    public NodeDao() {
        super(OnmsNode.class);
    }
}
