/*
 * Converts a notification destination path to and from a serializable form. Each target goes
 * through TargetDto and each escalation through EscalateDto. convertPathToDto reads a Path into
 * this object, and convertDtoToPath builds a new Path from it in the same list order.
 */
package org.branotec.web.rest.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.branotec.netmgt.config.destinationPaths.Escalate;
import org.branotec.netmgt.config.destinationPaths.Path;
import org.branotec.netmgt.config.destinationPaths.Target;

public class PathDto implements Serializable {
	private String		name;
	private String	initialDelay;
	/**
	 * Both lists start empty. The getters hand out the live lists, and the setters replace them.
	 */
	private List<TargetDto> initialTargets = new ArrayList<TargetDto>();
	private List<EscalateDto> escalations = new ArrayList<EscalateDto>();
	
	public String getName() {
		return name;
	}
	public List<EscalateDto> getEscalations() {
		return escalations;
	}
	public List<TargetDto> getInitialTargets() {
		return initialTargets;
	}
	
	public String getInitialDelay() {
		return initialDelay;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setEscalations(List<EscalateDto> escalations) {
		this.escalations = escalations;
	}
	public void setInitialDelay(String initialDelay) {
		this.initialDelay = initialDelay;
	}
	public void setInitialTargets(List<TargetDto> initialTargets) {
		this.initialTargets = initialTargets;
	}
	/**
	 * Appends to the existing lists instead of replacing them, so only a fresh instance mirrors
	 * the path exactly. A path with no initial delay gets "0s".
	 */
	public void convertPathToDto(Path path)
	{
		this.name = path.getName();
		this.initialDelay = path.getInitialDelay().orElse("0s"); 
		
		for (Target target:path.getTargets()) {
			TargetDto tDto = new TargetDto();
			tDto.convertTargetToDto(target);
			this.initialTargets.add(tDto);
		}
		for (Escalate escalate:path.getEscalates()) {
			EscalateDto eDto = new EscalateDto();
			eDto.convertEscalateToDto(escalate);
			this.escalations.add(eDto);
		}

	}
	public Path convertDtoToPath()
	{
		Path path = new Path();
		// The delay is passed on unchanged, so it is null if it was never set.
		path.setInitialDelay(this.initialDelay);
		path.setName(name);
		for (TargetDto dto:this.initialTargets)
			path.addTarget(dto.convertDtoToTarget());
		for (EscalateDto dto:this.escalations)
			path.addEscalate(dto.convertDtoToEscalation());
		return path;
		
	}
	
}
