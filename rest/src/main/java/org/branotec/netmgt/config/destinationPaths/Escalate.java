/*
 * One escalation step of a destination path, bound by JAXB field access: a delay attribute and
 * repeated target elements.
 */
package org.branotec.netmgt.config.destinationPaths;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * The targets a destination path notifies next, after the delay.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Escalate {

    /**
     * Holds the raw text of the delay attribute; nothing here parses it.
     */
    @XmlAttribute
    private String delay;

    @XmlElement(name = "target")
    private List<Target> targets = new ArrayList<>();

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public List<Target> getTargets() {
        // Returns the live list, so additions made through it are what JAXB writes out.
        return targets;
    }

    public void addTarget(Target target) {
        targets.add(target);
    }
}
