/*
 * Writes a tree as a depth-first sequence: the node itself through CustomSerializer, then each
 * descendant in list order, recursively, with depth recomputed on the way down.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.json.util.CustomSerializer;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * Custom hierachical object serializer. Writes the object followed by its
 * descendants, recursively, each with its depth set.
 *
 */
public class HierarchicalObjectSerializer extends
		JsonSerializer<HierarchicalObject> {

	@Override
	public void serialize(HierarchicalObject object, JsonGenerator jgen,
			SerializerProvider provider) throws IOException,
			JsonProcessingException {
		
		CustomSerializer serializer = new CustomSerializer();
		serializer.serialize(object, jgen, provider);
		
		if (object.getDescendants() != null && !object.getDescendants().isEmpty()) {
			
			int childDepth = object.getDepth() + 1;
			for (Object child: object.getDescendants()) {
				HierarchicalObject hobject = (HierarchicalObject) child;
				// Depth is stored on the child before it is written, so a root at depth 0 gives
				// children 1 and grandchildren 2, and the objects keep these values afterwards.
				// Every descendant must implement HierarchicalObject or the cast fails.
				hobject.setDepth(childDepth);
				serialize(hobject, jgen, provider);
			}
		}

	}

}
