package org.branotec.netmgt.config.destinationPaths;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Whom a destination path notifies (a user or a group name) and by which command.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Target {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String command;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
