/*
 * Checks how agent settings are resolved from an SNMP config parsed from inline XML: an address
 * takes the attributes of the first definition that names it, whether by specific address or by
 * range, and each attribute that definition leaves out falls back to the top-level default.
 */
package org.branotec.netmgt.config;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.net.InetAddress;

import javax.xml.bind.JAXB;

import org.branotec.netmgt.config.snmp.SnmpConfig;
import org.branotec.netmgt.snmp.SnmpAgentConfig;
import org.junit.Test;

public class SnmpConfigAccessServiceTest {

    private static final SnmpConfig CONFIG = JAXB.unmarshal(new StringReader(
            "<snmp-config version='v2c' port='161' timeout='1800' retries='1' read-community='public' write-community='private'>"
            + "<definition port='1161' write-community='secret'><specific>10.0.0.5</specific></definition>"
            + "<definition version='v1' timeout='500'><range begin='10.0.1.0' end='10.0.1.255'/></definition>"
            + "<definition port='2161'><range begin='10.0.0.0' end='10.0.255.255'/></definition>"
            + "</snmp-config>"), SnmpConfig.class);

    private static String settings(String address) throws Exception {
        SnmpAgentConfig agent = SnmpConfigAccessService.getAgentConfig(CONFIG, InetAddress.getByName(address));
        return agent.getPort() + " " + agent.getVersion() + " " + agent.getReadCommunity() + " "
                + agent.getWriteCommunity() + " " + agent.getTimeout() + " " + agent.getRetries();
    }

    @Test
    public void theFirstDefinitionNamingTheAddressOverridesTheDefaults() throws Exception {
        assertEquals("1161 v2c public secret 1800 1", settings("10.0.0.5"));
        assertEquals("161 v1 public private 500 1", settings("10.0.1.255"));
        assertEquals("2161 v2c public private 1800 1", settings("10.0.2.1"));
        // This address lies outside every definition, so all the top-level values apply.
        assertEquals("161 v2c public private 1800 1", settings("10.1.0.1"));
    }
}
