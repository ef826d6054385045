/*
 * Holds an event for XML binding. JAXB reads and writes the fields directly, so the four strings
 * become child elements of <event> named after the fields, and the parameters become a <parms>
 * element with one <parm> per entry. Callers fill the event through the setters and by adding Parm
 * objects to the list that getParms returns.
 */
package org.branotec.netmgt.xml.event;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An event as it is sent to the event daemon: its uei, source, host, time and parameters.
 */
@XmlRootElement(name = "event")
@XmlAccessorType(XmlAccessType.FIELD)
public class Event {

    private String uei;
    private String source;
    private String host;
    private String time;

    /**
     * Starts as an empty list and has no setter, so it is not null on a newly built event.
     */
    @XmlElementWrapper(name = "parms")
    @XmlElement(name = "parm")
    private List<Parm> parms = new ArrayList<Parm>();

    public String getUei() {
        return uei;
    }

    public void setUei(String uei) {
        this.uei = uei;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the field itself, not a copy, so adding to it changes the event.
     */
    public List<Parm> getParms() {
        return parms;
    }

    /** One name/value parameter of an event. */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Parm {

        /**
         * With field access these names are the element names inside each <parm>, so renaming a
         * field changes the XML.
         */
        private String parmName;
        private String value;

        /**
         * The no-argument constructor lets JAXB create a Parm when reading XML; its fields stay
         * null until they are filled from the elements.
         */
        public Parm() {
        }

        public Parm(String parmName, String value) {
            this.parmName = parmName;
            this.value = value;
        }

        public String getParmName() {
            return parmName;
        }

        public String getValue() {
            return value;
        }
    }
}
