/*
 * Exposes JAX-RS endpoints under "nodenetview" that read and write per-node network settings. Each
 * GET loads the node for its nodeId query parameter, creates an empty DTO of the matching kind,
 * hands both to the inherited retrieveConfiguration and returns its result. Each POST first calls
 * SecurityHelper.isProvisionAllowed, then loads the node from the nodeId carried in the request
 * body and passes both to the inherited saveConfiguration. An exception from that save becomes a
 * 500 response whose body is the exception message. The class-level @Transactional puts each
 * request's DAO reads and writes in one transaction.
 */
package org.branotec.web.rest.v2;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.json.JSONObject;
import org.branotec.netmgt.dao.api.DhcpConfigDao;
import org.branotec.netmgt.dao.api.NodeDao;
import org.branotec.netmgt.dao.api.VlanTableDao;
import org.branotec.netmgt.model.OnmsNode;
import org.branotec.netmgt.model.OnmsVlanTable;
import org.branotec.web.rest.dto.AbstractNodeViewDTO;
import org.branotec.web.rest.dto.DhcpDTO;
import org.branotec.web.rest.dto.EthernetDTO;
import org.branotec.web.rest.dto.IPConfigurationDTO;
import org.branotec.web.rest.dto.NodeUCISaveDTO;
import org.branotec.web.rest.dto.NodeViewDTOInterface;
import org.branotec.web.rest.dto.QuickSystemConfig;
import org.branotec.web.rest.dto.RadiusDTO;
import org.branotec.web.rest.dto.VLanDTO;
import org.branotec.web.rest.dto.VLanTableDTO;
import org.branotec.web.rest.support.SecurityHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Path("nodenetview")
@Transactional
public class NodeViewNetworkService extends AbstractNodeViewNetworkService {

	private static final Logger LOG = LoggerFactory.getLogger(NodeViewNetworkService.class);

    @Autowired
    private NodeDao nodeDao;
    /**
     * Used only by deleteVLanTableRow, which looks up rows by node and updates their status.
     */
    @Autowired
	private VlanTableDao vlantableDao;
    @Autowired
	private DhcpConfigDao dhcpConfigDao;

    @GET
    @Path("ipconfig")
    @Produces(MediaType.APPLICATION_JSON)
    public NodeViewDTOInterface getIPConfiguration(@Context final SecurityContext securityContext, @QueryParam("nodeId") Integer nodeId) {
    	AbstractNodeViewDTO dto = new IPConfigurationDTO();
        final OnmsNode node = nodeDao.get(nodeId);
    	return retrieveConfiguration(node, dto);
    }

    @GET
    @Path("quicksystem")
    @Produces(MediaType.APPLICATION_JSON)
    public NodeViewDTOInterface getQuickSystemConfig(@Context final SecurityContext securityContext, @QueryParam("nodeId") Integer nodeId) {
    	// The node is loaded once and reused for both retrievals. The return values of
    	// retrieveConfiguration are ignored, so the IP and VLAN DTOs passed in are the objects
    	// nested into the result.
    	IPConfigurationDTO ipConfig = new IPConfigurationDTO();
        final OnmsNode node = nodeDao.get(nodeId);
    	retrieveConfiguration(node, ipConfig);

    	QuickSystemConfig config = new QuickSystemConfig();
    	config.setIpConfig(ipConfig);

    	VLanDTO vlan = new VLanDTO();
    	retrieveConfiguration(node, vlan);

    	config.setVlan(vlan);
    	return config;
    }

    @GET
    @Path("radiusconfig")
    @Produces(MediaType.APPLICATION_JSON)
    public NodeViewDTOInterface getRadiusConfiguration(@Context final SecurityContext securityContext, @QueryParam("nodeId") Integer nodeId) {
    	AbstractNodeViewDTO dto = new RadiusDTO();
        final OnmsNode node = nodeDao.get(nodeId);
    	return retrieveConfiguration(node, dto);
    }

    @GET
    @Path("vlanconfig")
    @Produces(MediaType.APPLICATION_JSON)
    public NodeViewDTOInterface getVLANConfiguration(@Context final SecurityContext securityContext, @QueryParam("nodeId") Integer nodeId) {
    	AbstractNodeViewDTO dto = new VLanDTO();
        final OnmsNode node = nodeDao.get(nodeId);
    	return retrieveConfiguration(node, dto);
    }

    @GET
    @Path("vlantable")
    @Produces(MediaType.APPLICATION_JSON)
    public NodeViewDTOInterface getVLanTable(@Context final SecurityContext securityContext) {
    	// Builds the response from constant values only: no DAO is consulted and no nodeId is read
    	// from the request.
    	VLanTableDTO dto = new VLanTableDTO();
    	dto.setNodeId(1);
    	dto.setShow(true);
    	dto.setVlanCvlanId(2);
    	dto.setVlanId(3);
    	dto.setVlanLinkId("asdf");
    	dto.setVlanStatus(1);
    	dto.setVlanEtherType("asdf");
    	dto.setVlanSuip("qwer");
    	dto.setVlanSvlanId(3);
    	return dto;
    }


    @GET
    @Path("ethconfig")
    @Produces(MediaType.APPLICATION_JSON)
    public NodeViewDTOInterface getEthernetConfiguration(@Context final SecurityContext securityContext, @QueryParam("nodeId") Integer nodeId) {
    	AbstractNodeViewDTO dto = new EthernetDTO();
        final OnmsNode node = nodeDao.get(nodeId);
    	return retrieveConfiguration(node, dto);
    }

    @GET
    @Path("dhcponfig")
    @Produces(MediaType.APPLICATION_JSON)
    public NodeViewDTOInterface getDHCPConfiguration(@Context final SecurityContext securityContext, @QueryParam("nodeId") Integer nodeId) {
    	AbstractNodeViewDTO dto = new DhcpDTO();
        final OnmsNode node = nodeDao.get(nodeId);
    	return retrieveConfiguration(node, dto);
    }

    @POST
    @Path("uipconfig")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateIPConfigConfiguration(@Context final SecurityContext securityContext, IPConfigurationDTO ipConfigDto) {
        // The permission check and the node lookup below run outside the try, so anything they
        // throw escapes rather than becoming the serverError response with the message.
        SecurityHelper.isProvisionAllowed(securityContext, "");
        OnmsNode node = nodeDao.get(Integer.valueOf(ipConfigDto.getNodeId()));
        // The override applies only when a node was found. For example, radioMode "AP" or "ap"
        // sets mode to -1 before the save, while a null node skips it and still reaches
        // saveConfiguration.
        if(node != null && "ap".equalsIgnoreCase(node.getRadioMode())) {
			//ap模式没有静态IP
			ipConfigDto.setMode(-1);
		}

        try {
        	saveConfiguration(node,ipConfigDto);
		} catch (Exception e) {
	        // The body is only the exception message text, so a message-less exception yields a
	        // 500 with no useful detail.
	        return Response.serverError().entity(e.getMessage()).build();
		}
        return Response.ok().build();
    }

    @POST
    @Path("uradiusconfig")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateRadiusConfigConfiguration(@Context final SecurityContext securityContext, RadiusDTO radiusDto) {
        SecurityHelper.isProvisionAllowed(securityContext, "");
        OnmsNode node = nodeDao.get(Integer.valueOf(radiusDto.getNodeId()));
		try {
	        saveConfiguration(node,radiusDto);
		}catch (Exception e) {
	        return Response.serverError().entity(e.getMessage()).build();
		}
		return Response.ok().build();
    }

    @POST
    @Path("uvlanconfig")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateVLanConfigConfiguration(@Context final SecurityContext securityContext, VLanDTO vLanDTO) {
        SecurityHelper.isProvisionAllowed(securityContext, "");
        OnmsNode node = nodeDao.get(Integer.valueOf(vLanDTO.getNodeId()));
        try {
			saveConfiguration(node,vLanDTO);
		} catch (Exception e) {
	        return Response.serverError().entity(e.getMessage()).build();
		}
		return Response.ok().build();
    }

    @POST
    @Path("delvlantable")
    @Consumes(MediaType.APPLICATION_JSON)
    @Transactional
    public VLanTableDTO deleteVLanTableRow(@Context final SecurityContext securityContext, VLanTableDTO tableDto) {
        SecurityHelper.isProvisionAllowed(securityContext, "");
        OnmsNode node = nodeDao.get(Integer.valueOf(tableDto.getNodeId()));

		OnmsVlanTable match = null;
		// A row matches only when both its S-VLAN and C-VLAN ids are non-null and equal to the
		// request's values. For example, a row with svlan 3 and cvlan 2 matches a request with
		// vlanSvlanId 3 and vlanCvlanId 2, but a row with a null cvlan never matches. Only the
		// first match is used.
		List<OnmsVlanTable> list = this.vlantableDao.findByNodeId(tableDto.getNodeId());
		for(OnmsVlanTable t : list) {
			if(t.getSvlanId() != null && t.getSvlanId().equals(tableDto.getVlanSvlanId()) &&
				t.getCvlanId() != null && t.getCvlanId().equals(tableDto.getVlanCvlanId())) {
				match = t;
				break;
			}
		}

		if(match != null) {
			// The match is reloaded by id before changing it. If that reload returns null, nothing
			// is written.
			OnmsVlanTable dbVlanTable = vlantableDao.get(match.getId());
			if(dbVlanTable != null) {
				dbVlanTable.setStatus(1);
				this.vlantableDao.update(dbVlanTable);
				// Flushing pushes the status change to the database now instead of at transaction
				// commit.
				this.vlantableDao.flush();
			}
		}
		// Set whether or not a row matched, so the caller cannot tell from the response if
		// anything changed.
		tableDto.setShow(false);

		return tableDto;
    }

    @POST
    @Path("quicksavesystem")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateQuickSystemConfiguration(@Context final SecurityContext securityContext, QuickSystemConfig qsc) {
        SecurityHelper.isProvisionAllowed(securityContext, "");
        // The nodeId comes from the top-level QuickSystemConfig, and the whole object, with its
        // nested parts, is saved against that one node.
        OnmsNode node = nodeDao.get(Integer.valueOf(qsc.getNodeId()));
		try {
			saveConfiguration(node,qsc);
		} catch (Exception e) {
			return Response.serverError().entity(e.getMessage()).build();
		}
		return Response.ok().build();
    }

    @POST
    @Path("uetherconfig")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateEthernetConfigConfiguration(@Context final SecurityContext securityContext, EthernetDTO dto) {
        SecurityHelper.isProvisionAllowed(securityContext, "");
        OnmsNode node = nodeDao.get(Integer.valueOf(dto.getNodeId()));
		try {
			saveConfiguration(node,dto);
		} catch (Exception e) {
			return Response.serverError().entity(e.getMessage()).build();
		}
		return Response.ok().build();
    }

    @POST
    @Path("udhcpconfig")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateDhcpConfigConfiguration(@Context final SecurityContext securityContext, DhcpDTO dto) {
        SecurityHelper.isProvisionAllowed(securityContext, "");
        OnmsNode node = nodeDao.get(Integer.valueOf(dto.getNodeId()));
		try {
			saveConfiguration(node,dto);
		} catch (Exception e) {
			return Response.serverError().entity(e.getMessage()).build();
		}
		return Response.ok().build();
    }

    //保存手动配置的文件中的配置参数
	@POST
	@Path("netsave/{nodeId}")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response networkSave(@Context final SecurityContext securityContext, @PathParam("nodeId") Integer nodeId, List<NodeUCISaveDTO> uciDtoList) {
		SecurityHelper.isProvisionAllowed(securityContext, "");
		// nodeSave, inherited from the parent class, returns a file name. It is sent back as a
		// JSON object with a single "fileName" key. Exceptions here are not caught, unlike in the
		// update endpoints.
		String fileName = nodeSave(nodeId, uciDtoList);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("fileName", fileName);
		return Response.ok().entity(jsonObject.toString()).build();
	}
}
