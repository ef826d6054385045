package org.branotec.web.rest.v2;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.branotec.core.utils.InetAddressUtils;
import org.branotec.netmgt.config.SnmpConfigAccessService;
import org.branotec.netmgt.model.OnmsNode;
import org.branotec.netmgt.snmp.SnmpAgentConfig;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.proxy.LocationAwareSnmpClient;
import org.branotec.web.rest.dto.AbstractNodeViewDTO;
import org.branotec.web.rest.dto.NodeUCISaveDTO;
import org.branotec.web.rest.dto.NodeViewDTOInterface;
import org.branotec.web.rest.dto.SnmpObjectValueList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * The base of the node views: reads a DTO's settings from the node's radio, writes them back,
 * and saves the settings a user edited by hand as configuration lines.
 */
public abstract class AbstractNodeViewNetworkService {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractNodeViewNetworkService.class);

    @Autowired
    private LocationAwareSnmpClient m_snmpClient;

    @Autowired
    private SnmpConfigAccessService m_accessService;

    @Value("${branotec.home}")
    private String m_home;

    private SnmpAgentConfig agent(OnmsNode node) {
        return m_accessService.getAgentConfig(InetAddressUtils.addr(node.getPrimaryIP()), node.getLocation().getLocationName());
    }

    /**
     * Fills the DTO from the values of its ids on the node's radio. When the radio refuses or
     * does not answer, the DTO comes back unfilled with the reason as its message.
     */
    protected NodeViewDTOInterface retrieveConfiguration(OnmsNode node, AbstractNodeViewDTO dto) {
        try {
            List<SnmpValue> values = m_snmpClient.get(agent(node), dto.snmpOIDList()).withDescription("nodeview")
                    .withLocation(node.getLocation().getLocationName()).execute().get();
            dto.buildDTO(values);
        } catch (ExecutionException e) {
            dto.setMessage(e.getCause().getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            dto.setMessage(e.getMessage());
        }
        return dto;
    }

    protected void saveConfiguration(OnmsNode node, AbstractNodeViewDTO dto) throws Exception {
        saveConfiguration(node, dto.generateSet());
    }

    /** Sets the values on the node's radio; the exception's message says why when it fails. */
    protected void saveConfiguration(OnmsNode node, SnmpObjectValueList list) throws Exception {
        try {
            m_snmpClient.set(agent(node), list.getObjects(), list.getValues()).withDescription("nodeview")
                    .withLocation(node.getLocation().getLocationName()).execute().get();
        } catch (ExecutionException e) {
            throw new Exception(e.getCause().getMessage(), e.getCause());
        }
    }

    /**
     * Writes the lines "key=value" of the settings whose names map to a configuration key, in
     * index order, to a new file in uci/ under branotec.home; returns the file's name.
     */
    protected String nodeSave(Integer nodeId, List<NodeUCISaveDTO> uciDtoList) {
        List<NodeUCISaveDTO> settings = new ArrayList<>(uciDtoList);
        Collections.sort(settings);
        StringBuilder lines = new StringBuilder();
        for (NodeUCISaveDTO setting : settings) {
            String key = setting.returnActualKeyFromMap();
            if (key != null) {
                lines.append(key).append('=').append(setting.getValue()).append('\n');
            }
        }
        String name = "node" + nodeId + "-" + System.currentTimeMillis() + ".uci";
        try {
            Path folder = Files.createDirectories(Paths.get(m_home, "uci"));
            Files.write(folder.resolve(name), lines.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LOG.info("saved the settings of node {} to {}", nodeId, name);
        return name;
    }
}
