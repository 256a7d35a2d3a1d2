/*
 * Writes a HypermediaList as a JSON array, keeping or dropping each link by asking the list
 * owner's disabler methods. The session token and current request URI come from
 * ClientSessionDataStore. The owner's disablers come from HypermediaLinkDisablerFieldsStore and
 * are matched on the link's lowercased rel and uppercased method. Links with no matching disabler
 * are always written through the provider's default serialization.
 */
package com.hp.tpd.share.json.util;

import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.model.hypermedia.HypermediaLink;
import com.hp.tpd.share.web.wrappers.base.HypermediaList;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.tuple.Pair;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

public class HypermediaListSerializer extends JsonSerializer<HypermediaList> {

    private static final Logger logger = Logger.getLogger(HypermediaListSerializer.class);

    @Override
    public void serialize(HypermediaList hypermediaLinks, JsonGenerator jsonGenerator, SerializerProvider serializerProvider)
            throws IOException, JsonProcessingException {

        String sessionToken = null;
        UriInfo uriInfo = null;
        // Without session data, both values stay null, so every link that has a disabler is left
        // out.
        if (ClientSessionDataStore.INSTANCE.getSessionData() != null) {
            sessionToken = ClientSessionDataStore.INSTANCE.getSessionData()
                    .getSessionToken();
            uriInfo = ClientSessionDataStore.INSTANCE.getSessionData()
                    .getCurrentRequestUri();
        }
        Object owner = hypermediaLinks.getOwner();
        Map<Pair<String, String>, Method> disablers = HypermediaLinkDisablerFieldsStore.INSTANCE.getLinkDisablersForObject(owner);
        jsonGenerator.writeStartArray();
        for (HypermediaLink link : hypermediaLinks) {
            // Normalized the same way as the keys in HypermediaLinkDisablerFieldsStore, so a link
            // with rel "Self" and method "get" finds a disabler registered for "self" and "GET".
            Pair<String, String> lookUpPair = Pair.of(link.getRel()
                    .toLowerCase(), link.getMethod()
                    .toUpperCase());
            if (disablers.containsKey(lookUpPair)) { // There is a disabler for
                                                     // this link
                try {
                    // A link that has a disabler is written only when both the token and the URI
                    // are present and the disabler returns true; otherwise it is silently omitted.
                    if (sessionToken != null && uriInfo != null) {
                        // The disabler is invoked on the owner with the URI first and the token
                        // second, matching the parameter order the store requires.
                        boolean isLinkEnabled = (Boolean) disablers.get(lookUpPair)
                                .invoke(owner, uriInfo, sessionToken); // disabler
                                                                       // method
                                                                       // will
                                                                       // check
                                                                       // if the
                                                                       // link
                                                                       // is an
                                                                       // enabled
                                                                       // link
                        if (isLinkEnabled) {
                            serializerProvider.defaultSerializeValue(link, jsonGenerator);
                        }
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Failed to invoke disabler method for some reason, so just
                    // don't render as a link. Still a
                    // valid response
                    logger.error("Exception occurred checking disabler", e);
                }

            } else { // there is not a disabler for this link, so render it as
                     // it doesn't need smart logic
                serializerProvider.defaultSerializeValue(link, jsonGenerator);
            }
        }
        // A failed disabler call is logged and its link is skipped, but the loop goes on and the
        // array is still closed, so the output stays valid JSON.
        jsonGenerator.writeEndArray();
    }
}
