/*
 * A group member who has not joined yet, with the matching contact if there is one. It is named
 * from that contact's custom name or from its own details, and it is sorted by its details alone.
 */
package io.olvid.windows.messenger.livedata.info;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.Optional;

public record PendingGroupMemberInfo(
        Id<PendingGroupMember> id,
        byte[] bytesContactIdentity,
        Optional<ContactInfo> contactInfo,
        IdentityDetailsInfo detailsInfo,
        byte[] sortDisplayName,
        boolean isDeclined
) implements Diffable, Comparable<PendingGroupMemberInfo> {

    @Override
    public boolean areContentTheSame(Object obj) {
        return this.equals(obj);
    }

    @Override
    public Id<PendingGroupMember> getItemId() {
        return id;
    }

    /**
     * Only the custom name of the matching contact is used. Without one, the name comes from this
     * member's own details, not from the contact's details.
     */
    public String getCustomOrDisplayName(IdentityDetailsInfo.Format format) {
        if (contactInfo.isPresent() && contactInfo.get().customDisplayName().isPresent()) {
            return contactInfo.get().customDisplayName().get();
        }
        // Fall back to the identity details
        return detailsInfo.getDisplayName(format);
    }

    @Override
    public int compareTo(PendingGroupMemberInfo o) {
        // Sorting ignores the contact's custom name and compares first and last names from the
        // details, so the sort order can differ from the names getCustomOrDisplayName shows.
        var format = IdentityDetailsInfo.Format.FIRST_LAST;
        return StringUtils.compareDisplayNames(
                detailsInfo.getDisplayName(format),
                o.detailsInfo.getDisplayName(format)
        );
    }
}
