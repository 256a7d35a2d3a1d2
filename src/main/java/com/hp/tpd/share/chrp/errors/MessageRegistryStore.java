/*
 * Loads and caches per API version and locale maps of message ids to message templates, and fills
 * their %1, %2 markers with arguments. A lookup calls getMessageRegistry, which on a cache miss
 * runs loadMessageRegistry; that finds the matching registry files through getMessageRegistries
 * and merges what readMessageRegistry parses from each. The overloads without a version and locale
 * take both from the current request's session data in ClientSessionDataStore, so that data must
 * be set first. One shared ConcurrentHashMap holds the loaded registries for the life of the
 * process.
 */
package com.hp.tpd.share.chrp.errors;

import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.logic.module.ApiVersion;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Global store of all message registries (one message registry for each API version and locale)
 *
 */
public enum MessageRegistryStore {
  INSTANCE;

  /**
   * The messages path reflects the resource i18n path used in the build
   */
  private static final String MESSAGES_PATH_DIR = "resources" + File.separator + "i18n";

  /**
   * Keyed by the pair of API version and locale; each value maps a message id to its template
   * text.
   */
  private Map<Pair<ApiVersion, String>, Map<String, String>> messageRegistries;

  @SuppressWarnings("synthetic-access")
  private MessageRegistryStore() {
    this.messageRegistries = new ConcurrentHashMap<>();
  }

  public Map<String, String> getMessageRegistry(ApiVersion version, String locale) {
    Map<String, String> messageRegistry = this.messageRegistries.get(Pair.of(version, locale));
    // The check and the put are separate steps, so two threads that miss at the same time may each
    // load the registry, and the later put wins. An empty map from a failed load is cached too, so
    // that pair is not retried.
    if (messageRegistry == null) {
      messageRegistry = loadMessageRegistry(version, locale);
      this.messageRegistries.put(Pair.of(version, locale), messageRegistry);
    }
    return messageRegistry;
  }

  /**
   * Returns a localized message based on message id and message arguments. Message argument
   * markers (i.e. %1, %2 etc.) are replaced with values in the message argument list.
   *
   * @param messageId The message id
   * @param messageArgs The parameters to use in the localized message
   * @param defaultText The text to use when a localization does not exist for the messageId
   * @return String containing localized text
   */
  public String getLocalizedMessage(String messageId, List<String> messageArgs, String defaultText) {
    // Assumes session data is set for the current thread; if getSessionData() returns null this
    // call fails.
    ApiVersion apiVersion = ClientSessionDataStore.INSTANCE.getSessionData().getApiVersion();
    String locale = ClientSessionDataStore.INSTANCE.getSessionData().getLocale();
    return getLocalizedMessage(apiVersion, locale, messageId, messageArgs, defaultText);
  }

  public String getLocalizedMessage(String messageId, List<Object> messageArgs) {
    ApiVersion apiVersion = ClientSessionDataStore.INSTANCE.getSessionData().getApiVersion();
    String locale = ClientSessionDataStore.INSTANCE.getSessionData().getLocale();
    return getLocalizedMessage(apiVersion, locale, messageId, messageArgs);
  }

  public String getLocalizedMessage(ApiVersion version, String locale, String messageId,
      List<String> messageArgs, String defaultText) {
    Map<String, String> messageRegistry = getMessageRegistry(version, locale);
    String template = messageRegistry.get(messageId);
    if (template != null) {
      // Markers are numbered from 1 and filled in argument order. quoteReplacement keeps any $ or
      // \ in an argument literal. For example, template "Disk %1 on %2" with args ["A", null]
      // becomes "Disk A on null".
      for (int i = 0; messageArgs != null && i < messageArgs.size(); i++) {
        String marker = "%" + (i + 1);
        String messageArg = messageArgs.get(i) != null ? messageArgs.get(i).toString() : "null";
        template = template.replaceAll(marker, Matcher.quoteReplacement(messageArg));
      }
    } else {
      // The caller's default text is used unchanged when the id is unknown; any arguments are
      // ignored.
      template = defaultText;
    }
    return template;
  }

  public String getLocalizedMessage(ApiVersion version, String locale, String messageId,
      List<Object> messageArgs) {
    Map<String, String> messageRegistry = getMessageRegistry(version, locale);
    String template = messageRegistry.get(messageId);
    if (template != null) {
      for (int i = 0; messageArgs != null && i < messageArgs.size(); i++) {
        String marker = "%" + (i + 1);
        String messageArg = messageArgs.get(i) != null ? messageArgs.get(i).toString() : "null";
        template = template.replaceAll(marker, Matcher.quoteReplacement(messageArg));
      }
    } else {
      // Unlike the overload above, this one has no caller default. An unknown id such as "X1"
      // yields "Message X1 not found in message registry".
      template = "Message " + messageId + " not found in message registry";
    }
    return template;
  }

  public boolean doesLocalizedMessageExist(String messageId) {
    ApiVersion apiVersion = ClientSessionDataStore.INSTANCE.getSessionData().getApiVersion();
    String locale = ClientSessionDataStore.INSTANCE.getSessionData().getLocale();
    return doesLocalizedMessageExist(apiVersion, locale, messageId);
  }

  /**
   * A registry that failed to load is empty, so this returns false for every id of that version
   * and locale.
   */
  public boolean doesLocalizedMessageExist(ApiVersion version, String locale, String messageId) {
    boolean exists;
    Map<String, String> messageRegistry = getMessageRegistry(version, locale);
    String template = messageRegistry.get(messageId);
    if (template == null) {
      exists = false;
    } else {
      exists = true;
    }
    return exists;
  }

  /**
   * Files are merged in the order that File.list returns them, so if a key appears in two files,
   * the later file's value replaces the earlier one. A file that cannot be read is logged and
   * skipped, and the rest still load.
   */
  @SuppressWarnings("unchecked")
  private Map<String, String> loadMessageRegistry(ApiVersion version, String locale) {
    String[] localmessageRegistries = getMessageRegistries(version, locale);
    if (localmessageRegistries == null) {
      Logger.getLogger(MessageRegistryStore.class).error(
          "Could not find message registry directory");
      return Collections.EMPTY_MAP;
    }
    Map<String, String> messages = new HashMap<>();
    for (String messageRegistry : localmessageRegistries) {
      try {
        messages.putAll(readMessageRegistry(messageRegistry));
      } catch (IOException ex) {
        Logger.getLogger(MessageRegistryStore.class).error(
            "Could not read message registry " + messageRegistry, ex);
      }
    }
    return messages;
  }

  /**
   * Reads UTF-8 lines of the form key=value. Lines that are blank, start with #, or have no = are
   * skipped.
   */
  private Map<String, String> readMessageRegistry(String messageRegistry) throws IOException {
    BufferedReader in = null;

    try {
      File file = new File(messageRegistry);
      in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
      Map<String, String> messages = new HashMap<>();
      String line = null;
      while ((line = in.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        // Splits at the first = only, so a value may itself contain =. For example, "E1 = Disk %1
        // = full" gives key "E1" and value "Disk %1 = full". If a key repeats within a file, its
        // last line wins.
        int index = line.indexOf("=");
        if (index == -1) {
          continue;
        }
        String key = line.substring(0, index).trim();
        String value = line.substring(index + 1).trim();
        messages.put(key, value);
      }
      return messages;
    } finally {
      // An error while closing is swallowed, so a successful parse is still returned.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
    }
  }

  private String[] getMessageRegistries(final ApiVersion version, final String localeSuffix) {
    // Uses the jetty.base system property if set, otherwise the working directory. A separator is
    // added if needed so the i18n path joins correctly.
    String rootpath = System.getProperty("jetty.base", ".");
    if (!rootpath.endsWith(File.separator)) {
      rootpath += File.separator;
    }
    String[] registries = getMessageRegistries(version, localeSuffix, rootpath + MESSAGES_PATH_DIR);
    // Both a missing directory (null) and a directory with no matching files (empty array) fall
    // back to the build output path.
    if (registries == null || registries.length == 0) {
      // Fall back to the message registries in the build output directory
      registries = getMessageRegistries(version, localeSuffix, "build" + File.separator + "imc50"
          + File.separator + MESSAGES_PATH_DIR);
    }
    return registries;
  }

  private String[] getMessageRegistries(final ApiVersion version, final String localeSuffix,
      final String messagesPath) {
    File i18nDir = new File(messagesPath);
    // Drop files without "messageregistry" in the name to clean out
    // .gitkeep, etc.
    String[] messageFiles = i18nDir.list(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        // A file matches only if its name contains "messageregistry" and ends with the locale
        // string.
        return name.contains("messageregistry") && name.endsWith(localeSuffix);
      }
    });
    if (messageFiles != null) {
      for (int i = 0; i < messageFiles.length; i++) {
        // File.list returns bare names, so each one is prefixed with the directory to give a path
        // that readMessageRegistry can open.
        messageFiles[i] = messagesPath + File.separator + messageFiles[i];
      }
    } else {
      // File.list returns null when the path is not a readable directory; this method then returns
      // null to its caller.
      Logger.getLogger(MessageRegistryStore.class).error(
          "Could not find message registry files in " + messagesPath);
    }

    return messageFiles;
  }
}
