package org.branotec.netmgt.snmp;

import java.net.InetAddress;

import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Variable;

/**
 * One SNMP value as the agent sent it or as it is to be sent.
 */
public final class SnmpValue {

    private final Variable m_variable;

    public SnmpValue(Variable variable) {
        m_variable = variable;
    }

    public Variable getVariable() {
        return m_variable;
    }

    /** The number of an integer, counter, gauge or timeticks value. */
    public int toInt() {
        return (int) toLong();
    }

    public long toLong() {
        return m_variable.toLong();
    }

    /** Text as the agent holds it: a printable octet string as text, other bytes as hex. */
    public String toDisplayString() {
        return m_variable.toString();
    }

    /** The address of an IP address value; null for any other type. */
    public InetAddress toInetAddress() {
        return m_variable instanceof IpAddress ? ((IpAddress) m_variable).getInetAddress() : null;
    }
}
