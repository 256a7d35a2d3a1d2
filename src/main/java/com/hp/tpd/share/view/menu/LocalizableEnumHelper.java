/*
 * Looks up a constant's display text in the message registry for the current client session's API
 * version and locale, passing the given default text along with the lookup.
 */
package com.hp.tpd.share.view.menu;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.MessageRegistryStore;
import com.hp.tpd.share.logic.module.ApiVersion;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;

public class LocalizableEnumHelper {

    public static <T extends LocalizableEnum> String getLocalizedString(T key, String defaultText) {
        // The message id is the enum's simple class name plus the constant name, e.g.
        // RCGroupModeMenuEnum.SYNC.
        String messageId = key.getClass().getSimpleName() + "." + key.toString();
        ApiVersion version = null;
        try {
            // The version comes from the X-API-Version request header; a BaseException from
            // mapping it falls back to the latest version instead of failing the lookup.
            version = ApiVersion.mapVersion(ClientSessionDataStore.INSTANCE.getSessionData().getHeader("X-API-Version"));
        } catch (BaseException ex) {
            // fall back to the latest API version
            version = ApiVersion.LATEST;
        }
        String locale = ClientSessionDataStore.INSTANCE.getSessionData().getHeader("locale");
        return MessageRegistryStore.INSTANCE.getLocalizedMessage(version, locale, messageId, null,
                defaultText);
    }

}
