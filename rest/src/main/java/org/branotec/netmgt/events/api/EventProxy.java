package org.branotec.netmgt.events.api;

import org.branotec.netmgt.xml.event.Event;

/**
 * Sends events to the event daemon.
 */
public interface EventProxy {

    void send(Event event) throws EventProxyException;
}
