package org.branotec.netmgt.config;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.branotec.netmgt.model.events.EventBuilder;
import org.branotec.netmgt.xml.event.Event;

/**
 * A change of the SNMP settings for the addresses first to last, sent as the configure-SNMP
 * event; the daemon that keeps snmp-config.xml applies it. Values left null are not sent.
 */
public class SnmpEventInfo {

    public static final String CONFIGURE_SNMP_UEI = "uei.branotec.org/internal/configureSNMP";

    private final Map<String, Object> m_parms = new LinkedHashMap<>();

    public SnmpEventInfo(InetAddress first, InetAddress last, String version, String readCommunity,
            String writeCommunity, Integer port, Integer timeout, Integer retries) {
        m_parms.put("firstIPAddress", first.getHostAddress());
        m_parms.put("lastIPAddress", last.getHostAddress());
        m_parms.put("version", version);
        m_parms.put("readCommunity", readCommunity);
        m_parms.put("writeCommunity", writeCommunity);
        m_parms.put("port", port);
        m_parms.put("timeout", timeout);
        m_parms.put("retries", retries);
    }

    public Event createEvent(String source) {
        EventBuilder builder = new EventBuilder(CONFIGURE_SNMP_UEI, source);
        m_parms.forEach((name, value) -> {
            if (value != null) {
                builder.addParam(name, value.toString());
            }
        });
        return builder.getEvent();
    }
}
