/*
 * Holds a pending member of a group, together with its contact reference, identity details, sort
 * key and declined flag. The public constructors link the member either to a PreGroup or to a
 * Group and leave the other link null. Every row they build has genId 0.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.PendingGroupMemberGenerated;

import java.util.Optional;

@DatabaseTable(tableName = "pending_group_member_table")
public class PendingGroupMember extends PendingGroupMemberGenerated<PendingGroupMember> {
    public PendingGroupMember() {
        super();
    }

    public PendingGroupMember(long genId) {
        super(genId);
    }

    private PendingGroupMember(Group fkGroup, PreGroup fkPreGroup, ContactRef fkContactRef, IdentityDetails identityDetails, byte[] sortDisplayName, boolean declined) {
        super(0, fkGroup, fkPreGroup, fkContactRef, identityDetails, sortDisplayName, declined);
    }

    @Override
    protected Class<PendingGroupMember> getClazz() {
        return PendingGroupMember.class;
    }

    /**
     * Members of a pre-group always start out not declined.
     */
    public PendingGroupMember(PreGroup preGroup, ContactRef contactRef, IdentityDetails identityDetails, byte[] sortDisplayName) {
        this(null, preGroup, contactRef, identityDetails, sortDisplayName, false);
    }

    public PendingGroupMember(Group fkGroup, ContactRef contactRef, IdentityDetails identityDetails, byte[] sortDisplayName, boolean declined) {
        this(fkGroup, null, contactRef, identityDetails, sortDisplayName, declined);
    }

    /**
     * Delegates to the linked identity details, which must be present when this is called.
     */
    public Optional<String> getPhotoUrl() {
        return fkIdentityDetails.getPhotoUrl();
    }

}
