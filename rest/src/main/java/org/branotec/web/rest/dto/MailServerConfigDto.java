/*
 * Holds seven mail server settings as plain strings. convertMapToObject fills them from a string
 * map, and convertObjectToProperties writes them into a caller's Properties. Map keys match
 * case-insensitively. The Properties update writes a value only when it is non-null and differs
 * case-sensitively from what is stored, so the object acts as a partial update over existing
 * settings. Nothing here talks to SNMP; the fields only bridge the map and the Properties.
 */
package org.branotec.web.rest.dto;

import java.util.Map;
import java.util.Properties;

/**
 * Bean class for Mail configuration settings.
 */
public class MailServerConfigDto {

    /**
     * All seven settings are kept as raw strings, including the flags and the port, so no parsing
     * or range check happens here.
     */
    private String sslEnable;

    private String tlsEnable;

    private String fromAddress;

    private String mailHost;

    private String smtpPort;

    private String authenticateUser;

    /**
     * Held as plain text and copied as-is into Properties by convertObjectToProperties.
     */
    private String authPwd;

    /**
     * @return the authenticateUser
     */
    public String getAuthenticateUser() {
        return authenticateUser;
    }

    /**
     * @return the authPwd
     */
    public String getAuthPwd() {
        return authPwd;
    }

    /**
     * @return the fromAddress
     */
    public String getFromAddress() {
        return fromAddress;
    }

    /**
     * @return the mailHost
     */
    public String getMailHost() {
        return mailHost;
    }

    /**
     * @return the smtpPort
     */
    public String getSmtpPort() {
        return smtpPort;
    }

    /**
     * @return the sslEnable
     */
    public String getSslEnable() {
        return sslEnable;
    }

    /**
     * @return the tlsEnable
     */
    public String getTlsEnable() {
        return tlsEnable;
    }

    /**
     * @param sslEnable
     *            the sslEnable to set
     */
    public void setSslEnable(String sslEnable) {
        this.sslEnable = sslEnable;
    }

    /**
     * @param authenticateUser
     *            the authenticateUser to set
     */
    public void setAuthenticateUser(String authenticateUser) {
        this.authenticateUser = authenticateUser;
    }

    /**
     * @param authPwd
     *            the authPwd to set
     */
    public void setAuthPwd(String authPwd) {
        this.authPwd = authPwd;
    }

    /**
     * @param fromAddress
     *            the fromAddress to set
     */
    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    /**
     * @param mailHost
     *            the mailHost to set
     */
    public void setMailHost(String mailHost) {
        this.mailHost = mailHost;
    }

    /**
     * @param smtpPort
     *            the smtpPort to set
     */
    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    /**
     * @param tlsEnable
     *            the tlsEnable to set
     */
    public void setTlsEnable(String tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    /**
     * Case-sensitive. A null newValue counts as unchanged, so an unset field keeps the old value.
     */
    private boolean isValueChanged(String oldValue, String newValue) {
        // This null test also keeps Properties.put from receiving null, which a Hashtable rejects
        // with NullPointerException.
        if (newValue == null || newValue.equals(oldValue)) {
            return false;
        }
        return true;
    }

    /**
     * Converts this Dto to Properties object
     * 
     * @param properties
     */
    public void convertObjectToProperties(Properties properties) {
        // Each key is read, compared and written in turn, and the Properties object is changed in
        // place. The cast needs any stored value under these keys to be a String, or absent.
        // Example: a stored port "25" and a DTO port "587" replaces it with "587", while a DTO
        // port of null or "25" leaves "25".
        Object obj = properties.get("org.branotec.core.utils.smtpssl.enable");
        if (isValueChanged((String) obj, this.sslEnable)) {
            properties.put("org.branotec.core.utils.smtpssl.enable",
                    this.sslEnable);
        }
        obj = properties.get("org.branotec.core.utils.starttls.enable");
        if (isValueChanged((String) obj, this.tlsEnable)) {
            properties.put("org.branotec.core.utils.starttls.enable",
                    this.tlsEnable);
        }
        obj = properties.get("org.branotec.core.utils.fromAddress");
        if (isValueChanged((String) obj, this.fromAddress)) {
            properties.put("org.branotec.core.utils.fromAddress",
                    this.fromAddress);
        }
        obj = properties.get("org.branotec.core.utils.mailHost");
        if (isValueChanged((String) obj, this.mailHost)) {
            properties.put("org.branotec.core.utils.mailHost", this.mailHost);
        }
        obj = properties.get("org.branotec.core.utils.smtpport");
        if (isValueChanged((String) obj, this.smtpPort)) {
            properties.put("org.branotec.core.utils.smtpport", this.smtpPort);
        }
        obj = properties.get("org.branotec.core.utils.authenticateUser");
        if (isValueChanged((String) obj, this.authenticateUser)) {
            properties.put("org.branotec.core.utils.authenticateUser",
                    this.authenticateUser);
        }
        obj = properties.get("org.branotec.core.utils.authenticatePassword");
        if (isValueChanged((String) obj, this.authPwd)) {
            properties.put("org.branotec.core.utils.authenticatePassword",
                    this.authPwd);
        }
    }

    /**
     * Converts Map to the Dto object
     * 
     * @param dataMap
     */
    public void convertMapToObject(Map<String, String> dataMap) {
        // A null or empty map changes nothing. Keys match ignoring case, and unmatched keys are
        // skipped.
        if (dataMap != null && dataMap.size() > 0) {
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                // The value is assigned without checks, so a null value in the map clears the
                // field. convertObjectToProperties then treats that field as unchanged.
                String value = entry.getValue();
                if ("org.branotec.core.utils.smtpssl.enable"
                        .equalsIgnoreCase(entry.getKey())) {
                    this.sslEnable = value;
                    continue;
                }
                if ("org.branotec.core.utils.starttls.enable"
                        .equalsIgnoreCase(entry.getKey())) {
                    this.tlsEnable = value;
                    continue;
                }
                if ("org.branotec.core.utils.fromAddress"
                        .equalsIgnoreCase(entry.getKey())) {
                    this.fromAddress = value;
                    continue;
                }
                if ("org.branotec.core.utils.mailHost"
                        .equalsIgnoreCase(entry.getKey())) {
                    this.mailHost = value;
                    continue;
                }
                if ("org.branotec.core.utils.smtpport"
                        .equalsIgnoreCase(entry.getKey())) {
                    this.smtpPort = value;
                    continue;
                }
                if ("org.branotec.core.utils.authenticateUser"
                        .equalsIgnoreCase(entry.getKey())) {
                    this.authenticateUser = value;
                    continue;
                }
                if ("org.branotec.core.utils.authenticatePassword"
                        .equalsIgnoreCase(entry.getKey())) {
                    // This is the last branch, so no continue is needed.
                    this.authPwd = value;
                }
            }
        }
    }

}
