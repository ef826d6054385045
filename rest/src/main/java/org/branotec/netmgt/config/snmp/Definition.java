/*
 * Maps one definition element for JAXB: its repeated specific elements fill a list of strings, its
 * range elements fill a list of Range, and the remaining settings come from Configuration.
 */
package org.branotec.netmgt.config.snmp;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Settings for the addresses it names: single addresses (specifics) and address ranges.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Definition extends Configuration {

    @XmlElement(name = "specific")
    private List<String> specifics = new ArrayList<>();

    @XmlElement(name = "range")
    private List<Range> ranges = new ArrayList<>();

    /**
     * Returns the live list, so a caller's additions change what is marshalled.
     */
    public List<String> getSpecifics() {
        return specifics;
    }

    public List<Range> getRanges() {
        return ranges;
    }
}
