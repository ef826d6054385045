package org.branotec.netmgt.dao.api;

import org.branotec.netmgt.dao.hibernate.AbstractDaoHibernate;
import org.branotec.netmgt.model.audit.OnmsAudit;
import org.springframework.stereotype.Repository;

@Repository
public class AuditDao extends AbstractDaoHibernate<OnmsAudit, Integer> {

    public AuditDao() {
        super(OnmsAudit.class);
    }
}
