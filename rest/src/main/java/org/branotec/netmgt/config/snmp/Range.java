/*
 * Maps a range element whose begin and end attributes bound an address span; an attribute missing
 * from the XML leaves its field null.
 */
package org.branotec.netmgt.config.snmp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The addresses from begin to end, both included.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Range {

    @XmlAttribute
    private String begin;

    @XmlAttribute
    private String end;

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }
}
