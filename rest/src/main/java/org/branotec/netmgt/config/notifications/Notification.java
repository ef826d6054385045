/*
 * JAXB-bound record of one notification. Name, status and writeable are attributes, and the
 * remaining fields are child elements, with explicit names where the XML name differs. Optional
 * getters wrap fields that may be absent, and rule and writeable have setters only.
 */
package org.branotec.netmgt.config.notifications;

import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One notification of etc/notifications.xml: which event (uei) sends which message along which
 * destination path, and whether it is on or off.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Notification {

    @XmlAttribute
    private String name;

    /**
     * Kept as raw text; NotificationFactory.updateStatus stores whatever it is given.
     */
    @XmlAttribute
    private String status;

    /**
     * Boxed so that a missing attribute stays null, and JAXB leaves a null attribute out when
     * writing.
     */
    @XmlAttribute
    private Boolean writeable;

    /**
     * Unannotated fields still bind as child elements named after the field, because field access
     * binds every non-static, non-transient field.
     */
    private String uei;

    private String description;

    private String rule;

    /**
     * Holds a destination path name as plain text, not a reference to a Path object.
     */
    @XmlElement(name = "destination-path")
    private String destinationPath;

    @XmlElement(name = "text-message")
    private String textMessage;

    private String subject;

    @XmlElement(name = "numeric-message")
    private String numericMessage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWriteable(Boolean writeable) {
        this.writeable = writeable;
    }

    public String getUei() {
        return uei;
    }

    public void setUei(String uei) {
        this.uei = uei;
    }

    public Optional<String> getDescription() {
        return Optional.ofNullable(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public Optional<String> getSubject() {
        return Optional.ofNullable(subject);
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Optional.ofNullable gives empty when the element was absent.
     */
    public Optional<String> getNumericMessage() {
        return Optional.ofNullable(numericMessage);
    }

    public void setNumericMessage(String numericMessage) {
        this.numericMessage = numericMessage;
    }
}
