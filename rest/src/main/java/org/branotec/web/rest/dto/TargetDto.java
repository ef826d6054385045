/*
 * Copies a destination-path Target's name and command into a plain serializable holder and back;
 * convertDtoToTarget builds a new Target on each call and copies null fields as they are.
 */
package org.branotec.web.rest.dto;

import java.io.Serializable;

import org.branotec.netmgt.config.destinationPaths.Target;

/**
 * Serializable form of a Target: the user or group name and the command.
 */
public class TargetDto implements Serializable {
	private String name;
	private String command;

	public String getName() {
		return name;
	}
	public String getCommand() {
		return command;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public void convertTargetToDto(Target target) {
		this.name = target.getName();
		this.command = target.getCommand();
	}
	public Target convertDtoToTarget() {
		Target target = new Target();
		target.setName(name);
		target.setCommand(command);
		return target;
	}
}
