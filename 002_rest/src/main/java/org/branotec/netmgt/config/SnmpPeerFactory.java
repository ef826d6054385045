package org.branotec.netmgt.config;

import java.nio.file.Paths;

import javax.xml.bind.JAXB;

import org.branotec.netmgt.config.snmp.SnmpConfig;

/**
 * The SNMP settings of etc/snmp-config.xml under branotec.home, read on first use and kept.
 */
public final class SnmpPeerFactory {

    private static SnmpPeerFactory s_instance;

    private final SnmpConfig m_config;

    private SnmpPeerFactory(SnmpConfig config) {
        m_config = config;
    }

    public static synchronized SnmpPeerFactory getInstance() {
        if (s_instance == null) {
            s_instance = new SnmpPeerFactory(JAXB.unmarshal(
                    Paths.get(System.getProperty("branotec.home", "."), "etc", "snmp-config.xml").toFile(), SnmpConfig.class));
        }
        return s_instance;
    }

    public SnmpConfig getSnmpConfig() {
        return m_config;
    }
}
