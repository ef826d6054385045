/*
 * One destination path bound by JAXB field access: the name and initial-delay attributes, followed
 * by repeated target and escalate elements.
 */
package org.branotec.netmgt.config.destinationPaths;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One destination path of etc/destinationPaths.xml: the targets notified after the initial delay,
 * then the escalations in order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Path {

    @XmlAttribute
    private String name;

    /**
     * Named initial-delay in XML and, through the Jackson annotation, initialDelay in JSON.
     */
    @XmlAttribute(name = "initial-delay")
    @JsonProperty("initialDelay")
    private String initialDelay;

    @XmlElement(name = "target")
    private List<Target> targets = new ArrayList<>();

    @XmlElement(name = "escalate")
    private List<Escalate> escalates = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonIgnore
    public Optional<String> getInitialDelay() {
        return Optional.ofNullable(initialDelay);
    }

    public void setInitialDelay(String initialDelay) {
        this.initialDelay = initialDelay;
    }

    public List<Target> getTargets() {
        // Both lists are returned live; adding through addTarget or addEscalate changes what a
        // save writes, in list order.
        return targets;
    }

    public void addTarget(Target target) {
        targets.add(target);
    }

    public List<Escalate> getEscalates() {
        return escalates;
    }

    public void addEscalate(Escalate escalate) {
        escalates.add(escalate);
    }
}
