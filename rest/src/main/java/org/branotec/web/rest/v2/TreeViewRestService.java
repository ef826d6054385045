/*
 * JAX-RS endpoints under treeview that turn the region, facility and node tables into JSON trees
 * and map graphs, and that change where nodes sit and how they link. Regions form a parent chain,
 * read here as region, city and location; locations hold facilities, facilities hold nodes, and a
 * node's remote reference points at the node it links to. Read endpoints load through the DAOs and
 * convert the results into the nested DTO classes at the end of the file: TreeNodeDTO,
 * TypedTreeNodeDTO, FacilityNode, or Topology with TopoNode and TopoEdges. That DTO becomes the
 * response entity. Every POST endpoint first runs SecurityHelper.isProvisionAllowed, writes an
 * audit row on refusal and rethrows, and most then audit the change they make.
 */
package org.branotec.web.rest.v2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.ObjectNotFoundException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.branotec.netmgt.dao.api.AuditDao;
import org.branotec.netmgt.dao.api.FacilityDao;
import org.branotec.netmgt.dao.api.MonitoringLocationDao;
import org.branotec.netmgt.dao.api.NodeDao;
import org.branotec.netmgt.dao.api.RegionDao;
import org.branotec.netmgt.dao.api.TopologyEdgeDao;
import org.branotec.netmgt.events.api.EventProxy;
import org.branotec.netmgt.events.api.EventProxyException;
import org.branotec.netmgt.model.OnmsFacility;
import org.branotec.netmgt.model.OnmsNode;
import org.branotec.netmgt.model.OnmsRegion;
import org.branotec.netmgt.model.OnmsTopology;
import org.branotec.netmgt.model.audit.OnmsAudit;
import org.branotec.netmgt.model.events.EventBuilder;
import org.branotec.netmgt.xml.event.Event;
import org.branotec.web.rest.support.AuditHelper;
import org.branotec.web.rest.support.SecurityHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Spring component registered under the JAX-RS path treeview; its only fields are the logger and
 * the autowired beans, so requests share no state beyond those.
 */
@Component
@Path("treeview")
public class TreeViewRestService {

    private static final Logger LOG = LoggerFactory.getLogger(TreeViewRestService.class);

    @Autowired
    private NodeDao nodeDao;

    @Autowired
    private RegionDao regionDao;

    @Autowired
    private FacilityDao facilityDao;

    @Autowired
    private MonitoringLocationDao locationDao;

    /**
     * The bean qualified as eventProxy; only sendEvent uses it, to announce the facility change
     * made by moveNodeToFacility.
     */
    @Autowired
    @Qualifier("eventProxy")
    private EventProxy m_eventProxy;

    /**
     * Holds the manually added logical links between nodes: addNodeLink writes rows, delNodeLink
     * removes them, and both topology views read every row.
     */
    @Autowired
    private TopologyEdgeDao topoDao;

    /**
     * Receives an audit row for each provisioning refusal and for most changes, and is flushed
     * right after each save.
     */
    @Autowired
    private AuditDao auditDao;


    /**
     * Lists the entries from regionDao.findByType(0) as flat TreeNodeDTOs without children; a null
     * or empty result still answers 200 with an empty array.
     */
    @GET
    @Path("/regions")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getRegions(@Context final SecurityContext securityContext,
                               @Context final UriInfo uriInfo) {
        List<TreeNodeDTO> regionNodes = new ArrayList<>();
        List<OnmsRegion> regions = regionDao.findByType(0); // Get all regions
        if (regions != null && !regions.isEmpty()) {
            for (OnmsRegion region : regions) {
                TreeNodeDTO regionNode = new TreeNodeDTO(region.getName());
                regionNode.addData("id", region.getId());
                regionNode.addData("type", "region");
                regionNode.addData("mode", "region");
                regionNodes.add(regionNode);

            }
        }
        return Response.ok().entity(regionNodes).build();
    }

    /**
     * Returns the direct children of the given region, found by scanning every region for a parent
     * equal to its id. Each child is tagged location and carries its facilities as FacilityNode
     * children. An unknown id gives an empty list.
     */
    @GET
    @Path("/regions/{regionId}/locations")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getRegionLocations(@Context final SecurityContext securityContext,
                                       @Context final UriInfo uriInfo, @PathParam("regionId") Integer regionId) {
        List<TreeNodeDTO> regionNodes = new ArrayList<>();
        OnmsRegion parentRegion = regionDao.get(regionId);
        List<OnmsRegion> regions = regionDao.findAll();
        if (parentRegion != null && regions != null && !regions.isEmpty()) {
            for (OnmsRegion region : regions) {
                // Example: with region 1 (no parent), 5 (parent 1) and 9 (parent 5), asking for 1
                // returns only 5; grandchildren are not followed.
                if (region.getParent() != null && region.getParent().equals(parentRegion.getId())) {
                    TreeNodeDTO regionNode = new TreeNodeDTO(region.getName());
                    regionNode.addData("id", region.getId());
                    regionNode.addData("type", "location");
                    regionNode.addData("mode", "location");
                    // Facilities are embedded, giving two levels in one response, whereas
                    // getLocationCities returns the children bare.
                    if (region.getFacilities() != null && region.getFacilities().size() > 0) {
                        for (OnmsFacility facility : region.getFacilities()) {
                            FacilityNode facilityNode = new FacilityNode(facility);
                            regionNode.addChild(facilityNode);
                        }
                    }
                    regionNodes.add(regionNode);
                }
            }
        }
        return Response.ok().entity(regionNodes).build();
    }

    /**
     * Same parent scan as getRegionLocations, but each child is tagged city and gets no facility
     * children.
     */
    @GET
    @Path("/regions/{regionId}/cities")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLocationCities(@Context final SecurityContext securityContext,
                                      @Context final UriInfo uriInfo, @PathParam("regionId") Integer regionId) {
        List<TreeNodeDTO> regionNodes = new ArrayList<>();
        OnmsRegion parentRegion = regionDao.get(regionId);
        List<OnmsRegion> regions = regionDao.findAll();
        if (parentRegion != null && regions != null && !regions.isEmpty()) {
            for (OnmsRegion region : regions) {
                if (region.getParent() != null && region.getParent().equals(parentRegion.getId())) {
                    TreeNodeDTO regionNode = new TreeNodeDTO(region.getName());
                    regionNode.addData("id", region.getId());
                    regionNode.addData("type", "city");
                    regionNode.addData("mode", "city");
                    regionNodes.add(regionNode);
                }
            }
        }
        return Response.ok().entity(regionNodes).build();
    }


    /**
     * Lists the facilities attached directly to one region, with coordinates as the facility
     * stores them; an unknown region or one without facilities gives an empty array.
     */
    @GET
    @Path("/locations/{regionId}/facilities")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLocationFacilities(@Context final SecurityContext securityContext,
                                          @Context final UriInfo uriInfo, @PathParam("regionId") Integer regionId) {
        List<TreeNodeDTO> facilityNodes = new ArrayList<>();
        OnmsRegion region = regionDao.get(regionId);
        if (region != null) {
            Set<OnmsFacility> facilities = region.getFacilities();
            if (facilities != null && !facilities.isEmpty()) {
                for (OnmsFacility facility : facilities) {
                    TreeNodeDTO facilityNode = new TreeNodeDTO(facility.getName());
                    facilityNode.addData("id", facility.getId());
                    facilityNode.addData("type", "facility");
                    facilityNode.addData("mode", "facility");
                    facilityNode.addData("lat", facility.getLatitude());
                    facilityNode.addData("long", facility.getLongitude());
                    facilityNodes.add(facilityNode);

                }
            }
        }
        return Response.ok().entity(facilityNodes).build();
    }


    /**
     * Builds one chain region, city, location, facility, node for nodes matching the query text,
     * or answers 204 when no matching node belongs to a facility.
     */
    @GET
    @Path("/search")
    @Produces(MediaType.APPLICATION_JSON)
    public Response searchNodes(@Context final SecurityContext securityContext,
                                @Context final UriInfo uriInfo, @QueryParam("ip") String ip, @QueryParam("query") String query) {

        Map<Integer, OnmsNode> facilityNodeMap = new HashMap<>();
        Map<Integer, OnmsRegion> regionMap = new HashMap<>();

        OnmsRegion location = null;
        OnmsRegion city = null;
        OnmsRegion region = null;

        List<OnmsNode> nodes = nodeDao.filterByQuery(query, new ArrayList<>());
        for (OnmsNode node : nodes) {
            // A node in no facility has no place in the tree
            if (node.getFacility() == null) {
                continue;
            }
            // Keyed by facility id, so when several matches share a facility, only the last one
            // the DAO returned is kept.
            facilityNodeMap.put(node.getFacility().getId(), node);
            // Relies on each facility's region having a parent (read as the city) and a
            // grandparent (read as the region).
            location = node.getFacility().getRegion();
            city = regionDao.get(location.getParent());
            region = regionDao.get(city.getParent());
            regionMap.put(location.getId(), location);
            regionMap.put(city.getId(), city);
            regionMap.put(region.getId(), region);

        }

        // Iterates the map in HashMap order; the return inside the body means only the first entry
        // produces the response.
        for (Map.Entry<Integer, OnmsNode> entry : facilityNodeMap.entrySet()) {
            location = entry.getValue().getFacility().getRegion();
            city = regionDao.get(location.getParent());
            region = regionDao.get(city.getParent());
            TypedTreeNodeDTO facility = createFacility(entry.getValue().getFacility());
            TypedTreeNodeDTO matchedNode = createNode(entry.getValue(), facility);
            List<OnmsNode> sunodes = nodeDao.findSUsForAP(entry.getValue().getId());
            // An AP is shown with its subscribers beneath it. Any other node is shown beneath the
            // node found through findRemoteId, or alone when it has none.
            if ("ap".equalsIgnoreCase(entry.getValue().getRadioMode())) {
                for (OnmsNode n : sunodes) {
                    TypedTreeNodeDTO child = createNode(n, facility);
                    matchedNode.addChild(child);

                }
                facility.addChild(matchedNode);

            } else {
                // If findRemoteId yields an id and that node loads, the loaded node becomes an
                // extra level between the facility and the match; a stored id whose node no longer
                // loads is handled like no id.
                Integer remoteId = nodeDao.findRemoteId(entry.getValue().getId());
                OnmsNode remoteNode = remoteId == null ? null : nodeDao.get(remoteId);
                if (remoteNode == null) {
                    facility.addChild(matchedNode);
                } else {
                    TypedTreeNodeDTO parent = createNode(remoteNode, facility);
                    parent.addChild(matchedNode);
                    facility.addChild(parent);
                }
            }

            // The chain is built bottom up: the facility goes into its location, that into its
            // city, that into its region, and the region node is the response root.
            TypedTreeNodeDTO loc = createRegion(location, "location");
            loc.addChild(facility);
            TypedTreeNodeDTO c = createRegion(city, "city");
            c.addChild(loc);
            TypedTreeNodeDTO r = createRegion(region, "region");
            r.addChild(c);
            return Response.ok().entity(r).build();
        }
        return Response.noContent().build();

    }

    /**
     * Facility entry for search results; createNode reads its lat and long data back as the
     * fallback position for nodes without asset coordinates.
     */
    private TypedTreeNodeDTO createFacility(OnmsFacility fac) {
        TypedTreeNodeDTO facilityNode = new TypedTreeNodeDTO(fac.getName());
        facilityNode.addData("id", fac.getId());
        facilityNode.addData("type", "facility");
        facilityNode.addData("mode", "facility");
        facilityNode.addData("lat", fac.getLatitude());
        facilityNode.addData("long", fac.getLongitude());
        return facilityNode;
    }

    /**
     * Region-level entry whose type and mode are both the given level name; searchNodes passes
     * location, city or region.
     */
    private TypedTreeNodeDTO createRegion(OnmsRegion reg, String type) {
        TypedTreeNodeDTO regionNode = new TypedTreeNodeDTO(reg.getName());
        regionNode.addData("id", reg.getId());
        regionNode.addData("type", type);
        regionNode.addData("mode", type);
        return regionNode;
    }

    /**
     * Node entry for search results. It uses the asset coordinates when both are set, else the
     * facility entry's, else "0","0". Values are turned into text, so a Double 12.5 becomes "12.5"
     * and a missing facility value becomes "null".
     */
    private TypedTreeNodeDTO createNode(OnmsNode node, TypedTreeNodeDTO facilityNode) {
        TypedTreeNodeDTO locationNode = new TypedTreeNodeDTO(node.getPrimaryIP());
        // Reads the node's facility id, so every node passed here must have a facility.
        locationNode.addFacility(node.getFacility().getId());
        locationNode.addData("id", node.getId());
        locationNode.addData("type", "node");
        locationNode.addData("mode", node.getRadioMode());
        Double dLong = node.getAssetRecord().getLongitude();
        Double dLat = node.getAssetRecord().getLatitude();
        if (dLong != null && dLat != null) {
            locationNode.addLatLong( dLat + "", dLong + "");
        } else if (facilityNode != null) {
            locationNode.addLatLong(facilityNode.getData().get("lat") + "", facilityNode.getData().get("long") + "");
        } else {
            locationNode.addLatLong("0", "0");
        }
        locationNode.addSsid(node.getSsid());
        locationNode.addActive(node.getActive());
        locationNode.addSystemName(node.getSysName());
        locationNode.addCustName(node.getAssetRecord().getCustomerName());
        locationNode.addLinkId(node.getAssetRecord().getLinkId());
        return locationNode;
    }

    /**
     * Builds one tree per facility of a region: AP and tmarc nodes go under their facility, and
     * station nodes go under the facility or, with show=all, under the AP their remote names. show
     * is matched case-insensitively against all, ap and su; any other value keeps only tmarc
     * nodes.
     */
    @GET
    @Path("/locations/{regionId}/facilitiesn")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLocationFacilitiesNew(@Context final SecurityContext securityContext,
                                             @Context final UriInfo uriInfo, @PathParam("regionId") Integer regionId, @DefaultValue("all") @QueryParam("show") String show) {

        boolean allSelected = "all".equalsIgnoreCase(show);
        boolean apSelected = "ap".equalsIgnoreCase(show) || "all".equalsIgnoreCase(show);
        boolean suSelected = "su".equalsIgnoreCase(show) || "all".equalsIgnoreCase(show);

        // Maps facility id to facility entry; its values, in HashMap order, are the response, so
        // facilities with no nodes still appear.
        Map<Integer, TypedTreeNodeDTO> parentMap = new HashMap<>();
        OnmsRegion region = regionDao.get(regionId);
        if (region != null) {
            Set<OnmsFacility> facilities = region.getFacilities();
            if (facilities != null && !facilities.isEmpty()) {
                List<Integer> ids = new ArrayList<>();
                for (OnmsFacility facility : facilities) {
                    ids.add(facility.getId());
                    TypedTreeNodeDTO facilityNode = new TypedTreeNodeDTO(facility.getName());
                    facilityNode.addType("facility");
                    facilityNode.addMode("facility");
                    facilityNode.addId(facility.getId());
                    // Facility coordinates are stored as given, as text, and copied onto nodes
                    // that lack their own.
                    facilityNode.addLatLong(facility.getLatitude(), facility.getLongitude());
                    parentMap.put(facility.getId(), facilityNode);
                }
                // One query with an empty text filter fetches the nodes of all the region's
                // facilities at once.
                List<OnmsNode> nodeList = nodeDao.filterByQuery("", ids);
                List<TypedTreeNodeDTO> childNodes = new ArrayList<>();
                for (OnmsNode node : nodeList) {
                    TypedTreeNodeDTO locationNode = new TypedTreeNodeDTO(node.getPrimaryIP());
                    locationNode.addFacility(node.getFacility().getId());
                    locationNode.addData("id", node.getId());
                    locationNode.addData("type", "node");
                    locationNode.addData("mode", node.getRadioMode());

                    // The facility entry for this node; the placement below assumes every returned
                    // node belongs to one of the requested facilities.
                    TypedTreeNodeDTO value = parentMap.get(node.getFacility().getId());
                    Double dLong = node.getAssetRecord().getLongitude();
                    Double dLat = node.getAssetRecord().getLatitude();
                    if (dLong != null && dLat != null) {
                        locationNode.addLatLong(dLat + "", dLong + "");
                    } else if (value != null) {
                        // String concatenation turns a null facility coordinate into the text
                        // "null".
                        locationNode.addLatLong(value.getData().get("lat") + "", value.getData().get("long") + "");
                    } else {
                        locationNode.addLatLong("0", "0");
                    }

                    locationNode.addSsid(node.getSsid());
                    locationNode.addActive(node.getActive());
                    locationNode.addSystemName(node.getSysName());
                    locationNode.addCustName(node.getAssetRecord().getCustomerName());
                    locationNode.addLinkId(node.getAssetRecord().getLinkId());

                    // tmarc nodes are shown whatever show says; nodes whose mode is not ap, tmarc
                    // or sta are never placed.
                    if (("ap".equalsIgnoreCase(node.getRadioMode()) && apSelected)
                            || ("tmarc".equalsIgnoreCase(node.getRadioMode()))) {
                        value.addChild(locationNode);
                    } else if ("sta".equalsIgnoreCase(node.getRadioMode()) && suSelected) {

                        OnmsNode remoteNode = null;
                        try {
                            // Touching the id makes a dangling remote reference fail here
                            remoteNode = node.getRemoteId();
                            if(remoteNode!=null)
                                remoteNode.getId();
                        } catch (ObjectNotFoundException ex) {
                            remoteNode = null;
                        }

                        // Only the remote's id is recorded here; the actual attachment waits until
                        // the first pass has added every AP of the region.
                        if (remoteNode != null) {
                            locationNode.addParent(node.getRemoteId().getId());
                        }
                        // With show=su, stations sit flat under their facility. With show=all they
                        // are deferred, so the second pass can find their AP among the facility's
                        // children whatever order the DAO returned.
                        if (!allSelected) {
                            value.addChild(locationNode);
                        } else {
                            childNodes.add(locationNode);
                        }
                    }

                }

                if (childNodes.size() > 0) {
                    for (TypedTreeNodeDTO node : childNodes) {
                        // Only the facility's direct children are searched, so a station whose
                        // remote is in another facility, or is itself a station, falls back to the
                        // facility. Example: a station with remoteId 17 goes under the child whose
                        // data id is 17.
                        TypedTreeNodeDTO value = parentMap.get(node.facilityId);
                        List<TypedTreeNodeDTO> parentNodes = value.getChildren();
                        boolean added = false;
                        for (TypedTreeNodeDTO t : parentNodes) {
                            // The data id was stored as the node's Integer id, so Integer.equals
                            // compares like with like.
                            if (node.remoteId != null && node.remoteId.equals(t.getData().get("id"))) {
                                t.addChild(node);
                                added = true;
                            }
                        }
                        if (!added) {
                            value.addChild(node);
                        }

                    }
                }

            }
        }
        return Response.ok().entity(parentMap.values()).build();
    }


    /**
     * Groups a region's nodes into link trees: each AP with the stations whose remote names it,
     * and each unlinked node on its own.
     */
    @GET
    @Path("/locations/{regionId}/links")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLocationlinks(@Context final SecurityContext securityContext,
                                     @Context final UriInfo uriInfo, @PathParam("regionId") Integer regionId, @DefaultValue("all") @QueryParam("show") String show) {

        Map<Integer, OnmsNode> nodeMap = new HashMap<>();
        List<TypedTreeNodeDTO> locationNodes = new ArrayList<>();

        // Key is a parent node id and value the ids of the nodes linked to it; a key can name a
        // node outside the region when a station's remote lies elsewhere.
        Map<Integer, List<Integer>> nodelinkmap = new HashMap<>();
        OnmsNode parent = null;

        OnmsRegion region = regionDao.get(regionId);
        if (region != null) {
            Set<OnmsFacility> facilities = region.getFacilities();
            if (facilities != null && !facilities.isEmpty()) {
                List<Integer> ids = new ArrayList<>();
                for (OnmsFacility facility : facilities) {
                    ids.add(facility.getId());
                }
                List<OnmsNode> nodeList = nodeDao.filterByQuery("", ids);
                for (OnmsNode node : nodeList) {
                    nodeMap.put(node.getId(), node);
                    // The containsKey test matters when stations naming this AP came earlier in
                    // the list: their ids are already in its list and must be kept.
                    if ("ap".equalsIgnoreCase(node.getRadioMode())) {
                        // An AP goes into the link map with no children yet
                        if (!nodelinkmap.containsKey(node.getId())) {
                            nodelinkmap.put(node.getId(), new ArrayList<>());
                        }

                    } else {
                        parent = null;
                        try {
                            parent = node.getRemoteId();
                            if(parent!=null){
                                parent.getId();
                            }
                        } catch (ObjectNotFoundException ex) {
                            parent = null;
                        }
                        // A node with a loadable remote is appended to the remote's list, which is
                        // created on first use; one without a remote becomes its own key with an
                        // empty list.
                        if (parent != null) {
                            List<Integer> list = nodelinkmap.get(parent.getId());
                            if (list == null) {
                                list = new ArrayList<>();
                                nodelinkmap.put(parent.getId(), list);
                            }
                            list.add(node.getId());
                        } else {
                            nodelinkmap.put(node.getId(), new ArrayList<>());
                        }

                    }
                }

                // Each map entry becomes one root. When the key is not among the region's nodes,
                // the first child stands in as root and later children hang under it; example:
                // remote 50 outside, children [11, 12] gives root 11 with child 12.
                for (Map.Entry<Integer, List<Integer>> entry : nodelinkmap.entrySet()) {
                    parent = nodeMap.get(entry.getKey());
                    List<Integer> values = entry.getValue();
                    TypedTreeNodeDTO pNode = null;
                    if (parent != null) {
                        pNode = createTreeNode(parent);
                    }
                    for (Integer v : values) {
                        OnmsNode child = nodeMap.get(v);
                        TypedTreeNodeDTO cNode = createTreeNode(child);
                        if (pNode != null) {
                            pNode.addChild(cNode);
                        } else {
                            pNode = cNode;
                        }
                    }
                    locationNodes.add(pNode);
                }
            }
        }
        return Response.ok().entity(locationNodes).build();
    }

    /**
     * Node entry for getLocationlinks. Unlike createNode, it has no facility fallback, so lat and
     * long are left out when the asset record lacks either.
     */
    private TypedTreeNodeDTO createTreeNode(OnmsNode node) {
        TypedTreeNodeDTO locationNode = new TypedTreeNodeDTO(node.getPrimaryIP());
        locationNode.addFacility(node.getFacility().getId());
        locationNode.addData("id", node.getId());
        locationNode.addData("type", "node");
        locationNode.addData("mode", node.getRadioMode());

        Double dLong = node.getAssetRecord().getLongitude();
        Double dLat = node.getAssetRecord().getLatitude();
        if (dLong != null && dLat != null) {
            locationNode.addLatLong(dLat + "", dLong + "");
        }
        locationNode.addSsid(node.getSsid());
        locationNode.addActive(node.getActive());
        locationNode.addSystemName(node.getSysName());
        locationNode.addCustName(node.getAssetRecord().getCustomerName());
        locationNode.addLinkId(node.getAssetRecord().getLinkId());
        return locationNode;
    }


    /**
     * Flat list of one facility's nodes, with coordinates as numbers rather than the text used in
     * the typed trees. The facility must exist, because its coordinates are read for every node.
     */
    @GET
    @Path("/facility/{facilityId}/nodes")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getFacilityNodes(@Context final SecurityContext securityContext,
                                     @Context final UriInfo uriInfo, @PathParam("facilityId") Integer facilityId) {
        List<TreeNodeDTO> facilityNodes = new ArrayList<>();
        OnmsFacility facility = facilityDao.get(facilityId);
        List<OnmsNode> nodes = nodeDao.findByFacilityId(facilityId, null, "radioMode");
        if (nodes != null && !nodes.isEmpty()) {
            for (OnmsNode node : nodes) {
                TreeNodeDTO locationNode = new TreeNodeDTO(node.getPrimaryIP());
                locationNode.addData("id", node.getId());
                locationNode.addData("type", "node");
                locationNode.addData("mode", node.getRadioMode());
                String longitude = facility.getLongitude();
                String latitude = facility.getLatitude();

                Double dLong = node.getAssetRecord().getLongitude();
                Double dLat = node.getAssetRecord().getLatitude();

                // A coordinate that is missing or exactly 0.0 on either axis counts as unset, and
                // then both are replaced by the facility's values when it has both. A facility
                // value that does not parse leaves the asset value.
                if ((dLat == null || dLong == null || dLat == 0.0d || dLong == 0.0) && longitude != null && latitude != null) {
                    // Example: asset (0.0, 5.0) with facility "12.5", "77.1" gives lat 12.5 and
                    // long 77.1; a facility longitude that fails to parse leaves long at the asset
                    // value.
                    try {
                        dLong = Double.parseDouble(longitude);
                    } catch (NumberFormatException e) {

                    }
                    try {
                        dLat = Double.parseDouble(latitude);
                    } catch (NumberFormatException e) {

                    }
                }
                locationNode.addData("custname", node.getAssetRecord().getCustomerName());
                locationNode.addData("linkid", node.getAssetRecord().getLinkId());
                locationNode.addData("lat", dLat);
                locationNode.addData("long", dLong);
                locationNode.addData("ssid", node.getSsid());
                locationNode.addData("active", node.getActive());
                facilityNodes.add(locationNode);
            }
        }
        return Response.ok().entity(facilityNodes).build();
    }


    /**
     * Tree of one facility's nodes. A pair with both ends in this facility is grouped under its AP
     * side, a node whose remote lies elsewhere gets that remote as its child, and a node without a
     * remote stands alone. show defaults to all when blank, and ar=all means no link filter.
     */
    @GET
    @Path("/facility/{facilityId}/treenodes")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getFacilityTreeNodes(@Context final SecurityContext securityContext,
                                         @Context final UriInfo uriInfo, @PathParam("facilityId") Integer facilityId,
                                         @QueryParam("show") String show, @QueryParam("ar") String link) {
        if (show == null || show.trim().length() == 0) {
            show = "all";
        }
        if ("all".equalsIgnoreCase(link)) {
            link = null;
        }

        boolean allSelected = "all".equalsIgnoreCase(show);
        boolean apSelected = "ap".equalsIgnoreCase(show) || "all".equalsIgnoreCase(show);
        boolean suSelected = "su".equalsIgnoreCase(show) || "all".equalsIgnoreCase(show);

        List<TypedTreeNodeDTO> facilityNodes = new ArrayList<>();
        List<OnmsNode> nodes = nodeDao.findByFacilityId(facilityId, link, "radioMode");
        OnmsFacility facility = facilityDao.get(facilityId);

        String longitude = facility.getLongitude();
        String latitude = facility.getLatitude();

        Map<OnmsNode, Set<OnmsNode>> apMap = new HashMap<>();


        if (nodes != null && !nodes.isEmpty()) {
            for (OnmsNode node : nodes) {
                OnmsNode remoteNode = null;
                try {
                    remoteNode = node.getRemoteId();
                    if(remoteNode!=null){
                        remoteNode.getId();
                    }
                } catch (ObjectNotFoundException ex) {
                    remoteNode = null;
                }
                // Any show other than all drops remote links and gives a flat list: ap keeps only
                // APs, su keeps only non-APs, and an unrecognised value keeps every node.
                if (!allSelected) {
                    remoteNode = null;
                    if ((apSelected && !node.isAP()) || (suSelected && node.isAP())) {
                        continue;
                    }
                }
                if (remoteNode != null) {
                    Integer remoteFacility = remoteNode.getFacility().getId();
                    // Inside the facility the AP end is the key. Example: station 12 with remote
                    // AP 7, and AP 7 with remote 12, both end in key 7 with the set {12}; the
                    // HashSet drops the repeat.
                    if (remoteFacility.equals(facilityId)) {
                        Set<OnmsNode> nodeList = null;
                        if (node.isAP()) {
                            nodeList = apMap.get(node);
                        } else {
                            nodeList = apMap.get(remoteNode);
                        }
                        if (nodeList == null) {
                            nodeList = new HashSet<OnmsNode>();
                        }
                        if (node.isAP()) {
                            nodeList.add(remoteNode);
                            apMap.put(node, nodeList);
                        } else {
                            nodeList.add(node);
                            apMap.put(remoteNode, nodeList);
                        }
                    } else {
                        // A remote in another facility is shown as this node's child, and
                        // createNode marks it addtotree false.
                        Set<OnmsNode> nodeList = new HashSet<>();
                        nodeList.add(remoteNode);
                        apMap.put(node, nodeList);
                    }
                } else {
                    // Stores the node as a standalone root; because this is put, a set already
                    // stored for this node as a key is overwritten.
                    apMap.put(node, null);
                }
            }
        }

        for (Map.Entry<OnmsNode, Set<OnmsNode>> entry : apMap.entrySet()) {
            // Parents and children in this view all fall back to this facility's coordinates.
            TypedTreeNodeDTO parent = createNode(entry.getKey(), latitude, longitude, facilityId);
            Set<OnmsNode> nodeList = entry.getValue();
            if (nodeList != null && nodeList.size() > 0) {
                for (OnmsNode childNode : nodeList) {
                    TypedTreeNodeDTO child = createNode(childNode, latitude, longitude, facilityId);
                    parent.addChild(child);
                }
            }
            facilityNodes.add(parent);
        }

        return Response.ok().entity(facilityNodes).build();
    }

    /**
     * Like getFacilityTreeNodes, but over a set of facilities derived from the path id. A region
     * of type 2 expands through its child locations, and a region of type 1 gives its own
     * facilities. Any other id, including one with no region, is used as a single facility id.
     */
    @GET
    @Path("/clf/{facilityId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getNodesByLocation(@Context final SecurityContext securityContext,
                                       @Context final UriInfo uriInfo, @PathParam("facilityId") Integer facilityId, @QueryParam("show") String show) {
        if (show == null || show.trim().length() == 0) {
            show = "all";
        }
        OnmsRegion region = regionDao.get(facilityId);
        String link = "";
        if (region != null) {
            if (region.getType() == 2) {
                link = "cit";
            } else if (region.getType() == 1) {
                link = "loc";
            }
        }
        List<Integer> fId = new ArrayList<>();
        fId.add(facilityId);
        // Example: a type 1 region with facilities 4 and 7 yields "4,7".
        String facilities = getFacilities(link, fId);

        boolean allSelected = "all".equalsIgnoreCase(show);
        boolean apSelected = "ap".equalsIgnoreCase(show) || "all".equalsIgnoreCase(show);
        boolean suSelected = "su".equalsIgnoreCase(show) || "all".equalsIgnoreCase(show);

        List<TypedTreeNodeDTO> facilityNodes = new ArrayList<>();
        List<OnmsNode> nodes = nodeDao.findByFacilityIds(facilities, null, null);

        Map<OnmsNode, Set<OnmsNode>> apMap = new HashMap<>();


        if (nodes != null && !nodes.isEmpty()) {
            for (OnmsNode node : nodes) {
                OnmsNode remoteNode = null;
                try {
                    remoteNode = node.getRemoteId();
                    if(remoteNode!=null){
                        remoteNode.getId();
                    }
                } catch (ObjectNotFoundException ex) {
                    remoteNode = null;
                }
                if (!allSelected) {
                    remoteNode = null;
                    if ((apSelected && !node.isAP()) || (suSelected && node.isAP())) {
                        continue;
                    }
                }
                if (remoteNode != null) {
                    Integer remoteFacility = remoteNode.getFacility().getId();
                    // Membership is tested on the comma-joined text; remote facility 7 matches
                    // "4,7" because the split yields "4" and "7".
                    if (Arrays.asList(facilities.split(",")).contains(remoteFacility.toString())) {
                        Set<OnmsNode> nodeList = null;
                        if (node.isAP()) {
                            nodeList = apMap.get(node);
                        } else {
                            nodeList = apMap.get(remoteNode);
                        }
                        if (nodeList == null) {
                            nodeList = new HashSet<OnmsNode>();
                        }
                        if (node.isAP()) {
                            nodeList.add(remoteNode);
                            apMap.put(node, nodeList);
                        } else {
                            nodeList.add(node);
                            apMap.put(remoteNode, nodeList);
                        }
                    } else {
                        Set<OnmsNode> nodeList = new HashSet<>();
                        nodeList.add(remoteNode);
                        apMap.put(node, nodeList);
                    }
                } else {
                    // putIfAbsent keeps a set gathered earlier for this node when it has already
                    // become a key.
                    apMap.putIfAbsent(node, null);
                }
            }
        }

        for (Map.Entry<OnmsNode, Set<OnmsNode>> entry : apMap.entrySet()) {
            OnmsNode p = entry.getKey();
            OnmsFacility f = p.getFacility();
            // Each root and its children fall back to the root node's own facility coordinates,
            // since the nodes here can span several facilities.
            TypedTreeNodeDTO parent = createNode(entry.getKey(), f.getLatitude(), f.getLongitude(), facilityId);
            Set<OnmsNode> nodeList = entry.getValue();
            if (nodeList != null && nodeList.size() > 0) {
                for (OnmsNode childNode : nodeList) {
                    TypedTreeNodeDTO child = createNode(childNode, f.getLatitude(), f.getLongitude(), facilityId);
                    parent.addChild(child);
                }
            }
            facilityNodes.add(parent);
        }

        return Response.ok().entity(facilityNodes).build();
    }

    /**
     * Turns a level code and ids into a comma-joined list of facility ids. With no code, the ids
     * are taken as facility ids, or every facility is used when none are given. reg turns region
     * ids into their child cities' ids and continues as cit; cit collects the facilities of each
     * city's child locations; loc takes each location's own facilities; any other code passes the
     * ids through.
     */
    private String getFacilities(String ar, List<Integer> facilities) {
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        List<Integer> fac = new ArrayList<>();
        if (ar == null || ar.trim().length() == 0) {
            if (facilities == null || facilities.size() == 0) {
                List<OnmsFacility> faci = facilityDao.findAll();
                for (OnmsFacility f : faci) {
                    fac.add(f.getId());
                }
            } else {
                fac = facilities;
            }
        } else {
            if ("reg".equalsIgnoreCase(ar)) {
                OnmsRegion region;
                List<OnmsRegion> cities = new ArrayList<>();
                for (Integer f : facilities) {
                    region = regionDao.get(f);
                    List<OnmsRegion> regionList = regionDao.findAll();
                    for (OnmsRegion rr : regionList) {
                        if (rr.getParent() != null && (rr.getParent().equals(region.getId()))) {
                            cities.add(rr);
                        }
                    }

                }
                facilities = new ArrayList<>();
                for (OnmsRegion city : cities) {
                    facilities.add(city.getId());
                }
                // Switching the code lets the cit branch below run on the city ids just collected.
                ar = "cit";
            }
            if ("cit".equalsIgnoreCase(ar)) {
                OnmsRegion region;
                List<OnmsFacility> faci = new ArrayList<>();
                for (Integer f : facilities) {
                    region = regionDao.get(f);
                    List<OnmsRegion> regionList = regionDao.findAll();
                    for (OnmsRegion rr : regionList) {
                        if (rr.getParent() != null && (rr.getParent().equals(region.getId()))) {
                            faci.addAll(rr.getFacilities());
                        }
                    }
                }

                for (OnmsFacility fa : faci) {
                    fac.add(fa.getId());
                }

            } else if ("loc".equalsIgnoreCase(ar)) {
                OnmsRegion region;
                for (Integer f : facilities) {
                    region = regionDao.get(f);
                    for (OnmsFacility ff : region.getFacilities()) {
                        fac.add(ff.getId());
                    }
                }
            } else if ("cit".equalsIgnoreCase(ar)) {
                OnmsRegion region;
                for (Integer f : facilities) {
                    region = regionDao.get(f);
                    for (OnmsFacility ff : region.getFacilities()) {
                        fac.add(ff.getId());
                    }
                }
            } else {
                fac = facilities;
            }
        }
        // Adds a comma before every element but the first; example: [4, 7, 9] gives "4,7,9", and
        // an empty list gives an empty string.
        for (Integer f : fac) {
            if (i != 0) {
                buffer.append(",");
            }
            i = 1;
            buffer.append(f);
        }
        return buffer.toString();
    }

    /**
     * Builds a node entry for the facility views. Coordinates come from the asset record. When
     * either is null, or both are exactly zero, the given facility coordinates are parsed instead,
     * and a value that does not parse leaves the asset value in place.
     */
    private TypedTreeNodeDTO createNode(OnmsNode node, String latitude, String longitude, Integer facilityId) {
        TypedTreeNodeDTO locationNode = new TypedTreeNodeDTO(node.getPrimaryIP());
        locationNode.addData("id", node.getId());
        locationNode.addData("type", "node");
        locationNode.addData("mode", node.getRadioMode());

        // addtotree is true only when the node's own facility id equals the given id, so in
        // getFacilityTreeNodes a remote from another facility gets false.
        if (node.getFacility() != null && node.getFacility().getId().equals(facilityId)) {
            locationNode.addData("addtotree", true);
        } else {
            locationNode.addData("addtotree", false);
        }

        Double dLong = node.getAssetRecord().getLongitude();
        Double dLat = node.getAssetRecord().getLatitude();

        // The null checks come first, so the unboxing in the zero test never meets a null. Both
        // values must be 0.0 here, while getFacilityNodes replaces when either is 0.0; example:
        // asset (0.0, 5.0) is kept here.
        if ((dLong == null || dLat == null) || (dLong == 0d && dLat == 0d)) {

            // Each axis is parsed on its own, so a null or unparsable facility value leaves that
            // axis at the asset value even if the other changes.
            if (longitude != null) {
                try {
                    dLong = Double.parseDouble(longitude);
                } catch (NumberFormatException e) {
                }
            }

            if (latitude != null) {
                try {
                    dLat = Double.parseDouble(latitude);
                } catch (NumberFormatException e) {

                }
            }
        }
        locationNode.addData("lat", dLat);
        locationNode.addData("long", dLong);
        locationNode.addData("ssid", node.getSsid());
        locationNode.addData("active", node.getActive());
        locationNode.addData("systemname", node.getSysName());
        locationNode.addData("custName", node.getAssetRecord().getCustomerName());
        locationNode.addData("linkid", node.getAssetRecord().getLinkId());
        return locationNode;
    }


    /**
     * Tree of one facility's nodes keyed by primary IP, filtered by numeric or named codes. show 1
     * and 2 switch on AP or station selection, and link 1, 2 and 3 become ptp, backhaul and ptmp
     * before the query. Stations are nested under their remote only with show=all.
     */
    @GET
    @Path("/facility/{facilityId}/linknodes")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getFacilityLinkNodes(@Context final SecurityContext securityContext,
                                     @Context final UriInfo uriInfo, @PathParam("facilityId") Integer facilityId,
                                     @QueryParam("show") String show, @QueryParam("link") String link) {
        if (show == null || show.trim().length() == 0) {
            show = "all";
        }
        if ("all".equalsIgnoreCase(link)) {
            link = null;
        }

        boolean allSelected = "all".equalsIgnoreCase(show);
        boolean apSelected = "ap".equalsIgnoreCase(show) || "all".equalsIgnoreCase(show);
        boolean suSelected = "su".equalsIgnoreCase(show) || "all".equalsIgnoreCase(show);
        if ("1".equalsIgnoreCase(show)) {
            apSelected = true;
        } else if ("2".equalsIgnoreCase(show)) {
            suSelected = true;
        }

        List<TypedTreeNodeDTO> facilityNodes = null;
        if ("1".equalsIgnoreCase(link)) {
            link = "ptp";
        } else if ("2".equalsIgnoreCase(link)) {
            link = "backhaul";
        } else if ("3".equalsIgnoreCase(link)) {
            link = "ptmp";
        }
        // Any other link text, including null after the all mapping, goes to the DAO unchanged.
        List<OnmsNode> nodes = nodeDao.findByFacilityId(facilityId, link, "productCode");

        // Roots keyed by the node's primary IP text, so of two nodes with the same IP only the
        // later one is kept.
        Map<String, TypedTreeNodeDTO> parentNodeMap = new HashMap<>();
        List<OnmsNode> childNodes = new ArrayList<>();
        TypedTreeNodeDTO locationNode = null;

        if (nodes != null && !nodes.isEmpty()) {
            for (OnmsNode node : nodes) {
                locationNode = new TypedTreeNodeDTO(node.getPrimaryIP());
                locationNode.addData("id", node.getId());
                locationNode.addData("type", "node");
                locationNode.addData("mode", node.getRadioMode());
                locationNode.addData("lat", node.getAssetRecord().getLatitude());
                locationNode.addData("long", node.getAssetRecord().getLongitude());

                if ("ap".equalsIgnoreCase(node.getRadioMode()) && apSelected) {
                    parentNodeMap.put(locationNode.text, locationNode);
                } else if ("sta".equalsIgnoreCase(node.getRadioMode()) && suSelected) {
                    // Every selected station is first put in as a root. With show=all, one that
                    // has a remote is also queued, and the second pass either moves it under its
                    // parent or keeps it as a root.
                    parentNodeMap.put(locationNode.text, locationNode);
                    if (suSelected && !allSelected) {
                        parentNodeMap.put(locationNode.text, locationNode);
                    } else if (allSelected) {

                        OnmsNode remoteNode = null;
                        try {
                            remoteNode = node.getRemoteId();
                            if(remoteNode!=null){
                                remoteNode.getId();
                            }
                        } catch (ObjectNotFoundException ex) {
                            remoteNode = null;
                        }
                        if (remoteNode == null) {
                            parentNodeMap.put(locationNode.text, locationNode);
                        } else {
                            childNodes.add(node);
                        }
                    }
                }
            }

            TypedTreeNodeDTO parent = null;
            // Runs after every AP is in the map, so the parent lookup does not depend on node
            // order.
            for (OnmsNode remainNode : childNodes) {
                OnmsNode remoteNode = null;
                try {
                    remoteNode = remainNode.getRemoteId();
                    if(remoteNode!=null){
                        remoteNode.getId();
                    }
                } catch (ObjectNotFoundException ex) {
                    remoteNode = null;
                }
                if (remoteNode != null) {
                    // The parent is found by the remote's primary IP, the same key used above, and
                    // a fresh entry is built for the station.
                    parent = parentNodeMap.get(remainNode.getRemoteId().getPrimaryIP());
                    locationNode = new TypedTreeNodeDTO(remainNode.getPrimaryIP());
                    locationNode.addData("id", remainNode.getId());
                    locationNode.addData("type", "node");
                    locationNode.addData("mode", remainNode.getRadioMode());
                    locationNode.addData("lat", remainNode.getAssetRecord().getLatitude());
                    locationNode.addData("long", remainNode.getAssetRecord().getLongitude());
                    if (parent != null) {
                        parent.addChild(locationNode);
                        // Drops the root entry the first pass made for this station, now that it
                        // sits under its parent.
                        parentNodeMap.remove(locationNode.text);
                    } else {
                        // With no parent in the map, the station's root entry is replaced by the
                        // fresh one.
                        parentNodeMap.put(locationNode.text, locationNode);
                    }
                }
            }

            // When nothing is kept, facilityNodes stays null and the response carries no entity.
            if (parentNodeMap.size() > 0) {
                facilityNodes = new ArrayList<>(parentNodeMap.values());
            }
        }

        return Response.ok().entity(facilityNodes).build();
    }

    /**
     * Returns the nodes for a location.
     *
     * @param securityContext
     * @param uriInfo         query uri info
     * @param location        string location name
     * @return response contains the list
     */
    @GET
    @Path("/location/{location}/nodes")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLocationNodes(@Context final SecurityContext securityContext,
                                     @Context final UriInfo uriInfo, @PathParam("location") String location) {
        List<TreeNodeDTO> locationNodes = new ArrayList<>();
        // Nodes are looked up by the location name text, not by a region id as in the region
        // endpoints.
        List<OnmsNode> nodes = nodeDao.findByLocation(location);
        if (nodes != null && !nodes.isEmpty()) {
            for (OnmsNode node : nodes) {
                TreeNodeDTO locationNode = new TreeNodeDTO(node.getPrimaryIP());
                locationNode.addData("id", node.getId());
                locationNode.addData("type", "node");
                locationNode.addData("mode", node.getRadioMode());
                locationNode.addData("lat", node.getAssetRecord().getLatitude());
                locationNode.addData("long", node.getAssetRecord().getLongitude());
                locationNodes.add(locationNode);
            }
        }
        return Response.ok().entity(locationNodes).build();
    }

    /**
     * Moves the node whose id is the request body into the facility given in the path, after a
     * provisioning check; an unknown node or facility gives 500 and changes nothing.
     */
    @POST
    @Path("/{facilityId}/restee")
    @Transactional
    public Response applyProfiles(@Context final SecurityContext securityContext, @Context final UriInfo uriInfo,
                                  @PathParam("facilityId") Integer facilityId, @RequestBody Integer nodeId) {
        try {
            // A refusal is audited under the caller's name before the same exception is rethrown,
            // so the caller still receives its status.
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
                    "Facility creation failed", "Facility creation failed due to " + e.getMessage(), "Bulk");
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }
        OnmsNode node = nodeDao.get(nodeId);

        if (node != null) {
            OnmsFacility facility = facilityDao.get(facilityId);
            if (facility != null) {
                node.setFacility(facility);
            } else {
                return Response.serverError().build();
            }
            // The audit row is saved and flushed before the node update, both inside the one
            // transaction.
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
                    "Moving facility by name" + facility.getName(), "Moving facility by name" + facility.getName(), "facility");
            auditDao.save(audit);
            auditDao.flush();
            nodeDao.update(node);
            return Response.ok().build();
        } else {
            return Response.serverError().build();
        }

    }

    /**
     * Same move as applyProfiles with both ids in the path, followed by a nodeFacilityChanged
     * event carrying the facility name and node label, and an audit row.
     */
    @POST
    @Path("/movenodetofacility/{facilityId}/{nodeId}")
    @Transactional
    public Response moveNodeToFacility(@Context final SecurityContext securityContext,
                                       @Context final UriInfo uriInfo, @PathParam("facilityId") Integer facilityId, @PathParam("nodeId") Integer nodeId) {
        try {
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
                    "Moving facility failed", "Facility moving failed due to " + e.getMessage(), "Topology");
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }
        OnmsNode node = nodeDao.get(nodeId);

        if (node != null) {
            OnmsFacility facility = facilityDao.get(facilityId);
            if (facility != null) {
                node.setFacility(facility);
            } else {
                return Response.serverError().build();
            }
            nodeDao.update(node);

            final EventBuilder builder = new EventBuilder("uei.branotec.org/nodes/nodeFacilityChanged", "Provisiond");
            builder.setHost("NMS");
            builder.addParam("facilityName", facility.getName());
            builder.addParam("nodelabel", node.getLabel());
            // sendEvent catches EventProxyException, so a failed send still lets the move and the
            // audit complete.
            sendEvent(builder.getEvent());
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
                    "Moving Node" + node.getLabel() + " to facility by name" + facility.getName(), "Moving Node" + node.getLabel() + " to facility by name" + facility.getName(), "Topology");
            auditDao.save(audit);
            auditDao.flush();
            return Response.ok().build();
        } else {
            return Response.serverError().build();
        }

    }

    /**
     * Sends through the event proxy; an EventProxyException is caught and not rethrown.
     */
    protected void sendEvent(Event event) {
        try {
            m_eventProxy.send(event);
        } catch (EventProxyException e) {

        }
    }

    /**
     * Returns a facility's node entities as they come from the DAO, without converting them to
     * tree entries.
     */
    @GET
    @Path("/{location}/nodes")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getNodes(@Context final SecurityContext securityContext, @Context final UriInfo uriInfo,
                             @PathParam("location") Integer facilityId) {
        List<OnmsNode> nodes = nodeDao.findByFacilityId(facilityId, null, "radioMode");
        return Response.ok().entity(nodes).build();
    }


    /**
     * Answers the active flag for each id in the comma-separated tnodes list, as a JSON array of
     * key and status objects. Example: "3,x,9" with nodes 3 and 9 present gives two entries. The
     * default empty text splits to one empty token, fails to parse and yields [].
     */
    @GET
    @Path("/nstatus")
    @Produces(MediaType.APPLICATION_JSON)
    public Response nodesStatus(@Context final SecurityContext securityContext,
                                @Context final UriInfo uriInfo, @DefaultValue("") @QueryParam("tnodes") String nodes) {

        String[] nodeIds = nodes.split(",");
        JSONArray jarray = new JSONArray();
        OnmsNode node = null;
        if (nodeIds != null && nodeIds.length > 0) {
            for (String str : nodeIds) {
                node = null;
                try {
                    // Any parse or lookup exception is treated as an unknown id and skipped.
                    node = nodeDao.get(Integer.parseInt(str));
                } catch (Exception e) {

                }
                if (node == null) {
                    continue;
                }
                JSONObject json = new JSONObject();
                json.put("key", node.getId());
                json.put("status", node.getActive());
                jarray.put(json);
            }
        }

        return Response.ok().entity(jarray.toString()).build();
    }

    /**
     * Wraps a message as a single errorMessage entry.
     */
    private Map<String, String> prepareErrorObject(String errorMessage) {
        Map<String, String> object = new HashMap<String, String>();
        object.put("errorMessage", errorMessage);
        return object;
    }

    /**
     * Maps a file name into the configs directory under the working directory. It returns null for
     * any name that normalizes outside that directory or to the directory itself. Example:
     * "../x.json" resolves to the parent of configs and is refused, while "site.json" becomes
     * configs/site.json.
     */
    private static java.nio.file.Path resolveConfigFile(String fileName) {
        java.nio.file.Path base = Paths.get("./configs").toAbsolutePath().normalize();
        java.nio.file.Path target = base.resolve(fileName).normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            return null;
        }
        return target;
    }


    /**
     * Returns the stored diagram JSON for a facility from a configs file named after it; a name
     * resolving outside configs, a missing file or a read error gives 204.
     */
    @GET
    @Path("/diagjson/{facilityid}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getnetdiag(@Context final SecurityContext securityContext,
                               @Context final UriInfo uriInfo, @PathParam("facilityid") Integer facilityid) {

        String filename = "noname.json";

        OnmsFacility facility = facilityDao.get(facilityid);
        if (facility != null) {
            filename = facility.getName();
        }
        java.nio.file.Path configFile = resolveConfigFile(filename + ".json");
        if (configFile == null) {
            return Response.noContent().build();
        }

        File f = configFile.toFile();
        if (!f.exists()) {
            return Response.noContent().build();
        }
        try (FileReader reader = new FileReader(f);
             BufferedReader breader = new BufferedReader(reader)) {
            // Lines are joined with no separator, so line breaks in the stored file are dropped
            // from the response.
            String content = breader.lines().collect(Collectors.joining(""));

            return Response.ok().entity(content).build();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Response.noContent().build();

    }

    /**
     * Stores the request body as the facility's diagram file after a provisioning check, replacing
     * any earlier file; a name outside configs gives 400 and a write failure gives 500.
     */
    @POST
    @Path("/netdiag/{facilityId}")
    public Response upload(@Context final SecurityContext securityContext,
                           @Context final UriInfo uriInfo, @PathParam("facilityId") Integer facilityId, @RequestBody String content) {

        try {
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
                    "Facility creation failed", "Facility creation failed due to " + e.getMessage(), "Bulk");
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }

        OnmsFacility facility = facilityDao.get(facilityId);
        String filename = "noname.json";
        if (facility != null) {
            filename = facility.getName() + ".json";
        }
        java.nio.file.Path configFile = resolveConfigFile(filename);
        if (configFile == null) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // The old file is deleted first because CREATE_NEW below fails when the file exists; if
        // the delete fails, the write fails too and the answer is 500.
        if (Files.exists(configFile)) {
            try {
                Files.delete(configFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Files.write adds a line separator after the single element, so the stored file ends with
        // a newline.
        List<String> data = new ArrayList<>();
        data.add(content);

        try {
            Files.write(configFile, data, StandardOpenOption.CREATE_NEW);
        } catch (IOException e) {
            return Response.serverError().build();
        }
        return Response.ok().build();

    }

    /**
     * Flat list of the regions of type 1, the same level the region endpoints tag as location.
     */
    @GET
    @Path("/locations")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLocations(@Context final SecurityContext securityContext,
                                 @Context final UriInfo uriInfo) {

        List<TreeNodeDTO> regionNodes = new ArrayList<>();
        List<OnmsRegion> regions = regionDao.findByType(1); // Search for locations
        if (regions != null && !regions.isEmpty()) {
            for (OnmsRegion region : regions) {
                TreeNodeDTO regionNode = new TreeNodeDTO(region.getName());
                regionNode.addData("id", region.getId());
                regionNode.addData("type", "location");
                regionNode.addData("mode", "location");
                regionNodes.add(regionNode);

            }
        }
        return Response.ok().entity(regionNodes).build();
    }

    /**
     * Graph of a location's nodes: one TopoNode per node, and an edge for each station with a
     * remote. An edge is also added for every stored manual link whose two nodes still exist,
     * whether or not they belong to this location.
     */
    @GET
    @Path("/topology/{location}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTopology(@Context final SecurityContext securityContext,
                                @Context final UriInfo uriInfo, @PathParam("location") Integer location,
                                @DefaultValue("0") @QueryParam("ser") int showSerial) {
        OnmsRegion region = regionDao.get(location);
        List<OnmsNode> nodeList = new ArrayList<>();
        // An unknown location leaves the node list empty, but the manual links are still added.
        if (region != null) {
            Set<OnmsFacility> facilities = region.getFacilities();
            List<Integer> list = new ArrayList<>();
            for (OnmsFacility f : facilities) {
                list.add(f.getId());
            }
            nodeList = nodeDao.filterByQuery("", list);
        }
        Topology topology = new Topology();
        for (OnmsNode node : nodeList) {
            TopoNode n = new TopoNode();
            // showSerial is true only when ser equals 1; any other number keeps the node labels.
            n.addNode(node, showSerial == 1);
            topology.addNode(n);
            TopoEdges edge = new TopoEdges();
            edge.addEdge(node);
            if (edge.isLinkAvailable()) {
                topology.addEdge(edge);
            }

        }
        List<OnmsTopology> topologies = topoDao.findAll();
        for (OnmsTopology top : topologies) {
            TopoEdges edge = new TopoEdges();
            OnmsNode from = nodeDao.get(top.getFrom());
            OnmsNode to = nodeDao.get(top.getTo());
            if (from != null && to != null) {
                edge.addEdge(from, to);
                topology.addEdge(edge);
            }

        }
        return Response.ok().entity(topology).build();
    }

    /**
     * Counts down and total nodes per facility for every location under the given level and id,
     * answered as {"<level>": [...]} with one object per location. Level region descends two steps
     * through findLocationsByRegion, city one step, and location uses the id itself; any other
     * level gives an empty array.
     */
    @GET
    @Path("/clust/{region}/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getClusterCounts(@Context final SecurityContext securityContext,
                                @Context final UriInfo uriInfo, @PathParam("region") String level, @PathParam("id") Integer id) {


        List<OnmsRegion> regions;
        List<OnmsRegion> locations = new ArrayList<>();

        JSONObject root = new JSONObject();
        JSONArray rootArray = new JSONArray();


        if ("region".equalsIgnoreCase(level)) {
            // At region level, the first call returns the region's direct children, and each is
            // queried again; the grandchildren are the locations counted.
            regions = regionDao.findLocationsByRegion(id);
            for (OnmsRegion city : regions) {
                List<OnmsRegion> cityLocations = regionDao.findLocationsByRegion(city.getId());
                for (OnmsRegion cl : cityLocations) {
                    locations.add(cl);
                }
            }
        } else if ("city".equalsIgnoreCase(level)) {
            regions = regionDao.findLocationsByRegion(id);
            for (OnmsRegion l : regions) {
                locations.add(l);
            }
        } else if ("location".equalsIgnoreCase(level)) {
            OnmsRegion r = regionDao.get(id);
            if (r != null) {
                locations.add(r);
            }
        }

        // Locations whose facility set is null are left out; an empty set still yields an entry
        // holding only the name.
        if (locations != null) {
            for (OnmsRegion reg : locations) {

                Map<Integer, OnmsFacility> facilityMap = new HashMap<>();
                Set<OnmsFacility> facilities = reg.getFacilities();
                if (facilities != null) {
                    for (OnmsFacility facility : facilities) {
                        facilityMap.put(facility.getId(), facility);
                    }
                    JSONObject ls = new JSONObject();
                    ls.put("name", reg.getName());
                    if (facilityMap != null && facilityMap.size() > 0) {
                        nodeCountBasedOnFacility(ls, facilityMap);
                    }
                    rootArray.put(ls);
                }
            }

        }
        root.put(level, rootArray);
        return Response.ok().entity(root.toString()).build();
    }

    /**
     * Fills json with a facility array and location totals from nodeDao.nodeCountByFacility, whose
     * lists hold the down count at index 0 and the total at index 1. Example: {3: [1, 10], 5: [0,
     * 4]} gives down 1 and total 14. The location's position is the last facility in iteration
     * order that has both coordinates, or 0, 0.
     */
    private JSONObject nodeCountBasedOnFacility(JSONObject json, Map<Integer, OnmsFacility> facilityMap) {
        Map<Integer, List<Integer>> counts = nodeDao.nodeCountByFacility(new ArrayList<>(facilityMap.keySet()));

        JSONArray array = new JSONArray();
        int total = 0;
        int down = 0;
        String lat = null;
        String lon = null;
        for (Map.Entry<Integer, List<Integer>> entry : counts.entrySet()) {
            JSONObject object = new JSONObject();
            // Only facilities present in the DAO result are listed, and each key must be one of
            // the ids passed in for the lookup to find a facility.
            OnmsFacility facility = facilityMap.get(entry.getKey());
            object.put("id", facility.getId());
            object.put("name", facility.getName());
            object.put("lat", facility.getLatitude());
            if (facility.getLatitude() != null && facility.getLongitude() != null) {
                lat = facility.getLatitude();
                lon = facility.getLongitude();
            }
            object.put("long", facility.getLongitude());
            object.put("down", entry.getValue().get(0));
            down = down + entry.getValue().get(0);
            object.put("total", entry.getValue().get(1));
            total = total + entry.getValue().get(1);


            array.put(object);
        }
        json.put("facility", array);
        if (lat != null && lon != null) {
            json.put("lat", lat);
            json.put("long", lon);
        } else {
            json.put("lat", 0);
            json.put("long", 0);
        }
        json.put("total", total);
        json.put("down", down);

        return json;
    }

    /**
     * Returns one tree for a node. An AP is shown with its stations from findSUsForAP. A node with
     * a loadable remote is shown as that remote with the remote's stations. Any other node stands
     * alone, and an unknown id gives the literal {}.
     */
    @GET
    @Path("/nlinks/{nodeId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response nodeLinks(@Context final SecurityContext securityContext,
                              @Context final UriInfo uriInfo, @PathParam("nodeId") Integer nodeId) {
        OnmsNode node = nodeDao.get(nodeId);
        List<OnmsNode> children = null;
        OnmsNode parent = null;
        if (node != null) {
            if ("ap".equalsIgnoreCase(node.getRadioMode())) {
                children = nodeDao.findSUsForAP(nodeId);
                parent = node;
            } else {
                try {
                    parent = node.getRemoteId();
                    if (parent != null) {
                        parent.getId();
                    }
                } catch (ObjectNotFoundException ex) {
                    parent = null;
                }
                // A node with a remote is answered as its remote's links
                if (parent != null) {
                    children = nodeDao.findSUsForAP(parent.getId());
                } else {
                    parent = node;
                }
            }
        }

        TypedTreeNodeDTO topo = null;
        if (parent != null) {
            topo = new TypedTreeNodeDTO(parent.getPrimaryIP());
            topo.addData("id", parent.getId());
            topo.addData("type", "node");
            topo.addData("mode", parent.getRadioMode());
            topo.addData("lat", parent.getAssetRecord().getLatitude());
            topo.addData("long", parent.getAssetRecord().getLongitude());
            topo.addSsid(parent.getSsid());
            topo.addActive(parent.getActive());
            topo.addSystemName(parent.getSysName());
            topo.addCustName(parent.getAssetRecord().getCustomerName());
            topo.addLinkId(parent.getAssetRecord().getLinkId());
            if (children != null && children.size() > 0) {
                for (OnmsNode child : children) {
                    TypedTreeNodeDTO ch = new TypedTreeNodeDTO(child.getPrimaryIP());
                    ch.addData("id", child.getId());
                    ch.addData("type", "node");
                    ch.addData("mode", child.getRadioMode());
                    ch.addData("lat", child.getAssetRecord().getLatitude());
                    ch.addData("long", child.getAssetRecord().getLongitude());
                    ch.addSsid(child.getSsid());
                    ch.addActive(child.getActive());
                    ch.addSystemName(child.getSysName());
                    ch.addCustName(child.getAssetRecord().getCustomerName());
                    ch.addLinkId(child.getAssetRecord().getLinkId());
                    topo.addChild(ch);
                }

            }
            return Response.ok().entity(topo).build();
        }
        return Response.ok().entity("{}").build();
    }

    @GET
    @Path("/topostatus/{location}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTopologyStatus(@Context final SecurityContext securityContext,
                                      @Context final UriInfo uriInfo, @PathParam("location") Integer location) {

        OnmsRegion region = regionDao.get(location);
        List<OnmsNode> nodeList = new ArrayList<>();
        if (region != null) {
            Set<OnmsFacility> facilities = region.getFacilities();
            List<Integer> list = new ArrayList<>();
            for (OnmsFacility f : facilities) {
                list.add(f.getId());
            }
            nodeList = nodeDao.filterByQuery("", list);
        }
        Topology topology = new Topology();
        for (OnmsNode node : nodeList) {
            TopoNode n = new TopoNode();
            n.addNode(node);
            topology.addNode(n);
            TopoEdges edge = new TopoEdges();
            edge.addEdge(node);
            if (edge.isLinkAvailable()) {
                topology.addEdge(edge);
            }
        }
        List<OnmsTopology> topologies = topoDao.findAll();
        for (OnmsTopology top : topologies) {
            TopoEdges edge = new TopoEdges();
            OnmsNode from = nodeDao.get(top.getFrom());
            OnmsNode to = nodeDao.get(top.getTo());
            if (from != null && to != null) {
                edge.addEdge(from, to);
                topology.addEdge(edge);
            }

        }
        return Response.ok().entity(topology).build();
    }

    /**
     * Stores a manual link after a provisioning check, oriented so that a tmarc end is from, else
     * an AP end. It answers 204 when a node is missing or neither end is tmarc or AP. Example:
     * from station 12 to AP 7 is stored as 7 to 12.
     */
    @POST
    @Path("addlink/{from}/{to}")
    @Transactional
    public Response addNodeLink(@Context final SecurityContext securityContext,
                                @Context final UriInfo uriInfo, @PathParam("from") Integer from, @PathParam("to") Integer to) {
        try {
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
                    "Adding logical link failed", "Adding logical link failed due to " + e.getMessage(), "Bulk");
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }
        OnmsNode fromNode = nodeDao.get(from);
        OnmsNode toNode = nodeDao.get(to);
        if (fromNode == null || toNode == null) {
            return Response.noContent().build();
        }
        OnmsTopology topology = new OnmsTopology();
        topology.setStatus(1);

        // tmarc wins over AP, so a tmarc and an AP give from = tmarc; two tmarc nodes keep the
        // given order.
        if ("tmarc".equalsIgnoreCase(fromNode.getRadioMode()) || "tmarc".equalsIgnoreCase(toNode.getRadioMode())) {
            if ("tmarc".equalsIgnoreCase(fromNode.getRadioMode())) {
                topology.setFrom(fromNode.getId());
                topology.setTo(toNode.getId());
            } else {
                topology.setTo(fromNode.getId());
                topology.setFrom(toNode.getId());
            }
        } else if ("ap".equalsIgnoreCase(toNode.getRadioMode()) || "ap".equalsIgnoreCase(fromNode.getRadioMode())) {
            if ("ap".equalsIgnoreCase(fromNode.getRadioMode())) {
                topology.setFrom(fromNode.getId());
                topology.setTo(toNode.getId());
            } else {
                topology.setTo(fromNode.getId());
                topology.setFrom(toNode.getId());

            }
        }

        if (topology.getFrom() == null || topology.getTo() == null) {
            return Response.noContent().build();
        }

        topoDao.saveOrUpdate(topology);
        topoDao.flush();

        OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
                "Added logical link between " + fromNode.getLabel() + " " + (toNode.getLabel()), "Added logical link between " + fromNode.getLabel() + " " + (toNode.getLabel()), "Topology");
        auditDao.save(audit);
        auditDao.flush();
        return Response.ok().build();
    }

    /**
     * Writes map positions sent as TopoNode JSON into each node's asset record, reading only id, x
     * and y. Entries without an id, unknown nodes and nodes without an asset record are skipped.
     */
    @POST
    @Path("updatepositions")
    @Consumes("application/json")
    @Transactional
    public Response updateNodePositions(@Context final SecurityContext securityContext,
                                        @Context final UriInfo uriInfo, List<TopoNode> positions) {
        try {
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
                    "Updated node position on map failed ", "Updated node position on map failed due to " + e.getMessage(), "Topology");
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }
        OnmsNode node = null;
        // Each node's audit and update happen inside the loop; the final nodeDao.flush pushes all
        // updates within this one transaction.
        for (TopoNode position : positions) {
            if (position.getId() != null) {
                node = nodeDao.get(position.getId());
                if (node != null && node.getAssetRecord() != null) {
                    // x and y are int fields, so a position sent without them keeps the default 0.
                    node.getAssetRecord().setPointx(position.x);
                    node.getAssetRecord().setPointy(position.y);

                    OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
                            "Updated node position on map" + node.getLabel(),
                            "Updated node position on map " + node.getLabel(),
                            "Topology");
                    auditDao.save(audit);
                    auditDao.flush();
                    nodeDao.update(node);
                }
            }
        }
        nodeDao.flush();
        return Response.ok().build();
    }

    /**
     * Deletes a manual link after a provisioning check; both nodes must exist, else the answer is
     * 204.
     */
    @POST
    @Path("dellink/{from}/{to}")
    @Transactional
    public Response delNodeLink(@Context final SecurityContext securityContext,
                                @Context final UriInfo uriInfo, @PathParam("from") Integer from, @PathParam("to") Integer to) {
        try {
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
                    "Deletion logical link  failed ", "Deletion logical link  failed due to " + e.getMessage(), "Topology");
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }
        OnmsNode fromNode = nodeDao.get(from);
        OnmsNode toNode = nodeDao.get(to);
        if(fromNode==null || toNode==null ) {
            return Response.noContent().build();
        }
        OnmsTopology topology = new OnmsTopology();
        topology.setStatus(1);

        // The key is rebuilt as addlink stores it, with the tmarc end as from, or failing that the
        // AP end, and it must match a stored row exactly. Edges that only come from remote ids are
        // not stored here, so they are not found and the answer is a 500 with a message.
        if ("tmarc".equalsIgnoreCase(fromNode.getRadioMode())
                || ("ap".equalsIgnoreCase(fromNode.getRadioMode()) && !"tmarc".equalsIgnoreCase(toNode.getRadioMode()))) {
            topology.setFrom(fromNode.getId());
            topology.setTo(toNode.getId());
        } else if ("ap".equalsIgnoreCase(toNode.getRadioMode()) || "tmarc".equalsIgnoreCase(toNode.getRadioMode())) {
            topology.setTo(fromNode.getId());
            topology.setFrom(toNode.getId());

        }
        // Example: from AP 7 to tmarc 3 takes the second branch and looks up 3 to 7, the
        // orientation addNodeLink stores.
        OnmsTopology dbTop = topoDao.findEdgeById(topology.getFrom(), topology.getTo());
        if (dbTop != null) {
            topoDao.delete(dbTop);
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
                    "Deletion logical link " + fromNode.getLabel(), "Deletion logical link " + fromNode.getLabel(),
                    "Topology");
            auditDao.save(audit);
            auditDao.flush();
            return Response.ok().build();
        } else {
            return Response.serverError().entity("Only manual links can be deleted").build();
        }
    }

    /**
     * JAXB root topo holding the node and edge lists the topology endpoints fill; entries are
     * appended in call order and repeats are kept.
     */
    @XmlRootElement(name = "topo")
    public static class Topology {
        @XmlElementWrapper(name = "nodes")
        @XmlElement(name = "toponodes")
        private List<TopoNode> nodes = new ArrayList<>();

        @XmlElementWrapper(name = "edges")
        @XmlElement(name = "edges")
        private List<TopoEdges> edges = new ArrayList<TopoEdges>();

        public void addNode(TopoNode nod) {
            nodes.add(nod);
        }

        public void addEdge(TopoEdges edge) {
            edges.add(edge);
        }

        public List<TopoEdges> getEdges() {
            return edges;
        }

        public List<TopoNode> getNodes() {
            return nodes;
        }
    }

    /**
     * One map node. addNode copies the display fields from an OnmsNode, and the id, x and y
     * setters serve updateNodePositions when positions come back in a request.
     */
    @XmlRootElement(name = "toponodes")
    public static class TopoNode {
        private Integer id;
        private String label;
        private String type;
        private String mode;
        private String group;
        private String image;
        private String shape = "image";
        private int x;
        private int y;
        private boolean status;

        /**
         * Coordinates come from the asset pointx and pointy values, truncated to int and left at 0
         * when unset; with showSerial and an asset record, the label becomes the system name.
         */
        public void addNode(OnmsNode node, boolean showSerial) {
            id = node.getId();
            label = node.getLabel();
            type = node.getProductCode();
            mode = node.getRadioMode();
            status = node.getActive();
            image = "./images/topap.png";

            if (node.getAssetRecord() != null) {
                if(showSerial) {
                    label = node.getSysName();
                }
                if (node.getAssetRecord().getPointx() != null) {
                    x = node.getAssetRecord().getPointx().intValue();
                }
                if (node.getAssetRecord().getPointy() != null) {
                    y = node.getAssetRecord().getPointy().intValue();
                }
            }
            // tmarc nodes take their product code as mode, which then drives getImage and
            // getGroup.
            if (("tmarc".equalsIgnoreCase(mode))) {
                mode = type;
            }


        }

        public void addNode(OnmsNode node) {
            addNode(node, false);
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public String getLabel() {
            return label;
        }

        public Integer getId() {
            return id;
        }

        public String getMode() {
            return mode;
        }

        public String getType() {
            return type;
        }

        /**
         * Example: mode AP with status false gives ./images/topapdown.png, and with status true
         * ./images/topap.png.
         */
        public String getImage() {
            if (status == false) {
                return "./images/top" + mode.toLowerCase() + "down.png";
            } else {
                return "./images/top" + mode.toLowerCase() + ".png";
            }

        }

        public String getShape() {
            return shape;
        }

        /**
         * Groups nodes by mode, the same value getMode reports.
         */
        public String getGroup() {
            return mode;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    /**
     * Edge color; getHighlight reports the same value as the color, so a highlighted edge keeps
     * its color.
     */
    @XmlRootElement(name = "color")
    public static class TopoColor {
        private String color;
        private String highlight;

        public TopoColor(String color) {
            this.color = color;
        }

        public TopoColor() {
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }

        public String getHighlight() {
            return color;
        }
    }

    /**
     * One edge whose id is "from-to", for example "7-12"; its color starts red until an addEdge
     * variant sets it.
     */
    @XmlRootElement(name = "edges")
    public static class TopoEdges {
        private String id;
        private Integer from;
        private Integer to;
        private TopoColor color = new TopoColor("red");

        /**
         * Only a station with a remote yields an edge, running from the remote to the station; any
         * other node leaves from and to null, so isLinkAvailable is false. Color is black for a
         * ptmp remote and #1cd4c6 otherwise, and red when either end is inactive.
         */
        public void addEdge(OnmsNode node) {
            if ("sta".equalsIgnoreCase(node.getRadioMode())) {
                if (node.getRemoteId() != null) {
                    if ("ptmp".equalsIgnoreCase(node.getRemoteId().getProductCode())) {
                        color.setColor("black");
                    } else {
                        color.setColor("#1cd4c6");
                    }
                    if (node.getActive() == false || node.getRemoteId().getActive() == false) {
                        color.setColor("red");
                    }
                    from = node.getRemoteId().getId();
                    to = node.getId();
                    id = from + "-" + to;
                }
            }


        }

        /**
         * Copies the stored ends but keeps the default red color.
         */
        public void addEdge(OnmsTopology topology) {
            from = topology.getFrom();
            to = topology.getTo();
            id = from + "-" + to;
        }

        /**
         * Color comes from the from node's product code: black for ptmp, #663399 for Switch,
         * #1cd4c6 otherwise; red overrides when either end is inactive.
         */
        public void addEdge(OnmsNode from, OnmsNode to) {
            this.from = from.getId();
            this.to = to.getId();
            id = this.from + "-" + this.to;
            if ("ptmp".equalsIgnoreCase(from.getProductCode())) {
                color.setColor("black");
            } else if ("Switch".equalsIgnoreCase(from.getProductCode())) {
                color.setColor("#663399");
            } else {
                color.setColor("#1cd4c6");
            }
            if (from.getActive() == false || to.getActive() == false) {
                color.setColor("red");
            }
        }

        public Integer getFrom() {
            return from;
        }

        public Integer getTo() {
            return to;
        }

        public TopoColor getColor() {
            return color;
        }

        public boolean isLinkAvailable() {
            if (from == null || to == null) {
                return false;
            }
            return true;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Facility entry embedded under locations by getRegionLocations. Its id is prefixed, so
     * facility 42 becomes "j-f42" with fid "42", and children always reports true.
     */
    class FacilityNode implements Serializable {

        private String text;
        private String id;
        private String fid;
        private String type = "facility";
        private boolean children = true;
        private Map<String, Object> data = new HashMap<String, Object>();
        private String icon = "./images/expfac.png";

        public FacilityNode(OnmsFacility facility) {
            this.text = facility.getName();
            id = "j-f" + facility.getId();
            fid = facility.getId() + "";
            data.put("id", fid);
            data.put("type", type);
            data.put("lat", facility.getLatitude());
            data.put("long", facility.getLongitude());
            data.put("systemname", facility.getName());
        }

        /**
         * This constructor and the next set nothing, leaving every field at its default.
         */
        public FacilityNode(OnmsNode node) {
        }

        public FacilityNode(OnmsRegion facility, String type) {
        }

        public String getType() {
            return type;
        }

        public boolean getChildren() {
            return children;
        }

        public String getFid() {
            return fid;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public Map<String, Object> getData() {
            return data;
        }

        public String getText() {
            return text;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Untyped tree entry for the flat endpoints; children is a raw list, so it can hold
     * FacilityNode objects as well as other entries, and selected is always empty.
     */
    class TreeNodeDTO implements Serializable {
        private String text;
        private String selected = "";
        private List children = new ArrayList();
        private Map<String, Object> data = new HashMap<String, Object>();

        public TreeNodeDTO(String text) {
            this.text = text;
        }

        public void addData(String key, Object value) {
            data.put(key, value);
        }

        public String getText() {
            return text;
        }

        public String getSelected() {
            return selected;
        }

        public List getChildren() {
            return children;
        }

        public void addChild(Object child) {
            children.add(child);
        }

        public Map<String, Object> getData() {
            return data;
        }

        public void addId(Integer id) {
            addData("id", id);
        }

        public void addType(String type) {
            addData("type", type);
        }

        public void addMode(String mode) {
            addData("mode", mode);
        }

        public void addLatLong(String lat, String lon) {
            addData("lat", lat);
            addData("long", lon);
        }

    }

    /**
     * Tree entry whose children are all TypedTreeNodeDTOs. remoteId and facilityId have no getters
     * and are transient; they are working state that getLocationFacilitiesNew reads directly while
     * placing stations.
     */
    class TypedTreeNodeDTO implements Serializable {

        private String text;
        private transient Integer remoteId;
        private transient Integer facilityId;
        private List<TypedTreeNodeDTO> children = new ArrayList<>();
        private Map<String, Object> data = new HashMap<String, Object>();

        public TypedTreeNodeDTO(String text) {
            this.text = text;
        }

        public void addData(String key, Object value) {
            data.put(key, value);
        }

        public String getText() {
            return text;
        }

        public List<TypedTreeNodeDTO> getChildren() {
            return children;
        }

        /**
         * Records the remote node's id so the second pass can match it against a child's data id.
         */
        public void addParent(Integer remoteId) {
            this.remoteId = remoteId;
        }

        public void addFacility(Integer facilityId) {
            this.facilityId = facilityId;
        }

        public void addChild(TypedTreeNodeDTO child) {
            children.add(child);
        }

        public Map<String, Object> getData() {
            return data;
        }

        public void addId(Integer id) {
            addData("id", id);
        }

        public void addType(String type) {
            addData("type", type);
        }

        public void addMode(String mode) {
            addData("mode", mode);
        }

        /**
         * Values are stored as given; callers pass text, so coordinates in these trees are
         * strings.
         */
        public void addLatLong(String lat, String lon) {
            addData("lat", lat);
            addData("long", lon);
        }

        public void addSsid(String ssid) {
            addData("ssid", ssid);
        }

        public void addActive(boolean value) {
            addData("active", value);
        }

        public void addSystemName(String systemName) {
            addData("systemname", systemName);
        }

        public void addCustName(String customerName) {
            addData("custName", customerName);
        }

        public void addLinkId(String linkId) {
            addData("linkid", linkId);
        }

    }

}
