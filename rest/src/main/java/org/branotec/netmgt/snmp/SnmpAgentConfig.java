package org.branotec.netmgt.snmp;

import java.net.InetAddress;

/**
 * How to reach one agent: its address and port, the SNMP version ("v1" or "v2c"), the read and
 * write communities, the timeout of one try in milliseconds and the number of retries.
 */
public class SnmpAgentConfig {

    private final InetAddress m_address;
    private final int m_port;
    private final String m_version;
    private final String m_readCommunity;
    private final String m_writeCommunity;
    private final int m_timeout;
    private final int m_retries;

    public SnmpAgentConfig(InetAddress address, int port, String version, String readCommunity,
            String writeCommunity, int timeout, int retries) {
        m_address = address;
        m_port = port;
        m_version = version;
        m_readCommunity = readCommunity;
        m_writeCommunity = writeCommunity;
        m_timeout = timeout;
        m_retries = retries;
    }

    public InetAddress getAddress() {
        return m_address;
    }

    public int getPort() {
        return m_port;
    }

    public String getVersion() {
        return m_version;
    }

    public String getReadCommunity() {
        return m_readCommunity;
    }

    public String getWriteCommunity() {
        return m_writeCommunity;
    }

    public int getTimeout() {
        return m_timeout;
    }

    public int getRetries() {
        return m_retries;
    }

    @Override
    public String toString() {
        return m_address.getHostAddress() + ":" + m_port;
    }
}
