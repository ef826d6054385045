package org.branotec.web.rest.support;

import java.net.URI;

import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

public abstract class RedirectHelper {

    /** The request URI with the given path segments (such as a new id) appended. */
    public static URI getRedirectUri(UriInfo uriInfo, Object... pathComponents) {
        UriBuilder builder = uriInfo.getRequestUriBuilder().replaceQuery(null);
        for (Object component : pathComponents) {
            builder.path(String.valueOf(component));
        }
        return builder.build();
    }
}
