package org.branotec.netmgt.model;

/**
 * A geographic position; the tree views create one per node but read nothing from it.
 */
public class OnmsGeolocation {
}
