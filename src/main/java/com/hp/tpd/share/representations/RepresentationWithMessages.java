/*
 * Base hypermedia wrapper that carries response messages under the JSON "messages" property. Its
 * serializer overwrites them with a copy taken from ResponseMessages.INSTANCE before writing, so
 * any value set here earlier is replaced.
 */
package com.hp.tpd.share.representations;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessages;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(using = RepresentationWithMessagesSerializer.class)
public class RepresentationWithMessages<T> extends BaseHypermediaWrapper implements BaseHypermedia {

  private ExtendedErrorMessages messages;

  @JsonProperty("messages")
  public ExtendedErrorMessages getMessages() {
    return this.messages;
  }

  @JsonProperty("messages")
  public RepresentationWithMessages setMessages(final ExtendedErrorMessages messages) {
    this.messages = messages;
    return this;
  }

}
