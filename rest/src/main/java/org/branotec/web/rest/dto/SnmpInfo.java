/*
 * Holds the SNMP settings for an address or address range as a bean. It is filled from a
 * configuration Definition, from an agent configuration for one address, or through the setters,
 * and createEventInfo turns it into an SnmpEventInfo. The addresses stay as text until that call,
 * the only place in this class where they are parsed.
 */
package org.branotec.web.rest.dto;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.branotec.netmgt.config.SnmpEventInfo;
import org.branotec.netmgt.config.snmp.Definition;
import org.branotec.netmgt.snmp.SnmpAgentConfig;

/**
 * One SNMP definition: the addresses begin to end (a single address when end is null), the
 * version, communities, port, timeout (ms) and retries that hold for them; a value left null is
 * taken from the defaults.
 */
public class SnmpInfo {

    private String begin;
    private String end;
    private String version;
    private String readCommunity;
    private String writeCommunity;
    private Integer port;
    private Integer timeout;
    private Integer retries;

    public SnmpInfo() {
    }

    /**
     * Uses the one given address as begin and leaves end null.
     */
    public SnmpInfo(Definition definition, String specific) {
        this(definition, specific, null);
    }

    /**
     * Copies the settings as the Definition gives them, nulls included; begin and end are kept as
     * text and are not checked here.
     */
    public SnmpInfo(Definition definition, String begin, String end) {
        this.begin = begin;
        this.end = end;
        version = definition.getVersion();
        readCommunity = definition.getReadCommunity();
        writeCommunity = definition.getWriteCommunity();
        port = definition.getPort();
        timeout = definition.getTimeout();
        retries = definition.getRetries();
    }

    /** The settings that hold for one address. */
    public SnmpInfo(SnmpAgentConfig config, String address) {
        // end stays null, so createEventInfo uses this address as both ends of the range.
        begin = address;
        version = config.getVersion();
        readCommunity = config.getReadCommunity();
        writeCommunity = config.getWriteCommunity();
        port = config.getPort();
        timeout = config.getTimeout();
        retries = config.getRetries();
    }

    /** The values for the configure-SNMP event; fails when begin or end is not an address. */
    public SnmpEventInfo createEventInfo() throws UnknownHostException {
        // begin is parsed first, so a bad begin fails before end is looked at; with end null, both
        // ends of the range are the same InetAddress.
        InetAddress first = address(begin);
        // port, timeout and retries are passed as they are held, nulls included.
        return new SnmpEventInfo(first, end == null ? first : address(end), version, readCommunity, writeCommunity,
                port, timeout, retries);
    }

    private static InetAddress address(String text) throws UnknownHostException {
        // Null or blank text fails with UnknownHostException; any other text is trimmed and passed
        // to InetAddress.getByName, which parses a literal IP address and may do a name lookup for
        // a host name.
        if (text == null || text.trim().isEmpty()) {
            throw new UnknownHostException("no address");
        }
        return InetAddress.getByName(text.trim());
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public Integer getRetries() {
        return retries;
    }

    public void setRetries(Integer retries) {
        this.retries = retries;
    }
}
