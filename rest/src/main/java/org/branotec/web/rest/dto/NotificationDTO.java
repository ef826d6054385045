/*
 * Carries one notification definition as plain strings. The converting constructor copies them
 * from a Notification, or the setters fill them. The no-argument constructor leaves every field
 * null.
 */
package org.branotec.web.rest.dto;

import java.io.Serializable;

import org.branotec.netmgt.config.notifications.Notification;

public class NotificationDTO implements Serializable {
	private String name;
	private String description;
	private String uei;
	private String path;
	private String text;
	private String shortMsg;
	private String subject;
	private String status;

	public NotificationDTO() {
		
	}
	
	/**
	 * Description, numeric message and subject are optional on the source and become empty strings
	 * when absent. Name, uei, destination path, text and status are copied as returned, so they
	 * may be null. The numeric message is stored as shortMsg and the destination path as path.
	 */
	public NotificationDTO(Notification notice)
	{
		this.name = notice.getName();
		this.description = notice.getDescription().orElse("");
		this.uei = notice.getUei();
		this.path = notice.getDestinationPath();
		this.text = notice.getTextMessage();
		this.shortMsg = notice.getNumericMessage().orElse("");
		this.subject = notice.getSubject().orElse("");
		this.status = notice.getStatus();
	}
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUei() {
		return uei;
	}

	public String getPath() {
		return path;
	}

	public String getText() {
		return text;
	}

	public String getShortMsg() {
		return shortMsg;
	}

	public String getSubject() {
		return subject;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setShortMsg(String shortMsg) {
		this.shortMsg = shortMsg;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUei(String uei) {
		this.uei = uei;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	

}
