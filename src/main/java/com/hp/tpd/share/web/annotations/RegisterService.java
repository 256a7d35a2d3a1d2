/*
 * Type-level annotation kept at runtime, so its single required string value can be read by
 * reflection from annotated classes.
 */
package com.hp.tpd.share.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RegisterService {

	/**
	 * The fully-qualified path for the service
	 */
	public String value();

}
