/*
 * Reads and writes two per-radio integer settings over SNMP. The radio constructor stores the
 * radio and builds the OID list with the radio index appended. buildDTO finds each value through
 * those suffixed OIDs, and snmpValuesList gives values in the same order, status then threshold.
 * generateSet hands the base OIDs and the radio to SnmpObjectValueList.
 */
package org.branotec.web.rest.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.snmp4j.Snmp4JValueFactory;

public class RadioDCS extends AbstractNodeViewDTO {

	private transient SnmpObjId DCS_STATUS = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.3.1.2"); 
	private transient SnmpObjId DCS_THRESHOLD = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.3.1.3");
	
	private Integer dcsStatus;
	private Integer dcsThreshold;
	
	
	public Integer getDcsStatus() {
		return dcsStatus;
	}

	public void setDcsStatus(Integer dcsStatus) {
		this.dcsStatus = dcsStatus;
	}

	public Integer getDcsThreshold() {
		return dcsThreshold;
	}

	public void setDcsThreshold(Integer dcsThreshold) {
		this.dcsThreshold = dcsThreshold;
	}

	/**
	 * Does not call rebuildOid, so OIDs are added only by an explicit call.
	 */
	public RadioDCS() {
	}

	public RadioDCS (int radio)
	{
		super();
		this.radio = radio;
		rebuildOid();
	}

	@Override
	public void rebuildOid() {
		oidList.add(DCS_STATUS);
		oidList.add(DCS_THRESHOLD);

		int[] radioIndex = { radio }; 

		// suffix every OID with the radio index
		for (int i=0; i<this.oidList.size(); i++)
		{
			// With radio 2, for example, each OID becomes the same OID followed by .2.
			this.oidList.set(i, this.oidList.get(i).append(radioIndex));
		}
	}
	@Override
	public List<SnmpValue> snmpValuesList() {
		List<SnmpValue> values = new ArrayList<SnmpValue>();
		Snmp4JValueFactory factory =  new Snmp4JValueFactory();
		
		values.add(factory.getInt32(dcsStatus));
		values.add(factory.getInt32(dcsThreshold));
		
		return values;
	}

	@Override
	public SnmpObjectValueList generateSet() {
		SnmpObjectValueList valueList = new SnmpObjectValueList(radio); 
		valueList.addNewValue(DCS_STATUS, dcsStatus);
		valueList.addNewValue(DCS_THRESHOLD, dcsThreshold);
		return valueList;
	}

	@Override
	protected void rebuildDTO() {
	}
	
	@Override
	public List<SnmpObjId> snmpOIDList() {
		return oidList;
	}

	@Override
	public void buildDTO(List<SnmpValue> values) {
		int[] radioIndex = { radio }; 
		// Positions come from indexOf on the suffixed OID, so the values must line up with the
		// list built by rebuildOid for the same radio.
		setDcsStatus(values.get(indexOf(DCS_STATUS.append(radioIndex))).toInt());
		setDcsThreshold(values.get(indexOf(DCS_THRESHOLD.append(radioIndex))).toInt());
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
