/*
 * Serves a "cities" REST resource over RegionDao, where a city is a region row stored with type 2
 * and a parent region id. Create, update and delete first check provision permission through
 * SecurityHelper; on refusal they save and flush an audit record, then rethrow. When permitted
 * they change the DAO, send a discovery "newlocation" event whose locReason parameter names the
 * change, and save and flush an audit entry. Listing restricts to type 2, pages the rows and
 * returns hand-built JSON of RegionDTO rows with parent names resolved. A CSV template download
 * and an upload endpoint create cities in bulk, with the database writes run on a separate thread.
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
import javax.ws.rs.core.Response.Status;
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
@Path("cities")
@Transactional
public class CityRestService extends AbstractDaoRestService<OnmsRegion, SearchBean, Integer, String> {

	private static final Logger LOG = LoggerFactory.getLogger(CityRestService.class);

	@Autowired
	private RegionDao m_dao;
	
	@Autowired
	private AuditDao auditDao;
	
	
	/**
	 * Audit category passed to AuditHelper for city entries; the create-permission failure audit
	 * uses "settings" instead.
	 */
	private String page="City";
	
	@Autowired
	@Qualifier("eventProxy")
	private EventProxy m_eventProxy;

	@Override
	protected RegionDao getDao() {
		return m_dao;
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
	protected CriteriaBuilder getCriteriaBuilder(UriInfo uriInfo) {
		return new CriteriaBuilder(OnmsRegion.class);
	}

	@Override
	protected JaxbListWrapper<OnmsRegion> createListWrapper(Collection<OnmsRegion> list) {
		return new OnmsRegionList(list);
	}

	@Override
	public Response doCreate(SecurityContext securityContext, UriInfo uriInfo, OnmsRegion region) {
		try {
			SecurityHelper.isProvisionAllowed(securityContext, "");
		} catch (WebApplicationException e) {
			OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
					"Location creation failed due to invalid permission",
					"Location creation failed due to invalid permission " + e.getMessage(), "settings");
			auditDao.save(audit);
			auditDao.flush();
			throw e;
		}
		if(region==null) {
			throw getException(Status.BAD_REQUEST, "Location object cannot be null");
		}
		// A city with no parent id is refused with 400 before anything is saved.
		if(region.getParent()==null) {
			throw getException(Status.BAD_REQUEST, "Parent object cannot be null");
		}
		
		// Type is forced to 2 whatever the client sent; get filters on this value and doDelete
		// branches on it.
		region.setType(2);
		final Integer id = getDao().save(region);
		
		EventBuilder bldr = new EventBuilder("uei.branotec.org/internal/discovery/newlocation", "Discovery");
        bldr.addParam("locationName", region.getName());
        bldr.addParam("locationType", "City");
        bldr.addParam("locReason", "created");
        bldr.setHost("host");
        // A failed event send is only printed, so the saved row stands and the audit and 201 still
        // follow.
        try {
        	m_eventProxy.send(bldr.getEvent());
        } catch (EventProxyException e) {
            e.printStackTrace();
        }
        
        OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
				"Created City with name " + region.getName(), "Created City with name " + region.getName(), page);
	        auditDao.save(audit);
	        auditDao.flush();
		
		return Response.created(RedirectHelper.getRedirectUri(uriInfo, id)).build();
	}

	@Override
	protected Response doUpdate(SecurityContext securityContext, UriInfo uriInfo, Integer key, OnmsRegion region) {		
		
		try {
			SecurityHelper.isProvisionAllowed(securityContext, "");
		} catch (WebApplicationException e) {
			OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
					"location updation failed", "location updation failed due to "+ e.getMessage(), page);
					auditDao.save(audit);
			auditDao.flush();
			throw e;
		}
		if(region==null) {
			throw getException(Status.BAD_REQUEST, "Location object cannot be null");
		}
		
		OnmsRegion reg = getDao().get(key);
		String prevName ="";
		if (reg != null) {
			prevName = reg.getName();
			
			reg.setName(region.getName());
			
			if(reg.getParent() != region.getParent()) {
				reg.setParent(region.getParent());
			}
			getDao().saveOrUpdate(reg);
		}
		
		EventBuilder bldr = new EventBuilder("uei.branotec.org/internal/discovery/newlocation", "Discovery");
        bldr.addParam("locationName", region.getName());
        bldr.addParam("locationType", "City ");
        bldr.addParam("locReason", "updated");
        bldr.setHost("host");
        try {
        	m_eventProxy.send(bldr.getEvent());
        } catch (EventProxyException e) {
            e.printStackTrace();
        }
        
        // The audit text starts with the old name: renaming "pune" to "Pune City" records "pune
        // updated City to name Pune City".
        OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
				prevName + " updated City to name " + region.getName(), prevName + " updated City to name " + region.getName(), page);
	        auditDao.save(audit);
	        auditDao.flush();
        
		
		return Response.noContent().build();
	}

	@Override
	protected void doDelete(SecurityContext securityContext, UriInfo uriInfo, OnmsRegion region) {
		
		try {
			SecurityHelper.isProvisionAllowed(securityContext, "");
		} catch (WebApplicationException e) {
			OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(), "City deletion failed",
					"City deletion failed due to " + e.getMessage(),  page);
						auditDao.save(audit);
			auditDao.flush();
			throw e;
		}
		
		OnmsRegion reg = getDao().get(region.getId());
		String regionName = "";
		if (reg != null) {
			regionName = reg.getName();
			// Type-2 rows are blocked while findLocationsByRegion returns any location under them;
			// rows of any other type are blocked while they own any facility.
			if(reg.getType()==2) {
				List<OnmsRegion> childRegions = getDao().findLocationsByRegion(reg.getId());
				if(childRegions.size()>0) {
					throw new WebApplicationException(Response.status(Status.PRECONDITION_FAILED).build());
				}
			} else {
				Set<OnmsFacility> facilities = reg.getFacilities();
				if(facilities.size()>0) {
					throw new WebApplicationException(Response.status(Status.PRECONDITION_FAILED).build());
				}
			}
			getDao().delete(reg);
			
			 EventBuilder bldr = new EventBuilder("uei.branotec.org/internal/discovery/newlocation", "Discovery");
	          bldr.addParam("locationName", regionName);
	          bldr.addParam("locationType", "City ");
	          bldr.addParam("locReason", "deleted");
	          bldr.setHost("host");
	          try {
	          	m_eventProxy.send(bldr.getEvent());
	          } catch (EventProxyException e) {
	              e.printStackTrace();
	          }
	          
	          OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
						" deleted City by name " + region.getName(), " deleted City - " + region.getName(), page);
					auditDao.save(audit);
			        auditDao.flush();
		}
	}

	@Override
	protected OnmsRegion doGet(UriInfo uriInfo, String id) {
		return getDao().get(Integer.parseInt(id));
	}

	@Override
	public Response get(final UriInfo uriInfo, final SearchContext searchContext) {
		Criteria crit = getCriteria(uriInfo, searchContext);
		crit.addRestriction(new EqRestriction("type", 2));

		List<OnmsRegion> coll = getDao().findMatching(crit);
		// An empty page yields 204 with no body, so no totalCount is sent in that case.
		if (coll == null || coll.size() < 1) {
			return Response.status(Status.NO_CONTENT).build();
			
		}

		// The offset is read before limit, offset and ordering are cleared, so the same criteria
		// can then count every matching row rather than one page.
		final Integer offset = crit.getOffset();
		crit.setLimit(null);
		crit.setOffset(null);
		crit.setOrders(new ArrayList<>());

		final int totalCount = getDao().countMatching(crit);
		
		List<RegionDTO> collOfDtos = new ArrayList<>();
		
		for (OnmsRegion r : coll) {
			RegionDTO dto = new RegionDTO();
			dto.setId(r.getId());
			dto.setType(r.getType());
			dto.setName(r.getName());
			OnmsRegion p = null;
			// The parent is stored as an id, so each row costs one extra DAO lookup to get the
			// parent's name; an id that resolves to nothing leaves both parent fields null.
			if(r.getParent()!=null) {
				p  = m_dao.get(r.getParent());
			}
			if(p!=null) {
				dto.setParent(p.getName());
				dto.setParentId(p.getId());	
			} else {
				dto.setParent(null);
				dto.setParentId(null);
			}
			collOfDtos.add(dto);
		}
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("totalCount", totalCount);
		jsonObject.put("offset", offset);
		jsonObject.put("cities", collOfDtos);
		jsonObject.put("count", collOfDtos.size());
		// Content-Range uses inclusive bounds: offset 20 with 10 rows and 57 in total gives "items
		// 20-29/57"; a null offset counts as 0.
		final int start = offset == null ? 0 : offset;
		return Response.ok(jsonObject.toString())
				.header("Content-Range", String.format("items %d-%d/%d", start, (start + coll.size() - 1), totalCount)).build();
	}
	
	@GET
	@Path("/import")
	public Response downloadTemplate(@Context SecurityContext securityContext) {
		
		String fileName = "Sample.csv";

        StreamingOutput output = new StreamingOutput() {
            public void write(OutputStream out) throws IOException, WebApplicationException {
                PrintWriter writer = new PrintWriter(out);
                StringBuilder builder = new StringBuilder();
                builder.append("City,Region");
                writer.println(builder.toString());
                writer.println("new_city,parent_region");
                // Closing the writer flushes the buffered text to the response stream.
                writer.close();
            }
        };
        return Response.ok(output).header("Content-Disposition", "attachment; filename=\"" + fileName + "\"")
                .build();
	}
	
	@POST
	@Path("/upload")
	@Consumes("multipart/form-data")
	public Response uploadCsv(@Context SecurityContext securityContext, MultipartBody inputFile){
		List<String> lines = new ArrayList<>();
		try {
			SecurityHelper.isDiscoveryAllowed(securityContext, "");
		} catch (WebApplicationException e) {
			OnmsAudit audit = AuditHelper.createAudit(securityContext.getUserPrincipal().getName(),
					"Discovery scan initiated", "Discovery scan initiated " + e.getMessage(), "Discovery");
					auditDao.save(audit);
			auditDao.flush();
			throw e;
		}
		if (inputFile.getAllAttachments() != null) {
			LOG.debug("Uploading File to Include Range");
			List<Attachment> attachments = inputFile.getAllAttachments();

			String fieldName = "";

			// Each attachment replaces lines, so with several parts only the last part's lines are
			// parsed.
			for (Attachment attachment : attachments) {

				fieldName = attachment.getContentDisposition().getParameter("name");
				System.out.println(fieldName);
				InputStream stream = null;
				try {
					stream = attachment.getDataHandler().getInputStream();
					lines = readAllLinesFromCSV(stream);
				} catch (IOException e) {
					e.printStackTrace();
					return Response.serverError().entity(e.getMessage()).build();
				}

			}
			
			List<OnmsRegion> regions = new ArrayList<>();
		
			int i = 0;
			boolean errorInFile = false;
			String errorString = "";
			Map<String, OnmsRegion> regionsByName = new HashMap<String, OnmsRegion>();
			
			
			// The first line is skipped as the header whatever it holds. A blank line, or a line
			// that does not split into exactly two fields, stops parsing, and the whole upload is
			// answered with 500 and that line, with nothing stored.
			for (String line : lines) {
				// skip the header line
				if (i++ == 0)
					continue;

				// String.split drops trailing empty strings, so "Pune," yields one field and fails
				// the two-field check below.
				if (line.trim().length() == 0 || (line.split(",").length < 1)) {
					errorInFile = true;
					errorString = "Server accepts only 1 values =>" + line;
					break;
				}

				i++;
				String[] data = line.split(",");
				
				if (data.length != 2) {
					errorInFile = true;
					errorString = "Invalid regions configuration passed =>" + line;
					break;
				} 
				
				// A row whose parent cannot be found comes back null and is skipped without any
				// error.
				OnmsRegion region = createAndBuildDTO(data, regionsByName);
				if(region!=null) {
					regions.add(region);
				}
				
			}

			if (errorInFile) {
				return Response.serverError().entity(errorString).build();
			} else if (regions.size() == 0) {
				return Response.noContent().build();
			}
			
			// Saves the regions on a new thread with a 100 ms pause between them, then flushes the
			// DAO; the 200 below is returned without waiting, so the caller never sees the outcome
			// of these saves.
			Thread th = new Thread(new Runnable() {

				@Override
				public void run() {

					for (OnmsRegion region : regions) {
						addRegionToDB(region);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// At the end flush
					getDao().flush();

				}
			});
			th.start();

		}
		// A body whose attachment list is null also gets 200.
		return Response.ok().build();
	}
	
	private void addRegionToDB(OnmsRegion region) {
		
		if(region.getId()==null) {
				getDao().save(region);
			} else {
				getDao().update(region);
			}
	}
	private List<String> readAllLinesFromCSV(InputStream inputStream) throws IOException {
		// Decodes as UTF-8 and trims each line; try-with-resources closes the reader and with it
		// the attachment stream.
		List<String> lines = new ArrayList<>();

		try (BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
			String line = null;

			while ((line = bufferedReader.readLine()) != null) {
				lines.add(line.trim());
			}
		}

		return lines;
	}
	
	
	
	private OnmsRegion createAndBuildDTO(String[] data, Map<String, OnmsRegion> regionsByName) {
		// Names are trimmed and lower-cased before matching, and each lookup tries regions created
		// earlier in this upload before findRegionByName, so a name repeated in the file maps to
		// one object.
		String regionStr = data[0];
		String parentStr = data[1];
		
		if(regionStr!=null) {
			regionStr = regionStr.trim().toLowerCase();
		}
		if(parentStr!=null) {
			parentStr = parentStr.trim().toLowerCase();
		}
		
		OnmsRegion parentRegion = regionsByName.get(parentStr);
		if(parentRegion==null) {
			parentRegion = getDao().findRegionByName(parentStr);	
		}
		if(parentRegion==null) {
			return null;
		}
		
		OnmsRegion region = regionsByName.get(regionStr);
		if(region==null) {
			region = getDao().findRegionByName(regionStr);
		}
		// A city name found nowhere becomes a new type-2 region that keeps the row's original
		// spelling, such as "Pune" from " Pune ", while it is keyed by "pune" in the map.
		if(region==null) {
			region = new OnmsRegion();
			region.setType(2);
			region.setName(data[0].trim());
			regionsByName.put(regionStr, region);
		}
		// An existing city named again is moved under the row's parent, so a later row for the
		// same name wins.
		region.setParent(parentRegion.getId());
		return region;
	
	}
	
	/**
	 * Bean serialised into the cities array of get; parent carries the parent region's name and
	 * parentId its id, both null when the parent is missing or cannot be resolved.
	 */
	public class RegionDTO implements Serializable {
		
		private Integer id;
		
		private Integer type;
		
		private String name;
		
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
