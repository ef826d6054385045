/*
 * Guards actions by role: each public check hands its role to one private test, which returns
 * normally when the user holds the role and otherwise throws a WebApplicationException carrying a
 * 403 plain-text response.
 */
package org.branotec.web.rest.support;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

/**
 * Refuses a request whose user lacks the role an action needs, with 403.
 */
public abstract class SecurityHelper {

    public static final String ROLE_PROVISION = "ROLE_PROVISION";
    public static final String ROLE_DISCOVERY = "ROLE_DISCOVERY";

    public static void isProvisionAllowed(SecurityContext securityContext, String resource) {
        assertUserInRole(securityContext, ROLE_PROVISION, resource);
    }

    public static void isDiscoveryAllowed(SecurityContext securityContext, String resource) {
        assertUserInRole(securityContext, ROLE_DISCOVERY, resource);
    }

    private static void assertUserInRole(SecurityContext securityContext, String role, String resource) {
        if (!securityContext.isUserInRole(role)) {
            // A request without a principal is named "anonymous" in the message, so building the
            // message cannot fail on null.
            String user = securityContext.getUserPrincipal() == null ? "anonymous" : securityContext.getUserPrincipal().getName();
            String message = "User '" + user + "' does not have the role " + role + " needed for " + resource;
            // The same text is both the exception message and the response body, so the client
            // reads the exact reason for the refusal.
            throw new WebApplicationException(message,
                    Response.status(Response.Status.FORBIDDEN).type(MediaType.TEXT_PLAIN).entity(message).build());
        }
    }
}
