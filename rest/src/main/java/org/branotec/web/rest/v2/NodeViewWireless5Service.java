/*
 * REST endpoints under the path nodewirelessview that read and write radio settings for one node.
 * Each GET builds a RadioConfigDTO from two or three small integers, looks up the node by nodeId,
 * passes both to the inherited retrieveConfiguration, and returns one section of the filled DTO.
 * Each POST calls SecurityHelper.isProvisionAllowed, sets the radio number on the posted DTO,
 * calls rebuildOid, then hands node and DTO to the inherited saveConfiguration. The JSON requests
 * and responses are the only state shared between calls, apart from the injected NodeDao. Any
 * exception from a save becomes a server error response that carries the exception message.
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
import org.branotec.netmgt.dao.api.NodeDao;
import org.branotec.netmgt.model.OnmsNode;
import org.branotec.web.rest.dto.NodeUCISaveDTO;
import org.branotec.web.rest.dto.NodeViewDTOInterface;
import org.branotec.web.rest.dto.RadioConfigDTO;
import org.branotec.web.rest.dto.RadioDDRSATPC;
import org.branotec.web.rest.dto.RadioMIMO;
import org.branotec.web.rest.dto.RadioProperties;
import org.branotec.web.rest.dto.RadioSecurity;
import org.branotec.web.rest.support.SecurityHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Path("nodewirelessview")
@Transactional
public class NodeViewWireless5Service extends AbstractNodeViewNetworkService {

	private final static Logger LOG = LoggerFactory
			.getLogger(NodeViewWireless5Service.class);

	/**
	 * Used by every endpoint to load the OnmsNode that the inherited retrieve and save helpers
	 * work on.
	 */
	@Autowired
	private NodeDao nodeDao;

	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@Path("propf")
	public NodeViewDTOInterface getWireless5Properties(
			@Context final SecurityContext securityContext,
			@QueryParam("nodeId") final Integer nodeId) {
		// The first argument uses the same radio values as the saves, which set 2 on the five-G
		// paths and 1 on the two-G paths; the second argument here is 1, and wherever 1 is used
		// the endpoint returns getWirelessProperties.
		RadioConfigDTO dto = new RadioConfigDTO(2, 1);

		// The nodeId query parameter is passed to the DAO unchecked, so a missing parameter
		// reaches nodeDao.get as null.
		final OnmsNode node = nodeDao.get(nodeId);
		// retrieveConfiguration is declared to return a broader type, so the result is cast back
		// before the section getter is called.
		dto = (RadioConfigDTO) retrieveConfiguration(node, dto);
		return dto.getWirelessProperties();
	}
	
	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	@Path("propertiesf")
	public NodeViewDTOInterface getWirelessProperties(
			@Context final SecurityContext securityContext,
			@QueryParam("nodeId") final Integer nodeId) {
		// Same arguments as propf, so both paths return the same properties section.
		RadioConfigDTO dto = new RadioConfigDTO(2, 1);

		final OnmsNode node = nodeDao.get(nodeId);
		dto = (RadioConfigDTO) retrieveConfiguration(node, dto);
		return dto.getWirelessProperties();
	}

	@GET
	@Path("mimof")
	@Produces({ MediaType.APPLICATION_JSON })
	public NodeViewDTOInterface getWireless5Mimo(
			@Context final SecurityContext securityContext,
			@QueryParam("nodeId") final Integer nodeId) {
		// A second argument of 2 is paired with getWirelessMimo.
		RadioConfigDTO dto = new RadioConfigDTO(2, 2);
		final OnmsNode node = nodeDao.get(nodeId);
		dto = (RadioConfigDTO) retrieveConfiguration(node, dto);
		return dto.getWirelessMimo();
	}
	
	@GET
	@Path("ddrsatpcf")
	@Produces({ MediaType.APPLICATION_JSON })
	public NodeViewDTOInterface getWireless5DDRSATPC(
			@Context final SecurityContext securityContext,
			@QueryParam("nodeId") final Integer nodeId) {
		// A second argument of 3 is paired with getWirelessDDRSATPC.
		RadioConfigDTO dto = new RadioConfigDTO(2, 3);
		final OnmsNode node = nodeDao.get(nodeId);
		dto = (RadioConfigDTO) retrieveConfiguration(node, dto);
		return dto.getWirelessDDRSATPC();
	}

	@GET
	@Path("security")
	@Produces({ MediaType.APPLICATION_JSON })
	public NodeViewDTOInterface getSecurity(
			@Context final SecurityContext securityContext,
			@QueryParam("nodeId") final Integer nodeId) {
		// Radio 1 with section 4, read through getSecurity; securityf asks for the same section on
		// radio 2.
		RadioConfigDTO dto = new RadioConfigDTO(1, 4);
		final OnmsNode node = nodeDao.get(nodeId);
		dto = (RadioConfigDTO) retrieveConfiguration(node, dto);
		return dto.getSecurity();
	}
	
	@GET
	@Path("securityf")
	@Produces({ MediaType.APPLICATION_JSON })
	public NodeViewDTOInterface getSecurityf(
			@Context final SecurityContext securityContext,
			@QueryParam("nodeId") final Integer nodeId) {
		// Radio 2 with section 4, the counterpart of the security and securityt paths.
		RadioConfigDTO dto = new RadioConfigDTO(2, 4);
		final OnmsNode node = nodeDao.get(nodeId);
		dto = (RadioConfigDTO) retrieveConfiguration(node, dto);
		return dto.getSecurity();
	}
	
	@GET
	@Path("dcsf")
	@Produces({ MediaType.APPLICATION_JSON })
	public NodeViewDTOInterface getDcsf(
			@Context final SecurityContext securityContext,
			@QueryParam("nodeId") final Integer nodeId) {
		// A second argument of 5 is paired with getDcs.
		RadioConfigDTO dto = new RadioConfigDTO(2, 5);
		final OnmsNode node = nodeDao.get(nodeId);
		dto = (RadioConfigDTO) retrieveConfiguration(node, dto);
		return dto.getDcs();
	}
	
	@GET
	@Path("securityt")
	@Produces({ MediaType.APPLICATION_JSON })
	public NodeViewDTOInterface getSecurityt(
			@Context final SecurityContext securityContext,
			@QueryParam("nodeId") final Integer nodeId) {
		// Same arguments as the security path, so securityt and security return the same data.
		RadioConfigDTO dto = new RadioConfigDTO(1, 4);
		final OnmsNode node = nodeDao.get(nodeId);
		dto = (RadioConfigDTO) retrieveConfiguration(node, dto);
		return dto.getSecurity();
	}

	@GET
	@Path("propertiest")
	@Produces({ MediaType.APPLICATION_JSON })
	public NodeViewDTOInterface getWireless2Properties(
			@Context final SecurityContext securityContext,
			@QueryParam("nodeId") final Integer nodeId) {
		// Radio 1 with section 1, the two-G counterpart of propertiesf.
		RadioConfigDTO dto = new RadioConfigDTO(1, 1);
		final OnmsNode node = nodeDao.get(nodeId);
		dto = (RadioConfigDTO) retrieveConfiguration(node, dto);
		return dto.getWirelessProperties();
	}

	@GET
	@Path("quickfiveg")
	@Produces({ MediaType.APPLICATION_JSON })
	public NodeViewDTOInterface quickFiveGhzShow(
			@Context final SecurityContext securityContext,
			@QueryParam("nodeId") final Integer nodeId) {
		// Differs from propertiesf only in the third constructor argument of 1.
		RadioConfigDTO dto = new RadioConfigDTO(2, 1, 1);
		final OnmsNode node = nodeDao.get(nodeId);
		dto = (RadioConfigDTO) retrieveConfiguration(node, dto);
		return dto.getWirelessProperties();
	}

	@GET
	@Path("quicktwog")
	@Produces({ MediaType.APPLICATION_JSON })
	public NodeViewDTOInterface quickTwoGhzShow(
			@Context final SecurityContext securityContext,
			@QueryParam("nodeId") final Integer nodeId) {
		// Radio 1 version of quickfiveg, again with the third argument of 1.
		RadioConfigDTO dto = new RadioConfigDTO(1, 1, 1);
		final OnmsNode node = nodeDao.get(nodeId);
		dto = (RadioConfigDTO) retrieveConfiguration(node, dto);
		return dto.getWirelessProperties();
	}

	@POST
	@Path("quicksavefiveg")
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response quickApplyFiveG(
			@Context final SecurityContext securityContext,
			final RadioProperties properties) {

		// Runs before the DTO is changed or the node is loaded, so the permission check comes
		// before any save work.
		SecurityHelper.isProvisionAllowed(securityContext, "");

		// Show mode and radio are set before rebuildOid, so the rebuild sees both values rather
		// than the ones sent by the client.
		properties.setShowMode(1);
		properties.setRadio(2);
		properties.rebuildOid();
		// The node id is converted before the try block, so a conversion failure here escapes
		// instead of becoming the serverError response.
		final OnmsNode node = nodeDao.get(Integer.valueOf(properties.getNodeId()));

		try {
			saveConfiguration(node, properties);
		} catch (Exception e) {
			// Any failure inside saveConfiguration is reported as a server error whose body is
			// only the exception message; no partial success is reported.
			return Response.serverError().entity(e.getMessage()).build();
		}

		return Response.ok().build();
	}

	@POST
	@Path("quicksavetwog")
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response quickApplyTwoG(
			@Context final SecurityContext securityContext,
			final RadioProperties properties) {

		// Same sequence as quicksavefiveg, with radio 1 set before rebuildOid.
		SecurityHelper.isProvisionAllowed(securityContext, "");

		properties.setShowMode(1);
		properties.setRadio(1);
		properties.rebuildOid();
		final OnmsNode node = nodeDao.get(Integer.valueOf(properties.getNodeId()));

		try {
			saveConfiguration(node, properties);
		} catch (Exception e) {
			return Response.serverError().entity(e.getMessage()).build();
		}

		return Response.ok().build();
	}

	@POST
	@Path("savefiveg")
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response savePropertiesFiveG(
			@Context final SecurityContext securityContext,
			final RadioProperties dto) {

		SecurityHelper.isProvisionAllowed(securityContext, "");

		dto.setRadio(2);
		// clearOIDList runs before rebuildOid only on this path; savetwog goes straight to
		// rebuildOid.
		dto.clearOIDList();
		dto.rebuildOid();
		final OnmsNode node = nodeDao.get(Integer.valueOf(dto.getNodeId()));

		try {
			saveConfiguration(node, dto);
		} catch (Exception e) {
			return Response.serverError().entity(e.getMessage()).build();
		}

		return Response.ok().build();
	}

	@POST
	@Path("savetwog")
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response savePropertiesTwoG(
			@Context final SecurityContext securityContext,
			final RadioProperties dto) {

		SecurityHelper.isProvisionAllowed(securityContext, "");

		dto.setRadio(1);
		// No show mode is set here, so the value sent by the client reaches rebuildOid and
		// saveConfiguration unchanged.
		dto.rebuildOid();
		final OnmsNode node = nodeDao.get(Integer.valueOf(dto.getNodeId()));

		try {
			saveConfiguration(node, dto);
		} catch (Exception e) {
			return Response.serverError().entity(e.getMessage()).build();
		}

		return Response.ok().build();
	}

	@POST
	@Path("savemacltg")
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response saveMacACL(@Context final SecurityContext securityContext,
			final RadioProperties dto) {

		SecurityHelper.isProvisionAllowed(securityContext, "");

		dto.setRadio(1);
		dto.rebuildOid();
		// These fields are set to -1 after rebuildOid has run, so the rebuild uses the posted
		// values and only saveConfiguration receives the -1 values.
		dto.setRadio2Enable(-1);
		dto.setHideSSID(-1);

		final OnmsNode node = nodeDao.get(Integer.valueOf(dto.getNodeId()));

		try {
			saveConfiguration(node, dto);
		} catch (Exception e) {
			return Response.serverError().entity(e.getMessage()).build();
		}

		return Response.ok().build();
	}

	@POST
	@Path("savemaclfg")
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response saveMacACLFive(
			@Context final SecurityContext securityContext,
			final RadioProperties dto) {

		SecurityHelper.isProvisionAllowed(securityContext, "");

		dto.setRadio(2);
		dto.rebuildOid();
		dto.setRadio2Enable(-1);
		// As in savemacltg, each field here is set to -1 after rebuildOid, and this path covers a
		// longer list of fields than savemacltg.
		dto.setCountry(-1);
		dto.setRetries(-1);
		dto.setMaxSUCount(-1);
		dto.setUpLinkLimit(-1);
		dto.setDownLinkLimit(-1);
		dto.setHideSSID(-1);
		dto.setTrafficShaping(-1);
		dto.setWirelessInactivityTimer(-1);
		dto.setLinkInactivityTimer(-1);
		dto.setLinkType(-1);

		final OnmsNode node = nodeDao.get(Integer.valueOf(dto.getNodeId()));

		try {
			saveConfiguration(node, dto);
		} catch (Exception e) {
			return Response.serverError().entity(e.getMessage()).build();
		}

		return Response.ok().build();
	}

	@POST
	@Path("savewire5mimo")
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response saveWireless5Mimo(
			@Context final SecurityContext securityContext, final RadioMIMO dto) {
		SecurityHelper.isProvisionAllowed(securityContext, "");
		// Unlike the other saves, the radio is set to -1 rather than 1 or 2 before rebuildOid.
		dto.setRadio(-1);
		dto.rebuildOid();
		final OnmsNode node = nodeDao.get(Integer.valueOf(dto.getNodeId()));

		try {
			saveConfiguration(node, dto);
		} catch (Exception e) {
			return Response.serverError().entity(e.getMessage()).build();
		}

		return Response.ok().build();
	}
	
	@POST
	@Path("savewire5ddrs")
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response saveWireless5DDRSATPC(
			@Context final SecurityContext securityContext, final RadioDDRSATPC dto) {
		SecurityHelper.isProvisionAllowed(securityContext, "");
		// As in savewire5mimo, the radio becomes -1 before rebuildOid.
		dto.setRadio(-1);
		dto.rebuildOid();
		final OnmsNode node = nodeDao.get(Integer.valueOf(dto.getNodeId()));

		try {
			saveConfiguration(node, dto);
		} catch (Exception e) {
			return Response.serverError().entity(e.getMessage()).build();
		}

		return Response.ok().build();
	}

	@POST
	@Path("savefivesecurity")
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response saveWirelessFiveSecurity(
			@Context final SecurityContext securityContext,
			final RadioSecurity dto) {
		SecurityHelper.isProvisionAllowed(securityContext, "");

		// Radio 2 is set before rebuildOid, mirroring savetwosecurity, which uses radio 1.
		dto.setRadio(2);
		dto.rebuildOid();
		final OnmsNode node = nodeDao.get(Integer.valueOf(dto.getNodeId()));

		try {
			saveConfiguration(node, dto);
		} catch (Exception e) {
			return Response.serverError().entity(e.getMessage()).build();
		}

		return Response.ok().build();
	}

	@POST
	@Path("savetwosecurity")
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response saveWirelessTwoSecurity(
			@Context final SecurityContext securityContext,
			final RadioSecurity dto) {
		SecurityHelper.isProvisionAllowed(securityContext, "");

		// Radio 1 is set before rebuildOid, mirroring savefivesecurity.
		dto.setRadio(1);
		dto.rebuildOid();
		final OnmsNode node = nodeDao.get(Integer.valueOf(dto.getNodeId()));

		try {
			saveConfiguration(node, dto);
		} catch (Exception e) {
			return Response.serverError().entity(e.getMessage()).build();
		}

		return Response.ok().build();
	}

	@POST
	@Path("wirsave/{nodeId}")
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response networkSave(
			@Context final SecurityContext securityContext,
			@PathParam("nodeId") final Integer nodeId,
			final List<NodeUCISaveDTO> uciDtoList) {

		SecurityHelper.isProvisionAllowed(securityContext, "");
		// The node id comes from the URL path, not from the body. nodeSave is not wrapped in try,
		// so its exceptions propagate instead of becoming a serverError response.
		final String fileName = nodeSave(nodeId, uciDtoList);

		final JSONObject jsonObject = new JSONObject();
		// Returns the name from nodeSave as a JSON object with the single key fileName, serialized
		// to a string as the response body.
		jsonObject.put("fileName", fileName);
		return Response.ok().entity(jsonObject.toString()).build();
	}
}
