package com.hp.tpd.share.resteasy.filters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

/**
 * name binding for filters that log request information
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@NameBinding
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Logged {
}
