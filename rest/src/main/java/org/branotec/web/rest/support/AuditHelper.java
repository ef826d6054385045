/*
 * Builds an audit record stamped with the current time, from the user, summary, description and
 * page it is given.
 */
package org.branotec.web.rest.support;

import java.util.Date;

import org.branotec.netmgt.model.audit.OnmsAudit;

public abstract class AuditHelper {

    public static OnmsAudit createAudit(String user, String summary, String description, String page) {
        return new OnmsAudit(user, new Date(), summary, description, page);
    }
}
