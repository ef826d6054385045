/*
 * Groups HTTP, Telnet and SNMP service settings into one node-view DTO and delegates each SNMP
 * operation to exactly one of them, chosen by configType. The int constructor stores the type and
 * then copies that sub-DTO's OIDs into the inherited list. snmpValuesList, generateSet and
 * buildDTO forward to the same sub-DTO, so the order of OIDs and values comes from it.
 */
package org.branotec.web.rest.dto;

import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

public class ServicesConfigDTO extends AbstractNodeViewDTO {

	private HttpConfigDTO httpConfig = new HttpConfigDTO();
	private TelnetConfigDTO telnetConfig = new TelnetConfigDTO();
	private SnmpConfigDTO snmpConfig = new SnmpConfigDTO();
	// 0 = HTTP, 1 = Telnet, anything else = SNMP
	private transient int configType = 0;

	/**
	 * Leaves configType at 0 and does not call rebuildOid, so oidList is left as the base class
	 * initializes it.
	 */
	public ServicesConfigDTO() {
		

	}
	

	public HttpConfigDTO getHttpConfig() {
		return httpConfig;
	}

	public TelnetConfigDTO getTelnetConfig() {
		return telnetConfig;
	}

	public SnmpConfigDTO getSnmpConfig() {
		return snmpConfig;
	}

	public void setHttpConfig(HttpConfigDTO httpConfig) {
		this.httpConfig = httpConfig;
	}

	public void setSnmpConfig(SnmpConfigDTO snmpConfig) {
		this.snmpConfig = snmpConfig;
	}

	public void setTelnetConfig(TelnetConfigDTO telnetConfig) {
		this.telnetConfig = telnetConfig;
	}

	/**
	 * configType must be assigned before rebuildOid, because the copy branches on it. The sub-DTOs
	 * already exist from their field initializers. For example, new ServicesConfigDTO(1) takes
	 * telnetConfig's OIDs.
	 */
	public ServicesConfigDTO(int configType) {
		this.configType = configType;
		rebuildOid();
	}

	/**
	 * Copies the chosen sub-DTO's current OIDs into this list. Replacing that sub-DTO later
	 * through a setter does not refresh the copy.
	 */
	@Override
	protected void rebuildOid() {
		if (configType == 0) {
			oidList.addAll(httpConfig.oidList);
		} else if (configType == 1) {
			oidList.addAll(telnetConfig.oidList);
		} else {
			oidList.addAll(snmpConfig.oidList);
		}

	}

	@Override
	public List<SnmpObjId> snmpOIDList() {
		return oidList;
	}

	@Override
	public List<SnmpValue> snmpValuesList() {
		if (configType == 0) {
			return httpConfig.snmpValuesList();
		} else if (configType == 1) {
			return telnetConfig.snmpValuesList();
		}
		return snmpConfig.snmpValuesList();
	}

	@Override
	public SnmpObjectValueList generateSet() {
		if (configType == 0) {
			return httpConfig.generateSet();
		} else if (configType == 1) {
			return telnetConfig.generateSet();
		}
		return snmpConfig.generateSet();
	}

	@Override
	protected void rebuildDTO() {
	}

	@Override
	public void buildDTO(List<SnmpValue> values) {
		if (configType == 0) {
			httpConfig.buildDTO(values);
		} else if (configType == 1) {
			telnetConfig.buildDTO(values);
		} else {
			snmpConfig.buildDTO(values);
		}
	}

	/**
	 * Map conversion is not delegated: both map methods return null whatever configType holds.
	 */
	@Override
	public Map<String, String> generateMapFromDTO() {
		return null;
	}

	@Override
	public Map<String, String> generateDTOFromMap(Map<String, String> map) {
		return null;
	}
}
