/*
 * Table row for an invitation tied to an engine dialog UUID and an owned identity, holding its
 * state, encoded data and timestamp. Instances with data come only from the factory, which leaves
 * the discussion, SAS code and mediator unset.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated;

import java.util.UUID;

@DatabaseTable(tableName = "invitation_table")
public class Invitation extends InvitationGenerated<Invitation> {

    public Invitation() {
        super();
    }

    /**
     * The timestamp moves ahead of encodedData when passed to the parent, so the parameter order
     * here differs from the parent's.
     */
    private Invitation(State invitationState, UUID dialogUuid, OwnedIdentity ownedIdentity,
                       Discussion discussion, byte[] encodedData, byte[] sasCode, ContactRef mediatorRef, long timestamp) {
        super(0, invitationState, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasCode, mediatorRef);
    }

    @Override
    protected Class<Invitation> getClazz() {
        return Invitation.class;
    }

    public static Invitation createEmptyInvitation(State invitationState, UUID dialogUuid, OwnedIdentity ownedIdentity, byte[] encodedData, long timestamp) {
        return new Invitation(invitationState, dialogUuid, ownedIdentity, null, encodedData, null, null, timestamp);
    }

    @Override
    public String toString() {
        // The owned identity reference is dereferenced, so it must be non-null for toString to
        // work.
        return String.format("(invitation (%s): identity: %s, %s)", getItemId(), fkOwnedIdentity.getItemId(), dialogUuid);
    }
}
