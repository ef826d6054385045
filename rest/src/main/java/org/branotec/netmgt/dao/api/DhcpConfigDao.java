package org.branotec.netmgt.dao.api;

import org.springframework.stereotype.Repository;

/**
 * The DHCP settings store the network view is wired to; the radio holds the settings it shows.
 */
@Repository
public class DhcpConfigDao {
}
