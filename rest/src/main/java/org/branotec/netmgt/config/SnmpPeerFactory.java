/*
 * Reads the SNMP configuration once into a shared instance and returns the same object on every
 * later call.
 */
package org.branotec.netmgt.config;

import java.io.IOException;
import java.io.UncheckedIOException;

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
        // Locking the class ensures the file is read only once, even when several threads arrive
        // on first use together.
        if (s_instance == null) {
            try {
                s_instance = new SnmpPeerFactory(ConfigFiles.read("snmp-config.xml", SnmpConfig.class));
            } catch (IOException e) {
                // A read failure is rethrown unchecked and the instance stays null, so the next
                // call tries the read again.
                throw new UncheckedIOException(e);
            }
        }
        return s_instance;
    }

    public SnmpConfig getSnmpConfig() {
        return m_config;
    }
}
