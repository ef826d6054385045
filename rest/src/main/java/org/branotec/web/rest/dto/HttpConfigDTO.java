/*
 * Maps a node's HTTP and HTTPS access settings to eight SNMP object IDs: four password strings,
 * plus an on/off status and a port for each protocol. The constructor fills the inherited oidList
 * through rebuildOid. buildDTO, snmpValuesList and generateSet all follow that fixed order, with
 * the installer password last. Passwords travel as octet strings and the status and port fields as
 * 32-bit integers. The string-map conversions return null and take no part in this flow.
 */
package org.branotec.web.rest.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;

/**
 * Class representing HTTP Configuration.
 */

public class HttpConfigDTO extends AbstractNodeViewDTO {

    /**
     * Instance initializers run before the constructor body, so these IDs are already set when
     * rebuildOid adds them to oidList.
     */
    private transient SnmpObjId HTTP_ADMIN_PWD = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.2.11.1.0");

    private transient SnmpObjId HTTP_USER_PWD = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.2.11.2.0");

    private transient SnmpObjId HTTP_SUPER_USER_PWD = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.2.11.3.0");

    private transient SnmpObjId HTTP_STATUS = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.2.11.4.0");

    private transient SnmpObjId HTTP_PORT = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.2.11.5.0");

    private transient SnmpObjId SECURE_HTTP_STATUS = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.2.11.6.0");

    private transient SnmpObjId SECURE_HTTPS_PORT = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.2.11.7.0");

    // SNMP OID for installer
    private transient SnmpObjId HTTP_INSTALLER_PWD = SnmpObjId
            .get("1.3.6.1.4.1.52619.1.2.11.8.0");;

    private String adminPassword;

    private String userPassword;

    private String superUserPassword;

    /**
     * The four int fields start at 0 until buildDTO or a setter assigns them, so an unread DTO
     * carries 0 for each status and port.
     */
    private int httpStatus;

    private int httpPort;

    private int httpsStatus;

    private int httpsPort;

    private String installerPassword;

    public HttpConfigDTO() {
        rebuildOid();
    }

    /**
     * @param adminPassword
     */
    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    /**
     * @param httpPort
     */
    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    /**
     * @param httpsPort
     */
    public void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }

    /**
     * @param httpsStatus
     */
    public void setHttpsStatus(int httpsStatus) {
        this.httpsStatus = httpsStatus;
    }

    /**
     * @param httpStatus
     */
    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    /**
     * @param superUserPassword
     */
    public void setSuperUserPassword(String superUserPassword) {
        this.superUserPassword = superUserPassword;
    }

    /**
     * @param userPassword
     */
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * @return httpPort
     */
    public int getHttpPort() {
        return httpPort;
    }

    /**
     * @return httpsPort
     */
    public int getHttpsPort() {
        return httpsPort;
    }

    /**
     * @return httpsStatus
     */
    public int getHttpsStatus() {
        return httpsStatus;
    }

    /**
     * @return httpStatus
     */
    public int getHttpStatus() {
        return httpStatus;
    }

    /**
     * @return adminPassword
     */
    public String getAdminPassword() {
        return adminPassword;
    }

    /**
     * @return superUserPassword
     */
    public String getSuperUserPassword() {
        return superUserPassword;
    }

    public String getUserPassword() {
        return userPassword;
    }

    /**
     * @return installerPassword
     */
    public String getInstallerPassword() {
        return installerPassword;
    }

    /**
     * @param installerPassword
     */
    public void setInstallerPassword(String installerPassword) {
        this.installerPassword = installerPassword;
    }

    @Override
    public void rebuildOid() {
        // The index of each ID here is the index buildDTO reads and the slot snmpValuesList fills,
        // so a change in order must be mirrored in both.
        oidList.add(HTTP_ADMIN_PWD);
        oidList.add(HTTP_USER_PWD);
        oidList.add(HTTP_SUPER_USER_PWD);
        oidList.add(HTTP_STATUS);
        oidList.add(HTTP_PORT);
        oidList.add(SECURE_HTTP_STATUS);
        oidList.add(SECURE_HTTPS_PORT);
        oidList.add(HTTP_INSTALLER_PWD);
    }

    @Override
    public List<SnmpValue> snmpValuesList() {
        List<SnmpValue> values = new ArrayList<SnmpValue>();

        // Each password is encoded with getBytes in the platform default charset and is not
        // replaced when null. All four password fields must therefore be set before this call.
        values.add(factory().getOctetString(getAdminPassword().getBytes()));
        values.add(factory().getOctetString(getUserPassword().getBytes()));
        values.add(factory()
                .getOctetString(getSuperUserPassword().getBytes()));
        // Status and port fields go out as Int32 values at indexes 3 to 6.
        values.add(factory().getInt32(getHttpStatus()));
        values.add(factory().getInt32(getHttpPort()));
        values.add(factory().getInt32(getHttpsStatus()));
        values.add(factory().getInt32(getHttpsPort()));
        values.add(factory().getOctetString(getInstallerPassword().getBytes()));
        return values;
    }

    @Override
    public SnmpObjectValueList generateSet() {
        SnmpObjectValueList valueList = new SnmpObjectValueList();

        // Entries follow the oidList order and pass the raw fields, so an unset password is passed
        // as null.
        valueList.addNewValue(HTTP_ADMIN_PWD, this.adminPassword);
        valueList.addNewValue(HTTP_USER_PWD, this.userPassword);
        valueList.addNewValue(HTTP_SUPER_USER_PWD, this.superUserPassword);
        valueList.addNewValue(HTTP_STATUS, this.httpStatus);
        valueList.addNewValue(HTTP_PORT, this.httpPort);
        valueList.addNewValue(SECURE_HTTP_STATUS, this.httpsStatus);
        valueList.addNewValue(SECURE_HTTPS_PORT, this.httpsPort);
        valueList.addNewValue(HTTP_INSTALLER_PWD, this.installerPassword);

        return valueList;
    }

    @Override
    protected void rebuildDTO() {

    }

    @Override
    public void buildDTO(List<SnmpValue> values) {

        // Expects at least eight values in oidList order. Indexes 0 to 2 and 7 are read as display
        // strings, and 3 to 6 as integers.
        setAdminPassword(values.get(0).toDisplayString());
        setUserPassword(values.get(1).toDisplayString());
        setSuperUserPassword(values.get(2).toDisplayString());
        setHttpStatus(values.get(3).toInt());
        setHttpPort(values.get(4).toInt());
        setHttpsStatus(values.get(5).toInt());
        setHttpsPort(values.get(6).toInt());
        setInstallerPassword(values.get(7).toDisplayString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.branotec.web.rest.dto.AbstractNodeViewDTO#generateMapFromDTO()
     */
    @Override
    public Map<String, String> generateMapFromDTO() {
        // Always returns null; the HTTP settings have no entries in the string-map form.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.branotec.web.rest.dto.AbstractNodeViewDTO#generateDTOFromMap()
     */
    @Override
    public Map<String, String> generateDTOFromMap(Map<String, String> dataMap) {
        // Ignores dataMap and returns null, so no field changes through this path.
        return null;
    }
}
