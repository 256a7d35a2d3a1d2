/*
 * Checks that JSON collection and single-object envelopes, read through the mapper from
 * WebUtil.initResolverObjectMapper, come back with typed members. Volume is a minimal
 * BaseGetWrapper with two JSON properties. The test reads a two-member collection carrying totals
 * and a state, then a single object, and checks each value through the typed getters.
 */
package com.hp.tpd.share.chrp.collections;

import static org.junit.Assert.assertEquals;

import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;

public class TypedResponsesTest {

    /**
     * hashCode and compareTo both dereference name, so a Volume with a null name throws
     * NullPointerException when hashed or ordered. equals is plain identity.
     */
    public static class Volume extends BaseGetWrapper<Volume> {
        private String name;
        private long size;

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("name")
        public void setName(String name) {
            this.name = name;
        }

        @JsonProperty("size")
        public long getSize() {
            return size;
        }

        @JsonProperty("size")
        public void setSize(long size) {
            this.size = size;
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj;
        }

        @Override
        public int compareTo(Volume o) {
            return name.compareTo(o.name);
        }
    }

    @Test
    public void responsesAreReadBackIntoTypedObjects() throws Exception {
        ObjectMapper mapper = WebUtil.initResolverObjectMapper();
        // The first member carries an "extra" field that Volume does not declare, so this read
        // succeeds only because the test relies on the mapper accepting unknown properties.
        CollectionResponse<Volume> collection = mapper.readValue(
                "{\"total\":2,\"unFilteredTotal\":5,\"overallState\":\"STATE_DEGRADED\",\"memberType\":\"v\","
                        + "\"members\":[{\"name\":\"a\",\"size\":5,\"extra\":1},{\"name\":\"b\",\"size\":7}]}",
                new TypeReference<CollectionResponse<Volume>>() {
                });
        assertEquals(2, collection.getTotal());
        assertEquals(5, collection.getUnfilteredTotal());
        // The JSON text "STATE_DEGRADED" is expected to arrive as the enum constant
        // OverallState.DEGRADED.
        assertEquals(OverallState.DEGRADED, collection.getOverallState());
        // The class argument yields a List<Volume> in JSON order, so index 1 is the second member,
        // "b" of size 7.
        List<Volume> volumes = collection.getMembers(Volume.class);
        assertEquals("b", volumes.get(1).getName());
        assertEquals(7L, volumes.get(1).getSize());

        // A single object sits under the "object" key and is taken out typed, in the same way as
        // the collection members.
        ObjectResponse<Volume> object = mapper.readValue("{\"object\":{\"name\":\"c\",\"size\":9}}",
                new TypeReference<ObjectResponse<Volume>>() {
                });
        assertEquals(9L, object.getObject(Volume.class).getSize());
    }
}
