/*
 * Exposes REST endpoints under "eventnotice" for reading and changing notification settings:
 * notification definitions, destination paths, the global notifier on/off switch, user and group
 * names, and mail server properties. The configuration is held in static factories
 * (NotificationFactory, DestinationPathFactory, NotifdConfigFactory, JavaMailerConfig), which the
 * endpoints read and write directly. The write endpoints mostly follow one order: check
 * provisioning rights, initialise the factory, apply the change, then save and flush an audit
 * record. The read endpoints copy factory contents into DTOs or JSON and never require
 * provisioning rights.
 */
package org.branotec.web.rest.v2;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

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

import org.json.JSONArray;
import org.json.JSONObject;
import org.branotec.javamail.JavaMailerConfig;
import org.branotec.netmgt.config.DestinationPathFactory;
import org.branotec.netmgt.config.GroupFactory;
import org.branotec.netmgt.config.NotifdConfigFactory;
import org.branotec.netmgt.config.NotificationFactory;
import org.branotec.netmgt.config.UserManager;
import org.branotec.netmgt.config.api.EventConfDao;
import org.branotec.netmgt.config.notifications.Notification;
import org.branotec.netmgt.dao.api.AuditDao;
import org.branotec.netmgt.model.audit.OnmsAudit;
import org.branotec.web.rest.dto.MailServerConfigDto;
import org.branotec.web.rest.dto.NotificationDTO;
import org.branotec.web.rest.dto.PathDto;
import org.branotec.web.rest.support.AuditHelper;
import org.branotec.web.rest.support.SecurityHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Path("eventnotice")
@Transactional
public class NotificationConfigRestService {
	private static final Logger LOG = LoggerFactory.getLogger(NotificationConfigRestService.class);
	/**
	 * Supplies the map from event UEI to label that getUeis filters.
	 */
	@Autowired
	private EventConfDao m_eventConfDao;
	
	/**
	 * Source of the user names returned by /ugrlist.
	 */
	@Autowired
	private UserManager m_userManager;
	
	/**
	 * Receives every audit record; each save is followed by flush so the record is written to the
	 * database before the method returns or rethrows.
	 */
	@Autowired
	private AuditDao auditDao;
	
	/**
	 * Category label for audits of successful notification and path changes; denial audits use
	 * "Node View" and the mail save uses "Settings" instead.
	 */
	String page="Notifications";

	/**
	 * Converts every configured notification into a NotificationDTO; an empty configuration yields
	 * an empty JSON list with status 200, while an IOException from the factory yields a 500 with
	 * no body.
	 */
	@GET
	@Path("/list")
	@Produces(MediaType.APPLICATION_JSON)
	public Response noticeList(@Context final SecurityContext securityContext) {
		
		List<NotificationDTO> notifications = new ArrayList<>();
		
		try {
			List<Notification> notificationList = new ArrayList<>(NotificationFactory.getInstance().getNotifications().values());
			// The size check only skips the loop; an empty map would produce the same empty list
			// without it.
			if(notificationList.size() > 0) {
				for(Notification notif : notificationList) {
					NotificationDTO dto = new NotificationDTO(notif);
					notifications.add(dto);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return Response.serverError().build();
		}
		return Response.ok(notifications).build();
	}
	
	/**
	 * Returns the raw destination Path objects; on IOException the stack trace is printed and the
	 * response is still 200 with an empty list, because addAll is the only step inside the try.
	 */
	@GET
	@Path("/paths")
	@Produces(MediaType.APPLICATION_JSON)
	public Response destinationPathList(@Context final SecurityContext securityContext) {
		
		List<org.branotec.netmgt.config.destinationPaths.Path> paths = new ArrayList<>();
		try {
			paths.addAll(DestinationPathFactory.getInstance().getPaths().values());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Response.ok(paths).build();
	}
	
	/**
	 * Filters event labels into a JSON array of {"key","value"} objects, in the map's iteration
	 * order. A UEI is included when a vendor is given and the UEI contains it, ignoring case;
	 * otherwise it is included when it contains "nodes". For example, with vend=cisco a key such
	 * as "uei.x/nodes/nodeDown" is still included through the second test.
	 */
	@GET
	@Path("/ueis")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getUeis(@Context final SecurityContext securityContext,@QueryParam("vend") String vendor) {
		
		JSONArray array = new JSONArray();
		Map<String,String> eventLabels = m_eventConfDao.getEventLabels();
		eventLabels.forEach((key,value)->{
			// Stays null when neither test matches, which is how an entry is skipped.
			JSONObject object = null;
			if(vendor != null && key.toLowerCase().contains(vendor.toLowerCase())) {
				object = new JSONObject();
				object.put("key", key);
				object.put("value", value);
			}else if(key.toLowerCase().contains("nodes")) {
				object = new JSONObject();
				object.put("key", key);
				object.put("value", value);
			}
			if(object != null){
				array.put(object);
			}
		});
		return Response.ok(array.toString()).build();
	}
	
	/**
	 * Creates or overwrites a notification keyed by the DTO's name and answers 200 with an empty
	 * body on success.
	 */
	@POST
	@Path("add")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response createNewNotification(@Context final SecurityContext securityContext, @Context final UriInfo uriInfo, final NotificationDTO notificationDTO) {
		
		// isProvisionAllowed reports denial by throwing WebApplicationException; returning
		// normally means the caller may write.
		try {
			SecurityHelper.isProvisionAllowed(securityContext, "");
		    } catch(WebApplicationException e) {
		    	// On denial the principal's name is audited and the exception is rethrown, so
		    	// JAX-RS sends that exception's response; this path calls getUserPrincipal() and
		    	// so needs an authenticated principal.
		    	OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!", 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!",
		    			"Node View");
		    	auditDao.save(audit);
		    	auditDao.flush();
		    	
		       throw e;
		    }
		
		   
			// Notifd configuration is re-initialised first; any Throwable here returns 500 before
			// the notification is touched.
			try {
				NotifdConfigFactory.init();
			} catch (Throwable t) {
				return Response.serverError().build();
			}
			
			try {
				// NotificationFactory must be initialised before getInstance() is used below.
				NotificationFactory.init();
			} catch (Throwable t) {
				return Response.serverError().build();
			}
			Notification newNotice = null;
			try {
				// An existing notification with the same name is updated in place; otherwise a new
				// one is built. Both branches set the same fields.
				Notification oldNotice = NotificationFactory.getInstance().getNotification(notificationDTO.getName());
				if(oldNotice != null) {
					newNotice = oldNotice;
					newNotice.setName(notificationDTO.getName());
					newNotice.setDescription(notificationDTO.getDescription());
					newNotice.setDestinationPath(notificationDTO.getPath());
					newNotice.setUei(notificationDTO.getUei());
					newNotice.setSubject(notificationDTO.getSubject());
					newNotice.setTextMessage(notificationDTO.getText());
					newNotice.setNumericMessage(notificationDTO.getShortMsg());
					// Whatever the DTO holds, the rule always matches every IP address, the status
					// is "off" and the notification is writeable, so an added or replaced
					// notification starts disabled and must be enabled through
					// notice/{notice}/{status}.
					newNotice.setRule("(IPADDR IPLIKE *.*.*.*)");
					newNotice.setWriteable(true);
					newNotice.setStatus("off");
				}else {
					newNotice = new Notification();
					newNotice.setName(notificationDTO.getName());
					newNotice.setDescription(notificationDTO.getDescription());
					newNotice.setDestinationPath(notificationDTO.getPath());
					newNotice.setUei(notificationDTO.getUei());
					newNotice.setSubject(notificationDTO.getSubject());
					newNotice.setTextMessage(notificationDTO.getText());
					newNotice.setNumericMessage(notificationDTO.getShortMsg());
					newNotice.setRule("(IPADDR IPLIKE *.*.*.*)");
					newNotice.setWriteable(true);
					newNotice.setStatus("off");
				}
				// Stored under its name, which is the same key used for the lookup above, so a
				// second add with the same name replaces the first.
				NotificationFactory.getInstance().replaceNotification(newNotice.getName(), newNotice);
				// The audit is written only after the replace succeeds; any exception from lookup,
				// replace or audit returns 500.
				OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			" Added new notification by name "+newNotice.getName(), 
		    			" Added new notification by name "+newNotice.getName(),
		    			page);
		    	auditDao.save(audit);
		    	auditDao.flush();
			} catch (Exception e) {
				return Response.serverError().build();
			}	
		
		return Response.ok().build();
	}
	
	/**
	 * Converts the DTO to a Path and stores it under the path's name, so a name that already
	 * exists is overwritten.
	 */
	@POST
	@Path("path/add")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response createNewDestination(@Context final SecurityContext securityContext, @Context final UriInfo uriInfo, final PathDto pathDto) {
		
		try {
			SecurityHelper.isProvisionAllowed(securityContext, "");
		    } catch(WebApplicationException e) {
		    	OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!", 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!",
		    			"Node View");
		    	auditDao.save(audit);
		    	auditDao.flush();
		    	
		       throw e;
		    }
			
			try {
				DestinationPathFactory.init();		
			} catch (Throwable t) {
				return Response.serverError().build();
			}
			// Conversion runs outside the try, so an exception from convertDtoToPath propagates
			// out of the method rather than becoming a 500 response here.
			org.branotec.netmgt.config.destinationPaths.Path path = pathDto.convertDtoToPath();
			try {
				// An IOException from the replace returns 500 and no audit is written.
				DestinationPathFactory.getInstance().replacePath(path.getName(), path);
				OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			" Added new path by name "+path.getName(), 
		    			" Added new path by name "+path.getName(),
		    			page);
		    	auditDao.save(audit);
		    	auditDao.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return Response.serverError().build();
			}
		
		return Response.ok().build();
	}
	
	/**
	 * Passes the notification name and status from the URL to updateStatus unchanged; any
	 * exception during init, update or audit returns 500.
	 */
	@POST
	@Path("notice/{notice}/{status}")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response updateNotificationStatus(@Context final SecurityContext securityContext, @Context final UriInfo uriInfo, @PathParam("notice") String noticeName,@PathParam("status") String status) {
		
		try {
			SecurityHelper.isProvisionAllowed(securityContext, "");
		    } catch(WebApplicationException e) {
		    	OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!", 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!",
		    			"Node View");
		    	auditDao.save(audit);
		    	auditDao.flush();
		    	
		       throw e;
		    }
			
			try {
				NotificationFactory.init();
				NotificationFactory.getInstance().updateStatus(noticeName, status);
				// The audit message is built from the raw path values, so it records whatever
				// status string the caller sent.
				OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			noticeName+" Noftication have been turned "+status,
		    			noticeName+" Noftication have been turned "+status,
		    			page);
		    	auditDao.save(audit);
		    	auditDao.flush();
			} catch (Exception e) {
				return Response.serverError().build();
			}
		
		return Response.ok().build();
	}
	
	/**
	 * Loads the same paths as /paths but maps each through PathDto.convertPathToDto, so clients
	 * receive the DTO shape; an IOException still gives 200 with an empty list.
	 */
	@GET
	@Path("/pathd")
	@Produces(MediaType.APPLICATION_JSON)
	public Response destinationPathdList(@Context final SecurityContext securityContext) {
		
		List<org.branotec.netmgt.config.destinationPaths.Path> paths = new ArrayList<>();
		try {
			paths.addAll(DestinationPathFactory.getInstance().getPaths().values());
		} catch (IOException e) {
			e.printStackTrace();
		}
		List<PathDto> pathDtos = new ArrayList<PathDto>();
		for(org.branotec.netmgt.config.destinationPaths.Path path : paths) {
			PathDto dto = new PathDto();
			dto.convertPathToDto(path);
			pathDtos.add(dto);
		}
		return Response.ok(pathDtos).build();
	}

	
	/**
	 * Re-initialises the notifd configuration on each call so the reported status comes from a
	 * fresh load, and returns it as {"status": ...}; any Throwable returns 500.
	 */
	@GET
	@Path("/status")
	@Produces(MediaType.APPLICATION_JSON)
	public Response notificationStatus(@Context final SecurityContext securityContext) {
		
		String status = "Unknown";
		try {
			NotifdConfigFactory.init();
			status = NotifdConfigFactory.getPrettyStatus();
		} catch (Throwable t) {
			return Response.serverError().build();
		}
		JSONObject stat = new JSONObject();
		stat.put("status", status);
		
		return Response.ok(stat.toString()).build();
	}

	/**
	 * Global notifier switch. "on" and "off" are matched ignoring case; any other value changes
	 * nothing but still reloads paths, writes the audit and returns 200.
	 */
	@POST
	@Path("notice/{status}")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response eventNotice(@Context final SecurityContext securityContext, @Context final UriInfo uriInfo, @PathParam("status") String status) {
		
		try {
			SecurityHelper.isProvisionAllowed(securityContext, "");
		    } catch(WebApplicationException e) {
		    	OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!", 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!",
		    			"Node View");
		    	auditDao.save(audit);
		    	auditDao.flush();
		    	
		       throw e;
		    }
		
			try {
				NotifdConfigFactory.init();
				if("on".equalsIgnoreCase(status)) {
					NotifdConfigFactory.getInstance().turnNotifdOn();
				}else if("off".equalsIgnoreCase(status)) {
					NotifdConfigFactory.getInstance().turnNotifdOff();
				}
			} catch (Throwable t) {
				return Response.serverError().build();
			}
			
			try {
				// Destination paths are reloaded after switching. If the reload throws IOException
				// it is only printed, the audit is skipped and the response is still 200.
				DestinationPathFactory.getInstance().reload();
				OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			"Noftications have been turned "+status,
		    			"Noftications have been turned "+status,
		    			page);
		    	auditDao.save(audit);
		    	auditDao.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		return Response.ok().build();
	}
	
	/**
	 * Removes a notification by name; a failure during init or removal returns 500, while the
	 * later reloads only print their errors and the response stays 200.
	 */
	@POST
	@Path("delete/{notice}")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response deleteNotice(@Context final SecurityContext securityContext, @Context final UriInfo uriInfo, @PathParam("notice") String notice) {
		
		try {
			SecurityHelper.isProvisionAllowed(securityContext, "");
		    } catch(WebApplicationException e) {
		    	OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!", 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!",
		    			"Node View");
		    	auditDao.save(audit);
		    	auditDao.flush();
		    	
		       throw e;
		    }
			
			try {
				NotificationFactory.init();
				NotificationFactory.getInstance().removeNotification(notice);
			} catch (Throwable t) {
				return Response.serverError().build();
			}
			
			
			try {
				// Runs after removal; an IOException here is printed and ignored, and the path
				// reload below still runs.
				NotificationFactory.getInstance().reload();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				DestinationPathFactory.getInstance().reload();
				// The audit is written only if the path reload succeeds, and its message does not
				// include the deleted notification's name.
				OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			"Attempt is being made to delete notification",
		    			"Attempt is being made to delete notification",
		    			page);
		    	auditDao.save(audit);
		    	auditDao.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		return Response.ok().build();
	}
	
	/**
	 * Removes a destination path by name. It calls getInstance() without a prior init, so it works
	 * on the factory's current state; a removal failure returns 500.
	 */
	@POST
	@Path("path/delete/{path}")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response deletePath(@Context final SecurityContext securityContext, @Context final UriInfo uriInfo, @PathParam("path") String path) {
		
		try {
			SecurityHelper.isProvisionAllowed(securityContext, "");
		    } catch(WebApplicationException e) {
		    	OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!", 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!",
		    			"Node View");
		    	auditDao.save(audit);
		    	auditDao.flush();
		    	
		       throw e;
		    }
			
			try {
				DestinationPathFactory.getInstance().removePath(path);
			} catch (Throwable t) {
				return Response.serverError().build();
			}
			
			try {
				// As in deleteNotice, the audit depends on this reload succeeding, and a reload
				// IOException still leaves the response at 200.
				DestinationPathFactory.getInstance().reload();
				OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			"Attempt is being made to delete Path in notification",
		    			"Attempt is being made to delete Path in notification",
		    			page);
		    	auditDao.save(audit);
		    	auditDao.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		return Response.ok().build();
	}
	
	
	
	/**
	 * Returns {"users":[...],"groups":[...]}. Each lookup fails independently, so one array can be
	 * empty while the other is filled.
	 */
	@GET
	@Path("/ugrlist")
	@Produces(MediaType.APPLICATION_JSON)
	public Response userGroupList(@Context final SecurityContext securityContext) {
		
		List<String> userNames = null;
		JSONArray userArray = new JSONArray();
		try {
			userNames = m_userManager.getUserNames();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		List<String> groupNames = null;
		JSONArray groupArray = new JSONArray();
		try {
			groupNames = GroupFactory.getInstance().getGroupNames();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null list means the lookup threw, and the array stays empty.
		if(userNames != null) {
			for(String user : userNames) {
				userArray.put(user);
			}
		}

		if(groupNames != null) {
			for(String group : groupNames) {
				groupArray.put(group);
			}
		}
		JSONObject object = new JSONObject();
		object.put("users", userArray);
		object.put("groups", groupArray);
		
		return Response.ok(object.toString()).build();
	}
	
	/**
	 * Reads the JavaMail properties, turns them into a string map with Guava's Maps.fromProperties
	 * and fills a DTO; on IOException an unfilled DTO is returned with 200.
	 */
	@GET
	@Path("/mail")
	@Produces(MediaType.APPLICATION_JSON)
	public Response mailServerConfig(@Context final SecurityContext securityContext) {
		
		Properties properties = null;
		MailServerConfigDto config = new MailServerConfigDto();
		try {
			properties = JavaMailerConfig.getProperties();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(properties != null) {
			Map<String, String> map = Maps.fromProperties(properties);
			config.convertMapToObject(map);
		}
			return Response.ok(config).build();
	}

	/**
	 * Read-modify-write of the mail properties: the stored set is loaded, the DTO writes its
	 * values into that same object, and the whole set is saved, so the save starts from the stored
	 * properties rather than an empty set.
	 */
	@POST
	@Path("mail/update")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response saveMailServerConfig(@Context final SecurityContext securityContext, @Context final UriInfo uriInfo,MailServerConfigDto mailDto) {
		try {
			SecurityHelper.isProvisionAllowed(securityContext, "");
		    } catch(WebApplicationException e) {
		    	OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!", 
		    			securityContext.getUserPrincipal().getName()+" User does not have write access to this service!",
		    			"Node View");
		    	auditDao.save(audit);
		    	auditDao.flush();
		       throw e;
		    }
		Properties properties = null;
		try {
			// A read failure returns 500 before anything is changed.
			properties = JavaMailerConfig.getProperties();
		} catch (IOException e) {
			e.printStackTrace();
			return Response.serverError().build();
		}
		// If no properties object is returned, nothing is saved or audited, yet the response is
		// still 200.
		if(properties != null) {
			mailDto.convertObjectToProperties(properties);
			try {
				// A save failure returns 500 and the audit is skipped, because the audit follows
				// the save inside the same try.
				JavaMailerConfig.saveProperties(properties);
				OnmsAudit audit = AuditHelper.createAudit(
		    			securityContext.getUserPrincipal().getName(), 
		    			"Attempt is being made to make changes to Mail configuration",
		    			"Attempt is being made to make changes to Mail configuration",
		    			"Settings");
		    	auditDao.save(audit);
		    	auditDao.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return Response.serverError().build();
			}
		}
		return Response.ok().build();
	}

}
