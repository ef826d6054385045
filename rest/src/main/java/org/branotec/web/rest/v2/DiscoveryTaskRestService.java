/*
 * Serves discovery tasks as JSON from the GET endpoint "dtask/list". The inherited getCriteria
 * turns the request's query and paging into a Criteria, using getCriteriaBuilder and
 * getSearchBeanPropertyMap. The DAO fetches one page with that Criteria. The same Criteria is then
 * stripped of its limit, offset and ordering so that it counts every match. The remaining
 * overrides give the base class its DAO, entity class and single-item lookup.
 */
package org.branotec.web.rest.v2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.cxf.jaxrs.ext.search.SearchBean;
import org.apache.cxf.jaxrs.ext.search.SearchContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.branotec.core.config.api.JaxbListWrapper;
import org.branotec.core.criteria.Criteria;
import org.branotec.core.criteria.CriteriaBuilder;
import org.branotec.netmgt.dao.api.DiscoveryTaskDao;
import org.branotec.netmgt.dao.api.OnmsDao;
import org.branotec.netmgt.model.discovery.OnmsDiscoveryTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Path("dtask")
@Transactional
public class DiscoveryTaskRestService extends AbstractDaoRestService<OnmsDiscoveryTask, SearchBean, Integer, String> {

	private static final Logger LOG = LoggerFactory.getLogger(DiscoveryTaskRestService.class);
	@Autowired
	private DiscoveryTaskDao discoveryTaskDao;

	@Override
	protected Map<String, String> getSearchBeanPropertyMap() {
		Map<String, String> map = new HashMap<String, String>();
		// Maps the search property "dtaskId" onto the entity property of the same name; it is the
		// only searchable property in this map.
		map.put("dtaskId", "dtaskId");

		return map;
	}

	@GET
	@Path("/list")
	@Produces({MediaType.APPLICATION_JSON})
	public Response listTasks(@Context final UriInfo uriInfo, @Context SearchContext sc) {

		Criteria criteria = getCriteria(uriInfo, sc);
				
		List<OnmsDiscoveryTask> onmsDiscoveryTasks = this.getDao().findMatching(criteria);


		// A null or empty page returns 204 with no body, so the caller gets no totalCount in that
		// case.
		if (onmsDiscoveryTasks == null || onmsDiscoveryTasks.size() < 1) {
			return Response.status(Response.Status.NO_CONTENT).build();
		}

		// Count all matches, ignoring paging and ordering
        // These steps change the Criteria in place and must come after findMatching, or the page
        // itself would be unpaged. For example, a request with limit 3 can return 3 rows while
        // totalCount reports 42.
        criteria.setLimit(null);  
        criteria.setOffset(null);  
        criteria.setOrders(new ArrayList<>());  
        int count = this.getDao().countMatching(criteria);  
        
		JSONObject responseObject = new JSONObject();
		responseObject.put("totalCount", count);
		JSONArray disctaskJsonArray = new JSONArray();

		// A new formatter is built per request because SimpleDateFormat keeps mutable state and is
		// not thread-safe. It uses the JVM default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		for (OnmsDiscoveryTask onmsDiscoveryTask : onmsDiscoveryTasks) {
			
			JSONObject disctaskJsonObject = new JSONObject();
			disctaskJsonObject.put("id", onmsDiscoveryTask.getDtaskId());
			disctaskJsonObject.put("taskName", onmsDiscoveryTask.getTaskName());
			disctaskJsonObject.put("type", onmsDiscoveryTask.getType());
			disctaskJsonObject.put("date", sdf.format(onmsDiscoveryTask.getDatentime()));
			disctaskJsonObject.put("icmp", onmsDiscoveryTask.getIcmp());
			disctaskJsonObject.put("snmp", onmsDiscoveryTask.getSnmp());
			disctaskJsonObject.put("status", onmsDiscoveryTask.convertStatusToStr());
			disctaskJsonObject.put("start", onmsDiscoveryTask.getDstart());
			disctaskJsonObject.put("end", onmsDiscoveryTask.getDend());
			disctaskJsonArray.put(disctaskJsonObject);
			
		}
		
		responseObject.put("list", disctaskJsonArray);

		// The JSON is built by hand and returned as a string, not through a list wrapper.
		return Response.ok().entity(responseObject.toString()).build();
	}

	@Override
	protected OnmsDao<OnmsDiscoveryTask, Integer> getDao() {
		return this.discoveryTaskDao;
	}

	@Override
	protected Class<OnmsDiscoveryTask> getDaoClass() {
		return OnmsDiscoveryTask.class;
	}

	@Override
	protected Class<SearchBean> getQueryBeanClass() {
		return SearchBean.class;
	}

	@Override
	protected CriteriaBuilder getCriteriaBuilder(UriInfo uriInfo) {
		// Queries built from the request use the entity alias "disctask".
		return new CriteriaBuilder(OnmsDiscoveryTask.class, "disctask");
	}
	

	@Override
	protected JaxbListWrapper<OnmsDiscoveryTask> createListWrapper(Collection<OnmsDiscoveryTask> list) {
		return null;
	}

	@Override
	protected OnmsDiscoveryTask doGet(UriInfo uriInfo, String id) {
		// The path id must be a decimal integer: "12" looks up key 12, while "abc" makes
		// Integer.parseInt throw NumberFormatException.
		return this.getDao().get(Integer.parseInt(id));
	}

}
