package org.branotec.web.rest.dto;

import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

/**
 * DDRS (dynamic data rate selection) and ATPC (automatic transmit power control) of the 5 GHz
 * radio: on/off, the highest rate (MCS index), on/off and the transmit power (dBm). They are
 * scalars, so their OIDs take no radio index (the save route passes radio -1).
 */
public class RadioDDRSATPC extends AbstractNodeViewDTO {

	private static final SnmpObjId DDRS_STATUS = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.5.1.0");
	private static final SnmpObjId DDRS_MAX_RATE = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.5.2.0");
	private static final SnmpObjId ATPC_STATUS = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.5.3.0");
	private static final SnmpObjId TX_POWER = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.5.4.0");

	private Integer ddrsStatus;
	private Integer ddrsMaxRate;
	private Integer atpcStatus;
	private Integer txPower;

	/**
	 * Fills oidList, as the read route uses this constructor; rebuildOid appends, so the save
	 * route's call adds a second copy, which the set does not use.
	 */
	public RadioDDRSATPC() {
		super();
		rebuildOid();
	}

	public Integer getDdrsStatus() {
		return ddrsStatus;
	}

	public void setDdrsStatus(Integer ddrsStatus) {
		this.ddrsStatus = ddrsStatus;
	}

	public Integer getDdrsMaxRate() {
		return ddrsMaxRate;
	}

	public void setDdrsMaxRate(Integer ddrsMaxRate) {
		this.ddrsMaxRate = ddrsMaxRate;
	}

	public Integer getAtpcStatus() {
		return atpcStatus;
	}

	public void setAtpcStatus(Integer atpcStatus) {
		this.atpcStatus = atpcStatus;
	}

	public Integer getTxPower() {
		return txPower;
	}

	public void setTxPower(Integer txPower) {
		this.txPower = txPower;
	}

	@Override
	public void rebuildOid() {
		oidList.add(DDRS_STATUS);
		oidList.add(DDRS_MAX_RATE);
		oidList.add(ATPC_STATUS);
		oidList.add(TX_POWER);
	}

	@Override
	public List<SnmpValue> snmpValuesList() {
		return generateSet().getValues();
	}

	@Override
	public SnmpObjectValueList generateSet() {
		SnmpObjectValueList valueList = new SnmpObjectValueList();
		valueList.addNewValue(DDRS_STATUS, ddrsStatus);
		valueList.addNewValue(DDRS_MAX_RATE, ddrsMaxRate);
		valueList.addNewValue(ATPC_STATUS, atpcStatus);
		valueList.addNewValue(TX_POWER, txPower);
		return valueList;
	}

	@Override
	protected void rebuildDTO() {
	}

	@Override
	public void buildDTO(List<SnmpValue> values) {
		setDdrsStatus(values.get(indexOf(DDRS_STATUS)).toInt());
		setDdrsMaxRate(values.get(indexOf(DDRS_MAX_RATE)).toInt());
		setAtpcStatus(values.get(indexOf(ATPC_STATUS)).toInt());
		setTxPower(values.get(indexOf(TX_POWER)).toInt());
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
