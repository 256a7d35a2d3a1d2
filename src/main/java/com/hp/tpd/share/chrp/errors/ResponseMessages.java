package com.hp.tpd.share.chrp.errors;

/**
 * Singleton that manages CHRP error messages for a request, kept per thread.
 */
public enum ResponseMessages {
  INSTANCE;

  /**
   * Each thread has its own list, so messages added while handling one request stay on that
   * thread.
   */
  private static final ThreadLocal<ExtendedErrorMessages> messages =
      new ThreadLocal<>();

  /**
   * Returns null until the first message is added on this thread.
   */
  public ExtendedErrorMessages getMessages() {
    return messages.get();
  }

  /**
   * Add a message to the current HTTP request response.
   *
   * @param message The message to be added to the response.
   */
  public void addMessage(ExtendedErrorMessage message) {
    // The container is created lazily the first time a message is added on this thread.
    if (getMessages() == null) {
      messages.set(new ExtendedErrorMessages());
    }
    messages.get().addExtendedErrorMessage(message);
  }

  public void addMessage(String message, String messageId, Object... messageArgs) {
    addMessage(new ExtendedErrorMessage(message, messageId, messageArgs));
  }

  public void addMessage(MessageLevel messageLevel, String message, String messageId,
      Object... messageArgs) {
    addMessage(new ExtendedErrorMessage(message, messageLevel, messageId, messageArgs));
  }

  /**
   * Add messages to the current HTTP request response.
   * 
   * @param messages The messages to be added to the response.
   */
  public void addMessages(ExtendedErrorMessages messages) {
    if (getMessages() == null) {
      ResponseMessages.messages.set(new ExtendedErrorMessages());
    }
    ResponseMessages.messages.get().addExtendedErrorMessages(messages.getMessages());
  }

  /**
   * Remove all messages from the current HTTP request.
   */
  public void clearMessages() {
    // This must be called when a request ends. Otherwise a reused thread carries its messages into
    // the next request.
    messages.remove();
  }

  /**
   * Clone messages from the current HTTP request.
   */
  public ExtendedErrorMessages cloneMessages() {
    // Returns an independent deep copy, or null when no messages were added on this thread.
    return getMessages() != null ? getMessages().clone() : null;
  }
}
