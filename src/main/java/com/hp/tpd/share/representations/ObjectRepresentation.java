/*
 * Wraps one BaseGet object for JSON output under the key object, serialized by
 * ObjectRepresentationSerializer. The constructor reads the first fields query parameter, parses
 * it with BaseGetWrapper and stores the result on the object. When the parsed set is not null, the
 * constructor checks each requested name against the object's class before the representation is
 * used.
 */
package com.hp.tpd.share.representations;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.json.util.JsonFieldsStore;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.Set;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(
        using = ObjectRepresentationSerializer.class)
public class ObjectRepresentation<T extends BaseGet> extends RepresentationWithMessages<T> {

    private T object = null;

    public ObjectRepresentation(T object, UriInfo uriInfo) throws BaseException {
        this.object = object;
        MultivaluedMap<String, String> params = uriInfo.getQueryParameters();
        String fields = (params.get("fields") == null) ? null
                : params.get("fields").get(0);

        Set<String> requestedFields = BaseGetWrapper.parseFieldsToInclude(fields);
        object.setFieldsToInclude(requestedFields);
        if (requestedFields != null) {
            try {
                JsonFieldsStore.INSTANCE.validateRequestedFields(object.getClass(), requestedFields, false);
            } catch (FieldNotFoundException ex) {
                // An unknown requested field is reported as a 400 client error, overriding the
                // exception's own status.
                ex.setHttpStatusCode(400);
                throw ex;
            }
        }
    }

    @JsonProperty(value = "object")
    public T getObject() {
        return this.object;
    }

}
