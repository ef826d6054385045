/*
 * Serves live link, VLAN, spectrum, interface, ping and usage readings for a node, and changes a
 * node's settings over SNMP. Most handlers follow the same path: look up the node with
 * nodeDao.getNodeByQuery, build an SnmpAgentConfig from the node's primary IP and location, then
 * run an SNMP get, set or walk through the location-aware client and block on the future. Each
 * write endpoint first calls SecurityHelper.isProvisionAllowed; when that refuses, it saves and
 * flushes an audit entry and rethrows. Link walks hand every accepted row to LinkTableDTO.addLink,
 * which copies the NodeLink fields, computes estimated RSSI and turns hemisphere-suffixed
 * coordinates into signed strings.
 */
package org.branotec.web.rest.v2;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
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

import com.fasterxml.jackson.annotation.JsonProperty;
import org.json.JSONObject;
import org.branotec.core.criteria.Criteria;
import org.branotec.core.criteria.restrictions.IEqRestriction;
import org.branotec.core.utils.InetAddressUtils;
import org.branotec.netmgt.config.SnmpConfigAccessService;
import org.branotec.netmgt.config.SnmpEventInfo;
import org.branotec.netmgt.config.SnmpPeerFactory;
import org.branotec.netmgt.config.snmp.SnmpConfig;
import org.branotec.netmgt.dao.api.AuditDao;
import org.branotec.netmgt.dao.api.NodeDao;
import org.branotec.netmgt.dao.api.VlanTableDao;
import org.branotec.netmgt.enlinkd.NodeLink;
import org.branotec.netmgt.enlinkd.snmp.KVlanTableTracker;
import org.branotec.netmgt.enlinkd.snmp.KwEthernetStatsTable;
import org.branotec.netmgt.enlinkd.snmp.KwWirelessStatsTable;
import org.branotec.netmgt.enlinkd.snmp.KwpLinkTableTracker;
import org.branotec.netmgt.events.api.EventProxy;
import org.branotec.netmgt.events.api.EventProxyException;
import org.branotec.netmgt.icmp.proxy.LocationAwarePingClient;
import org.branotec.netmgt.icmp.proxy.PingSummary;
import org.branotec.netmgt.model.OnmsNode;
import org.branotec.netmgt.model.OnmsVlanTable;
import org.branotec.netmgt.model.audit.OnmsAudit;
import org.branotec.netmgt.model.events.EventUtils;
import org.branotec.netmgt.snmp.SnmpAgentConfig;
import org.branotec.netmgt.snmp.SnmpInstId;
import org.branotec.netmgt.snmp.SnmpObjId;
import org.branotec.netmgt.snmp.SnmpValue;
import org.branotec.netmgt.snmp.proxy.LocationAwareSnmpClient;
import org.branotec.netmgt.snmp.snmp4j.Snmp4JValueFactory;
import org.branotec.netmgt.xml.event.Event;
import org.branotec.web.rest.dto.SnmpAgentConfigDto;
import org.branotec.web.rest.dto.SnmpInfo;
import org.branotec.web.rest.dto.SnmpObjectValueList;
import org.branotec.web.rest.dto.SpectrumResultsDto;
import org.branotec.web.rest.dto.VLanTableDTO;
import org.branotec.web.rest.support.AuditHelper;
import org.branotec.web.rest.support.SecurityHelper;
import org.branotec.web.rest.trackers.KwSpectrumTableTracker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestParam;

@Component
@Path("nodelinks")
@Transactional
public class SnmpRestService extends AbstractNodeViewNetworkService {
    private static final Logger LOG = LoggerFactory.getLogger(SnmpRestService.class);

    /**
     * Looks nodes up by query string, by numeric id and by Wi-Fi MAC, and lists the SU nodes of an
     * AP node when an SNMP link walk fails.
     */
    @Autowired
    private NodeDao nodeDao;

    /**
     * Supplies the VLAN rows already stored for a node, so that live VLAN rows read over SNMP can
     * be matched to their database ids.
     */
    @Autowired
    private VlanTableDao vlanTableDao;
    /**
     * Runs every SNMP get, set and walk here, routed to the node's monitoring location; each call
     * returns a future that the handlers block on with get().
     */
    @Autowired
    private LocationAwareSnmpClient m_locationAwareSnmpClient;
    /**
     * Sends the single ICMP ping used by getPingStats, routed to the node's location and limited
     * by a two-second timeout.
     */
    @Autowired
    private LocationAwarePingClient m_locationAwareIcmpClient;
    /**
     * Turns an address and a location name into the SnmpAgentConfig (version, communities and so
     * on) that every SNMP call here needs.
     */
    @Autowired
    private SnmpConfigAccessService m_accessService;

    /**
     * Receives audit records; every save in this class is followed at once by flush, so the audit
     * row is written before the handler returns or rethrows.
     */
    @Autowired
    private  AuditDao auditDao ;


    /**
     * Page label for audit entries; only the spectrum-scan denial audit uses it, while the other
     * audits pass literal labels such as "Node View" or "SNMP".
     */
    private String page = "threshold";

    /**
     * Publishes the SU-service toggle event and the SNMP-definition event; a send failure is
     * printed or folded into the response status and never stops the handler.
     */
    @Autowired
    @Qualifier("eventProxy")
    private EventProxy m_eventProxy;

    /**
     * Response body for the link endpoints; it serializes as a linkTable root, with the rows
     * wrapped in a links element and each row as a link element.
     */
    @XmlRootElement(name = "linkTable")
    public static class LinkTableDTO {
        @XmlElementWrapper(name = "links")
        @XmlElement(name = "link")
        @JsonProperty
        private List<Link> links = new ArrayList<>();

        /**
         * One radio link as the client sees it; nearly all values are display strings copied from
         * a NodeLink, except the Integer RSSI, MCS and node id fields and the discovered flag.
         */
        @XmlRootElement(name = "link")
        public static class Link {
            private String macAddress;
            private String ipAddress;
            private String localLinkId;
            private String remoteLinkId;
            private String localCustName;
            private String remoteCustName;
            private String distance;
            private String localSignalA1;
            private String localSignalA2;
            private String remoteSignalA1;
            private String remoteSignalA2;
            private String localSNRA1;
            private String localSNRA2;
            private String remoteSNRA1;
            private String remoteSNRA2;

            private String localDropped;
            private String remoteDropped;

            private String rateRx;
            private String rateTx;
            private String throughputIn;
            private String throughputOut;
            /**
             * True only when a node with the link's MAC exists in the database and that node is
             * active; addLink sets it from its isAvailable argument.
             */
            private boolean isDiscovered;
            /**
             * Database id of the remote node matched by MAC; it stays null when no node matches,
             * and the placeholder row in getLinkStatsDetails sets -1 when a node matches its "-"
             * MAC.
             */
            private Integer nodeId;

            private String localRTX;
            private String remoteRTX;

            private String localRadioMode;
            private String remoteRadioMode;

            private String channel;

            private String lNoise;
            private String rNoise;

            /**
             * Filled from the remote node's asset serial number, not from any SNMP value, so it is
             * null whenever the MAC lookup found no node.
             */
            private String serialNumber;

            /**
             * Estimated received power at this end, worked out by calculateEstimatedRSSI from the
             * local transmit power; 0 when the link has no distance.
             */
            private Integer locEstRSSI;

            /**
             * Estimated received power at the far end, worked out from the remote transmit power
             * with the same path loss as locEstRSSI.
             */
            private Integer remEstRSSI;

            /**
             * Copied from the NodeLink's MCS index, which only getLinkStats fills from the walked
             * row.
             */
            private Integer localMCS;
            private String linkUptime;

            /**
             * Signed decimal string after extractAndConvertLatitude, for example "-12.5" for a
             * value ending in S; it may also hold a raw asset value or null.
             */
            private String latitude;
            private String longitude;

            public String getMacAddress() {
                return macAddress;
            }

            public void setMacAddress(String macAddress) {
                this.macAddress = macAddress;
            }

            public String getDistance() {
                return distance;
            }

            public String getIpAddress() {
                return ipAddress;
            }

            public String getLocalSignalA1() {
                return localSignalA1;
            }

            public String getLocalSignalA2() {
                return localSignalA2;
            }

            public String getRateRx() {
                return rateRx;
            }

            public String getRateTx() {
                return rateTx;
            }

            public String getRemoteSignalA1() {
                return remoteSignalA1;
            }

            public String getRemoteSignalA2() {
                return remoteSignalA2;
            }

            public String getThroughputIn() {
                return throughputIn;
            }

            public String getThroughputOut() {
                return throughputOut;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public void setIpAddress(String ipAddress) {
                this.ipAddress = ipAddress;
            }

            public void setLocalSignalA1(String localSignalA1) {
                this.localSignalA1 = localSignalA1;
            }

            public void setLocalSignalA2(String localSignalA2) {
                this.localSignalA2 = localSignalA2;
            }

            public void setRateRx(String rateRx) {
                this.rateRx = rateRx;
            }

            public void setRateTx(String rateTx) {
                this.rateTx = rateTx;
            }

            public void setRemoteSignalA1(String remoteSignalA1) {
                this.remoteSignalA1 = remoteSignalA1;
            }

            public void setRemoteSignalA2(String remoteSignalA2) {
                this.remoteSignalA2 = remoteSignalA2;
            }

            public void setThroughputIn(String throughputIn) {
                this.throughputIn = throughputIn;
            }

            public void setThroughputOut(String throughputOut) {
                this.throughputOut = throughputOut;
            }

            public boolean isDiscovered() {
                return isDiscovered;
            }

            public void setDiscovered(boolean discovered) {
                isDiscovered = discovered;
            }

            public String getLocalSNRA1() {
                return localSNRA1;
            }

            public String getLocalSNRA2() {
                return localSNRA2;
            }

            public String getRemoteSNRA1() {
                return remoteSNRA1;
            }

            public String getRemoteSNRA2() {
                return remoteSNRA2;
            }

            public void setRemoteSNRA1(String remoteSNRA1) {
                this.remoteSNRA1 = remoteSNRA1;
            }

            public void setRemoteSNRA2(String remoteSNRA2) {
                this.remoteSNRA2 = remoteSNRA2;
            }

            public void setLocalSNRA1(String localSNRA1) {
                this.localSNRA1 = localSNRA1;
            }

            public void setLocalSNRA2(String localSNRA2) {
                this.localSNRA2 = localSNRA2;
            }

            public Integer getNodeId() {
                return nodeId;
            }

            public void setNodeId(Integer nodeId) {
                this.nodeId = nodeId;
            }

            public String getLocalDropped() {
                return localDropped;
            }

            public void setLocalDropped(String localDropped) {
                this.localDropped = localDropped;
            }

            public String getRemoteDropped() {
                return remoteDropped;
            }

            public void setRemoteDropped(String remoteDropped) {
                this.remoteDropped = remoteDropped;
            }

            public String getRemoteCustName() {
                return remoteCustName;
            }

            public String getRemoteLinkId() {
                return remoteLinkId;
            }

            public String getLocalCustName() {
                return localCustName;
            }

            public String getLocalLinkId() {
                return localLinkId;
            }

            public void setRemoteCustName(String remoteCustName) {
                this.remoteCustName = remoteCustName;
            }

            public void setRemoteLinkId(String remoteLinkId) {
                this.remoteLinkId = remoteLinkId;
            }

            public void setLocalCustName(String localCustName) {
                this.localCustName = localCustName;
            }

            public void setLocalLinkId(String localLinkId) {
                this.localLinkId = localLinkId;
            }

            public String getChannel() {
                return channel;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public String getRemoteRTX() {
                return remoteRTX;
            }

            public String getLocalRTX() {
                return localRTX;
            }

            public String getRemoteRadioMode() {
                return remoteRadioMode;
            }

            public String getLocalRadioMode() {
                return localRadioMode;
            }

            public void setRemoteRTX(String remoteRTX) {
                this.remoteRTX = remoteRTX;
            }

            public void setLocalRTX(String localRTX) {
                this.localRTX = localRTX;
            }

            public void setLocalRadioMode(String localRadioMode) {
                this.localRadioMode = localRadioMode;
            }

            public void setRemoteRadioMode(String remoteRadioMode) {
                this.remoteRadioMode = remoteRadioMode;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public String getlNoise() {
                return lNoise;
            }

            public String getrNoise() {
                return rNoise;
            }

            public void setlNoise(String lNoise) {
                this.lNoise = lNoise;
            }

            public void setrNoise(String rNoise) {
                this.rNoise = rNoise;
            }

            public Integer getLocEstRSSI() {
                return locEstRSSI;
            }

            public void setLocEstRSSI(Integer locEstRSSI) {
                this.locEstRSSI = locEstRSSI;
            }

            public Integer getLocalMCS() {
                return localMCS;
            }

            public void setLocalMCS(Integer localMCS) {
                this.localMCS = localMCS;
            }

            public Integer getRemEstRSSI() {
                return remEstRSSI;
            }

            public void setRemEstRSSI(Integer remEstRSSI) {
                this.remEstRSSI = remEstRSSI;
            }

            public String getLinkUptime() {
                return linkUptime;
            }

            public void setLinkUptime(String linkUptime) {
                this.linkUptime = linkUptime;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            /**
             * Estimates received power with the free-space path-loss formula; the 32.44 term is
             * the standard constant for distance in kilometres and frequency in megahertz, and
             * both antenna gains reduce the loss. Example: distance "10", frequency 5800, gains 23
             * and 23 give fspl = 20 + 75.27 + 32.44 - 46 = 81.71; a transmit power of 25 then
             * gives round(25 - 3 - 1.4 - 81.71) = -61.
             */
            public void calculateEstimatedRSSI(NodeLink link) {
                if (link.getDistance() != null) {
                    // The distance has to be a numeric string; otherwise parseDouble throws
                    // NumberFormatException, which leaves addLink and the walk callback that
                    // called it.
                    double dis = Double.parseDouble(link.getDistance());
                    double fspl = 20.0 * Math.log10(dis) + 20.0 * Math.log10(link.getFrequency()) + 32.44 - link.getLocalAntGain() - link.getRemoteAntGain();
                    // Math.round gives a long, which is cast to int; the same fspl value is used
                    // for both directions, so only the transmit powers make the two estimates
                    // differ.
                    locEstRSSI = (int) Math.round(link.getTransPower() - 3 - 1.4 - fspl);
                    remEstRSSI = (int) Math.round(link.getRemoteTransPwr() - 3 - 1.4 - fspl);
                } else {
                    // Without a distance no path loss can be computed, so both estimates are set
                    // to 0 rather than left null.
                    locEstRSSI = 0;
                    remEstRSSI = 0;
                }
            }

        }

        /**
         * Copies one NodeLink into a new Link and appends it; isAvailable becomes the discovered
         * flag. RSSI is worked out from the NodeLink's distance, frequency, gains and powers, and
         * the coordinates pass through the hemisphere converters. Both link endpoints and the
         * database fallback route every row through here.
         */
        public void addLink(NodeLink link, boolean isAvailable) {
            Link l = new Link();
            l.setDistance(link.getDistance());
            l.setIpAddress(link.getIpAddress());
            l.setDiscovered(isAvailable);
            l.setLocalCustName(link.getLocalCustName());
            l.setRemoteCustName(link.getRemoteCustName());
            l.setLocalLinkId(link.getLocalLinkId());
            l.setRemoteLinkId(link.getRemoteLinkId());

            l.setLocalSignalA1(link.getLocalSignalA1());
            l.setLocalSignalA2(link.getLocalSignalA2());
            l.setMacAddress(link.getMacAddress());
            l.setRateRx(link.getRateRx());
            l.setRateTx(link.getRateTx());

            l.setRemoteSignalA1(link.getRemoteSignalA1());
            l.setRemoteSignalA2(link.getRemoteSignalA2());
            l.setThroughputIn(link.getThroughputIn());
            l.setThroughputOut(link.getThroughputOut());

            l.setLocalSNRA1(link.getLocalSNRA1());
            l.setLocalSNRA2(link.getLocalSNRA2());

            l.setRemoteSNRA1(link.getRemoteSNRA1());
            l.setRemoteSNRA2(link.getRemoteSNRA2());

            l.setLocalDropped(link.getLocalDropped());
            l.setRemoteDropped(link.getRemoteDropped());

            l.setNodeId(link.getNodeId());

            l.setLocalRTX(link.getLocalRTX());
            l.setRemoteRTX(link.getRemoteRTX());
            l.setLocalRadioMode(link.getLocalRadioMode());
            l.setRemoteRadioMode(link.getRemoteRadioMode());
            l.setChannel(link.getChannel());
            l.setlNoise(link.getlNoise());
            l.setrNoise(link.getrNoise());
            // The local MCS comes from the NodeLink's MCS index, which only getLinkStats sets;
            // rows built in getLinkStatsDetails leave it null.
            l.setLocalMCS(link.getMcsIndex());
            // The Link's serialNumber takes the remote node's serial, so the client sees the far
            // end's asset number.
            l.setSerialNumber(link.getRemoteSerialNumber());
            // Runs before the coordinates are set and reads the NodeLink, not the Link, so its
            // result does not depend on the coordinate conversion below.
            l.calculateEstimatedRSSI(link);

            // Raw coordinates may end in a hemisphere letter; both converters turn that form into
            // a plain signed number string.
            l.setLatitude(extractAndConvertLatitude(link.getLatitude()));
            l.setLongitude(extractAndConvertLongitude(link.getLongitude()));
            l.setLinkUptime(link.getLinkUptime());
            links.add(l);
        }

        /**
         * Looks only at the last character: S is stripped and the value made negative, N is
         * stripped, any other ending is returned unchanged, and null stays null. Examples: "12.5
         * S" gives "-12.5", "12.5N" gives "12.5", "12.5" stays "12.5". An empty string makes
         * substring(-1, 0) throw StringIndexOutOfBoundsException.
         */
        private String extractAndConvertLatitude(String latitude) {
            if (latitude != null) {
                boolean directionFound = false;
                String direction = latitude.substring(latitude.length() - 1, latitude.length());
                if ("s".equalsIgnoreCase(direction)) {
                    directionFound = true;
                    // trim removes the space before the letter, so "12.5 S" becomes "12.5" and the
                    // sign is added to the bare number.
                    latitude = latitude.substring(0, latitude.length() - 1).trim();
                } else if ("n".equalsIgnoreCase(direction)) {
                    latitude = latitude.substring(0, latitude.length() - 1).trim();
                }
                if (directionFound) {
                    latitude = "-" + latitude;
                }
            }
            return latitude;
        }

        /**
         * Same rule as the latitude converter, but with W as the negative hemisphere and E as the
         * positive one. Examples: "77.2 W" gives "-77.2", "77.2E" gives "77.2". Other endings,
         * such as a bare number, are left unchanged.
         */
        private String extractAndConvertLongitude(String longitude) {
            if (longitude != null) {
                boolean directionFound = false;
                String direction = longitude.substring(longitude.length() - 1, longitude.length());
                if ("w".equalsIgnoreCase(direction)) {
                    directionFound = true;
                    longitude = longitude.substring(0, longitude.length() - 1).trim();
                } else if ("e".equalsIgnoreCase(direction)) {
                    longitude = longitude.substring(0, longitude.length() - 1).trim();
                }
                if (directionFound) {
                    longitude = "-" + longitude;
                }
            }
            return longitude;
        }
    }

    /**
     * Answers 200 with an empty body whatever the parameters are.
     */
    @GET
    @Path("linkdetails")
    public Response getLinkDetails(@Context SecurityContext securityContext, @RequestParam String ipAddress) {
        return Response.ok().build();
    }

    /**
     * Lists a node's VLAN rows as they are on the device, each tagged with the database id of a
     * matching stored row. The stored rows are loaded once, before the walk, and the tracker
     * callback compares each live row against them. An unknown node gives an empty list, and a
     * failed walk gives a 500 whose body is the cause's message.
     */
    @GET
    @Path("vlantable/{nodeId}")
    @Produces({MediaType.APPLICATION_JSON})
    public List<VLanTableDTO> getVlanTableDetails(@Context SecurityContext securityContext, @PathParam("nodeId") String nodeId, @QueryParam("mac") String mac) {
        OnmsNode node = nodeDao.getNodeByQuery(nodeId);
        List<VLanTableDTO> vlanList = new ArrayList<VLanTableDTO>();
        if (node != null) {
            // Loaded before the walk starts so that every callback compares against the same
            // snapshot, with no database query per row.
            List<OnmsVlanTable> storedRows = vlanTableDao.findByNodeId(node.getId());
            InetAddress addr = InetAddressUtils.addr(node.getPrimaryIP());
            LOG.debug("getLinkStats: nodeId = {}, addr = {}", 1, addr);
            SnmpAgentConfig config = m_accessService.getAgentConfig(addr, node.getLocation().getLocationName());

            // The walk calls processKVlanTableRow once per VLAN row it reads; each call appends to
            // vlanList, which the method returns after get() finishes.
            KVlanTableTracker tracker = new KVlanTableTracker() {
                public void processKVlanTableRow(final KwpVlanRow row) {
                    VLanTableDTO dto = new VLanTableDTO();
                    dto.setVlanCvlanId(row.getCvlanId());
                    dto.setVlanLinkId(row.getLinkId());
                    dto.setStatus(row.getStatus());
                    // A row without an SU address gets "NA", and that same string is compared with
                    // the stored suIP below, so stored rows saved with "NA" can still match.
                    if(row.getSUIP() != null){
                        dto.setVlanSuip(row.getSUIP().getHostAddress());
                    }else{
                        dto.setVlanSuip("NA");
                    }
                    dto.setVlanEtherType(row.getSvlanEtherType());
                    dto.setVlanSvlanId(row.getSvlanId());
                    dto.setVlanId(row.getId());
                    for (OnmsVlanTable storedRow : storedRows) {
                        // A stored row matches only when SU address, S-VLAN ether type and link id
                        // are all equal; Objects.equals lets two nulls count as equal. The first
                        // match wins, and a row with no match keeps a null dbid.
                        if (Objects.equals(storedRow.getSuIP(), dto.getVlanSuip()) && Objects.equals(storedRow.getSvlanEtherType(), row.getSvlanEtherType()) && Objects.equals(storedRow.getLinkId(), row.getLinkId())) {
                            dto.setDbid(storedRow.getId());
                            break;
                        }
                    }
                    vlanList.add(dto);
                }
            };

            try {
                // get() blocks until the whole walk has finished, so every callback has run before
                // vlanList is returned.
                m_locationAwareSnmpClient.walk(config, tracker).execute().get();
            } catch (InterruptedException e) {
                // An interrupt is only printed, and the rows collected so far are returned with
                // status 200.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
                // An SNMP failure arrives wrapped in ExecutionException; its cause's message
                // becomes the 500 body.
                throw new WebApplicationException(Response.serverError().entity(e.getCause().getMessage()).build());
            }
        }
        return vlanList;
    }

    /**
     * Reads three scalar values and returns them as JSON keyed status, start and end, in request
     * order. An unknown node gives 204 No Content, an SNMP failure gives a 500 with the cause's
     * message, and an interrupted call gives 200 with an empty object.
     */
    @GET
    @Path("specstatus")
    @Produces({MediaType.APPLICATION_JSON})
    public Response spectrumConfig(@Context SecurityContext securityContext, @QueryParam("nodeId") String nodeId) {
        OnmsNode node = nodeDao.getNodeByQuery(nodeId);
        if (node != null) {
            InetAddress addr = InetAddressUtils.addr(node.getPrimaryIP());
            LOG.debug("getLinkStats: nodeId = {}, addr = {}", 1, addr);
            SnmpAgentConfig config = m_accessService.getAgentConfig(addr, node.getLocation().getLocationName());
            List<SnmpValue> values = null;
            List<SnmpObjId> list = new ArrayList<SnmpObjId>();
            // Response values come back in request order, and the keys below are assigned by
            // position, so these three adds and the three puts must stay in step.
            list.add(SnmpObjId.get(".1.3.6.1.4.1.52619.1.3.5.1.1.2.2"));
            list.add(SnmpObjId.get(".1.3.6.1.4.1.52619.1.3.5.1.1.4.2"));
            list.add(SnmpObjId.get(".1.3.6.1.4.1.52619.1.3.5.1.1.5.2"));
            try {
                values = m_locationAwareSnmpClient.get(config, list).withDescription("nodeview").withLocation(node.getLocation().getLocationName()).execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
                return Response.serverError().entity(e.getCause().getMessage()).build();
            }
            JSONObject result = new JSONObject();
            // values is null only after an interrupt, in which case the body is "{}".
            if (values != null) {
                // toInt is applied to each value as it stands, so a missing or non-numeric value
                // depends on how the SnmpValue converts it.
                result.put("status", values.get(0).toInt());
                result.put("start", values.get(1).toInt());
                result.put("end", values.get(2).toInt());
            }
            return Response.ok(result.toString()).build();
        }
        return Response.noContent().build();
    }

    /**
     * Parses value as an int and returns def when value is null or is not an integer. Examples:
     * "5200" gives 5200, "abc" gives def, null gives def.
     */
    private int convertValue(String value, int def) {
        if (value != null) {
            try {
                def = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                //Ignore
            }
        }
        return def;
    }


    /**
     * Writes four integer settings to the node in one SNMP SET, then reports success or the first
     * error text. Unspecified or non-numeric map entries keep the defaults below. A refused
     * permission check is audited under the page label and rethrown; an unknown node, an SNMP
     * failure or a short reply gives a 500 with a message.
     */
    @POST
    @Path("specstart/{nodeId}")
    @Consumes({MediaType.APPLICATION_JSON})
    public Response startSpectrumScan(@Context SecurityContext securityContext, @PathParam("nodeId") String nodeId, HashMap<String, String> configMap) {
        try {
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            // The denial is written to the audit log before the exception leaves, so refused
            // attempts are recorded even though the request fails.
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), "Spectrum scan initiation failed", "Spectrum scan initiation failed due to " + e.getMessage(), page);
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }

        OnmsNode node = nodeDao.getNodeByQuery(nodeId);
        // Starts as "No node <id>" for an unknown node, so the length check at the end returns a
        // 500 without any SNMP traffic.
        String errorMessage = node == null ? "No node " + nodeId : "";
        if (node != null) {
            InetAddress addr = InetAddressUtils.addr(node.getPrimaryIP());
            LOG.debug("getLinkStats: nodeId = {}, addr = {}", 1, addr);
            SnmpAgentConfig config = m_accessService.getAgentConfig(addr, node.getLocation().getLocationName());
            Snmp4JValueFactory factory = new Snmp4JValueFactory();
            List<SnmpObjId> list = new ArrayList<SnmpObjId>();
            list.add(SnmpObjId.get(".1.3.6.1.4.1.52619.1.3.5.1.1.4.2"));
            list.add(SnmpObjId.get(".1.3.6.1.4.1.52619.1.3.5.1.1.5.2"));
            list.add(SnmpObjId.get(".1.3.6.1.4.1.52619.1.3.5.1.1.3.2"));
            // Objects are matched to the values array by position: the first object gets fStart,
            // the second fEnd, the third time and the fourth status. This order differs from the
            // read order in spectrumConfig.
            list.add(SnmpObjId.get(".1.3.6.1.4.1.52619.1.3.5.1.1.2.2"));
            // Defaults used when the request map has no entry for that key or its value does not
            // parse as an int.
            int fStart = 5110;
            int fEnd = 5915;
            int time = 2000;
            int status = 0;
            // Keys are compared without regard to case, and unknown keys are ignored. Example:
            // {"START":"5200","time":"x"} leaves fStart 5200, fEnd 5915, time 2000 and status 0.
            for (Map.Entry<String, String> entry : configMap.entrySet()) {
                if ("start".equalsIgnoreCase(entry.getKey())) {
                    fStart = convertValue(entry.getValue(), fStart);
                } else if ("end".equalsIgnoreCase(entry.getKey())) {
                    fEnd = convertValue(entry.getValue(), fEnd);
                } else if ("status".equalsIgnoreCase(entry.getKey())) {
                    status = convertValue(entry.getValue(), status);
                } else if ("time".equalsIgnoreCase(entry.getKey())) {
                    time = convertValue(entry.getValue(), time);
                }
            }
            // Each value is sent as a 32-bit integer, whatever type the device defines for the
            // object.
            SnmpValue[] values = {
                    factory.getInt32(fStart),
                    factory.getInt32(fEnd),
                    factory.getInt32(time),
                    factory.getInt32(status)
            };
            // Collects error text from the completion callback; it is read only after get()
            // returns, by which point the callback has run.
            StringBuilder builder = new StringBuilder();
            try {
                CompletableFuture<List<SnmpValue>> future = m_locationAwareSnmpClient.set(config, list, Arrays.asList(values))
                        .execute();
                // whenComplete returns a new future that finishes only after this callback, so
                // get() on it waits for the appends to builder.
                future.whenComplete((setValues, failure) -> {
                    if (failure != null) {
                        builder.append(failure.getMessage());
                    } else {
                        // A reply that is null or does not hold one value per object set counts as
                        // a failure, even though no exception was raised.
                        if (setValues == null || setValues.size() != list.size()) {
                            builder.append("Error Occurred while PDU set");
                        }
                    }
                }).get();
                // An empty builder means the SET succeeded, which leads to the 200 below.
                errorMessage = builder.toString();
            } catch (Exception ex) {
                // When the SET itself fails, the future from whenComplete also completes with that
                // failure, so get() throws and this message replaces whatever the callback
                // appended.
                errorMessage = ex.getMessage();
            }
        }
        // Any non-empty message, whether from a missing node, the callback or an exception,
        // becomes a 500 with that text.
        if (errorMessage.length() > 0) {
            return Response.serverError().entity(errorMessage).build();
        }
        return Response.ok().build();
    }

    /**
     * Walks the spectrum table and converts each row with SpectrumResultsDto.convertResultToDto.
     * An unknown node gives an empty list; an interrupt or SNMP failure is only printed, and the
     * rows gathered before it are returned.
     */
    @GET
    @Path("spectrum")
    @Produces({MediaType.APPLICATION_JSON})
    public List<SpectrumResultsDto> getSpectrumResults(@Context SecurityContext securityContext, @QueryParam("nodeId") String nodeId) {
        OnmsNode node = nodeDao.getNodeByQuery(nodeId);
        List<SpectrumResultsDto> results = new ArrayList<SpectrumResultsDto>();
        if (node != null) {
            InetAddress addr = InetAddressUtils.addr(node.getPrimaryIP());
            LOG.debug("getLinkStats: nodeId = {}, addr = {}", 1, addr);
            SnmpAgentConfig config = m_accessService.getAgentConfig(addr, node.getLocation().getLocationName());
            KwSpectrumTableTracker tracker = new KwSpectrumTableTracker() {
                @Override
                public void processSpectrumRow(final SpectrumRow row) {
                    SpectrumResultsDto dto = new SpectrumResultsDto();
                    // The conversion from a row to JSON fields is left to the DTO, and this
                    // callback only appends.
                    dto.convertResultToDto(row);
                    results.add(dto);
                }
            };

            try {
                // The blocking get() makes sure results holds every callback's row before it is
                // returned.
                m_locationAwareSnmpClient.walk(config, tracker).execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Builds the link table for a node from a live SNMP walk; if the walk throws anything, it
     * builds placeholder rows from the database instead. Each accepted row is matched to a known
     * node by MAC to fill node id, serial, remote radio mode and the discovered flag, and is then
     * passed to addLink. An unknown node gives an empty table.
     */
    @GET
    @Path("linkstats")
    @Produces({MediaType.APPLICATION_JSON})
    public LinkTableDTO getLinkStats(@Context SecurityContext securityContext, @QueryParam("nodeId") String nodeId) {
        OnmsNode node = nodeDao.getNodeByQuery(nodeId);
        final LinkTableDTO dto = new LinkTableDTO();

        if (node != null) {
            InetAddress addr = InetAddressUtils.addr(node.getPrimaryIP());
            LOG.debug("getLinkStats: nodeId = {}, addr = {}", 1, addr);
            SnmpAgentConfig config = m_accessService.getAgentConfig(addr, node.getLocation().getLocationName());
            KwpLinkTableTracker tracker = new KwpLinkTableTracker() {
                // Called once per walked row; rows are filtered, turned into a NodeLink, enriched
                // from the database and appended to dto.
                public void processKdpLinkRow(final KwpRow row) {
                    SnmpInstId instId = row.getInstance();
                    if (instId != null) {
                        int[] ids = instId.getIds();
                        if (ids != null && ids.length > 0) {
                            // Only rows whose instance begins with sub-id 2 are kept. Example:
                            // instance 2.7 is kept, 1.7 is skipped. Rows with no instance or an
                            // empty id array are also kept.
                            int baseInst = instId.getIds()[0];
                            if (baseInst != 2) {
                                return;
                            }
                        }
                    }
                    NodeLink link = new NodeLink(row.getAssociatedMac(), row.getAssociatedIPStr());
                    link.setThroughputOut(row.getThroughputOutStr());
                    link.setThroughputIn(row.getThroughputInStr());
                    link.setRateRx(row.getRxRateStr());
                    link.setRateTx(row.getTxRateStr());
                    link.setLocalCustName(row.getLocalCustName());
                    link.setRemoteCustName(row.getRemoteCustName());
                    link.setLocalLinkId(row.getLocalLinkId());
                    link.setRemoteLinkId(row.getRemoteLinkId());
                    link.setRemoteSignalA2(row.getRemoteSignalA2Str());
                    link.setRemoteSignalA1(row.getRemoteSignalA1Str());
                    link.setLocalSignalA1(row.getLocalSignalA1Str());
                    link.setLocalSignalA2(row.getLocalSignalA2Str());

                    link.setLocalSNRA1(row.getLocalSNRA1Str());
                    link.setLocalSNRA2(row.getLocalSNRA2Str());
                    link.setRemoteSNRA1(row.getRemoteSNRA1Str());
                    link.setRemoteSNRA2(row.getRemoteSNRA2Str());

                    link.setLocalDropped(row.getLocalDroppedStr());
                    link.setRemoteDropped(row.getRemoteDroppedStr());
                    link.setlNoise(row.getLocalNoiseFloorStr());
                    link.setrNoise(row.getRemoteNoiseFloorStr());

                    // Local radio mode and frequency come from the node record, not from the
                    // walked row; the frequency feeds the RSSI estimate in addLink.
                    link.setLocalRadioMode(node.getRadioMode());
                    link.setLocalAntGain(row.getLocalAntennaGain());
                    link.setRemoteAntGain(row.getRemoteAntennaGain());
                    link.setTransPower(row.getTransmitPower());
                    link.setRemoteTransPwr(row.getRemoteTransmitPower());
                    link.setLinkUptime(row.getLinkupTime());
                    link.setMcsIndex(row.getLocalMCSIndex());
                    link.setFrequency(node.getFrequency());
                    // Looked up once here and used both for the distance choice and for filling
                    // the remote fields below.
                    OnmsNode remoteNode = getNodeByMac(link.getMacAddress());
                    // Distance and coordinates are chosen in three ways. A row that reports a
                    // distance uses it with the row's remote coordinates. Otherwise a known remote
                    // node lets the row compute a distance from both nodes' asset positions, with
                    // the local node's position shown. Otherwise the row's associated coordinates
                    // are used and the distance stays null, so RSSI becomes 0.
                    if (row.getDistance() != null) {
                        link.setDistance(row.getDistance());
                        link.setLatitude(row.getRemoteLatitude());
                        link.setLongitude(row.getRemoteLongitude());
                    } else {
                        if (remoteNode != null) {

                            // Asset coordinates are concatenated with "" to turn them into strings
                            // for the row's four-argument distance helper.
                            link.setDistance(row.getDistance(node.getAssetRecord().getLatitude() + "", node.getAssetRecord().getLongitude() + "", remoteNode.getAssetRecord().getLatitude() + "", remoteNode.getAssetRecord().getLongitude() + ""));
                            link.setLatitude(node.getAssetRecord().getLatitude() + "");
                            link.setLongitude(node.getAssetRecord().getLongitude() + "");
                        } else {
                            link.setDistance(row.getDistance());
                            link.setLatitude(row.getAssociatedLatitude());
                            link.setLongitude(row.getAssociatedLongitude());
                        }
                    }
                    // Only a node found by MAC fills node id, serial and remote mode; otherwise
                    // these stay null in the output row.
                    if (remoteNode != null) {
                        link.setNodeId(remoteNode.getId());
                        link.setRemoteSerialNumber(remoteNode.getAssetRecord().getSerialNumber());
                        link.setRemoteRadioMode(remoteNode.getRadioMode());
                    }
                    // A row counts as discovered only when the remote node exists and is active.
                    dto.addLink(link, (remoteNode != null && remoteNode.getActive()));
                }
            };
            try {
                // Any exception from the walk, not just SNMP failures, switches to the database
                // fallback in the catch block.
                m_locationAwareSnmpClient.walk(config, tracker).execute().get();
            } catch (Exception e) {
                // Rows added before the walk failed stay in dto, and the fallback rows are
                // appended after them.
                List<OnmsNode> remoteNodes = null;
                // A node whose radio mode is "sta", in any case, has its single remote node taken
                // from getRemoteId; any other mode is treated as an AP, and its SUs are listed
                // from the DAO.
                if ("sta".equalsIgnoreCase(node.getRadioMode())) {
                    remoteNodes = new ArrayList<OnmsNode>();
                    remoteNodes.add(node.getRemoteId());
                } else {
                    remoteNodes = nodeDao.findSUsForAP(node.getId());
                }
                // An empty or null remote list adds nothing, and the table is returned as it is.
                if (remoteNodes != null && remoteNodes.size() > 0) {
                    for (OnmsNode remoteNode : remoteNodes) {
                        // The remote node's label stands in for the IP field, and its Wi-Fi MAC is
                        // the link MAC.
                        NodeLink link = new NodeLink(remoteNode.getWifiMacAddress(), remoteNode.getLabel());
                        link.setRemoteSerialNumber(remoteNode.getAssetRecord().getSerialNumber());
                        link.setRemoteRadioMode(remoteNode.getRadioMode());
                        // "-" marks live values that could not be read; no distance is set, so
                        // addLink sets both RSSI estimates to 0.
                        link.setThroughputOut("-");
                        link.setThroughputIn("-");
                        link.setRateRx("-");
                        link.setRateTx("-");
                        link.setLocalCustName(node.getAssetRecord().getCustomerName());
                        link.setRemoteCustName(remoteNode.getAssetRecord().getCustomerName());
                        link.setLocalLinkId(node.getAssetRecord().getLinkId());
                        link.setRemoteLinkId(remoteNode.getAssetRecord().getLinkId());
                        link.setRemoteSignalA2("-");
                        link.setRemoteSignalA1("-");
                        link.setLocalSignalA1("-");
                        link.setLocalSignalA2("-");

                        link.setLocalSNRA1("-");
                        link.setLocalSNRA2("-");
                        link.setRemoteSNRA1("-");
                        link.setRemoteSNRA2("-");

                        link.setLocalDropped("-");
                        link.setRemoteDropped("-");
                        link.setlNoise("-");
                        link.setrNoise("-");
                        link.setLinkUptime("-");

                        link.setLocalRadioMode(node.getRadioMode());

                        // In the fallback, the discovered flag is simply whether the remote node
                        // is active.
                        dto.addLink(link, remoteNode.getActive());
                    }
                }
            }
        }
        return dto;
    }

    /**
     * Returns the live details of the single link whose MAC matches the mac query parameter. It
     * first reads the radio channel, then walks the link table, keeping instance-2 rows whose MAC,
     * with colons removed, equals the parameter in any case. When nothing is collected it adds one
     * placeholder row of "-" and "0" values, so the client always gets at least one entry.
     */
    @GET
    @Path("linkdet/{nodeId}")
    @Produces({MediaType.APPLICATION_JSON})
    public LinkTableDTO getLinkStatsDetails(@Context SecurityContext securityContext, @PathParam("nodeId") String nodeId, @QueryParam("mac") String mac) {
        OnmsNode node = nodeDao.getNodeByQuery(nodeId);
        final LinkTableDTO dto = new LinkTableDTO();

        if (node != null) {
            InetAddress addr = InetAddressUtils.addr(node.getPrimaryIP());
            LOG.debug("getLinkStats: nodeId = {}, addr = {}", 1, addr);
            SnmpAgentConfig config = m_accessService.getAgentConfig(addr, node.getLocation().getLocationName());
            // The stored channel is the fallback shown when the SNMP get fails or is interrupted.
            String ch = node.getChannel() + "";
            List<SnmpValue> values = null;
            List<SnmpObjId> list = new ArrayList<SnmpObjId>();
            list.add(SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.1.1.23.2"));
            try {
                values = m_locationAwareSnmpClient.get(config, list).withDescription("nodeview").withLocation(node.getLocation().getLocationName()).execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            // On success the channel is the device's value in display form, replacing the stored
            // one.
            if (values != null) {
                ch = values.get(0).toDisplayString();
            }
            // The anonymous tracker can only capture an effectively final variable, so the chosen
            // channel is copied into one.
            final String channel = ch;
            KwpLinkTableTracker tracker = new KwpLinkTableTracker() {
                public void processKdpLinkRow(final KwpRow row) {
                    SnmpInstId instId = row.getInstance();
                    if (instId != null) {
                        int[] ids = instId.getIds();
                        if (ids != null && ids.length > 0) {
                            int baseInst = instId.getIds()[0];
                            if (baseInst != 2) {
                                return;
                            }
                        }
                    }
                    String rowMac = row.getAssociatedMac();

                    if (rowMac != null) {
                        // Colons are removed before comparing, so "00:1A:2B:3C:4D:5E" matches a
                        // query of "001a2b3c4d5e"; the comparison ignores case.
                        rowMac = rowMac.replaceAll(":", "");
                    }

                    // Every matching row is added, so duplicate MACs in the table would give more
                    // than one entry.
                    if (rowMac != null && rowMac.equalsIgnoreCase(mac)) {
                        NodeLink link = new NodeLink(row.getAssociatedMac(), row.getAssociatedIPStr());
                        link.setThroughputOut(row.getThroughputOutStr());
                        link.setThroughputIn(row.getThroughputInStr());
                        link.setRateRx(row.getRxRateStr());
                        link.setRateTx(row.getTxRateStr());
                        link.setLocalCustName(row.getLocalCustName());
                        link.setRemoteCustName(row.getRemoteCustName());
                        link.setLocalLinkId(row.getLocalLinkId());
                        link.setRemoteLinkId(row.getRemoteLinkId());
                        link.setRemoteSignalA2(row.getRemoteSignalA2Str());
                        link.setRemoteSignalA1(row.getRemoteSignalA1Str());
                        link.setLocalSignalA1(row.getLocalSignalA1Str());
                        link.setLocalSignalA2(row.getLocalSignalA2Str());
                        link.setLocalSNRA1(row.getLocalSNRA1Str());
                        link.setLocalSNRA2(row.getLocalSNRA2Str());
                        link.setRemoteSNRA1(row.getRemoteSNRA1Str());
                        link.setRemoteSNRA2(row.getRemoteSNRA2Str());
                        link.setLocalDropped(row.getLocalDroppedStr());
                        link.setRemoteDropped(row.getRemoteDroppedStr());
                        link.setLocalRTX(row.getLocalRtx());
                        link.setRemoteRTX(row.getRemoteRtx());
                        link.setLocalRadioMode(node.getRadioMode());
                        link.setChannel(channel);
                        link.setLinkUptime(row.getLinkupTime());
                        link.setlNoise(row.getLocalNoiseFloorStr());
                        link.setrNoise(row.getRemoteNoiseFloorStr());
                        // The lookup uses the MAC as reported, with its colons, not the stripped
                        // form used for matching.
                        OnmsNode remoteNode = getNodeByMac(link.getMacAddress());
                        if (remoteNode != null) {
                            link.setNodeId(remoteNode.getId());
                            link.setRemoteRadioMode(remoteNode.getRadioMode());
                            link.setRemoteSerialNumber(remoteNode.getAssetRecord().getSerialNumber());
                            // Asset coordinates are copied only when present; otherwise the Link
                            // gets null, which the converters pass through unchanged.
                            if (remoteNode.getAssetRecord().getLatitude() != null) {
                                link.setLatitude(remoteNode.getAssetRecord().getLatitude() + "");
                            }


                            if (remoteNode.getAssetRecord().getLongitude() != null) {
                                link.setLongitude(remoteNode.getAssetRecord().getLongitude() + "");
                            }

                        } else {
                            // Without a known remote node, the coordinates come from the walked
                            // row's associated position.
                            link.setLatitude(row.getAssociatedLatitude());
                            link.setLongitude(row.getAssociatedLongitude());

                        }
                        dto.addLink(link, (remoteNode != null && remoteNode.getActive()));

                    }
                }
            };
            try {
                m_locationAwareSnmpClient.walk(config, tracker).execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        // Reached when the node is unknown, the walk failed, or no row matched the MAC; a single
        // placeholder row is added so the client never gets an empty table.
        if (dto.links.size() == 0) {
            NodeLink link = new NodeLink("-", "-");
            link.setThroughputOut("0");
            link.setThroughputIn("0");
            link.setRateRx("0");
            link.setRateTx("0");
            link.setLocalCustName("0");
            link.setRemoteCustName("0");
            link.setLocalLinkId("0");
            link.setRemoteLinkId("0");
            link.setRemoteSignalA2("0");
            link.setRemoteSignalA1("0");
            link.setLocalSignalA1("0");
            link.setLocalSignalA2("0");

            link.setLocalSNRA1("0");
            link.setLocalSNRA2("0");
            link.setRemoteSNRA1("0");
            link.setRemoteSNRA2("0");

            link.setLocalDropped("0");
            link.setRemoteDropped("0");

            link.setLocalRTX("0");
            link.setRemoteRTX("0");
            link.setLocalRadioMode(node.getRadioMode());
            link.setChannel("0");
            link.setLinkUptime("-");
            link.setlNoise("0");
            link.setrNoise("0");

            // The lookup uses the MAC "-", so the node id -1 and the "-" remote fields are set
            // only if some node's Wi-Fi MAC is literally "-".
            OnmsNode remoteNode = getNodeByMac(link.getMacAddress());
            if (remoteNode != null) {
                link.setNodeId(-1);
                link.setRemoteRadioMode("-");
                link.setRemoteSerialNumber("-");
            }
            dto.addLink(link, (remoteNode != null && remoteNode.getActive()));
        }

        return dto;
    }

    /**
     * Lets KwWirelessStatsTable collect the wireless statistics over SNMP and returns its JSON; an
     * unknown node gives 200 with no body.
     */
    @GET
    @Path("wirelessstats")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getWirelessStats(@Context SecurityContext securityContext, @QueryParam("nodeId") String nodeId) {
        OnmsNode node = nodeDao.getNodeByQuery(nodeId);

        if (node != null) {
            InetAddress addr = InetAddressUtils.addr(node.getPrimaryIP());
            LOG.debug("getLinkStats: nodeId = {}, addr = {}", 1, addr);
            SnmpAgentConfig config = m_accessService.getAgentConfig(addr, node.getLocation().getLocationName());
            KwWirelessStatsTable table = new KwWirelessStatsTable(m_locationAwareSnmpClient, config);
            // run() is called directly on this thread, so the table has finished collecting before
            // toJSON is read.
            table.run();
            return Response.ok(table.toJSON()).build();
        }

        return Response.ok().build();
    }


    /**
     * Pings the node's primary IP once from its location and returns {"rtt": value}. A failed or
     * interrupted ping is only printed and gives an rtt of 0.0, and an unknown node gives 200 with
     * no body.
     */
    @GET
    @Path("ping")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getPingStats(@Context SecurityContext securityContext, @QueryParam("nodeId") String nodeId) {
        OnmsNode node = nodeDao.getNodeByQuery(nodeId);

        if (node != null) {
            InetAddress addr = InetAddressUtils.addr(node.getPrimaryIP());
            LOG.debug("getLinkStats: nodeId = {}, addr = {}", 1, addr);
            PingSummary summary = null;

            try {
                // Two-second timeout; get() blocks until the ping answers or the timeout ends it.
                summary = m_locationAwareIcmpClient.ping(addr).withLocation(node.getLocation().getLocationName()).withTimeout(2, TimeUnit.SECONDS).execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            JSONObject json = new JSONObject();
            double rtt = 0.0;
            if (summary != null) {
                // Only the first sequence's round-trip time is reported.
                rtt = summary.getSequence(0).getResponse().getRtt();
            }
            json.put("rtt", rtt);
            return Response.ok(json.toString()).build();
        }

        return Response.ok().build();
    }

    /**
     * Same flow as the wireless endpoint, but with KwEthernetStatsTable: it runs on this thread
     * and its JSON becomes the body.
     */
    @GET
    @Path("ethstats")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getEthernetStats(@Context SecurityContext securityContext, @QueryParam("nodeId") String nodeId) {
        OnmsNode node = nodeDao.getNodeByQuery(nodeId);

        if (node != null) {
            InetAddress addr = InetAddressUtils.addr(node.getPrimaryIP());
            LOG.debug("getLinkStats: nodeId = {}, addr = {}", 1, addr);
            SnmpAgentConfig config = m_accessService.getAgentConfig(addr, node.getLocation().getLocationName());
            KwEthernetStatsTable table = new KwEthernetStatsTable(m_locationAwareSnmpClient, config);
            table.run();
            return Response.ok(table.toJSON()).build();
        }

        return Response.ok().build();
    }

    /**
     * Reports the server's own memory, CPU load and JVM uptime, with no SNMP involved. It needs
     * the com.sun extension of OperatingSystemMXBean, which provides the physical-memory and
     * CPU-load readings.
     */
    @GET
    @Path("serverstats")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getServerLoad(@Context SecurityContext securityContext) {
        OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
        RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
        JSONObject object = new JSONObject();
        // At most two decimal places, for example a load of 0.123456 becomes 12.3456 percent and
        // is formatted as "12.35".
        DecimalFormat df2 = new DecimalFormat("#.##");
        object.put("totalMemory", toMegaBytes(operatingSystemMXBean.getTotalPhysicalMemorySize()));
        object.put("freeMemory", toMegaBytes(operatingSystemMXBean.getFreePhysicalMemorySize()));
        // CPU loads come as a fraction from 0 to 1, so they are scaled to percent before
        // formatting.
        object.put("systemLoad", df2.format(toLoadPercentage(operatingSystemMXBean.getSystemCpuLoad())));
        object.put("processLoad", df2.format(toLoadPercentage(operatingSystemMXBean.getProcessCpuLoad())));
        // Uptime in milliseconds becomes a days:hours:minutes:seconds string.
        object.put("serverUpTime", toUpTime(runtimeMXBean.getUptime()));
        return Response.ok(object.toString()).build();
    }

    /**
     * Both divisions are integer divisions on a long before the result widens to double, so
     * fractions are dropped. Example: 1,500,000 bytes gives 1.0, and 1,610,612,736 bytes gives
     * 1536.0.
     */
    private double toMegaBytes(long memory) {
        return (memory / 1024 / 1024);
    }

    private double toLoadPercentage(double load) {
        return load * 100;
    }

    /**
     * Splits milliseconds into a day count and two-digit hour, minute and second fields. Example:
     * 93,784,000 ms gives 4 seconds, 3 minutes, 2 hours (26 mod 24) and 1 day, which is returned
     * as "1:02:03:04". Days are not padded and have no upper limit.
     */
    private String toUpTime(long upTime) {
        int seconds = (int) (upTime / 1000) % 60;
        int minutes = (int) ((upTime / (1000 * 60)) % 60);
        int hours = (int) ((upTime / (1000 * 60 * 60)) % 24);
        int days = (int) (upTime / (1000 * 60 * 60 * 24));
        return days + ":" + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    /**
     * Reads five scalar values and returns them as display strings under cpu, memory, temp,
     * latitude and longitude, in request order. The JSON is built only when exactly five values
     * come back; otherwise, and for an unknown node, the answer is 200 with no body.
     */
    @GET
    @Path("usage")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getUsageStats(@Context SecurityContext securityContext, @QueryParam("nodeId") String nodeId) {
        OnmsNode node = nodeDao.getNodeByQuery(nodeId);

        if (node != null) {
            InetAddress addr = InetAddressUtils.addr(node.getPrimaryIP());
            LOG.debug("getLinkStats: nodeId = {}, addr = {}", 1, addr);
            SnmpAgentConfig config = m_accessService.getAgentConfig(addr, node.getLocation().getLocationName());
            List<SnmpValue> values = null;
            List<SnmpObjId> list = new ArrayList<SnmpObjId>();
            list.add(SnmpObjId.get(".1.3.6.1.4.1.52619.1.2.2.13.0"));
            list.add(SnmpObjId.get(" .1.3.6.1.4.1.52619.1.2.2.14.0"));
            list.add(SnmpObjId.get(" .1.3.6.1.4.1.52619.1.2.2.7.0"));
            list.add(SnmpObjId.get(" .1.3.6.1.4.1.52619.1.2.2.5.0"));
            list.add(SnmpObjId.get(" .1.3.6.1.4.1.52619.1.2.2.6.0"));
            try {
                values = m_locationAwareSnmpClient.get(config, list).withDescription("nodeview").withLocation(node.getLocation().getLocationName()).execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            // The size check guards the positional mapping below, since each key is tied to a list
            // index.
            if (values != null && values.size() == list.size()) {
                JSONObject json = new JSONObject();
                json.put("cpu", values.get(0).toDisplayString());
                json.put("memory", values.get(1).toDisplayString());
                json.put("temp", values.get(2).toDisplayString());
                json.put("latitude", values.get(3).toDisplayString());
                json.put("longitude", values.get(4).toDisplayString());
                return Response.ok(json.toString()).build();
            }
        }
        return Response.ok().build();
    }

    /**
     * Returns the first node whose Wi-Fi MAC matches according to the DAO's IEqRestriction, or
     * null when none does; when several nodes share a MAC, the DAO's result order decides which
     * one is returned.
     */
    private OnmsNode getNodeByMac(String mac) {
        Criteria criteria = new Criteria(OnmsNode.class);
        criteria.addRestriction(new IEqRestriction("wifiMacAddress", mac));
        List<OnmsNode> nodes = nodeDao.findMatching(criteria);
        if (nodes.size() > 0) {
            return nodes.get(0);
        }
        return null;
    }

    /**
     * Writes the requested state to the node and then writes 1 to the same object and value that
     * nodeCommit writes, as two separate saves. If the first save fails the answer is 304 with the
     * error message, and if the second fails it is 500. After both succeed a non-null state is
     * audited and an event is published.
     */
    @POST
    @Path("/suser/{nodeId}/{state}")
    public Response enableDisableSUService(@Context SecurityContext securityContext,
                                           @Context final UriInfo uriInfo,
                                           @PathParam("nodeId") final Integer nodeId,
                                           @PathParam("state") Integer state) {
        try {
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            // The denial audit names the calling user in both its summary and its detail text.
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), securityContext.getUserPrincipal().getName() + " User does not have write access to this service!", securityContext.getUserPrincipal().getName() + " User does not have write access to this service!", "Node View");
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }

        SnmpObjectValueList valueList = new SnmpObjectValueList();
        SnmpObjId objectId = SnmpObjId.get(".1.3.6.1.4.1.52619.1.1.1.1.1.34.2");
        valueList.addNewValue(objectId, state);
        OnmsNode node = nodeDao.get(nodeId);
        try {
            saveConfiguration(node, valueList);
        } catch (Exception e) {
            // Failure of the first write stops the handler before the second save, so no audit or
            // event is produced.
            return Response.notModified(e.getMessage()).build();
        }
        valueList = new SnmpObjectValueList();
        // Second save, done only after the first has succeeded.
        objectId = SnmpObjId.get(" .1.3.6.1.4.1.52619.1.2.1.1.0");
        valueList.addNewValue(objectId, 1);
        try {
            saveConfiguration(node, valueList);
        } catch (Exception e) {
            return Response.serverError().entity(e.getMessage()).build();
        }
        // Both saves have already been sent by this point, so a null state only skips the audit
        // and the event.
        if (state != null) {
            String stateStr = "enabled";
            // Only 0 counts as disabled; any other value, such as 1 or 2, is reported as enabled.
            if (state == 0) {
                stateStr = "disabled";
            }
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), "SU service " + stateStr + " for Node  " + node.getLabel(), "SU service " + stateStr + " for Node  " + node.getLabel(), "NodeView");
            auditDao.save(audit);
            auditDao.flush();
            // "-" is the remote label in the event when the node has no remote node.
            String remote = "-";
            if (node.getRemoteId() != null) {
                remote = node.getRemoteId().getLabel();
            }
            Event event = EventUtils.createSUServiceEnableOrDisableEvent(node.getLabel(), nodeId, stateStr, remote);
            try {
                // A failed send is only printed, and the handler still answers 200.
                m_eventProxy.send(event);
            } catch (EventProxyException e) {
                e.printStackTrace();
            }
        }
        return Response.ok().build();
    }

    /**
     * Writes 1 to one object on the node, then audits the attempt and answers 200. Any exception
     * from saveConfiguration is discarded, so the audit entry and the 200 follow whether or not
     * the write reached the device.
     */
    @POST
    @Path("reboot")
    public Response nodeReboot(@Context SecurityContext securityContext, @Context final HttpServletRequest req,
                               @QueryParam("nodeId") final Integer nodeId) {
        try {
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), securityContext.getUserPrincipal().getName() + " User does not have write access to this service!", securityContext.getUserPrincipal().getName() + " User does not have write access to this service!", "Node View");
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }

        SnmpObjectValueList valueList = new SnmpObjectValueList();
        SnmpObjId objectId = SnmpObjId.get(" .1.3.6.1.4.1.52619.1.2.1.3.0");
        valueList.addNewValue(objectId, 1);
        OnmsNode node = nodeDao.get(nodeId);
        try {
            saveConfiguration(node, valueList);
        } catch (Exception e) {
        }
        // Worded as an attempt, since this point is reached whether or not the save succeeded.
        OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), "Attempt is being made to reboot the Node  " + node.getLabel(), "Attempt is being made to reboot the Node  " + node.getLabel(), "NodeView");
        auditDao.save(audit);
        auditDao.flush();
        return Response.ok().build();
    }

    /**
     * Writes the integer from the path to one object on the node; any exception from
     * saveConfiguration gives a 500 with no body, and success gives 200 with no audit entry.
     */
    @POST
    @Path("reset/{nodeId}/{value}")
    @Consumes({MediaType.APPLICATION_JSON})
    public Response nodeReset(@Context SecurityContext securityContext, @PathParam("nodeId") final Integer nodeId,
                              @PathParam("value") final Integer value) {
        try {
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), securityContext.getUserPrincipal().getName() + " User does not have write access to this service!", securityContext.getUserPrincipal().getName() + " User does not have write access to this service!", "Node View");
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }
        SnmpObjectValueList valueList = new SnmpObjectValueList();
        SnmpObjId objectId = SnmpObjId.get(".1.3.6.1.4.1.52619.1.2.1.5.0");
        valueList.addNewValue(objectId, value);
        OnmsNode node = nodeDao.get(nodeId);
        try {
            saveConfiguration(node, valueList);
        } catch (Exception e) {
            return Response.serverError().build();
        }
        return Response.ok().build();
    }

    /**
     * Writes 1 to one object on the node and audits it only after saveConfiguration returns. An
     * exception from the save, or from the audit save or flush inside the same try, gives a 500
     * with no body.
     */
    @POST
    @Path("commit")
    public Response nodeCommit(@Context SecurityContext securityContext, @QueryParam("nodeId") final Integer nodeId,
                               @Context final HttpServletRequest req) {
        try {
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), securityContext.getUserPrincipal().getName() + " User does not have write access to this service!", securityContext.getUserPrincipal().getName() + " User does not have write access to this service!", "Node View");
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }

        SnmpObjectValueList valueList = new SnmpObjectValueList();
        SnmpObjId objectId = SnmpObjId.get(" .1.3.6.1.4.1.52619.1.2.1.1.0");
        valueList.addNewValue(objectId, 1);
        OnmsNode node = nodeDao.get(nodeId);
        try {
            // The audit is inside the try after the save, so a failed save leaves no audit row.
            saveConfiguration(node, valueList);
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), "Attempt is being made to save changes for the Node  " + node.getLabel(), "Attempt is being made to save changes for the Node  " + node.getLabel(), "NodeView");
            auditDao.save(audit);
            auditDao.flush();
        } catch (Exception e) {
            return Response.serverError().build();
        }
        return Response.ok().build();
    }


    /**
     * Three cases. A begin and end that are both non-blank fall through to 204 No Content. A begin
     * alone returns the agent config for that address at the "Default" location, wrapped in
     * SnmpInfo. With no begin, the global SNMP configuration is returned as an SnmpAgentConfigDto.
     */
    @GET
    @Path("snmpconfig")
    @Produces({MediaType.APPLICATION_JSON})
    public Response snmpConfig(@Context SecurityContext securityContext,
                               @QueryParam("begin") String begin,
                               @QueryParam("end") String end) {
        // Blank here means empty after trim; the second test checks begin without trim, so a begin
        // of only spaces and a missing end still reach the per-address branch.
        if (begin != null && begin.trim().length() > 0 && end != null && end.trim().length() > 0) {


        } else if (begin != null && begin.length() > 0) {
            InetAddress addr = InetAddressUtils.addr(begin);
            // The location is always "Default", so a per-location override for this address is not
            // considered.
            SnmpAgentConfig agentConfig = m_accessService.getAgentConfig(addr, "Default");
            SnmpInfo info = new SnmpInfo(agentConfig, begin);
            return Response.ok().entity(info).build();
        } else {
            // The global configuration comes from the SnmpPeerFactory singleton, not from
            // m_accessService.
            SnmpConfig config = SnmpPeerFactory.getInstance().getSnmpConfig();
            SnmpAgentConfigDto agentConfig = new SnmpAgentConfigDto(config);
            return Response.ok().entity(agentConfig).build();
        }
        return Response.noContent().build();
    }


    /**
     * Compares version, read community and write community in the request with the current SNMP
     * configuration and sets each one that differs on the config object from SnmpPeerFactory. An
     * audit entry is written only when at least one field changed, and the answer is always 200
     * once the permission check passes.
     */
    @POST
    @Path("udefault")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateDefaultSnmpConfig(@Context SecurityContext securityContext, SnmpAgentConfigDto defaultConfig) {
        try {
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), securityContext.getUserPrincipal().getName() + " User does not have write access to this service!", securityContext.getUserPrincipal().getName() + " User does not have write access to this service!", "Node View");
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }
        SnmpConfig config = SnmpPeerFactory.getInstance().getSnmpConfig();
        boolean changed = false;
        // Each validateSame method decides equality for its field; a false result copies the
        // request value and marks the config as changed.
        if (!defaultConfig.validateSameVersion(config.getVersion())) {
            config.setVersion(defaultConfig.getVersion());
            changed = true;
        }
        if (!defaultConfig.validateSameRead(config.getReadCommunity())) {
            config.setReadCommunity(defaultConfig.getReadCommunity());
            changed = true;
        }
        if (!defaultConfig.validateSameWrite(config.getWriteCommunity())) {
            config.setWriteCommunity(defaultConfig.getWriteCommunity());
            changed = true;
        }
        // Requests that match the current settings leave no audit row.
        if (changed) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), "Attempt is being made to make changes to SNMP read/write ", "Attempt is being made to make changes to SNMP read/write ", "SNMP");
            auditDao.save(audit);
            auditDao.flush();
        }
        return Response.ok().build();
    }

    /**
     * Turns the posted SnmpInfo into an SnmpEventInfo and publishes it as an event with the source
     * "web ui". An unresolved host skips the event, and a failed send is caught; both lead to a
     * 500. The audit entry is saved in every case after the permission check, and success gives
     * 200.
     */
    @POST
    @Path("udefinition")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateSnmpDefinition(@Context SecurityContext securityContext, SnmpInfo snmpInfo) {
        try {
            SecurityHelper.isProvisionAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), securityContext.getUserPrincipal().getName() + " User does not have write access to this service!", securityContext.getUserPrincipal().getName() + " User does not have write access to this service!", "Node View");
            auditDao.save(audit);
            auditDao.flush();
            throw e;
        }
        SnmpEventInfo eventInfo = null;
        boolean success = true;
        try {
            // UnknownHostException means an address in the request could not be resolved;
            // eventInfo stays null, so no event is sent.
            eventInfo = snmpInfo.createEventInfo();
        } catch (UnknownHostException e) {
            success = false;
        }
        if (eventInfo != null) {
            Event event = eventInfo.createEvent("web ui");
            try {
                m_eventProxy.send(event);
            } catch (EventProxyException e) {
                success = false;
            }
        }
        // The detail text records the begin and end range from the request, so failed attempts are
        // audited too.
        OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), "Attempt is being made to make changes to SNMP read/write ", "Attempt is being made to make changes to SNMP configuration" + snmpInfo.getBegin() + " - " + snmpInfo.getEnd(), "SNMP");
        auditDao.save(audit);
        auditDao.flush();
        // success is false if either address resolution or the event send failed.
        if (success) {
            return Response.ok().build();
        }
        return Response.serverError().build();
    }


}
