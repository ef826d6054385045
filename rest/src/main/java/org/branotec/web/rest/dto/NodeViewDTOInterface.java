/*
 * A contract for node DTOs synced over SNMP: list the OIDs to fetch, fill from the fetched values,
 * produce a set list, and convert to and from string maps.
 */
package org.branotec.web.rest.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

public interface NodeViewDTOInterface extends Serializable {

    public List<SnmpObjId> snmpOIDList();
    
    public void buildDTO(List<SnmpValue> values);
    
    public SnmpObjectValueList generateSet();


   Map<String, String> generateMapFromDTO();
   Map<String, String> generateDTOFromMap(Map<String, String> map);

}
