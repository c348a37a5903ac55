/*
 * Immutable record of three feature flags that an app instance may support.
 */
package io.olvid.windows.messenger.engine.api.types;

public record AppCapabilities(
    boolean webrtcContinuousIce,
    boolean oneToOneContacts,
    boolean groupsV2
) {
    /**
     * Shared all-false value for when no capability is known.
     */
    public static final AppCapabilities NONE = new AppCapabilities(false, false, false);
}
