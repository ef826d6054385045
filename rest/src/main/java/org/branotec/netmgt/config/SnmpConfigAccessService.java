/*
 * Works out the agent settings for one address from the configuration held by SnmpPeerFactory.
 * Definitions are tried in file order, and the first whose specific addresses or ranges include
 * the address supplies its settings. Each setting that definition leaves null falls back to the
 * top-level value, and with no match all top-level values apply.
 */
package org.branotec.netmgt.config;

import java.math.BigInteger;
import java.net.InetAddress;

import org.branotec.core.utils.InetAddressUtils;
import org.branotec.netmgt.config.snmp.Configuration;
import org.branotec.netmgt.config.snmp.Definition;
import org.branotec.netmgt.config.snmp.Range;
import org.branotec.netmgt.config.snmp.SnmpConfig;
import org.branotec.netmgt.snmp.SnmpAgentConfig;
import org.springframework.stereotype.Component;

/**
 * The agent settings for an address: those of the first definition naming it, the defaults of
 * snmp-config.xml for whatever that definition leaves unset. Every agent is reached from here,
 * so the location is not used.
 */
@Component
public class SnmpConfigAccessService {

    public SnmpAgentConfig getAgentConfig(InetAddress address, String location) {
        return getAgentConfig(SnmpPeerFactory.getInstance().getSnmpConfig(), address);
    }

    static SnmpAgentConfig getAgentConfig(SnmpConfig defaults, InetAddress address) {
        // SnmpConfig is itself a Configuration, so the top-level settings serve as the result when
        // no definition matches.
        Configuration c = defaults;
        for (Definition definition : defaults.getDefinitions()) {
            if (covers(definition, address)) {
                c = definition;
                // Stops at the first match, so an earlier definition wins over a later one that
                // overlaps it.
                break;
            }
        }
        return new SnmpAgentConfig(address, or(c.getPort(), defaults.getPort()), or(c.getVersion(), defaults.getVersion()),
                or(c.getReadCommunity(), defaults.getReadCommunity()), or(c.getWriteCommunity(), defaults.getWriteCommunity()),
                or(c.getTimeout(), defaults.getTimeout()), or(c.getRetries(), defaults.getRetries()));
    }

    private static <T> T or(T value, T fallback) {
        return value != null ? value : fallback;
    }

    private static boolean covers(Definition definition, InetAddress address) {
        for (String specific : definition.getSpecifics()) {
            // Each specific is resolved through InetAddressUtils.addr. One that does not resolve
            // gives null and never equals the address.
            if (address.equals(InetAddressUtils.addr(specific))) {
                return true;
            }
        }
        BigInteger value = number(address);
        for (Range range : definition.getRanges()) {
            if (number(InetAddressUtils.addr(range.getBegin())).compareTo(value) <= 0
                    && value.compareTo(number(InetAddressUtils.addr(range.getEnd()))) <= 0) {
                return true;
            }
        }
        return false;
    }

    private static BigInteger number(InetAddress address) {
        return new BigInteger(1, address.getAddress());
    }
}
