/*
 * Holds an auto-provisioning request: a serial number, a template, a node id and an ordered list
 * of UCI commands. It splits the commands into two views: the values of adding commands grouped by
 * name, and the names of removing commands.
 */
package org.branotec.web.rest.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AutoProvisionDto {

    private String serialNumber;
    private String template;
    private String nodeId;

    /**
     * setCommands replaces this list outright, so modifiedMap and removedList always read
     * whichever list was set last.
     */
    List<UCICommand> commands = new ArrayList<>();

    public String getSerialNumber() {
        return serialNumber;
    }

    public List<UCICommand> getCommands() {
        return commands;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setCommands(List<UCICommand> commands) {
        this.commands = commands;
    }


    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }



    /**
     * Groups the values of all commands that add to the configuration by
     * their name. Commands that remove from the configuration are skipped.
     *
     * @return Map<String, Set<String>>
     */
    public Map<String, Set<String>> modifiedMap() {
        // Each name maps to a HashSet, so duplicate values under one name collapse into one entry
        // and their order is not kept.
        Map<String, Set<String>> map = new HashMap<>();

        for (UCICommand command : commands) {
            if (command.addToConfiguration()) {

                Set<String> eList = map.get(command.getdName());
                if (eList == null) {
                    eList = new HashSet<>();
                    map.put(command.getdName(), eList);
                }
                eList.add(command.getpValues());
            }
        }

        return map;
    }

    /**
     * Collects the names of commands whose addToConfiguration is false, in list order and with
     * duplicates kept.
     */
    public List<String> removedList() {
        List<String> list = new ArrayList<>();

        for (UCICommand command : commands) {
            if (!command.addToConfiguration())
                list.add(command.getdName());
        }


        return list;
    }



    @Override
    public String toString(){
        // Defers to Object.toString, so the result is the class name and hash, not the field
        // values.
        return super.toString();
    }

}
