/*
 * Carries wireless settings for two radios, serialized as XML root element wtemplate, and converts
 * them to and from a flat map of dotted configuration keys. generateMapFromDTO writes the fields
 * prefixed radioFive, together with the inactive timer, shaping and link limits, under wifi1 and
 * wifi-iface[1] keys, and the fields prefixed radioTwo under wifi0 and wifi-iface[0] keys.
 * generateDTOFromMap reads those same keys back into the fields. The SNMP overrides build nothing
 * from the fields: each returns a new empty list or an empty value list.
 */
package org.branotec.web.rest.dto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.bind.annotation.XmlRootElement;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

@XmlRootElement(name="wtemplate")
public class TemplateWirelessDTO extends AbstractNodeViewDTO {

	
	private String radioFiveSSID;
	private Integer radioFiveLinkType;
	/**
	 * Numeric code that generateMapFromDTO turns into text for the mode key, while
	 * generateDTOFromMap parses the mode entry with returnInteger.
	 */
	private Integer radioFiveMode;
	private Integer radioFiveCountry;
	private Integer radioFiveOpMode;
	/**
	 * Kept as a string and passed through unchanged as wireless.wifi1.htmode, unlike the integer
	 * settings around it.
	 */
	private String radioFiveBandwidth;
	private String radioFiveChannel;
	private Integer inactiveTimer;
	private Integer trafficShape;
	private Integer upLink;
	private Integer downLink;
	/**
	 * Written as is under wireless.@wifi-iface[0].disabled, with no inversion applied between this
	 * field and that key.
	 */
	private Integer radioTwoStatus;
	private String radioTwoSSID;
	private String radioTwoChannel;
	private Integer radioTwoLegacyStatus;
	private Integer radioTwoHideSSID;
	private Integer radioTwoMaxClients;
	public Integer getDownLink() {
		return downLink;
	}
	public Integer getInactiveTimer() {
		return inactiveTimer;
	}
	public Integer getTrafficShape() {
		return trafficShape;
	}
	public Integer getUpLink() {
		return upLink;
	}
	public String getRadioFiveBandwidth() {
		return radioFiveBandwidth;
	}
	public String getRadioFiveChannel() {
		return radioFiveChannel;
	}
	public Integer getRadioFiveCountry() {
		return radioFiveCountry;
	}
	public Integer getRadioFiveLinkType() {
		return radioFiveLinkType;
	}
	public Integer getRadioFiveMode() {
		return radioFiveMode;
	}
	public Integer getRadioFiveOpMode() {
		return radioFiveOpMode;
	}
	public String getRadioFiveSSID() {
		return radioFiveSSID;
	}
	public String getRadioTwoChannel() {
		return radioTwoChannel;
	}
	public Integer getRadioTwoHideSSID() {
		return radioTwoHideSSID;
	}
	public Integer getRadioTwoLegacyStatus() {
		return radioTwoLegacyStatus;
	}
	public Integer getRadioTwoMaxClients() {
		return radioTwoMaxClients;
	}
	public Integer getRadioTwoStatus() {
		return radioTwoStatus;
	}
	public String getRadioTwoSSID() {
		return radioTwoSSID;
	}
	public void setRadioFiveBandwidth(String radioFiveBandwidth) {
		this.radioFiveBandwidth = radioFiveBandwidth;
	}
	public void setRadioFiveChannel(String radioFiveChannel) {
		this.radioFiveChannel = radioFiveChannel;
	}
	public void setRadioFiveCountry(Integer radioFiveCountry) {
		this.radioFiveCountry = radioFiveCountry;
	}
	public void setRadioFiveLinkType(Integer radioFiveLinkType) {
		this.radioFiveLinkType = radioFiveLinkType;
	}
	public void setRadioFiveMode(Integer radioFiveMode) {
		this.radioFiveMode = radioFiveMode;
	}

	public void setRadioFiveOpMode(Integer radioFiveOpMode) {
		this.radioFiveOpMode = radioFiveOpMode;
	}
	public void setRadioFiveSSID(String radioFiveSSID) {
		this.radioFiveSSID = radioFiveSSID;
	}
	public void setRadioTwoChannel(String radioTwoChannel) {
		this.radioTwoChannel = radioTwoChannel;
	}
	public void setRadioTwoHideSSID(Integer radioTwoHideSSID) {
		this.radioTwoHideSSID = radioTwoHideSSID;
	}
	public void setRadioTwoLegacyStatus(Integer radioTwoLegacyStatus) {
		this.radioTwoLegacyStatus = radioTwoLegacyStatus;
	}
	public void setRadioTwoMaxClients(Integer radioTwoMaxClients) {
		this.radioTwoMaxClients = radioTwoMaxClients;
	}
	public void setRadioTwoSSID(String radioTwoSSID) {
		this.radioTwoSSID = radioTwoSSID;
	}
	public void setRadioTwoStatus(Integer radioTwoStatus) {
		this.radioTwoStatus = radioTwoStatus;
	}
	public void setDownLink(Integer downLink) {
		this.downLink = downLink;
	}
	public void setUpLink(Integer upLink) {
		this.upLink = upLink;
	}
	public void setInactiveTimer(Integer inactiveTimer) {
		this.inactiveTimer = inactiveTimer;
	}
	public void setTrafficShape(Integer trafficShape) {
		this.trafficShape = trafficShape;
	}
	@Override
	public List<SnmpObjId> snmpOIDList() {
		// Builds a new empty list on each call; no OIDs are derived from the fields.
		List<SnmpObjId> oidlist = new ArrayList<SnmpObjId>();
		return oidlist;
	}
	@Override
	protected void rebuildOid() {
		
	}
	@Override
	public List<SnmpValue> snmpValuesList() {
		// Also returns a fresh empty list, so the field values never reach the SNMP path.
		List<SnmpValue> valueList = new ArrayList<SnmpValue>();
		return valueList;
	}
	@Override
	public SnmpObjectValueList generateSet() {
		// Nothing is added to the value list, so a caller receives an empty set request.
		SnmpObjectValueList valueList = new SnmpObjectValueList();
		
		
		return valueList;
	}
	@Override
	protected void rebuildDTO() {
		
	}
	@Override
	public void buildDTO(List<SnmpValue> values) {
	}
	
	@Override
	public Map<String, String> generateMapFromDTO() {
		// A LinkedHashMap keeps keys in the order of the calls below, so the output lists the
		// index 1 radio settings before the index 0 ones.
		Map<String,String> map = new LinkedHashMap<String, String>();
		nullCheckAdd(map, "wireless.@wifi-iface[1].ssid", radioFiveSSID);
		nullCheckAdd(map, "wireless.wifi1.linktype", radioFiveLinkType);
		// mode 1 is access point, mode 2 is station; other values are not written
		if(radioFiveMode != null) {
			// For example, radioFiveMode 2 adds "sta" under wireless.@wifi-iface[1].mode.
			if(radioFiveMode.intValue() == 1) {
				nullCheckAdd(map, "wireless.@wifi-iface[1].mode", "ap");
			} else if(radioFiveMode.intValue() == 2) {
				nullCheckAdd(map, "wireless.@wifi-iface[1].mode", "sta");
			}
		}
		nullCheckAdd(map, "wireless.wifi1.country", radioFiveCountry);
		nullCheckAdd(map, "wireless.wifi1.hwmode", radioFiveOpMode);
		nullCheckAdd(map, "wireless.wifi1.htmode", radioFiveBandwidth);
		nullCheckAdd(map, "wireless.wifi1.channel", radioFiveChannel);
		nullCheckAdd(map, "wireless.wifi1.wifitimer", inactiveTimer);
		nullCheckAdd(map, "wireless.@wifi-iface[1].ullmt", upLink);
		nullCheckAdd(map, "wireless.@wifi-iface[1].dllmt", downLink);
		nullCheckAdd(map, "wireless.@wifi-iface[1].shaping", trafficShape);
		nullCheckAdd(map, "wireless.@wifi-iface[0].disabled", radioTwoStatus);
		nullCheckAdd(map, "wireless.@wifi-iface[0].ssid", radioTwoSSID);
		nullCheckAdd(map, "wireless.wifi0.channel", radioTwoChannel);
		nullCheckAdd(map, "wireless.@wifi-iface[0].dis_legacy", radioTwoLegacyStatus);
		nullCheckAdd(map, "wireless.@wifi-iface[0].hidden", radioTwoHideSSID);
		nullCheckAdd(map, "wireless.@wifi-iface[0].maxsta", radioTwoMaxClients);
		
		
		
		return map;
	}
	@Override
	public Map<String, String> generateDTOFromMap(Map<String, String> map) {
		// A null map leaves every field unchanged. Keys absent from the map also leave their
		// fields as they were, so a partial map updates only the settings it contains.
		if(map!=null){
			Iterator<java.util.Map.Entry<String, String>> itr = map.entrySet().iterator();
			while(itr.hasNext()){
				Entry<String,String> entry = itr.next();
				String key=entry.getKey();
				String value = entry.getValue();
				
				// Keys match case-insensitively, and an unmatched key is skipped. If two keys
				// differ only in case, the one iterated later wins, and that order depends on the
				// map passed in.
				if("wireless.@wifi-iface[1].ssid".equalsIgnoreCase(key)) 
					radioFiveSSID=returnValue(value);
				else if("wireless.wifi1.linktype".equalsIgnoreCase(key)) 
					radioFiveLinkType=returnInteger(value);
				else if("wireless.@wifi-iface[1].mode".equalsIgnoreCase(key)) 
					radioFiveMode=returnInteger(value);
				else if("wireless.wifi1.country".equalsIgnoreCase(key)) 
					radioFiveCountry=returnInteger(value);
				else if("wireless.wifi1.hwmode".equalsIgnoreCase(key)) 
					radioFiveOpMode=returnInteger(value);
				else if("wireless.wifi1.htmode".equalsIgnoreCase(key)) 
					radioFiveBandwidth=returnValue(value);
				else if("wireless.wifi1.wifitimer".equalsIgnoreCase(key)) 
					inactiveTimer=returnInteger(value);
				else if("wireless.@wifi-iface[1].shaping".equalsIgnoreCase(key)) 
					trafficShape=returnInteger(value);
				else if("wireless.@wifi-iface[1].ullmt".equalsIgnoreCase(key)) 
					upLink=returnInteger(value);
				else if("wireless.@wifi-iface[1].dllmt".equalsIgnoreCase(key)) 
					downLink=returnInteger(value);
				else if("wireless.wifi1.channel".equalsIgnoreCase(key)) 
					radioFiveChannel=returnValue(value);
				else if("wireless.@wifi-iface[0].disabled".equalsIgnoreCase(key)) 
					radioTwoStatus=returnInteger(value);
				else if("wireless.@wifi-iface[0].ssid".equalsIgnoreCase(key)) 
					radioTwoSSID=returnValue(value);
				else if("wireless.wifi0.channel".equalsIgnoreCase(key)) 
					radioTwoChannel=returnValue(value);
				else if("wireless.@wifi-iface[0].dis_legacy".equalsIgnoreCase(key)) 
					radioTwoLegacyStatus=returnInteger(value);
				else if("wireless.@wifi-iface[0].hidden".equalsIgnoreCase(key)) 
					radioTwoHideSSID=returnInteger(value);
				else if("wireless.@wifi-iface[0].maxsta".equalsIgnoreCase(key)) 
					radioTwoMaxClients=returnInteger(value);
				
				
			}
		}
		
		// Returns null in every case; the outcome is the field assignments above.
		return null;
	}

}
