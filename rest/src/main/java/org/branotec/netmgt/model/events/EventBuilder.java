package org.branotec.netmgt.model.events;

import java.time.OffsetDateTime;

import org.branotec.netmgt.xml.event.Event;

/**
 * Builds an event with a uei and a source, stamped with the time it was built.
 */
public class EventBuilder {

    private final Event m_event = new Event();

    public EventBuilder(String uei, String source) {
        m_event.setUei(uei);
        m_event.setSource(source);
        m_event.setTime(OffsetDateTime.now().toString());
    }

    public EventBuilder addParam(String name, String value) {
        m_event.getParms().add(new Event.Parm(name, value));
        return this;
    }

    public EventBuilder setHost(String host) {
        m_event.setHost(host);
        return this;
    }

    public Event getEvent() {
        return m_event;
    }
}
