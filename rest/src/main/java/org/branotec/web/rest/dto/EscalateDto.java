/*
 * Mirrors an Escalate configuration as a serializable delay and list of TargetDto objects. Each
 * Target is converted through TargetDto in both directions, keeping list order.
 */
package org.branotec.web.rest.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.branotec.netmgt.config.destinationPaths.Escalate;
import org.branotec.netmgt.config.destinationPaths.Target;

public class EscalateDto implements Serializable {

    private String delay;
    private List<TargetDto> targets = new ArrayList<>();


    public void setDelay(String delay) {
        this.delay = delay;
    }

    public void setTargets(List<TargetDto> targets) {
        this.targets = targets;
    }

    public List<TargetDto> getTargets() {
        return targets;
    }

    public String getDelay() {
        return delay;
    }

    /**
     * Appends to whatever targets already holds instead of replacing it, so converting into a used
     * DTO keeps the earlier targets.
     */
    public void convertEscalateToDto(Escalate escalate) {

        delay = escalate.getDelay();

        for (Target target : escalate.getTargets()) {
            TargetDto dto = new TargetDto();
            dto.convertTargetToDto(target);
            targets.add(dto);
        }
    }

    /**
     * Builds a new Escalate whose targets follow this list's order, with each one converted
     * through TargetDto.
     */
    public Escalate convertDtoToEscalation() {
        Escalate escalate = new Escalate();
        escalate.setDelay(delay);
        for (TargetDto dto : targets) {
            escalate.addTarget(dto.convertDtoToTarget());
        }

        return escalate;
    }
}
