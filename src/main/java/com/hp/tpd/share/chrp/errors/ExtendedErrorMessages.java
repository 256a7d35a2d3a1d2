package com.hp.tpd.share.chrp.errors;

import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Extended Error Messages class
 * 
 */
public class ExtendedErrorMessages implements Serializable {
    private static final long serialVersionUID = -7362766314364985420L;
    /**
     * Starts at UNKNOWN, the lowest level. The first added message of INFO or above raises it, and
     * UNKNOWN messages never do.
     */
    private MessageLevel worstErrorLevel = MessageLevel.UNKNOWN;
    private List<ExtendedErrorMessage> extendedErrorMessages = new ArrayList<>();
    private String message;

    /**
     * Constructs an extended error list
     */
    public ExtendedErrorMessages() {
    }

    /**
     * Clones extended error messages to a new object
     * 
     * @return cloned extended error messages
     */
    @Override
    public ExtendedErrorMessages clone() {
        // This makes a deep copy through Java serialization, so later changes to this list do not
        // affect the copy. Every contained message must be serializable.
        ExtendedErrorMessages newEEM = (ExtendedErrorMessages) SerializationUtils.clone(this);
        return newEEM;
    }

    /**
     * Adds an extended error message to the list
     * 
     * @param extendedErrorMessage Extended error message
     */
    public void addExtendedErrorMessage(ExtendedErrorMessage extendedErrorMessage) {
        // Null messages are silently ignored and do not affect worstErrorLevel.
        if (extendedErrorMessage == null) {
            return;
        }

        extendedErrorMessages.add(extendedErrorMessage);
        // Only a strictly worse level replaces the current one. For example, with WARNING
        // recorded, adding INFO or WARNING leaves it at WARNING.
        if (extendedErrorMessage.getMessageLevel().worseThan(getWorstErrorLevel())) {
            worstErrorLevel = extendedErrorMessage.getMessageLevel();
        }
    }

    /**
     * Adds an extended error message to the list with message string, level and localizable id.
     * Optionally accepts a list of arguments to use in the localized string.
     * 
     * @param message Message English text
     * @param messageLevel Message level
     * @param messageId Localized message id
     * @param messageArgs Optional localizable message args
     */
    public void addExtendedErrorMessage(String message, MessageLevel messageLevel, String messageId,
            Object... messageArgs) {
        addExtendedErrorMessage(new ExtendedErrorMessage(message, messageLevel, messageId,
                messageArgs));
    }

    /**
     * Adds an extended error message to the list
     * 
     * @param index Location to insert extended error message
     * @param extendedErrorMessage Extended error message
     */
    public void addExtendedErrorMessage(int index, ExtendedErrorMessage extendedErrorMessage) {
        extendedErrorMessages.add(index, extendedErrorMessage);
        if (extendedErrorMessage != null && extendedErrorMessage.getMessageLevel().worseThan(getWorstErrorLevel())) {
            worstErrorLevel = extendedErrorMessage.getMessageLevel();
        }
    }

    /**
     * Adds a list of extended error messages to the list
     * 
     * @param extendedErrorMessages List of extended error messages
     */
    public void addExtendedErrorMessages(List<ExtendedErrorMessage> extendedErrorMessages) {
        // A null list throws. Null elements are skipped by the single-message overload.
        for (ExtendedErrorMessage errorMessage : extendedErrorMessages) {
            addExtendedErrorMessage(errorMessage);
        }
    }

    /**
     * Clears the list of extended error messages
     */
    public void clearExtendedErrorMessages() {
        extendedErrorMessages.clear();
        worstErrorLevel = MessageLevel.UNKNOWN;
    }

    /**
     * Get text message
     * 
     * @return Text message
     */
    @JsonProperty("Message")
    public String getMessage() {
        return message;
    }

    /**
     * Set message
     * 
     * @param message Text message
     */
    @JsonProperty("Message")
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Get list of messages
     * 
     * @return List of error messages
     */
    @JsonProperty("messages")
    public List<ExtendedErrorMessage> getMessages() {
        // Returns the live list, so changes made by callers change this object.
        return extendedErrorMessages;
    }

    /**
     * Get worst error level
     * 
     * @return worst error level
     */
    @JsonProperty("worstErrorLevel")
    public MessageLevel getWorstErrorLevel() {
        return worstErrorLevel;
    }

    @JsonIgnore
    public String toJson() throws IOException {
        ObjectMapper mapper = WebUtil.initResolverObjectMapper();
        String string = mapper.writeValueAsString(this);
        return string;
    }
}
