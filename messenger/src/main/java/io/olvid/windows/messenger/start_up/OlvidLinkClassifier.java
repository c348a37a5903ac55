/*
 * Sorts a URI string into an OlvidLinkType using regular expressions, testing configuration, then
 * Keycloak redirect, then invitation; the first match wins. Because find() is used, a pattern can
 * match anywhere in the string rather than the whole string.
 */
package io.olvid.windows.messenger.start_up;

import java.util.regex.Pattern;

public class OlvidLinkClassifier {
    public static final String URL_CONFIGURATION_HOST = "configuration.olvid.io/";
    public static final String KEYCLOAK_REDIRECT_PROTOCOL = "olvid.openid";
    public static final Pattern CONFIGURATION_PATTERN = Pattern.compile("(https|olvid)" + Pattern.quote("://" + URL_CONFIGURATION_HOST) + "#([-_a-zA-Z0-9]+)");

    public static final Pattern INVITATION_PATTERN = Pattern.compile("(https|olvid)" + Pattern.quote("://invitation.olvid.io/") + "([-_a-zA-Z0-9]*)?#([-_a-zA-Z0-9]+)");
    /**
     * The host is fixed when the class initialises, based on whether dev mode is on.
     */
    public static final String KEYCLOAK_REDIRECT_HOST = AppRuntimeHelper.isDevMode ? "openid-redirect.dev.olvid.io/" : "openid-redirect.olvid.io/";
    public static final Pattern KEYCLOAK_REDIRECT_PATTERN = Pattern.compile("(olvid.openid|https)" + Pattern.quote("://" + KEYCLOAK_REDIRECT_HOST)  + "([-_a-zA-Z0-9&?]*)");

    public static OlvidLinkType classify(String uri) {
        // Null input is UNKNOWN, so callers may pass a missing link.
        if (uri == null) {
            return OlvidLinkType.UNKNOWN;
        }
        if (CONFIGURATION_PATTERN.matcher(uri).find()) {
            return OlvidLinkType.CONFIGURATION;
        }
        if (KEYCLOAK_REDIRECT_PATTERN.matcher(uri).find()) {
            return OlvidLinkType.KEYCLOAK_REDIRECT;
        }
        if (INVITATION_PATTERN.matcher(uri).find()) {
            return OlvidLinkType.INVITATION;
        }
        return OlvidLinkType.UNKNOWN;
    }
}
