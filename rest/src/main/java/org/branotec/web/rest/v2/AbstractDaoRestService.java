/*
 * The routes delegate to hooks: GET and DELETE by id both look the object up through doGet and
 * answer 404 on null, while POST and PUT go straight to doCreate and doUpdate. getCriteria turns a
 * list request's query parameters and _s search into a Criteria, for a subclass that overrides the
 * list route. Every failure leaves as a WebApplicationException built by getException, so the
 * response carries a status and a plain-text reason.
 */
package org.branotec.web.rest.v2;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.UriInfo;

import org.apache.cxf.jaxrs.ext.search.ConditionType;
import org.apache.cxf.jaxrs.ext.search.PrimitiveStatement;
import org.apache.cxf.jaxrs.ext.search.SearchCondition;
import org.apache.cxf.jaxrs.ext.search.SearchContext;
import org.branotec.core.config.api.JaxbListWrapper;
import org.branotec.core.criteria.Criteria;
import org.branotec.core.criteria.CriteriaBuilder;
import org.branotec.netmgt.dao.api.OnmsDao;
import org.springframework.transaction.annotation.Transactional;

/**
 * The base resource over one DAO: list, read, create, update and delete of entity T, found by
 * key K and by path id I, with search beans of type Q. A hook a subclass does not override
 * answers 405. Each request runs in one transaction, the inherited routes included.
 */
@Transactional
public abstract class AbstractDaoRestService<T, Q, K extends Serializable, I> {

	protected abstract OnmsDao<T, K> getDao();

	protected abstract Class<T> getDaoClass();

	protected abstract Class<Q> getQueryBeanClass();

	protected abstract CriteriaBuilder getCriteriaBuilder(UriInfo uriInfo);

	protected abstract JaxbListWrapper<T> createListWrapper(Collection<T> list);

	/**
	 * Returns null when nothing matches; get and delete both turn that null into a 404.
	 */
	protected abstract T doGet(UriInfo uriInfo, I id);

	/** Search property names of the _s condition mapped to entity property names. */
	protected Map<String, String> getSearchBeanPropertyMap() {
		// With the default empty map, every _s search is refused with 400, because addCondition
		// finds no entity property for any search name.
		return Collections.emptyMap();
	}

	@GET
	@Produces({ MediaType.APPLICATION_JSON })
	public Response get(@Context final UriInfo uriInfo, @Context final SearchContext searchContext) {
		// Throws instead of returning: the exception carries a 405 response, so a subclass offers
		// listing by overriding this route.
		throw getException(Status.METHOD_NOT_ALLOWED, "Listing is not supported here");
	}

	@GET
	@Path("{id}")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response get(@Context final UriInfo uriInfo, @PathParam("id") final I id) {
		T object = doGet(uriInfo, id);
		if (object == null) {
			throw getException(Status.NOT_FOUND, "No object with id " + id);
		}
		return Response.ok(object).build();
	}

	@POST
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response add(@Context final SecurityContext securityContext, @Context final UriInfo uriInfo, final T object) {
		return doCreate(securityContext, uriInfo, object);
	}

	@PUT
	@Path("{id}")
	@Consumes({ MediaType.APPLICATION_JSON })
	public Response update(@Context final SecurityContext securityContext, @Context final UriInfo uriInfo,
			@PathParam("id") final K id, final T object) {
		// Update takes the path id as key type K, while get and delete take it as I; doUpdate
		// receives the key without any lookup, so there is no 404 here unless the override adds
		// one.
		return doUpdate(securityContext, uriInfo, id, object);
	}

	@DELETE
	@Path("{id}")
	public Response delete(@Context final SecurityContext securityContext, @Context final UriInfo uriInfo,
			@PathParam("id") final I id) {
		// The lookup comes first, so a missing id answers 404 and doDelete only ever receives an
		// object that was found.
		T object = doGet(uriInfo, id);
		if (object == null) {
			throw getException(Status.NOT_FOUND, "No object with id " + id);
		}
		doDelete(securityContext, uriInfo, object);
		// 204 No Content: the deletion succeeded and there is no body to return.
		return Response.noContent().build();
	}

	protected Response doCreate(SecurityContext securityContext, UriInfo uriInfo, T object) {
		throw getException(Status.METHOD_NOT_ALLOWED, "Creating is not supported here");
	}

	protected Response doUpdate(SecurityContext securityContext, UriInfo uriInfo, K key, T object) {
		throw getException(Status.METHOD_NOT_ALLOWED, "Updating is not supported here");
	}

	protected void doDelete(SecurityContext securityContext, UriInfo uriInfo, T object) {
		throw getException(Status.METHOD_NOT_ALLOWED, "Deleting is not supported here");
	}

	/**
	 * The Criteria of a list request: paging from "limit" and "offset", ordering from "orderBy"
	 * and "order" (asc or desc), and the equalities of the FIQL "_s" condition joined by ";".
	 */
	protected Criteria getCriteria(UriInfo uriInfo, SearchContext searchContext) {
		final CriteriaBuilder builder = getCriteriaBuilder(uriInfo);
		final MultivaluedMap<String, String> params = uriInfo.getQueryParameters();
		try {
			// Integer.valueOf throws NumberFormatException on text such as limit=ten, which the
			// catch below turns into a 400.
			if (params.getFirst("limit") != null) {
				builder.limit(Integer.valueOf(params.getFirst("limit")));
			}
			if (params.getFirst("offset") != null) {
				builder.offset(Integer.valueOf(params.getFirst("offset")));
			}
		} catch (NumberFormatException e) {
			throw getException(Status.BAD_REQUEST, "limit and offset must be numbers");
		}
		if (params.getFirst("orderBy") != null) {
			// Ascending unless order is "desc" in any letter case: order=DESC sorts descending,
			// while a missing order or order=up sorts ascending.
			builder.orderBy(params.getFirst("orderBy"), !"desc".equalsIgnoreCase(params.getFirst("order")));
		}
		// Without a search context, or when there is no _s condition (getCondition gives null), no
		// filter is added.
		if (searchContext != null) {
			SearchCondition<Q> condition = searchContext.getCondition(getQueryBeanClass());
			if (condition != null) {
				addCondition(builder, condition);
			}
		}
		return builder.toCriteria();
	}

	/**
	 * Walks the condition tree recursively. A leaf must be an equality on a mapped name, an AND
	 * node recurses into each of its parts, and anything else, such as an OR built with ",", is
	 * refused. For example, name==a;type==b with both names mapped adds two eq restrictions.
	 */
	private void addCondition(CriteriaBuilder builder, SearchCondition<Q> condition) {
		PrimitiveStatement statement = condition.getStatement();
		if (statement != null) {
			String property = getSearchBeanPropertyMap().get(statement.getProperty());
			// A name missing from the map and an operator other than equality, such as =gt=, both
			// give 400.
			if (property == null || statement.getCondition() != ConditionType.EQUALS) {
				throw getException(Status.BAD_REQUEST, "Unsupported search on " + statement.getProperty());
			}
			builder.eq(property, statement.getValue());
		} else if (condition.getConditionType() == ConditionType.AND) {
			for (SearchCondition<Q> part : condition.getSearchConditions()) {
				addCondition(builder, part);
			}
		} else {
			throw getException(Status.BAD_REQUEST, "Only equality conditions joined by ';' are supported");
		}
	}

	/**
	 * Returns the exception rather than throwing it, so callers write "throw getException(...)"
	 * and the compiler sees that the path ends there.
	 */
	public static WebApplicationException getException(Status status, String message) {
		return new WebApplicationException(message,
				Response.status(status).type(MediaType.TEXT_PLAIN).entity(message).build());
	}
}
