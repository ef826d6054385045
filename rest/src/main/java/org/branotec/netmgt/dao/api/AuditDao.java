package org.branotec.netmgt.dao.api;

import org.branotec.netmgt.dao.hibernate.AbstractDaoHibernate;
import org.branotec.netmgt.model.audit.OnmsAudit;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AuditDao extends AbstractDaoHibernate<OnmsAudit, Integer> {

    public AuditDao() {
        super(OnmsAudit.class);
    }

    /** Commits on its own, so the row stays when the request fails afterwards, as a refusal does. */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Integer save(OnmsAudit audit) {
        return super.save(audit);
    }
}
