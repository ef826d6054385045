package org.branotec.netmgt.model.events;

import org.branotec.netmgt.xml.event.Event;

/**
 * Events that several parts of the program send.
 */
public final class EventUtils {

    public static final String SU_SERVICE_UEI = "uei.branotec.org/nodes/suServiceChanged";

    private EventUtils() {
    }

    /** A node's SU service was enabled or disabled (state "enabled" or "disabled"). */
    public static Event createSUServiceEnableOrDisableEvent(String nodeLabel, Integer nodeId, String state, String remoteLabel) {
        return new EventBuilder(SU_SERVICE_UEI, "web ui").addParam("nodeId", String.valueOf(nodeId))
                .addParam("nodeLabel", nodeLabel).addParam("state", state).addParam("remoteLabel", remoteLabel).getEvent();
    }
}
