/*
 * Attribute set shared by the SNMP defaults and each definition. @XmlTransient keeps this class
 * out of the XML mapping, so its fields appear as attributes of the subclass elements.
 */
package org.branotec.netmgt.config.snmp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The agent settings that the defaults of snmp-config.xml and each definition both carry; a
 * definition's unset ones are null and the defaults apply.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Configuration {

    /**
     * The version is kept exactly as written in the file, as text.
     */
    @XmlAttribute
    private String version;

    /**
     * Boxed types let an attribute missing from a definition stay null, which
     * SnmpConfigAccessService reads as "use the top-level value".
     */
    @XmlAttribute
    private Integer port;

    @XmlAttribute
    private Integer timeout;

    @XmlAttribute
    private Integer retries;

    @XmlAttribute(name = "read-community")
    private String readCommunity;

    @XmlAttribute(name = "write-community")
    private String writeCommunity;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Port, timeout and retries have no setters, so only unmarshalling sets them.
     */
    public Integer getPort() {
        return port;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public Integer getRetries() {
        return retries;
    }

    public String getReadCommunity() {
        return readCommunity;
    }

    public void setReadCommunity(String readCommunity) {
        this.readCommunity = readCommunity;
    }

    public String getWriteCommunity() {
        return writeCommunity;
    }

    public void setWriteCommunity(String writeCommunity) {
        this.writeCommunity = writeCommunity;
    }
}
