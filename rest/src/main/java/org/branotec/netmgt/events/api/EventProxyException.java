/*
 * Checked failure of EventProxy.send, carrying a message and the underlying cause.
 */
package org.branotec.netmgt.events.api;

public class EventProxyException extends Exception {

    private static final long serialVersionUID = 1L;

    public EventProxyException(String message, Throwable cause) {
        super(message, cause);
    }
}
