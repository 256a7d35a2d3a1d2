/*
 * Serves three read-only JAX-RS endpoints under /metaservice: a plain-text build string, the JSON
 * array of every ApiVersion constant, and a localized message registry map. The build string and
 * the plain version come from the version.properties resource on the context class loader, but
 * getVersion reads a platform version file instead when TPDSPPlatform reports the SP platform. The
 * registry endpoint takes the API version from the X-API-Version header and the locale from
 * Accept-Language, then asks MessageRegistryStore for the matching map. Responses are built with
 * okResponse and statusResponse from ServerResource.
 */
package com.hp.tpd.share.metaservice;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.chrp.errors.MessageRegistryStore;
import com.hp.tpd.share.locale.SessionLocale;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.logic.module.ApiVersion;
import com.hp.tpd.share.web.annotations.RegisterLinkRelation;
import com.tpd.inform.util.TPDSPPlatform;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * REST resource exposing build information, available API versions
 * and the localized message registry.
 */
@Path("/metaservice")
public abstract class MetaRestService extends ServerResource {

	private static final Logger logger = Logger.getLogger(MetaRestService.class);

	/**
	 * Link relation names bound to the matching GET methods through RegisterLinkRelation; they are
	 * public so other code can use the same relation strings.
	 */
	public static final String REL_BUILDVERSION = "buildversion";
	public static final String REL_AVAILVERSIONS = "availableversions";

	/**
	 * Return string describing the build, from version.properties if found, or empty string if not
	 * @return build version or empty string
	 */
	@Path("buildversion")
	@GET
	@Produces(MediaType.TEXT_PLAIN)
	@RegisterLinkRelation(REL_BUILDVERSION)
	public Response getBuild()
	{
		final String version = getBuildVersion();
		// An empty string is the only failure signal from getBuildVersion. It covers a missing
		// resource, an IOException while loading, and a file whose four properties are all absent
		// or empty, and each of these becomes a 500 response.
		if (version.length() == 0) {
			return statusResponse(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(), "Failed to get build information");
		}
		else {
			return okResponse(version);
		}
	}

	/**
	 * Joins the non-empty values of version, type, branchname and datetime with '-' in that fixed
	 * order. For example, version 1.2, type rel, branchname main and datetime X give
	 * 1.2-rel-main-X. A skipped version leaves a leading dash, as in -rel.
	 */
	public static String getBuildVersion() {
		final StringBuilder out = new StringBuilder();

		// try-with-resources closes the stream. getResourceAsStream returns null rather than
		// throwing when the resource is absent, which is why the null check is needed.
		try (InputStream input = Thread.currentThread().getContextClassLoader().getResourceAsStream("version.properties")) {
			if (input != null) {
				final Properties props = new Properties();
				props.load(input);
				final String version = props.getProperty("version");
				final String type = props.getProperty("type");
				final String branchname = props.getProperty("branchname");
				final String date = props.getProperty("datetime");

				if (version != null && ! version.isEmpty()) {
					out.append(version);
				}
				if (type != null && ! type.isEmpty()) {
					out.append("-").append(type);
				}
				if (branchname != null && ! branchname.isEmpty()) {
					out.append("-").append(branchname);
				}
				if (date != null && ! date.isEmpty()) {
					out.append("-").append(date);
				}
			}
		} catch (IOException e) {
			logger.error("Exception occurred getting version properties", e);
		}

		return out.toString();
	}



    /**
     * Returns only the bare version, or null whenever it cannot be found; unlike getBuildVersion
     * it never appends type, branch or datetime.
     */
    public static String getVersion() {
		// On SP the version comes from /sp/data/SPVersion,
		// other servers use version.properties
	    boolean isSP = TPDSPPlatform.isRunningOnSP();
	    if (isSP) {
	        try {
	            // Reads the whole file with the platform default charset, trims it and drops a
	            // leading SP_VERSION= prefix, so SP_VERSION=5.0 followed by a newline yields 5.0.
	            // Any exception, including a missing file, returns null.
	            String spVersion = new String(Files.readAllBytes(Paths.get("/sp/data/SPVersion")));
                spVersion = spVersion.trim();
                return spVersion.replaceFirst("^SP_VERSION=", "");
	        } catch (Exception ex) {
		        return null;
	        }
	    }
	    else {
	        try (InputStream input = Thread.currentThread().getContextClassLoader().getResourceAsStream("version.properties")) {
	            if (input != null) {
	                final Properties props = new Properties();
	                props.load(input);
	                // Null when the resource has no version property.
	                return props.getProperty("version");
	            }
	        } catch (IOException e) {
	            logger.error("Exception occurred getting version properties", e);
	        }
	    }

	    // Default we don't know
	    return null;
    }


	/**
	 * Get available API versions
	 *
	 * @return array of ApiVersion enum
	 */
	@Path("availableversions")
	@GET
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@RegisterLinkRelation(REL_AVAILVERSIONS)
	public Response getAvailableVersions() {
		return okResponse(ApiVersion.values());
	}

	/**
	 * Return localized message registry table.
	 *
	 * @param apiVersion - api version to use for response
     * @param requestHeaders - resteasy header data obtained from request params (for locale)
	 * @return - Response instance with Object response format
	 */
	@Path("messageregistry")
	@GET
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")

	public Response getMessageRegistry(@HeaderParam("X-API-Version") String apiVersion,
                                       @Context HttpHeaders requestHeaders) throws BaseException {
	    ApiVersion version = ApiVersion.mapVersion(apiVersion);
        SessionLocale sessionLocale = new SessionLocale(requestHeaders.getAcceptableLanguages());
        Locale locale = sessionLocale.getLocale();
        // Falls back to en-US when SessionLocale finds no locale; otherwise the language tag, such
        // as fr-FR, is the key passed to MessageRegistryStore.
        String localeSuffix = (locale != null) ? locale.toLanguageTag() : "en-US";

        Map<String, String> messages = MessageRegistryStore.INSTANCE.getMessageRegistry(version, localeSuffix);
		return okResponse(messages);
	}
}
