/*
 * Stand-in for the engine library's device capabilities. currentCapabilities is what this device
 * announces: the stand-in supports one-to-one contacts and groups v2, and the app adds its own
 * before creating the Engine.
 */
package io.olvid.engine.engine.types;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum ObvCapability {
    WEBRTC_CONTINUOUS_ICE,
    ONE_TO_ONE_CONTACTS,
    GROUPS_V2;

    public static final Set<ObvCapability> currentCapabilities = Collections.synchronizedSet(EnumSet.of(ONE_TO_ONE_CONTACTS, GROUPS_V2));
}
