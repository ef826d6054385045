/*
 * Serializable request wrapper that carries three integer selectors (profile type, radio mode and
 * link type) and the node-view DTO they apply to. Both setDto overloads store into the same field;
 * which one runs depends on the argument's compile-time type.
 */
package org.branotec.web.rest.dto;

import java.io.Serializable;

public class RequestServiceDTO implements Serializable {

	
	private int profileType;
	private int radioMode;
	
	
	
	private int linkType;
	
	NodeViewDTOInterface dto;
	
	public int getLinkType() {
		return linkType;
	}
	public int getProfileType() {
		return profileType;
	}
	public int getRadioMode() {
		return radioMode;
	}
	
	public NodeViewDTOInterface getDto() {
		return dto;
	}
	
	public void setRadioMode(int radioMode) {
		this.radioMode = radioMode;
	}
	public void setDto(NodeViewDTOInterface dto) {
		this.dto = dto;
	}
	
	
	/**
	 * Stores into the interface-typed field, so VLanDTO must implement NodeViewDTOInterface for
	 * this assignment to compile.
	 */
	public void setDto(VLanDTO dto) {
		this.dto = dto;
	}
	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}
	public void setProfileType(int profileType) {
		this.profileType = profileType;
	}
}
