/*
 * Combines an IP configuration and a VLAN configuration into one SNMP set request, and hands OID
 * rebuilding to both parts. buildDTO and rebuildDTO do nothing, and the value-list and map methods
 * return null.
 */
package org.branotec.web.rest.dto;

import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpValue;

public class QuickSystemConfig extends AbstractNodeViewDTO {

	private IPConfigurationDTO ipConfig = new IPConfigurationDTO();
	private VLanDTO vlan = new VLanDTO();
	
	public IPConfigurationDTO getIpConfig() {
		return ipConfig;
	}

	public void setIpConfig(IPConfigurationDTO ipConfig) {
		this.ipConfig = ipConfig;
	}

	public VLanDTO getVlan() {
		return vlan;
	}

	public void setVlan(VLanDTO vlan) {
		this.vlan = vlan;
	}

	@Override
	protected void rebuildOid() {
		ipConfig.rebuildOid();
		vlan.rebuildOid();
	}

	@Override
	public List<SnmpValue> snmpValuesList() {
		return null;
	}

	@Override
	public void buildDTO(List<SnmpValue> values) {
		
	}

	@Override
	public SnmpObjectValueList generateSet() {
		SnmpObjectValueList list = new SnmpObjectValueList();
		// IP settings are only sent for a static address
		if ( "static".equalsIgnoreCase(ipConfig.getAddressType()) ) {
			SnmpObjectValueList ipList = ipConfig.generateSet(); 
			list.addAll( ipList.getObjects(), ipList.getValues() );
		}
		// VLAN entries are always added, after any IP entries. For example, address type "DHCP" or
		// null gives only the VLAN objects and values.
		SnmpObjectValueList vlanList = vlan.generateSet();
		list.addAll( vlanList.getObjects(), vlanList.getValues() );
		return list;
	}

	@Override
	protected void rebuildDTO() {
		
	}

	@Override
	public Map<String, String> generateMapFromDTO() {
		return null;
	}

	@Override
	public Map<String, String> generateDTOFromMap(Map<String, String> map) {
		return null;
	}

}
