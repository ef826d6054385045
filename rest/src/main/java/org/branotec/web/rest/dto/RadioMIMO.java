package org.branotec.web.rest.dto;

import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

/**
 * MIMO settings of the 5 GHz radio, the one radio with MIMO: mode and antenna chain mask. They are
 * scalars, so their OIDs take no radio index (the save route passes radio -1).
 */
public class RadioMIMO extends AbstractNodeViewDTO {

	private static final SnmpObjId MIMO_MODE = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.4.1.0");
	private static final SnmpObjId CHAIN_MASK = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.4.2.0");

	private Integer mimoMode;
	private Integer chainMask;

	public RadioMIMO() {
	}

	public RadioMIMO(int radio) {
		super();
		this.radio = radio;
		rebuildOid();
	}

	public Integer getMimoMode() {
		return mimoMode;
	}

	public void setMimoMode(Integer mimoMode) {
		this.mimoMode = mimoMode;
	}

	public Integer getChainMask() {
		return chainMask;
	}

	public void setChainMask(Integer chainMask) {
		this.chainMask = chainMask;
	}

	/**
	 * Adds the OIDs without clearing the list.
	 */
	@Override
	public void rebuildOid() {
		oidList.add(MIMO_MODE);
		oidList.add(CHAIN_MASK);
	}

	@Override
	public List<SnmpValue> snmpValuesList() {
		return generateSet().getValues();
	}

	@Override
	public SnmpObjectValueList generateSet() {
		SnmpObjectValueList valueList = new SnmpObjectValueList();
		valueList.addNewValue(MIMO_MODE, mimoMode);
		valueList.addNewValue(CHAIN_MASK, chainMask);
		return valueList;
	}

	@Override
	protected void rebuildDTO() {
	}

	@Override
	public void buildDTO(List<SnmpValue> values) {
		setMimoMode(values.get(indexOf(MIMO_MODE)).toInt());
		setChainMask(values.get(indexOf(CHAIN_MASK)).toInt());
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
