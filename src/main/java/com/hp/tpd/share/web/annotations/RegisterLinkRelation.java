package com.hp.tpd.share.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Identifies the service implementation as handling a particular link relation.
 * </p>
 * Each concrete service implementation should be assigned a rel. This rel will
 * map directly to the 'rel' within a link.
 * </p>
 * Link Object:</br> application/json link examples:
 * </p>
 *
 *
 *
 *         {@code
 *             {            "rel": "collection",
 *            "method": "GET",
 *            "href": "URL HERE",
 *             },
 *             {            "rel": "nirvana:device",
 *            "method": "GET",
 *            "href": "URL HERE",
 *             },
 *             {            "rel": "next",
 *             "type": "foo/bar",
 *            "method": "GET",
 *            "href": "URL HERE",
 *             },
 *         }
 */
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface RegisterLinkRelation {

	// The rel this type or method handles, written as it appears in a link's "rel" field, such as
	// "collection" or "nirvana:device".
	public String value();

}
