package org.branotec.netmgt.snmp;

import org.snmp4j.smi.OID;

/**
 * An SNMP object id, equal to another of the same numbers.
 */
public final class SnmpObjId {

    private final OID m_oid;

    private SnmpObjId(OID oid) {
        m_oid = oid;
    }

    /** Parses a dotted id; a leading space or dot is ignored (" .1.3.6.1" = "1.3.6.1"). */
    public static SnmpObjId get(String oid) {
        String text = oid.trim();
        return new SnmpObjId(new OID(text.startsWith(".") ? text.substring(1) : text));
    }

    /** A new id: this one followed by the given numbers. */
    public SnmpObjId append(int... ids) {
        return new SnmpObjId(new OID(m_oid.getValue(), ids));
    }

    public OID toOID() {
        return m_oid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SnmpObjId && m_oid.equals(((SnmpObjId) o).m_oid);
    }

    @Override
    public int hashCode() {
        return m_oid.hashCode();
    }

    @Override
    public String toString() {
        return "." + m_oid;
    }
}
