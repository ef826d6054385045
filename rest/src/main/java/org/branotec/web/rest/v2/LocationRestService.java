/*
 * Serves the "locations" REST resource, which creates, updates, deletes and lists region records
 * of type 1 (locations) that sit under a parent region. Create, update and delete first check the
 * provisioning permission; a denial is written to the audit log and rethrown. Each successful
 * change sends a discovery event and writes an audit entry. Listing resolves each location's
 * parent city and that city's parent region into FacilityDTO rows returned as JSON with paging
 * data. A CSV template can be downloaded, and an uploaded CSV is checked, resolved by name, and
 * saved on a background thread.
 */
package org.branotec.web.rest.v2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.MultipartBody;
import org.apache.cxf.jaxrs.ext.search.SearchBean;
import org.apache.cxf.jaxrs.ext.search.SearchContext;
import org.json.JSONObject;
import org.branotec.core.config.api.JaxbListWrapper;
import org.branotec.core.criteria.Criteria;
import org.branotec.core.criteria.CriteriaBuilder;
import org.branotec.core.criteria.restrictions.EqRestriction;
import org.branotec.netmgt.dao.api.AuditDao;
import org.branotec.netmgt.dao.api.RegionDao;
import org.branotec.netmgt.events.api.EventProxy;
import org.branotec.netmgt.events.api.EventProxyException;
import org.branotec.netmgt.model.OnmsFacility;
import org.branotec.netmgt.model.OnmsRegion;
import org.branotec.netmgt.model.OnmsRegionList;
import org.branotec.netmgt.model.audit.OnmsAudit;
import org.branotec.netmgt.model.events.EventBuilder;
import org.branotec.web.rest.dto.FacilityDTO;
import org.branotec.web.rest.support.AuditHelper;
import org.branotec.web.rest.support.RedirectHelper;
import org.branotec.web.rest.support.SecurityHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Path("locations")
@Transactional
public class LocationRestService extends AbstractDaoRestService<OnmsRegion, SearchBean, Integer, String> {
    private static final Logger LOG = LoggerFactory.getLogger(LocationRestService.class);
    @Autowired
    private RegionDao m_dao;
    @Autowired
    private AuditDao auditDao;
    /**
     * Audit category used for successful operations and for denied updates and deletes; a denied
     * create uses "settings" instead.
     */
    private String page = "Location";

	@Autowired
	@Qualifier("eventProxy")
	private EventProxy m_eventProxy;

    @Override
    protected RegionDao getDao() {
        return this.m_dao;
    }

    @Override
    protected Class<OnmsRegion> getDaoClass() {
        return OnmsRegion.class;
    }

    @Override
    protected Class<SearchBean> getQueryBeanClass() {
        return SearchBean.class;

    }

    @Override
    protected CriteriaBuilder getCriteriaBuilder(final UriInfo uriInfo) {
        // The builder is always for OnmsRegion and ignores the request URI; the type filter is
        // added later in get.
        return new CriteriaBuilder(OnmsRegion.class);
    }

    @Override
    protected JaxbListWrapper<OnmsRegion> createListWrapper(Collection<OnmsRegion> list) {
        return new OnmsRegionList(list);
    }

    /**
     * Steps run in order: permission check, null checks, forcing the type, save, event, audit,
     * then 201 with a Location URI built from the generated id.
     */
    @Override
    public Response doCreate(SecurityContext securityContext, UriInfo uriInfo, OnmsRegion region) {
        try{
            SecurityHelper.isProvisionAllowed(securityContext, "");
        }catch(WebApplicationException e){
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), "Location creation failed due to invalid permission", "Location creation failed due to invalid permission "+e.getMessage(), "settings");
            auditDao.save(audit);
            auditDao.flush();

            throw e;  
    }
        if(region == null) {
            throw getException(Response.Status.BAD_REQUEST, "Location object cannot be null");
        }
        if(region.getParent() == null) {
            throw getException(Response.Status.BAD_REQUEST, "Parent object cannot be null");
        }
        // Type 1 marks a location, as opposed to type 0 for a region; get lists only type 1, so a
        // record saved with another type would not be listed.
        region.setType(1);
        final Integer id = getDao().save(region);
		
		//EVENT BUILDER CODE
		
        EventBuilder bldr = new EventBuilder("uei.branotec.org/internal/discovery/newlocation", "Discovery");
        bldr.addParam("locationName", region.getName());
        bldr.addParam("locationType","Location");
        bldr.addParam("locReason", "created");
        bldr.setHost("host");
        
		try {
			m_eventProxy.send(bldr.getEvent());
		} catch (EventProxyException e) {
			e.printStackTrace();
		}

        OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), "Created location with name "+ region.getName(), "Created location with name "+ region.getName(), page);
        auditDao.save(audit);
        auditDao.flush();
        return Response.created(RedirectHelper.getRedirectUri(uriInfo, id)).build();
    }

    @Override
    protected Response doUpdate(SecurityContext securityContext, UriInfo uriInfo, Integer key, OnmsRegion region) {
        try{
            SecurityHelper.isProvisionAllowed(securityContext, "");
        }catch(WebApplicationException e){
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), "location updation failed", "location updation failed due to "+e.getMessage(), page);
            auditDao.save(audit);
            auditDao.flush();

            throw e;
        }
        if(region == null) {
            throw getException(Response.Status.BAD_REQUEST, "Location object cannot be null");
        }
        String prevName = "";
            OnmsRegion reg = getDao().get(key);
            if(reg != null) {
                prevName = reg.getName();
                reg.setName(region.getName());
                if(reg.getParent() != region.getParent()) {
                    reg.setParent(region.getParent());
                }
                getDao().update(reg);
            }

        EventBuilder bldr = new EventBuilder("uei.branotec.org/internal/discovery/newlocation", "Discovery");
        bldr.addParam("locationName", region.getName());
        bldr.addParam("locationType", "Location ");
        bldr.addParam("locReason", "updated");
        bldr.setHost("host");
        
		try {
			m_eventProxy.send(bldr.getEvent());
		} catch (EventProxyException e) {
			e.printStackTrace();
		}

        // The audit text pairs the stored name before the change with the requested name, for
        // example "Lab updated location to name Lab2".
        OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), prevName + " updated location to name "+ region.getName(), prevName + " updated location to name "+ region.getName(), page);
        auditDao.save(audit);
        auditDao.flush();

        return Response.noContent().build();
    }

    @Override
    protected void doDelete(SecurityContext securityContext, UriInfo uriInfo, OnmsRegion region) {
        try{
            SecurityHelper.isProvisionAllowed(securityContext, "");
        }catch(WebApplicationException e){
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), "location deletion failed", "location deletion failed due to "+e.getMessage(), page);
            auditDao.save(audit);
            auditDao.flush();

            throw e;
        }
        OnmsRegion reg = getDao().get( region.getId());
        String regionName = "";
        if(reg != null) {
            regionName = reg.getName();
            // a region (type 0) cannot be deleted while it still has locations, a location not while it has facilities
            if(reg.getType().intValue() == 0) {
                // A region with any child location blocks deletion with 412 before delete is
                // called, so nothing is removed.
                List<OnmsRegion> childRegions =  getDao().findLocationsByRegion(reg.getId());
                if(childRegions.size() > 0) {
                    throw new WebApplicationException(Response.status(Response.Status.PRECONDITION_FAILED).build());
                }
            }
            else {
                Set<OnmsFacility> facilities = reg.getFacilities();
                // Any facility still attached to a location also blocks deletion with 412.
                if(facilities.size() > 0) {
                    throw new WebApplicationException(Response.status(Response.Status.PRECONDITION_FAILED).build());
                }
            }
        getDao().delete(reg);

        EventBuilder bldr = new EventBuilder("uei.branotec.org/internal/discovery/newlocation", "Discovery");
        // The event carries the name read from the stored record, while the audit below uses the
        // name on the request object.
        bldr.addParam("locationName", regionName);
        bldr.addParam("locationType", "Location ");
        bldr.addParam("locReason", "deleted");
        bldr.setHost("host");
		try {
			m_eventProxy.send(bldr.getEvent());
		} catch (EventProxyException e) {
			e.printStackTrace();
		}

        OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), " deleted location by name "+ region.getName(), " deleted location - "+ region.getName(), page);
        auditDao.save(audit);
        auditDao.flush();
        }
    }

    @Override
    protected OnmsRegion doGet(UriInfo uriInfo, String id) {
        // A non-numeric id makes Integer.parseInt throw NumberFormatException.
        return getDao().get(Integer.parseInt(id));
    }
    
    @Override
	public Response get(UriInfo uriInfo,SearchContext searchContext){
		Criteria crit = getCriteria(uriInfo,searchContext);
        crit.addRestriction(new EqRestriction("type", 1));
        List<OnmsRegion> coll =  getDao().findMatching(crit);
		
        if(coll == null || coll.size()<1){
			// An empty page yields 204 with no body rather than an empty JSON list.
			return Response.status(Response.Status.NO_CONTENT).build();
        }

        // The offset is read before the criteria are cleared for counting, so the response reports
        // the offset of the page actually returned.
        Integer offset = crit.getOffset();
        
		// count all matching entries, ignoring paging and ordering
        crit.setLimit(null);
        crit.setOffset(null);
        crit.setOrders(new ArrayList<>());
		int totalCount =  getDao().countMatching(crit);

        List<FacilityDTO> collOfDtos = new ArrayList<FacilityDTO>();

        for (OnmsRegion r : coll) {
            FacilityDTO fdto = new FacilityDTO();
            fdto.setLocationId(r.getId());
            fdto.setLocationName(r.getName());

            OnmsRegion city = null;
            OnmsRegion region = null;
            if (r.getParent() != null) {
                 // The parent field holds the id of the parent record, which is loaded here as the
                 // city.
                 city =  m_dao.get(r.getParent());
            }
            if (city != null) {
                fdto.setCityId(city.getId());
                fdto.setCityName(city.getName());
            } else {
                // Without a city the city fields are null and the region fields are left unset.
                fdto.setCityId(null);
                fdto.setCityName(null);
            }

            if (city != null && city.getParent() != null) {
                region = m_dao.get(city.getParent());
            }
            if (region != null) {
                fdto.setRegionId(region.getId());
                fdto.setRegionName(region.getName());
            }
            collOfDtos.add(fdto);

            
        }
		JSONObject jsonObject = new JSONObject();
        jsonObject.put("totalCount", totalCount);
        // The raw offset from the criteria goes into the JSON; the default of 0 below applies only
        // to the Content-Range header.
        jsonObject.put("offset", offset);
        jsonObject.put("region", collOfDtos);
        jsonObject.put("count", collOfDtos.size());
		offset = offset != null? offset: 0;
		
	    // Example: offset 20, 10 rows, 57 matching gives "items 20-29/57"; with no offset the
	    // range starts at 0.
	    return Response.ok(jsonObject.toString()).header("Content-Range", String.format("items %d-%d/%d", offset, offset + coll.size() -1,totalCount)).build();
    }
    @GET
    @Path("/import")
    public Response downloadTemplate(@Context SecurityContext securityContext) {

    	String fileName = "Sample.csv";

    	StreamingOutput output = new StreamingOutput(){            
    	  // Runs when the response body is written; closing the writer also closes the response
    	  // stream.
    	  public void write(OutputStream out) throws IOException, WebApplicationException {
    	    PrintWriter writer = new PrintWriter(out);
    	    StringBuilder builder = new StringBuilder();
    	    builder.append("Location,City");
    	    writer.println(builder.toString());
            writer.println("newOrExistingLocation,parentCity");
    	    writer.close();
    	  }
    	  
    	};
    	
    	return Response.ok(output).header("Content-Disposition", "attachment; filename=\"" + fileName + "\"").build();
    }
    @POST
    @Path("/upload")
    @Consumes("multipart/form-data")
    public Response uploadCsv(@Context SecurityContext securityContext, MultipartBody inputFile) {
        try {
            SecurityHelper.isDiscoveryAllowed(securityContext, "");
        } catch (WebApplicationException e) {
            OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),"Discovery scan initiated", "Discovery scan initiated " + e.getMessage(),"Discovery");
            auditDao.save(audit);

            auditDao.flush();
            throw e;
        }
        if (inputFile.getAllAttachments() != null) {

            LOG.debug("Uploading File to Include Range");
            List<Attachment> attachments = inputFile.getAllAttachments();
            List<String> lines = new ArrayList<>();
            String fieldName = "";
            for (Attachment attachment : attachments) {
                fieldName = attachment.getContentDisposition().getParameter("name");
                System.out.println(fieldName);
                InputStream stream = null;
                try {
                    stream = attachment.getDataHandler().getInputStream();
                    // Each attachment replaces the lines read so far, so only the last
                    // attachment's rows are parsed.
                    lines = readAllLinesFromCSV(stream);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure ends the request with 500 and the exception message, before
                    // any row is parsed.
                    return Response.serverError().entity(e.getMessage()).build();
                }
            }
            
                
            List<OnmsRegion> regions = new ArrayList<OnmsRegion>();
            int i = 0;
            boolean errorInFile = false;
            String errorString = "";
            // Shared by all rows so a location created by an earlier row can be the parent of a
            // later row or be reused by a repeated name.
            Map<String, OnmsRegion> regionsByName = new HashMap<String, OnmsRegion>();
            for (String line : lines){
                // the first line is the header
                if(i++ == 0) {
                    continue;
                }
                // Lines are already trimmed by readAllLinesFromCSV. A blank line stops parsing
                // with an error; so does a line of only commas, since ",,".split(",") gives an
                // empty array.
                if(line.trim().length() == 0 || line.split(",").length < 1) {
                    errorInFile = true;
                    errorString = "Server accepts only 1 values =>" + line;
                    break;
                }
                i++;
                String[] data = line.split(",");

                // Exactly two fields are needed: "a,b,c" gives 3 and "a," gives 1 because split
                // drops trailing empty strings, so both reject the file.
                if(data.length != 2) {
                    errorInFile = true;
                    errorString = "Invalid locations configuration passed =>" + line;
                    break;
                }
                OnmsRegion region = createAndBuildDTO(data, regionsByName);
                // A null result means the parent name could not be found; that row is skipped
                // without an error.
                if(region != null) {
                    regions.add(region);
                }   
            }
            // Any row error rejects the whole file with 500 before anything is saved.
            if(errorInFile) {
                return Response.serverError().entity(errorString).build();
            }
            // If every row was skipped, 204 is returned and no thread is started.
            if(regions.size() == 0) {
                return Response.noContent().build();
            }
            // The response is returned as soon as the thread starts, so the client is not told
            // whether the saves succeed. Rows are saved one by one, 100 ms apart, with a single
            // flush at the end.
            Thread th = new Thread(new Runnable(){
                @Override
                public void run(){
                    for(OnmsRegion region: regions){
                        addRegionToDB(region);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        };
                    }
                    getDao().flush();
                }
            });  
            th.start();
        } 
        // Also reached when the body has no attachments, in which case nothing is processed.
        return Response.ok().build();
    }

    private void addRegionToDB(OnmsRegion region) {
        // A null id means the record was built new by createAndBuildDTO and is inserted; a reused
        // record already has an id and is updated.
        if(region.getId() == null) {
            getDao().save(region);

        }else {
            getDao().update(region);
        }
    }
    private List<String> readAllLinesFromCSV(InputStream inputStream) throws IOException {
        List<String> lines = new ArrayList<>();
        // Reads as UTF-8 and trims every line; try-with-resources closes the reader and with it
        // the attachment stream.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));) {
            String line = null;

            while ((line = bufferedReader.readLine()) != null) {
                lines.add(line.trim());
            }
        }
        return lines;
    }
    /**
     * Builds the record for one CSV row. Names are trimmed and lower-cased for lookup. A new
     * location keeps the original case of the trimmed name from the file. An existing record with
     * that name is reused and only moved under the new parent; its type is left as it was. A new
     * one is kept in regionsByName, so a later row of the same name reuses it.
     */
    private OnmsRegion createAndBuildDTO(String[] data, Map<String, OnmsRegion> regionsByName){
        String regionStr = data[0];
        String parentStr = data[1];
        if(regionStr != null) {
            regionStr = regionStr.trim().toLowerCase();
        }
        if(parentStr != null) {
            parentStr = parentStr.trim().toLowerCase();
        }
        //first you have iterate for parent city obj
        OnmsRegion parentRegion = regionsByName.get(parentStr);
        if(parentRegion == null) {
            parentRegion = getDao().findRegionByName(parentStr);
        }
        if(parentRegion == null) {
            // With no parent found, the row is dropped and the caller skips it.
            return null;
        }
        OnmsRegion region = regionsByName.get(regionStr);
        if(region == null) {
            region = getDao().findRegionByName(regionStr);
        }
        if(region == null) {
            region = new OnmsRegion();
            region.setType(1);
            region.setName(data[0].trim());
            regionsByName.put(regionStr, region);
        }
        region.setParent(parentRegion.getId());
        return region;
    }
    /**
     * Serializable bean holding id, type, name, parent name and parent id; as a non-static inner
     * class each instance belongs to an instance of the enclosing service.
     */
    public class RegionDTO implements Serializable{
        private Integer id;
        private Integer type;
        private String name;
         /**
          * The parent is kept both as a name here and as an id in parentId.
          */
         private String parent;
        private Integer parentId;

        public Integer getId() {
            return id;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        

		public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

		public void setId(Integer id) {
            this.id = id;
        }

        public Integer getType() {
            return type;
        }

        

		public String getParent() {
			return parent;
		}

		public void setParent(String parent) {
			this.parent = parent;
		}

		public Integer getParentId() {
			return parentId;
		}

		public void setParentId(Integer parentId) {
			this.parentId = parentId;
		}
    }
}
