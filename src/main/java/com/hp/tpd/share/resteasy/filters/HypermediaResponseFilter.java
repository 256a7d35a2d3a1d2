package com.hp.tpd.share.resteasy.filters;

import com.hp.tpd.share.collections.BaseCollection;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.list.WrappersList;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDTaskType;

import java.io.IOException;
import java.util.Collection;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Response;

import org.jboss.resteasy.core.interception.ContainerResponseContextImpl;
import org.jboss.resteasy.spi.touri.ObjectToURI;

/**
 * Class that provides response filter for generating self link elements on the
 * response entities prior to serialization.
 * 
 * Hypermedia entities get a "self" link, lists and collections get a "list"
 * link and each of their members gets its own "self" link.
 * 
 * 
 */
public class HypermediaResponseFilter implements ContainerResponseFilter {

	@Override
	public void filter(ContainerRequestContext containerRequestContext,
                         ContainerResponseContext containerResponseContext) throws IOException {
		String method = containerRequestContext.getMethod();
		String uriString = containerRequestContext.getUriInfo()
				.getAbsolutePath().toASCIIString();

		String uriStringWithQuery = containerRequestContext.getUriInfo()
				.getRequestUri().toASCIIString();
		
		// The Location header is used only for POST or for an accepted user-operation task;
		// otherwise the request URI is kept.
		if (containerResponseContext.getHeaderString("Location") != null && (method.equals("POST") || 
				isAcceptedUserOperationApplicationTask(containerResponseContext))) {
			//For POST calls, we use the Location of the created object retrieved from the Location header.
			//Device entity responses for UserOperation task requests (Accepted status codes) are handled here.
			uriString = removeQueryParameters(containerResponseContext.getHeaderString("Location"));
			// Both strings lose the query, so links built from Location never carry query
			// parameters.
			uriStringWithQuery = removeQueryParameters(containerResponseContext.getHeaderString("Location"));			
		}

		Object entity = containerResponseContext.getEntity();
		filter(uriString, uriStringWithQuery, entity);
	}

	/**
	 * Adds the links to the entity. uriString is the base for member self links,
	 * uriStringWithQuery is used for the entity's own link.
	 */
	public void filter(String uriString, String uriStringWithQuery, Object entity) {
		// Order matters: a plain Collection gets member links only, and the list types are checked
		// before BaseHypermedia so they get "list" instead of "self".
		if (entity instanceof Collection) {
			addSelfLinksToCollectionItems(uriString, (Collection) entity);
		} else if ((entity instanceof WrappersList || entity instanceof BaseCollection)) {
			((BaseHypermedia) entity).addLink("list", uriStringWithQuery);
			// The entity's list link keeps the query while member links use the path without it.
			// For /items?limit=5 and a member path 7, this gives /items?limit=5 and /items/7.
			Collection list =  (entity instanceof WrappersList) ? ((WrappersList) entity).getMembers() : ((BaseCollection) entity).getMembers();
			addSelfLinksToCollectionItems(uriString, list);		
		} else if (entity instanceof BaseHypermedia) {
			((BaseHypermedia) entity).addLink("self", uriStringWithQuery);
		}
	}

	private boolean isAcceptedUserOperationApplicationTask(ContainerResponseContext containerResponseContext) {
		
		if (containerResponseContext instanceof  ContainerResponseContextImpl) {
			ContainerResponseContextImpl container = (ContainerResponseContextImpl) containerResponseContext;
			// Response.Status is an enum, so equality holds only for the ACCEPTED constant itself.
			if (container.getJaxrsResponse().getStatusInfo().equals(Response.Status.ACCEPTED)) {
				if (containerResponseContext.getEntity() != null && containerResponseContext.getEntity() instanceof DeviceGetWrapper) {
					DeviceGetWrapper wrapper = (DeviceGetWrapper) containerResponseContext.getEntity();
					if (wrapper.getApiObject() != null && (Object) wrapper.getApiObject() instanceof TPDApplicationTask) {
						TPDApplicationTask task = (TPDApplicationTask) (Object) wrapper.getApiObject();
						if (task.getType().equals(TPDTaskType.USER_OPERATION)) {
							return true;
						}
					}	
				}			
			}
		}
		return false;
	}
	
	/**
	 * Cuts at the first '?', so /items/3?x=1 becomes /items/3.
	 */
	private String removeQueryParameters(String uri) {
		int index = uri.indexOf('?');
		return index == -1 ? uri : uri.substring(0, index);
	}

	private void addSelfLinksToCollectionItems(String uriString,
			Collection list) {
		for (Object x : list) {
			// Members whose URI cannot be resolved get no link; every resolved member must be a
			// BaseHypermediaWrapper for the cast below.
			String objPath = ObjectToURI.getInstance().resolveURI(x);
			String path = uriString;
			if (objPath != null) {			
				// A slash is added only when neither side has one: /items and 7 give /items/7.
				if (!path.endsWith("/") && !objPath.startsWith("/")) {				    
					path += "/";
				}				
				((BaseHypermediaWrapper) x).addLink("self", path + objPath);
			}
		}
	}

}
