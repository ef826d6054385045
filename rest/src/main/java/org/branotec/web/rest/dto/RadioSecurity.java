/*
 * Reads and writes the security mode, encryption and passphrase of one radio over SNMP. The
 * constructor sets the radio index, which then drives all three steps: the OIDs that rebuildOid
 * lists, the suffix that the value list adds in generateSet, and the ids that buildDTO looks up.
 */
package org.branotec.web.rest.dto;

import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

/**
 * Security of one radio: mode, encryption and passphrase, each OID suffixed with the radio index.
 */
public class RadioSecurity extends AbstractNodeViewDTO {

	private static final SnmpObjId SECURITY_MODE = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.2.1.2");
	private static final SnmpObjId ENCRYPTION = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.2.1.3");
	private static final SnmpObjId PASSPHRASE = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.2.1.4");

	private Integer securityMode;
	private Integer encryption;
	private String passphrase;

	public RadioSecurity() {
	}

	/**
	 * Assigns radio before rebuildOid, which appends it to each id. Example: radio 1 turns the
	 * SECURITY_MODE id ending .2.1.2 into one ending .2.1.2.1.
	 */
	public RadioSecurity(int radio) {
		super();
		this.radio = radio;
		rebuildOid();
	}

	public Integer getSecurityMode() {
		return securityMode;
	}

	public void setSecurityMode(Integer securityMode) {
		this.securityMode = securityMode;
	}

	public Integer getEncryption() {
		return encryption;
	}

	public void setEncryption(Integer encryption) {
		this.encryption = encryption;
	}

	public String getPassphrase() {
		return passphrase;
	}

	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}

	/**
	 * Adds the OIDs suffixed with the radio index, without clearing the list.
	 */
	@Override
	public void rebuildOid() {
		oidList.add(SECURITY_MODE.append(radio));
		oidList.add(ENCRYPTION.append(radio));
		oidList.add(PASSPHRASE.append(radio));
	}

	@Override
	public List<SnmpValue> snmpValuesList() {
		return generateSet().getValues();
	}

	@Override
	public SnmpObjectValueList generateSet() {
		// Unlike RadioProperties, this has no -1 rule: only null fields are left out, so an empty
		// passphrase is still sent.
		SnmpObjectValueList valueList = new SnmpObjectValueList(radio);
		valueList.addNewValue(SECURITY_MODE, securityMode);
		valueList.addNewValue(ENCRYPTION, encryption);
		valueList.addNewValue(PASSPHRASE, passphrase);
		return valueList;
	}

	@Override
	protected void rebuildDTO() {
	}

	@Override
	public void buildDTO(List<SnmpValue> values) {
		// Each id is suffixed here because the constants hold bare column ids.
		setSecurityMode(values.get(indexOf(SECURITY_MODE.append(radio))).toInt());
		setEncryption(values.get(indexOf(ENCRYPTION.append(radio))).toInt());
		setPassphrase(values.get(indexOf(PASSPHRASE.append(radio))).toDisplayString());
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
