/*
 * Maps the configuration of one radio to SNMP and back. rebuildOid fills the inherited OID list
 * with the radio-suffixed columns of the chosen set. After a read, buildDTO takes each value by
 * its OID's position. For a write, generateSet turns the fields that are set into id/value pairs,
 * and snmpValuesList reduces those pairs to their values. radio and showMode must be set before
 * rebuildOid, generateSet or buildDTO runs, since each of them reads both; any showMode other than
 * 1 selects the full set.
 */
package org.branotec.web.rest.dto;

import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

/**
 * The properties of one radio, a row of the radio table (column OID, then the radio index).
 * Show mode 1 is the short set of the quick views: SSID, channel, country and link type. A
 * number set to -1 is left out of the set, so callers blank the properties they do not change.
 */
public class RadioProperties extends AbstractNodeViewDTO {

	/**
	 * Prefix of the table's columns; each constant below adds a column number, so CHANNEL ends in
	 * .1.1.1.1.1.23, and the radio index is added after that.
	 */
	private static final String TABLE = ".1.3.6.1.4.1.52619.1.1.1.1.1.";
	private static final SnmpObjId SSID = SnmpObjId.get(TABLE + "2");
	private static final SnmpObjId COUNTRY = SnmpObjId.get(TABLE + "3");
	private static final SnmpObjId LINK_TYPE = SnmpObjId.get(TABLE + "4");
	private static final SnmpObjId RETRIES = SnmpObjId.get(TABLE + "5");
	private static final SnmpObjId MAX_SU_COUNT = SnmpObjId.get(TABLE + "6");
	private static final SnmpObjId UP_LINK_LIMIT = SnmpObjId.get(TABLE + "7");
	private static final SnmpObjId DOWN_LINK_LIMIT = SnmpObjId.get(TABLE + "8");
	private static final SnmpObjId HIDE_SSID = SnmpObjId.get(TABLE + "9");
	private static final SnmpObjId TRAFFIC_SHAPING = SnmpObjId.get(TABLE + "10");
	private static final SnmpObjId WIRELESS_INACTIVITY_TIMER = SnmpObjId.get(TABLE + "11");
	private static final SnmpObjId LINK_INACTIVITY_TIMER = SnmpObjId.get(TABLE + "12");
	private static final SnmpObjId RADIO2_ENABLE = SnmpObjId.get(TABLE + "13");
	private static final SnmpObjId MAC_ACL_MODE = SnmpObjId.get(TABLE + "14");
	private static final SnmpObjId MAC_ACL_LIST = SnmpObjId.get(TABLE + "15");
	private static final SnmpObjId CHANNEL = SnmpObjId.get(TABLE + "23");

	/**
	 * The short set repeats the first four entries of the full set in the same order, so the
	 * shared properties sit at the same positions in both OID lists.
	 */
	private static final SnmpObjId[] SHORT_SET = { SSID, CHANNEL, COUNTRY, LINK_TYPE };
	private static final SnmpObjId[] FULL_SET = { SSID, CHANNEL, COUNTRY, LINK_TYPE, RETRIES, MAX_SU_COUNT,
			UP_LINK_LIMIT, DOWN_LINK_LIMIT, HIDE_SSID, TRAFFIC_SHAPING, WIRELESS_INACTIVITY_TIMER,
			LINK_INACTIVITY_TIMER, RADIO2_ENABLE, MAC_ACL_MODE, MAC_ACL_LIST };

	/**
	 * Transient, so serializers that honour the modifier leave it out; on an object built with the
	 * no-argument constructor it must be set again through setShowMode, and left at 0 it selects
	 * the full set.
	 */
	private transient int showMode;

	private String ssid;
	private Integer channel;
	private Integer country;
	private Integer linkType;
	private Integer retries;
	private Integer maxSUCount;
	private Integer upLinkLimit;
	private Integer downLinkLimit;
	private Integer hideSSID;
	private Integer trafficShaping;
	private Integer wirelessInactivityTimer;
	private Integer linkInactivityTimer;
	private Integer radio2Enable;
	private Integer macAclMode;
	private String macAclList;

	/**
	 * Adds no OIDs, unlike the two-argument constructor, and leaves showMode at 0.
	 */
	public RadioProperties() {
	}

	public RadioProperties(int radio, int showMode) {
		super();
		this.radio = radio;
		this.showMode = showMode;
		// Runs last because it reads radio and showMode; called before those two assignments, it
		// would build the full set for the radio value held before the assignment.
		rebuildOid();
	}

	public void setShowMode(int showMode) {
		this.showMode = showMode;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public Integer getChannel() {
		return channel;
	}

	public void setChannel(Integer channel) {
		this.channel = channel;
	}

	public Integer getCountry() {
		return country;
	}

	public void setCountry(Integer country) {
		this.country = country;
	}

	public Integer getLinkType() {
		return linkType;
	}

	public void setLinkType(Integer linkType) {
		this.linkType = linkType;
	}

	public Integer getRetries() {
		return retries;
	}

	public void setRetries(Integer retries) {
		this.retries = retries;
	}

	public Integer getMaxSUCount() {
		return maxSUCount;
	}

	public void setMaxSUCount(Integer maxSUCount) {
		this.maxSUCount = maxSUCount;
	}

	public Integer getUpLinkLimit() {
		return upLinkLimit;
	}

	public void setUpLinkLimit(Integer upLinkLimit) {
		this.upLinkLimit = upLinkLimit;
	}

	public Integer getDownLinkLimit() {
		return downLinkLimit;
	}

	public void setDownLinkLimit(Integer downLinkLimit) {
		this.downLinkLimit = downLinkLimit;
	}

	public Integer getHideSSID() {
		return hideSSID;
	}

	public void setHideSSID(Integer hideSSID) {
		this.hideSSID = hideSSID;
	}

	public Integer getTrafficShaping() {
		return trafficShaping;
	}

	public void setTrafficShaping(Integer trafficShaping) {
		this.trafficShaping = trafficShaping;
	}

	public Integer getWirelessInactivityTimer() {
		return wirelessInactivityTimer;
	}

	public void setWirelessInactivityTimer(Integer wirelessInactivityTimer) {
		this.wirelessInactivityTimer = wirelessInactivityTimer;
	}

	public Integer getLinkInactivityTimer() {
		return linkInactivityTimer;
	}

	public void setLinkInactivityTimer(Integer linkInactivityTimer) {
		this.linkInactivityTimer = linkInactivityTimer;
	}

	public Integer getRadio2Enable() {
		return radio2Enable;
	}

	public void setRadio2Enable(Integer radio2Enable) {
		this.radio2Enable = radio2Enable;
	}

	public Integer getMacAclMode() {
		return macAclMode;
	}

	public void setMacAclMode(Integer macAclMode) {
		this.macAclMode = macAclMode;
	}

	public String getMacAclList() {
		return macAclList;
	}

	public void setMacAclList(String macAclList) {
		this.macAclList = macAclList;
	}

	/**
	 * Adds the OIDs of the show mode's set, each suffixed with the radio index, without clearing
	 * the list.
	 */
	@Override
	public void rebuildOid() {
		// Example: showMode 1 with radio 2 adds four ids (SSID, CHANNEL, COUNTRY, LINK_TYPE), each
		// ending in .2; any other mode adds all fifteen.
		for (SnmpObjId oid : showMode == 1 ? SHORT_SET : FULL_SET) {
			oidList.add(oid.append(radio));
		}
	}

	@Override
	public List<SnmpValue> snmpValuesList() {
		// Only the values, in generateSet order, with left-out properties absent rather than null.
		return generateSet().getValues();
	}

	/**
	 * The properties of the show mode's set that are neither null nor -1, for this radio.
	 */
	@Override
	public SnmpObjectValueList generateSet() {
		// A list made with the radio index suffixes each column id itself, so the bare constants
		// are passed here, not the suffixed ids that rebuildOid stores.
		SnmpObjectValueList valueList = new SnmpObjectValueList(radio);
		// The two strings, SSID here and the MAC list below, skip given: only null leaves them
		// out, and an empty string is still sent.
		valueList.addNewValue(SSID, ssid);
		valueList.addNewValue(CHANNEL, given(channel));
		valueList.addNewValue(COUNTRY, given(country));
		valueList.addNewValue(LINK_TYPE, given(linkType));
		if (showMode != 1) {
			valueList.addNewValue(RETRIES, given(retries));
			valueList.addNewValue(MAX_SU_COUNT, given(maxSUCount));
			valueList.addNewValue(UP_LINK_LIMIT, given(upLinkLimit));
			valueList.addNewValue(DOWN_LINK_LIMIT, given(downLinkLimit));
			valueList.addNewValue(HIDE_SSID, given(hideSSID));
			valueList.addNewValue(TRAFFIC_SHAPING, given(trafficShaping));
			valueList.addNewValue(WIRELESS_INACTIVITY_TIMER, given(wirelessInactivityTimer));
			valueList.addNewValue(LINK_INACTIVITY_TIMER, given(linkInactivityTimer));
			valueList.addNewValue(RADIO2_ENABLE, given(radio2Enable));
			valueList.addNewValue(MAC_ACL_MODE, given(macAclMode));
			valueList.addNewValue(MAC_ACL_LIST, macAclList);
		}
		return valueList;
	}

	/**
	 * Maps -1 to null so that addNewValue drops the property; null is checked first because the
	 * comparison unboxes. Example: -1 gives null, 36 gives 36, and null stays null.
	 */
	private static Integer given(Integer value) {
		return value != null && value == -1 ? null : value;
	}

	@Override
	protected void rebuildDTO() {
	}

	/**
	 * Each value is found by its OID with the radio index appended; show mode 1 reads the short
	 * set only.
	 */
	@Override
	public void buildDTO(List<SnmpValue> values) {
		setSsid(value(values, SSID).toDisplayString());
		setChannel(value(values, CHANNEL).toInt());
		setCountry(value(values, COUNTRY).toInt());
		setLinkType(value(values, LINK_TYPE).toInt());
		// In show mode 1 the other eleven fields are not touched and keep whatever they held,
		// which is null on a fresh object.
		if (showMode != 1) {
			setRetries(value(values, RETRIES).toInt());
			setMaxSUCount(value(values, MAX_SU_COUNT).toInt());
			setUpLinkLimit(value(values, UP_LINK_LIMIT).toInt());
			setDownLinkLimit(value(values, DOWN_LINK_LIMIT).toInt());
			setHideSSID(value(values, HIDE_SSID).toInt());
			setTrafficShaping(value(values, TRAFFIC_SHAPING).toInt());
			setWirelessInactivityTimer(value(values, WIRELESS_INACTIVITY_TIMER).toInt());
			setLinkInactivityTimer(value(values, LINK_INACTIVITY_TIMER).toInt());
			setRadio2Enable(value(values, RADIO2_ENABLE).toInt());
			setMacAclMode(value(values, MAC_ACL_MODE).toInt());
			setMacAclList(value(values, MAC_ACL_LIST).toDisplayString());
		}
	}

	/**
	 * Appends the radio index, because buildDTO passes bare column ids, and reads values at the
	 * position that indexOf gives for the suffixed id.
	 */
	private SnmpValue value(List<SnmpValue> values, SnmpObjId oid) {
		return values.get(indexOf(oid.append(radio)));
	}

	/**
	 * Both map methods return null rather than an empty map, so callers must check the result
	 * before using it.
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
