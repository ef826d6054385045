/*
 * Holds a node's eleven RADIUS authentication settings and converts them between three forms: SNMP
 * values read from the device, an SNMP set request, and a flat string map keyed by names such as
 * wrt-radauth.sys.primaryServer. The constructor fills the OID list. snmpOIDList, snmpValuesList
 * and buildDTO all depend on the fixed order of those eleven entries, so a fetch result passed to
 * buildDTO lines up with the OIDs by index. The two map methods pair each key with the same field
 * in both directions.
 */
package org.branotec.web.rest.dto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

public class RadiusDTO extends AbstractNodeViewDTO {

	
	/**
	 * These are instance fields, so they are initialized before the constructor body calls
	 * rebuildOid and are never null there; transient keeps them out of Java serialization.
	 */
	private transient SnmpObjId RAD_STATUS = SnmpObjId.get("1.3.6.1.4.1.52619.1.1.3.1.0");
	private transient SnmpObjId RAD_PRIMARY_SERVER = SnmpObjId.get("1.3.6.1.4.1.52619.1.1.3.2.0");
	private transient SnmpObjId RAD_PRIMARY_PORT = SnmpObjId.get( "1.3.6.1.4.1.52619.1.1.3.3.0");
	private transient SnmpObjId RAD_PRIMARY_SECRET = SnmpObjId.get( "1.3.6.1.4.1.52619.1.1.3.4.0");
	private transient SnmpObjId RAD_SECOND_SERVER = SnmpObjId.get( "1.3.6.1.4.1.52619.1.1.3.5.0");
	private transient SnmpObjId RAD_SECOND_PORT = SnmpObjId.get( "1.3.6.1.4.1.52619.1.1.3.6.0");
	private transient SnmpObjId RAD_SECOND_SECRET = SnmpObjId.get( "1.3.6.1.4.1.52619.1.1.3.7.0");
	private transient SnmpObjId RAD_AUTHEN_TIME = SnmpObjId.get( "1.3.6.1.4.1.52619.1.1.3.8.0");
	private transient SnmpObjId RAD_RETRY_TIME = SnmpObjId.get( "1.3.6.1.4.1.52619.1.1.3.9.0");
	private transient SnmpObjId RAD_RETRY_COUNT = SnmpObjId.get( "1.3.6.1.4.1.52619.1.1.3.10.0");
	private transient SnmpObjId RAD_RETRY_PERIOD = SnmpObjId.get( "1.3.6.1.4.1.52619.1.1.3.11.0");

	/**
	 * The numeric settings are boxed, so a setting can be absent, for example when a map lacks its
	 * key. snmpValuesList unboxes or dereferences every field, so all eleven must be set before it
	 * is called.
	 */
	private Integer radiusStatus;
	private String radiusPrimaryServer;
	private Integer radiusPrimaryPort;
	private String radiusPrimarySecret;
	
	private String radiusSecondaryServer;
	private Integer radiusSecondaryPort;
	private String radiusSecondarySecret;
	private Integer radiusAuthenticationTime;
	private Integer radiusRetryTime;
	private Integer radiusRetryCount;
	private Integer radiusRetryCountPeriod;
	
	
	

	/**
	 * Appends the eleven OIDs to the inherited oidList. rebuildOid adds without clearing, so
	 * calling it again on the same instance would append a second copy.
	 */
	public RadiusDTO() {
		rebuildOid();
	}
	public void setRadiusStatus(Integer radiusStatus) {
		this.radiusStatus = radiusStatus;
	}
	public void setRadiusPrimaryServer(String radiusPrimaryServer) {
		this.radiusPrimaryServer = radiusPrimaryServer;
	}
	public void setRadiusPrimaryPort(Integer radiusPrimaryPort) {
		this.radiusPrimaryPort = radiusPrimaryPort;
	}
	public void setRadiusPrimarySecret(String radiusPrimarySecret) {
		this.radiusPrimarySecret = radiusPrimarySecret;
	}
	public void setRadiusSecondaryServer(String radiusSecondaryServer) {
		this.radiusSecondaryServer = radiusSecondaryServer;
	}
	public void setRadiusSecondaryPort(Integer radiusSecondaryPort) {
		this.radiusSecondaryPort = radiusSecondaryPort;
	}
	public void setRadiusSecondarySecret(String radiusSecondarySecret) {
		this.radiusSecondarySecret = radiusSecondarySecret;
	}
	public void setRadiusAuthenticationTime(Integer radiusAuthenticationTime) {
		this.radiusAuthenticationTime = radiusAuthenticationTime;
	}
	public void setRadiusRetryTime(Integer radiusRetryTime) {
		this.radiusRetryTime = radiusRetryTime;
	}
	public void setRadiusRetryCount(Integer radiusRetryCount) {
		this.radiusRetryCount = radiusRetryCount;
	}
	public void setRadiusRetryCountPeriod(Integer radiusRetryCountPeriod) {
		this.radiusRetryCountPeriod = radiusRetryCountPeriod;
	}
	public Integer getRadiusStatus() {
		return radiusStatus;
	}
	public String getRadiusPrimaryServer() {
		return radiusPrimaryServer;
	}
	public Integer getRadiusPrimaryPort() {
		return radiusPrimaryPort;
	}
	public String getRadiusPrimarySecret() {
		return radiusPrimarySecret;
	}
	public String getRadiusSecondaryServer() {
		return radiusSecondaryServer;
	}
	public Integer getRadiusSecondaryPort() {
		return radiusSecondaryPort;
	}
	public String getRadiusSecondarySecret() {
		return radiusSecondarySecret;
	}
	public Integer getRadiusAuthenticationTime() {
		return radiusAuthenticationTime;
	}
	public Integer getRadiusRetryCount() {
		return radiusRetryCount;
	}
	public Integer getRadiusRetryCountPeriod() {
		return radiusRetryCountPeriod;
	}
	public Integer getRadiusRetryTime() {
		return radiusRetryTime;
	}
	/**
	 * Returns the inherited list itself, not a copy, so callers see any later appends.
	 */
	@Override
	public List<SnmpObjId> snmpOIDList() {
		return oidList;
	}
	
	/**
	 * This order fixes each value's index in snmpValuesList and buildDTO: status 0, primary server
	 * 1, primary port 2, primary secret 3, secondary server 4, secondary port 5, secondary secret
	 * 6, authentication time 7, retry time 8, retry count 9, retry period 10.
	 */
	@Override
	public void rebuildOid()
	{
		oidList.add(RAD_STATUS);
		oidList.add(RAD_PRIMARY_SERVER);
		oidList.add(RAD_PRIMARY_PORT);
		oidList.add(RAD_PRIMARY_SECRET);
		
		oidList.add(RAD_SECOND_SERVER);
		oidList.add(RAD_SECOND_PORT);
		oidList.add(RAD_SECOND_SECRET);
		oidList.add(RAD_AUTHEN_TIME);
		
		oidList.add(RAD_RETRY_TIME);
		oidList.add(RAD_RETRY_COUNT);
		oidList.add(RAD_RETRY_PERIOD);
	}

	/**
	 * Builds the values in the same order as oidList. Integers become Int32. Server text goes
	 * through stringToInetAddress to become an IP address value. Secrets become octet strings of
	 * the String's bytes in the platform default charset. Each Integer is unboxed and each String
	 * is dereferenced, so a null field throws NullPointerException.
	 */
	@Override
	public List<SnmpValue> snmpValuesList() {
		List<SnmpValue> values = new ArrayList<SnmpValue>();
		values.add(factory().getInt32(radiusStatus.intValue()));
		values.add(factory().getIpAddress(stringToInetAddress(radiusPrimaryServer)));
		values.add(factory().getInt32(radiusPrimaryPort.intValue()));
		values.add(factory().getOctetString(radiusPrimarySecret.getBytes()));
		values.add(factory().getIpAddress(stringToInetAddress(radiusSecondaryServer)));
		values.add(factory().getInt32(radiusSecondaryPort.intValue()));
		values.add(factory().getOctetString(radiusSecondarySecret.getBytes()));
		values.add(factory().getInt32(radiusAuthenticationTime.intValue()));
		values.add(factory().getInt32(radiusRetryTime.intValue()));
		values.add(factory().getInt32(radiusRetryCount.intValue()));
		values.add(factory().getInt32(radiusRetryCountPeriod.intValue()));
		return values;
	}

	/**
	 * Pairs each OID directly with its field instead of relying on list positions. Server strings
	 * are converted with stringToInetAddress first; every other value is passed as stored, and
	 * SnmpObjectValueList decides its encoding.
	 */
	@Override
	public SnmpObjectValueList generateSet() {
		SnmpObjectValueList valueList = new SnmpObjectValueList();
		
		valueList.addNewValue(RAD_STATUS, radiusStatus);
		valueList.addNewValue(RAD_PRIMARY_SERVER, stringToInetAddress(radiusPrimaryServer));
		valueList.addNewValue(RAD_PRIMARY_PORT, radiusPrimaryPort);
		valueList.addNewValue(RAD_PRIMARY_SECRET, radiusPrimarySecret);
		
		valueList.addNewValue(RAD_SECOND_SERVER, stringToInetAddress(radiusSecondaryServer));
		valueList.addNewValue(RAD_SECOND_PORT, radiusSecondaryPort);
		valueList.addNewValue(RAD_SECOND_SECRET, radiusSecondarySecret);
		valueList.addNewValue(RAD_AUTHEN_TIME, radiusAuthenticationTime);
		
		valueList.addNewValue(RAD_RETRY_TIME, radiusRetryTime);
		valueList.addNewValue(RAD_RETRY_COUNT, radiusRetryCount);
		valueList.addNewValue(RAD_RETRY_PERIOD, radiusRetryCountPeriod);
	
		return valueList;
	}
	/**
	 * Does nothing here; the fields change only through buildDTO, generateDTOFromMap or the
	 * setters.
	 */
	@Override
	protected void rebuildDTO() {
		
	}
	/**
	 * Reads the values by position, so the list must hold at least eleven entries in rebuildOid
	 * order; a shorter list throws IndexOutOfBoundsException. For example, values.get(4) is read
	 * as an InetAddress and turned back into text for the secondary server.
	 */
	@Override
	public void buildDTO(List<SnmpValue> values) {
		setRadiusStatus(values.get(0).toInt());
		setRadiusPrimaryServer(inetAddressToString(values.get(1).toInetAddress()));
		setRadiusPrimaryPort(values.get(2).toInt());
		setRadiusPrimarySecret(values.get(3).toDisplayString());
		
		setRadiusSecondaryServer(inetAddressToString(values.get(4).toInetAddress()));
		setRadiusSecondaryPort(values.get(5).toInt());
		setRadiusSecondarySecret(values.get(6).toDisplayString());
		setRadiusAuthenticationTime(values.get(7).toInt());
		
		setRadiusRetryTime(values.get(8).toInt());
		setRadiusRetryCount(values.get(9).toInt());
		setRadiusRetryCountPeriod(values.get(10).toInt());
		
		
	}
	/**
	 * Emits the same eleven settings under string keys, and LinkedHashMap keeps the insertion
	 * order. Three keys are named differently from their fields: reauthTime carries
	 * radiusAuthenticationTime, requestRetries carries radiusRetryCount, and requestTimeout
	 * carries radiusRetryCountPeriod.
	 */
	@Override
	public Map<String, String> generateMapFromDTO() {
		Map<String, String> map = new LinkedHashMap<String,String>();
		
		nullCheckAdd(map, "wrt-radauth.sys.enableRadAuth", radiusStatus);
		nullCheckAdd(map, "wrt-radauth.sys.primaryServer", radiusPrimaryServer);
		nullCheckAdd(map, "wrt-radauth.sys.primaryPort", radiusPrimaryPort);
		nullCheckAdd(map, "wrt-radauth.sys.primarySecret", radiusPrimarySecret);
		
		nullCheckAdd(map, "wrt-radauth.sys.secondaryServer", radiusSecondaryServer);
		nullCheckAdd(map, "wrt-radauth.sys.secondaryPort", radiusSecondaryPort);
		nullCheckAdd(map, "wrt-radauth.sys.secondarySecret", radiusSecondarySecret);
		nullCheckAdd(map, "wrt-radauth.sys.reauthTime", radiusAuthenticationTime);
		
		nullCheckAdd(map, "wrt-radauth.sys.retryTime", radiusRetryTime);
		nullCheckAdd(map, "wrt-radauth.sys.requestRetries", radiusRetryCount);
		nullCheckAdd(map, "wrt-radauth.sys.requestTimeout", radiusRetryCountPeriod);
		
		return map;
	}
	/**
	 * Reverses generateMapFromDTO. Keys are compared without regard to case and unknown keys are
	 * ignored. Each match ends with continue, so one entry sets at most one field. A null map
	 * leaves every field unchanged, and if two keys differ only by case, whichever the map
	 * iterates last wins. The method always returns null; its effect is the updated state of this
	 * object.
	 */
	@Override
	public Map<String, String> generateDTOFromMap(Map<String, String> map) {
		if(map !=null)
		{
			String key,value;
			for (Map.Entry<String, String> entry : map.entrySet()) {
				key = entry.getKey();
				value = entry.getValue();
				
				if("wrt-radauth.sys.enableRadAuth".equalsIgnoreCase(key))
				{
					radiusStatus = returnInteger(value);
					continue;
				}
				if("wrt-radauth.sys.primaryServer".equalsIgnoreCase(key))
				{
					radiusPrimaryServer = returnValue(value);
					continue;
				}
				if("wrt-radauth.sys.primaryPort".equalsIgnoreCase(key))
				{
					radiusPrimaryPort = returnInteger(value);
					continue;
				}
				if("wrt-radauth.sys.primarySecret".equalsIgnoreCase(key))
				{
					radiusPrimarySecret = returnValue(value);
					continue;
				}
				
				if("wrt-radauth.sys.secondaryServer".equalsIgnoreCase(key))
				{
					radiusSecondaryServer = returnValue(value);
					continue;
				}
				if("wrt-radauth.sys.secondaryPort".equalsIgnoreCase(key))
				{
					radiusSecondaryPort = returnInteger(value);
					continue;
				}
				if("wrt-radauth.sys.secondarySecret".equalsIgnoreCase(key))
				{
					radiusSecondarySecret = returnValue(value);
					continue;
				}
				if("wrt-radauth.sys.reauthTime".equalsIgnoreCase(key))
				{
					radiusAuthenticationTime = returnInteger(value);
					continue;
				}
				
				if("wrt-radauth.sys.retryTime".equalsIgnoreCase(key))
				{
					radiusRetryTime = returnInteger(value);
					continue;
				}
				if("wrt-radauth.sys.requestRetries".equalsIgnoreCase(key))
				{
					radiusRetryCount = returnInteger(value);
					continue;
				}
				if("wrt-radauth.sys.requestTimeout".equalsIgnoreCase(key))
				{
					radiusRetryCountPeriod = returnInteger(value);
					continue;
				}
				
			}
		}
		return null;
	}

	
	
}
