package com.hp.tpd.share.web.model.base;

import com.hp.tpd.share.json.util.AlwaysSerialize;
import com.hp.tpd.share.web.model.hypermedia.HypermediaLink;

import java.util.Collection;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Interface for a series of hypermedia links.
 */
public interface BaseHypermedia {

	/**
	 * Gets the collection of currently available hypermedia links 
	 * @return a Collection of hypermedia links
	 */
	@JsonProperty("links")
	@AlwaysSerialize
	Collection<HypermediaLink> getLinks();

	/**
	 * Sets the collection of hypermedia links 
	 * @param links the collection of hypermedia links to set
	 */
	@JsonProperty("links")
	void setLinks(Collection<HypermediaLink> links);

	/**
	 * Clears all hypermedia links
	 */
	void clearLinks();

	/**
	 * Add a hypermedia link 
	 * @param link the hypermedia link to add
	 * @returns true if the add was successful, false otherwise
	 */
	boolean addLink(HypermediaLink link);

	/**
	 * Add a hypermedia link for a GET Ref 
	 * @param rel the rel associated with the link
	 * @param ref the reference for the link
	 * @returns true if the add was successful, false otherwise
	 */
	boolean addLink(String rel, String ref);

	/**
	 * Add a hypermedia link  
	 * @param rel the rel associated with the link
	 * @param method the http method call
	 * @param ref the reference for the link
	 * @returns true if the add was successful, false otherwise
	 */
	boolean addLink(String rel, String method, String ref);

	/**
	 * update a hypermedia link 
	 * @param link the hypermedia link to update
	 * @returns true if the update was successful, false otherwise
	 */
	boolean updateLink(HypermediaLink link);

	/**
	 * update a hypermedia link for a GET Ref 
	 * @param rel the rel associated with the link
	 * @param ref the reference for the link
	 * @returns true if the update was successful, false otherwise
	 */
	boolean updateLink(String rel, String ref);

	/**
	 * update a hypermedia link  
	 * @param rel the rel associated with the link
	 * @param method the http method call
	 * @param ref the reference for the link
	 * @returns true if the update was successful, false otherwise
	 */
	boolean updateLink(String rel, String method, String ref);

	/**
	 * get the self link hypermedia link 
	 * @returns the self link
	 */
	@JsonIgnore
	HypermediaLink getSelfLink();

	/**
	 * get the collection of parents of the current entity 
	 * @returns the collection of parents of the current entity 
	 */
	@JsonProperty("parents")
	@AlwaysSerialize
	Collection<String> getParents();

	/**
	 * set the parents for the current entity 
	 * @param parents the collection of parents of the current entity 
	 */
	@JsonProperty("parents")
	void setParents(Collection<String> parents);

	/**
	 * Adds a single parent for the current entity 
	 * @param parent the parent of the current entity 
	 */
	void addParent( String parent );

	/**
	 * Get the URI for the current entity 
	 * @returns the URI of the current entity 
	 */
	@JsonProperty("uri")
	@AlwaysSerialize
	String getUri();

}
