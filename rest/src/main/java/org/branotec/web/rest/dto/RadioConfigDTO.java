/*
 * Holds five radio configuration parts and forwards OID listing, value reading, value listing and
 * set generation to the one chosen by configType. The radio constructors create the parts for a
 * given radio and then call rebuildOid, which copies that part's OIDs into the inherited oidList.
 * snmpOIDList returns that list, and buildDTO fills the same part from the values fetched for it.
 * A configType outside 1 to 5 selects no part.
 */
package org.branotec.web.rest.dto;

import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

/**
 * Radio configuration that delegates to one part, chosen by config type:
 * 1 properties, 2 MIMO, 3 DDRS/ATPC, 4 security, 5 DCS.
 */
public class RadioConfigDTO extends AbstractNodeViewDTO {

	/**
	 * Both are null until a radio constructor runs or a setter assigns them. With configType -1
	 * they are never touched.
	 */
	private RadioProperties wirelessProperties;
	private RadioMIMO wirelessMimo;
	/**
	 * Created here without a radio. The radio constructors keep this instance instead of building
	 * one for their radio.
	 */
	private RadioDDRSATPC wirelessDDRSATPC = new RadioDDRSATPC();
	private RadioSecurity security = new RadioSecurity();
	private RadioDCS dcs =	new RadioDCS();
	
	/**
	 * These are transient, like radioIndex and showMode, so Java serialization leaves them out.
	 */
	private transient int configType = -1;
	private transient int radioIndex = -1;
	private transient int showMode = 0;

	/**
	 * configType is still -1 here, so rebuildOid adds no OIDs.
	 */
	public RadioConfigDTO() {
		super();
		rebuildOid();
	}

	/**
	 * showMode keeps its default of 0 and is passed to RadioProperties as 0.
	 */
	public RadioConfigDTO(int radio, int configType) {
		super();
		this.configType= configType;
		this.radioIndex = radio;
		wirelessProperties = new RadioProperties(radio, showMode);
		wirelessMimo = new RadioMIMO(radio);
		security = new RadioSecurity(radio);
		this.dcs = new RadioDCS(radio);
		rebuildOid();
	}
	
	public RadioConfigDTO(int radio, int configType, int showMode) {
		super();
		this.configType= configType;
		this.radioIndex = radio;
		this.showMode = showMode;
		this.wirelessProperties = new RadioProperties(radio, showMode);
		this.wirelessMimo = new RadioMIMO(radio);
		this.security = new RadioSecurity(radio);
		this.dcs = new RadioDCS(radio);
		rebuildOid();
	}

	public RadioDDRSATPC getWirelessDDRSATPC() {
		return wirelessDDRSATPC;
	}

	public RadioMIMO getWirelessMimo() {
		return wirelessMimo;
	}

	public RadioSecurity getSecurity() {
		return security;
	}

	public RadioDCS getDcs() {
		return dcs;
	}

	
	public RadioProperties getWirelessProperties() {
		return wirelessProperties;
	}

	public void setSecurity(RadioSecurity security) {
		this.security = security;
	}

	public void setWirelessDDRSATPC(RadioDDRSATPC wirelessDDRSATPC) {
		this.wirelessDDRSATPC = wirelessDDRSATPC;
	}

	public void setWirelessMimo(RadioMIMO wirelessMimo) {
		this.wirelessMimo = wirelessMimo;
	}

	public void setWirelessProperties(RadioProperties wirelessProperties) {
		this.wirelessProperties = wirelessProperties;
	}

	@Override
	public List<SnmpObjId> snmpOIDList() {
		// Returns the live list that rebuildOid fills. For example, configType 5 with radio 1
		// gives the two DCS OIDs, each followed by 1.
		return oidList;
	}

	/**
	 * Adds to oidList without clearing it, so each call appends the chosen part's OIDs again.
	 */
	@Override
	public void rebuildOid() {
		
		if (configType == 1)
			oidList.addAll(wirelessProperties.snmpOIDList()) ;
		else if (configType == 2)
			oidList.addAll(wirelessMimo.snmpOIDList()) ;
		else if (configType == 3)
			oidList.addAll(wirelessDDRSATPC.snmpOIDList()) ;
		else if (configType == 4)
			oidList.addAll(security.snmpOIDList()) ;
		else if (configType == 5) 
			oidList.addAll(this.dcs.snmpOIDList());
		
	}

	@Override
	public List<SnmpValue> snmpValuesList() {
		// Any other configType returns null, as it does in generateSet.
		if (configType == 1)
			return (wirelessProperties.snmpValuesList()) ;
		else if (configType == 2)
			return (wirelessMimo.snmpValuesList()) ;
		else if (configType == 3)
			return (wirelessDDRSATPC.snmpValuesList()) ;
		else if (configType == 4) 
			return (security.snmpValuesList());
		else if (configType == 5) 
			return (this.dcs.snmpValuesList());
		else
			return null;
	}

	@Override
	public SnmpObjectValueList generateSet() {
		if (configType == 1)
			return (wirelessProperties.generateSet()) ;
		else if (configType == 2)
			return (wirelessMimo.generateSet()) ;
		else if (configType == 3)
			return (wirelessDDRSATPC.generateSet()) ;
		else if (configType == 4) 
			return (security.generateSet());
		else if (configType == 5) 
			return (this.dcs.generateSet());
		else
			return null;
	}

	@Override
	protected void rebuildDTO() {
	}

	@Override
	public void buildDTO(List<SnmpValue> values) {
		// Any other configType leaves every part unchanged.
		if (configType == 1) {
			wirelessProperties.buildDTO(values) ;
		} else if (configType == 2) {
			wirelessMimo.buildDTO(values) ;
		} else if (configType == 3) {
			wirelessDDRSATPC.buildDTO(values) ;
		} else if (configType == 4) {
			security.buildDTO(values);
		} else if (configType == 5) {
			this.dcs.buildDTO(values);
		}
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
