/*
 * Carries account password fields and a list of node ids, serialized as XML root element userdto.
 * generateMapFromDTO puts the admin, super and installer passwords into a configuration map under
 * fixed keys, and generateDTOFromMap reads those same three keys back. userPassword, rootPassword
 * and nodeList take part in neither method. The SNMP overrides return empty results or the
 * inherited OID list, and the constructor calls rebuildOid, which does nothing here.
 */
package org.branotec.web.rest.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.bind.annotation.XmlRootElement;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

@XmlRootElement(name = "userdto")
public class UserDTO extends AbstractNodeViewDTO {

	private String adminPassword;
	private String installerPassword;
	private String superPassword;
	private String userPassword;
	private String rootPassword;
	/**
	 * Package-private, so classes in this package can reach it without going through the
	 * accessors.
	 */
	List<Integer> nodeList;

	public UserDTO() {
		rebuildOid();
	}

	public String getAdminPassword() {
		return adminPassword;
	}

	public String getSuperPassword() {
		return superPassword;
	}

	public String getInstallerPassword() {
		return installerPassword;
	}

	public void setAdminPassword(String adminPassword) {
		this.adminPassword = adminPassword;
	}

	public void setInstallerPassword(String installerPassword) {
		this.installerPassword = installerPassword;
	}

	public void setSuperPassword(String superPassword) {
		this.superPassword = superPassword;
	}

	@Override
	public List<SnmpObjId> snmpOIDList() {
		// Returns the inherited list field itself rather than a copy, so changes a caller makes to
		// it reach this object.
		return this.oidList;
	}

	public List<Integer> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<Integer> nodeList) {
		this.nodeList = nodeList;
	}

	@Override
	public void rebuildOid() {
		
	}

	@Override
	public void buildDTO(List<SnmpValue> values) {
		
	}

	@Override
	public List<SnmpValue> snmpValuesList() {
		List<SnmpValue> values = new ArrayList<SnmpValue>();

		return values;
	}

	@Override
	public SnmpObjectValueList generateSet() {
		SnmpObjectValueList valueList = new SnmpObjectValueList();
		return valueList;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getRootPassword() {
		return rootPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setRootPassword(String rootPassword) {
		this.rootPassword = rootPassword;
	}

	@Override
	protected void rebuildDTO() {
		
	}

	@Override
	public Map<String, String> generateMapFromDTO() {
		// A HashMap gives no fixed key order, unlike the insertion-ordered map the wireless
		// template builds.
		Map<String,String> map = new HashMap<String, String>();
		nullCheckAdd(map, "ethernet.ethernet.mode", adminPassword);
		nullCheckAdd(map, "ethernet.ethernet.ethtimer", superPassword);
		nullCheckAdd(map, "network.lan.mtu", installerPassword);
		
		
		return map;
	}

	@Override
	public Map<String, String> generateDTOFromMap(Map<String, String> map) {
if(map!=null){
			
			// Keys compare case-insensitively and unknown keys are skipped. A null map or a
			// missing key leaves the corresponding field as it was.
			Iterator<Entry<String, String>> itr = map.entrySet().iterator();
			while(itr.hasNext()){
				Entry<String,String> entry = itr.next();
				String key=entry.getKey();
				String value = entry.getValue();
				
				if("ethernet.ethernet.mode".equalsIgnoreCase(key)) 
					adminPassword=returnValue(value);
				else if("ethernet.ethernet.ethtimer".equalsIgnoreCase(key)) 
					superPassword=returnValue(value);
				else if("network.lan.mtu".equalsIgnoreCase(key)) 
					installerPassword=returnValue(value);
			
			}
		}
		
		// Returns null whatever the input; the effect is the field updates above.
		return null;
	}

}
