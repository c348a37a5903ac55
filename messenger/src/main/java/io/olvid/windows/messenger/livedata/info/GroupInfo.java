/*
 * Data a group header shows, turned into a localized title and a member count line.
 */
package io.olvid.windows.messenger.livedata.info;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.util.Optional;

/**
 * Contains informations about a group.
 */
public record GroupInfo(
    Optional<String> name,
    Optional<String> photoURL,
    byte[] getBytesGroupIdentifier,
    int memberCount,
    boolean keycloakManaged
) {
    public String getTitle() {
        // Uses the localized "unnamed_group" text when the group has no name.
        return name.orElse(ViewControllerHelper.getString("unnamed_group"));
    }
    public String getSubTitle() {
        // Adds one to memberCount before picking the suffix: memberCount 0 gives "1" with the
        // singular suffix, and 2 gives "3" with the plural one.
        int count = memberCount + 1;
        return (count) + " " + (count > 1 ?
                ViewControllerHelper.getString("center_herder_group_member_number_suffix_plural") :
                ViewControllerHelper.getString("center_herder_group_member_number_suffix_singular"));
    }
}
