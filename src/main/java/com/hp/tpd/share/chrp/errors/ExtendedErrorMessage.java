package com.hp.tpd.share.chrp.errors;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logic.module.ApiVersion;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.v1.wrappers.ActionWrapperV1;
import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Extended Error Message class
 *
 */
public class ExtendedErrorMessage implements Serializable {
  /**
   * Changing this value stops previously serialized instances from deserializing. Every field,
   * including the elements of messageArgs and newActions, must itself be serializable for
   * ExtendedErrorMessages.clone to work.
   */
  private static final long serialVersionUID = -4158566660239973792L;
  private String messageId;
  private List<Object> messageArgs;
  private String message;
  private List<String> recommendedActions;
  private String localizedMessage;
  private String messageTarget;
  /**
   * Defaults to ERROR, so constructors that take no level produce error-level messages.
   */
  private MessageLevel messageLevel = MessageLevel.ERROR;
  /**
   * Exposed in JSON as "actions", not "newActions".
   */
  private List<ActionWrapperV1> newActions;

  /**
   * Constructs an extended error message
   */
  public ExtendedErrorMessage() {
    super();
  }

  /**
   * Constructs an extended error message with message text but no recommended actions
   * 
   * @param message Message English text
   */
  public ExtendedErrorMessage(String message) {
    this.message = message;
  }

  /**
   * Constructs an extended error message from an exception
   * 
   * @param ex Exception. Exception message is used for English message string.
   * @param messageId Localizable message id
   * @param messageArgs Optional localizable message args
   */
  public ExtendedErrorMessage(Exception ex, String messageId, Object... messageArgs) {
    // The exception's message becomes the English text and may be null.
    this(ex.getMessage(), messageId, messageArgs);
  }

  /**
   * Constructs an extended error message with message string and localizable id. Optionally accepts
   * a list of arguments to use in the localized string.
   * 
   * @param message Message English text
   * @param messageId Localizable message id
   * @param messageArgs Optional localizable message args
   */
  public ExtendedErrorMessage(String message, String messageId, Object... messageArgs) {
    this.message = message;
    this.messageId = messageId;
    // Null or empty varargs leave messageArgs null rather than an empty list, and the JSON shows
    // null.
    if (messageArgs != null && messageArgs.length > 0) {
      setMessageArgs(Arrays.asList(messageArgs));
    }
    // This must run after message and messageId are assigned, because it falls back to message
    // when no localization is possible.
    buildLocalizedMessage(this.messageId, this.messageArgs);
  }

  /**
   * Constructs an extended error message with localizable id only. Optionally accepts a list of
   * arguments to use in the localized string.
   * 
   * @param messageId Localizable message id
   * @param messageArgs Optional message args
   */
  public ExtendedErrorMessage(String messageId, String... messageArgs) {
    // Any message text comes only from the registry, or stays null when there is no session data.
    this((String) null, MessageLevel.ERROR, messageId, messageArgs);
  }

  /**
   * Constructs an extended error message from an exception
   * 
   * @param ex Exception. Exception message is used for English message string.
   * @param messageLevel Message level
   */
  public ExtendedErrorMessage(Exception ex, MessageLevel messageLevel) {
    this(ex.getMessage(), messageLevel);
  }

  /**
   * Constructs an extended error message with message string and level
   * 
   * @param message Message English text
   * @param messageLevel Message level
   */
  public ExtendedErrorMessage(String message, MessageLevel messageLevel) {
    this.message = message;
    // No messageId is set, so localizedMessage stays unset and the getter returns message.
    this.messageLevel = messageLevel;
  }

  /**
   * Constructs an extended error message from an exception
   * 
   * @param ex Exception. Exception message is used for English message string.
   * @param messageLevel Message level
   * @param messageId Localizable message id
   * @param messageArgs Optional localizable message args
   */
  public ExtendedErrorMessage(Exception ex, MessageLevel messageLevel, String messageId,
      Object... messageArgs) {
    this(ex.getMessage(), messageLevel, messageId, messageArgs);
  }

  /**
   * Constructs an extended error message with message string and localizable id. Optionally accepts
   * a list of arguments to use in the localized string.
   * 
   * @param message Message English text
   * @param messageLevel Message level
   * @param messageId Localizable message id
   * @param messageArgs Optional localizable message args
   */
  public ExtendedErrorMessage(String message, MessageLevel messageLevel, String messageId,
      Object... messageArgs) {
    this.message = message;
    this.messageLevel = messageLevel;
    this.messageId = messageId;
    if (messageArgs != null && messageArgs.length > 0) {
      setMessageArgs(Arrays.asList(messageArgs));
    }
    // The level is not used in the lookup, so only id and args affect localizedMessage.
    buildLocalizedMessage(this.messageId, this.messageArgs);
  }

  /**
   * Constructs an extended error message with localizable id only. Optionally accepts a list of
   * arguments to use in the localized string.
   * 
   * @param messageLevel Message level
   * @param messageId Localizable message id
   * @param messageArgs Optional message args
   */
  public ExtendedErrorMessage(MessageLevel messageLevel, String messageId, Object... messageArgs) {
    this((String) null, messageLevel, messageId, messageArgs);
  }

  /**
   * Creates an extended error message with message string and a localized message
   * 
   * @param message Message English text
   * @param localizedMsg Localized message
   * @return ExtendedErrorMessage
   */
  public static ExtendedErrorMessage createWithLocalizedMsg(String message, String localizedMsg) {
    ExtendedErrorMessage msg = new ExtendedErrorMessage(message);
    msg.setLocalizedMessage(localizedMsg);
    return msg;
  }

  /**
   * Sets the localized message string
   * 
   * @param messageId Message id to be build with arguments
   * @param messageArgs Message arguments to be inserted into localized message
   */
  private void buildLocalizedMessage(String messageId, List<Object> messageArgs) {
    // The localized text is resolved once, from the session data of the constructing thread. Later
    // setter calls do not rebuild it.
    ClientSessionData sessionData = ClientSessionDataStore.INSTANCE.getSessionData();
    // With no messageId or no session data, the English message is used as is.
    if (messageId != null && sessionData != null) {
      ApiVersion version = null;
      try {
        // The "X-API-Version" header selects which registry version supplies the template.
        version = ApiVersion.mapVersion(sessionData.getHeader("X-API-Version"));
      } catch (BaseException ex) {
        // This exception is thrown when the API version is missing or
        // invalid. In such cases
        // we will fallback on the latest API version
        version = ApiVersion.LATEST;
      }
      // A null or unknown locale still performs a lookup. The registry for that suffix may be
      // empty, which yields the "not found" text.
      String locale = sessionData.getHeader("locale");
      localizedMessage =
          MessageRegistryStore.INSTANCE.getLocalizedMessage(version, locale, this.messageId,
              messageArgs);
    } else {
      localizedMessage = message;
    }
  }

  /**
   * Same effect as setLocalizedMessage, but returns this so calls can be chained.
   */
  public ExtendedErrorMessage insertLocalizedMessage(String localizedMessage) {
    this.localizedMessage = localizedMessage;
    return this;
  }

  /**
   * @return the messageId
   */
  @JsonProperty("messageId")
  public String getMessageId() {
    return messageId;
  }

  /**
   * @param messageId the messageId to set
   */
  @JsonProperty("messageId")
  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }


  /**
   * @return the messageArgs
   */
  @JsonProperty("messageArgs")
  public List<Object> getMessageArgs() {
    return messageArgs;
  }

  /**
   * @param messageArgs the messageArgs to set
   */
  @JsonProperty("messageArgs")
  public void setMessageArgs(List<Object> messageArgs) {
    this.messageArgs = messageArgs;
  }

  /**
   * @return the message
   */
  @JsonProperty("Message")
  public String getMessage() {
    return message;
  }

  /**
   * @param message the message to set
   */
  @JsonProperty("Message")
  public void setMessage(String message) {
    this.message = message;
  }


  /**
   * Get list of recommended actions to resolve a message
   * 
   * @return recommendedActions Recommended actions
   */
  @JsonProperty("recommendedActions")
  public List<String> getRecommendedActions() {
    return recommendedActions;
  }

  /**
   * Set list of recommended actions
   * 
   * @param recommendedActions List of recommended actions
   */
  @JsonProperty("recommendedActions")
  public void setRecommendedActions(List<String> recommendedActions) {
    this.recommendedActions = recommendedActions;
  }


  /**
   * @return the actions
   */
  @JsonProperty("actions")
  public List<ActionWrapperV1> getActions() {
    return newActions;
  }

  /**
   * @param newActions the actions to set
   */
  @JsonProperty("actions")
  public void setActions(List<ActionWrapperV1> newActions) {
    this.newActions = newActions;
  }

  /**
   * @return the localizedMessage. Returns message property if localizedMessage is not set.
   */
  @JsonProperty("localizedMessage")
  public String getLocalizedMessage() {
    // When localizedMessage is unset, the English message is used, so the "localizedMessage" JSON
    // field is never null unless both are.
    return localizedMessage != null ? localizedMessage : message;
  }

  /**
   * @param localizedMessage the localizedMessage to set
   */
  @JsonProperty("localizedMessage")
  public void setLocalizedMessage(String localizedMessage) {
    this.localizedMessage = localizedMessage;
  }

  /**
   * @return the messageTarget
   */
  @JsonProperty("messageTarget")
  public String getMessageTarget() {
    return messageTarget;
  }

  /**
   * @param messageTarget the messageTarget to set
   */
  @JsonProperty("messageTarget")
  public void setMessageTarget(String messageTarget) {
    this.messageTarget = messageTarget;
  }

  /**
   * @return the messageLevel
   */
  @JsonProperty("messageLevel")
  public MessageLevel getMessageLevel() {
    return messageLevel;
  }

  /**
   * @param messageLevel the messageLevel to set
   */
  @JsonProperty("messageLevel")
  public void setMessageLevel(MessageLevel messageLevel) {
    this.messageLevel = messageLevel;
  }

  /**
   * Convert class to Json String
   * 
   * @return Json String
   * @throws BaseException
   */
  public String toJson() throws BaseException {
    // The shared resolver mapper is used so the JSON property names above are honoured.
    ObjectMapper mapper = WebUtil.initResolverObjectMapper();
    try {
      return mapper.writeValueAsString(this);
    } catch (IOException e) {
      // Serialization failures surface as BaseException so callers handle a single checked type.
      throw new BaseException(e);
    }
  }

}
