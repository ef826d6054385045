package org.branotec.core.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class InetAddressUtils {

    private InetAddressUtils() {
    }

    /** The address of an IP literal or host name; null for null or a name that does not resolve. */
    public static InetAddress addr(String value) {
        try {
            return value == null ? null : InetAddress.getByName(value.trim());
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
