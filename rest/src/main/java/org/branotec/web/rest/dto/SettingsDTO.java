/*
 * Plain holder for three string settings (server address, trap host password and TFTP root path),
 * exposed through getters and setters without validation or conversion.
 */
package org.branotec.web.rest.dto;

public class SettingsDTO {
	
	private String serveraddress;
	private String traphostpwd;
	private String tftprootpath;
	public String getServeraddress() {
		return serveraddress;
	}
	public void setServeraddress(String serveraddress) {
		this.serveraddress = serveraddress;
	}
	public String getTftprootpath() {
		return tftprootpath;
	}
	public String getTraphostpwd() {
		return traphostpwd;
	}
	public void setTftprootpath(String tftprootpath) {
		this.tftprootpath = tftprootpath;
	}
	public void setTraphostpwd(String traphostpwd) {
		this.traphostpwd = traphostpwd;
	}
	
	
	

}
