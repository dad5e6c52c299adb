package com.jalriro.jsenv;

/**
 * The app's store of service keys (Zendesk channel, Pendo app key, Impact SDK account and token).
 * Its values are hidden and not part of this source: the vault holds none. A run may give a key as
 * the system property "jalriro.key." + its name (e.g. jalriro.key.IMPACT_SDK_AUTH_TOKEN); a key not
 * given answers null and each caller goes on as it does without its key.
 */
public class NativeKeyVault {

    public enum Key {
        ZENDESK_CHANNEL_ID,
        PENDO_APP_KEY,
        IMPACT_SDK_ACCOUNT_SID,
        IMPACT_SDK_AUTH_TOKEN
    }

    public String retrieveValue(Key key) {
        return System.getProperty("jalriro.key." + key.name());
    }
}
