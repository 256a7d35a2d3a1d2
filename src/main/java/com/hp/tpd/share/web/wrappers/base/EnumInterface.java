/*
 * Types implementing this are serialized through EnumSerializer and supply an integer state value.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.json.util.EnumSerializer;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(using = EnumSerializer.class)
public interface EnumInterface {

    int getStateValue();

}
