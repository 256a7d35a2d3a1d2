package com.hp.tpd.share.summary;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * FooterSummarize annotates getters whose values are summarized by the FooterSummarizer class given in using.
 * <p>
 * When there are no additional fields defined, it applies to the annotated field. Otherwise it applies to the additional fields listed.
 * </p>
 * <p>
 * The annotation is additionally constrained by the implementation and how it uses the fields.
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)

public @interface FooterSummarize
{

	/**
	 * The FooterSummarizer subclass to create; it decides how many entries fieldNames must have.
	 */
	Class<?> using();
	/**
	 * Each subclass reads these entries differently, e.g. FooterTotalSummarizer uses only the
	 * first one.
	 */
	String[] fieldNames() default {};

	CapacityUnit fromUnit() default CapacityUnit.iB;
	/**
	 * An empty string turns scaling off; otherwise it is the key looked up in the user's
	 * preferences.
	 */
	String toUnitPreference() default "";
	CapacityUnit defaultToUnit() default CapacityUnit.GiB;
}
