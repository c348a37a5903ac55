/*
 * Kinds of group; the flow model stores one as its discussion type.
 */
package io.olvid.windows.messenger.fx.groups.group_management.creation;

public enum GroupType {
    STANDARD,
    CONTROLLED,
    READ_ONLY,
    CUSTOM,
    NONE
}
