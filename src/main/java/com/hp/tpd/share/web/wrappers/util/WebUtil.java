/*
 * Provides one shared Jackson ObjectMapper and a parser for REST date strings. The mapper is built
 * once, when the class is initialized, by createMapper, and every call to initResolverObjectMapper
 * hands out that same instance. It writes and reads only annotated members, leaves out null
 * values, and formats dates with SERIALIZE_DATE_FORMAT. On read it ignores unknown properties and
 * uses MrBean plus explicit deserializers for Calendar, OverallState and AtlasState. Whether
 * output is indented depends on a ServerConfig value read once at class load.
 */
package com.hp.tpd.share.web.wrappers.util;

import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.AtlasStateDeserializer;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.base.OverallStateDeserializer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.AnnotationIntrospector;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.deser.std.CalendarDeserializer;
import org.codehaus.jackson.map.introspect.JacksonAnnotationIntrospector;
import org.codehaus.jackson.map.module.SimpleModule;
import org.codehaus.jackson.mrbean.MrBeanModule;

public abstract class WebUtil {

	/**
	 * The mapper uses this pattern for dates in both directions, so writing and reading use the
	 * same text form.
	 */
	public static final String SERIALIZE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ";
	
	/**
	 * The single Z accepts offsets in the form +hhmm, such as -0700.
	 */
	private static final String REST_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	/**
	 * Any configured value other than "disabled" turns pretty printing on, and an absent key
	 * defaults to off. Static fields initialize in source order, so this must stay above the
	 * mapper field, which reads it.
	 */
	private static final Boolean prettyPrint = !ServerConfig.getValue("debug.pretty.print", "disabled").equals("disabled");

	/**
	 * Parses a REST calendar date string and returns the corresponding
	 * calendar.
	 * 
	 * @param dateStr date in the format "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
	 *        'T' represents the time separator.
	 *        
	 * @return the parsed calendar, or null if the string is null or cannot be parsed
	 */
	public static Calendar parseRESTCalendarStr(String dateStr) {

		// A null string returns null before any parsing is tried.
		if (dateStr == null)
			return null;

		try {
			// The parsed instant goes into a Calendar that uses the default time zone and locale.
			Calendar cal = Calendar.getInstance();
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
			SimpleDateFormat sdf = new SimpleDateFormat(REST_DATE_FORMAT);
			cal.setTime(sdf.parse(dateStr));
			return cal;
		} catch (ParseException e) {
			// Text that cannot be parsed also yields null, so callers cannot tell it apart from
			// null input.
			return null;
		}
	}

    private static ObjectMapper mapper = createMapper();
    /**
     * Every caller gets the same instance, so any change made to it through one caller affects all
     * the others.
     */
    public static ObjectMapper initResolverObjectMapper() {
        return mapper;
    }
    private static ObjectMapper createMapper() {
        ObjectMapper localmapper = new ObjectMapper();
        AnnotationIntrospector introspector = new JacksonAnnotationIntrospector();

        SerializationConfig config = localmapper.getSerializationConfig();
        // Jackson 1.x config objects are immutable, and each with/without returns a copy, so the
        // result must be set back on the mapper. With auto-detection off, only annotated
        // properties are written.
        SerializationConfig serialization = config
                .withAnnotationIntrospector(introspector)
                .withDateFormat(new SimpleDateFormat(SERIALIZE_DATE_FORMAT))
                .withSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
                .with(SerializationConfig.Feature.USE_ANNOTATIONS)
                .without(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS)
                .without(SerializationConfig.Feature.AUTO_DETECT_FIELDS)
                .without(SerializationConfig.Feature.AUTO_DETECT_GETTERS)
                .without(SerializationConfig.Feature.AUTO_DETECT_IS_GETTERS);
        if (prettyPrint) //Only enabled for debugging.
            serialization = serialization.with(SerializationConfig.Feature.INDENT_OUTPUT);
        localmapper.setSerializationConfig(serialization);


        // Unknown JSON properties are skipped rather than failing, and only annotated creators,
        // fields and setters are used.
        DeserializationConfig deserialization = localmapper.getDeserializationConfig()
                .withAnnotationIntrospector(introspector)
                .withDateFormat(new SimpleDateFormat(SERIALIZE_DATE_FORMAT))
                .with(DeserializationConfig.Feature.USE_ANNOTATIONS)
                .without(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES)
                .without(DeserializationConfig.Feature.AUTO_DETECT_CREATORS)
                .without(DeserializationConfig.Feature.AUTO_DETECT_FIELDS)
                .without(DeserializationConfig.Feature.AUTO_DETECT_SETTERS);
        localmapper.setDeserializationConfig(deserialization);
        // MrBean supplies implementations when the target type is abstract or an interface.
        localmapper.registerModule(new MrBeanModule());

            SimpleModule desBean = new SimpleModule(
                    "SSMCDeserializer",
                    new Version(1, 1, 0, ""));
            desBean.addDeserializer(Calendar.class, new CalendarDeserializer());

            // explicitly register deserializers for these types
            desBean.addDeserializer(OverallState.class, new OverallStateDeserializer());
            desBean.addDeserializer(AtlasState.class, new AtlasStateDeserializer());
            localmapper.registerModule(desBean);
        return localmapper;
    }
}
