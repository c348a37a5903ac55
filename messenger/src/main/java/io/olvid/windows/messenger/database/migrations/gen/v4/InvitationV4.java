/*
 * Maps a row of invitation_table: a state, a unique dialog UUID, required links to an owned
 * identity and a discussion, a timestamp, encoded bytes, and optional SAS bytes and an optional
 * mediator contact ref. Required values use plain getters, while the two nullable columns go
 * through Optional getters and, for the mediator, an Optional setter, so a cleared mediator is
 * stored as NULL. Each field is bound to its column through the *_NAME constant that its column
 * descriptor and its annotation share. areContentTheSame compares every stored field after the
 * inherited equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = "invitation_table")
public class InvitationV4 extends AbstractTableGenerated<InvitationV4> implements Table {

    public static final String TABLE_NAME = "invitation_table";

    private static final String STATE_NAME = "state";
    /**
     * The boolean is false for the required columns and true only for the two nullable ones,
     * sas_to_display and fk_mediator_ref, which are the ones read through Optional.
     */
    public static final Column.ObjectColumn<InvitationV4, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
    private static final String DIALOG_UUID_NAME = "dialog_uuid";
    public static final Column.ObjectColumn<InvitationV4, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<InvitationV4, OwnedIdentityV4> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<InvitationV4, DiscussionV4> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<InvitationV4> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String ENCODED_DATA_NAME = "encoded_data";
    public static final Column.ObjectColumn<InvitationV4, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
    private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
    public static final Column.ObjectColumn<InvitationV4, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
    private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
    public static final Column.ForeignColumn<InvitationV4, ContactRefV4> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);


    /**
     * ENUM_NAME stores the constant's name rather than its ordinal, so constants can be reordered,
     * but renaming one leaves stored rows with a name that no longer matches.
     */
    @DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected State state;

    /**
     * unique = true permits at most one invitation per dialog UUID.
     */
    @DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID dialogUuid;

    /**
     * NOT NULL plus ON DELETE CASCADE: every invitation has an owned identity and is deleted along
     * with it.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV4 fkOwnedIdentity;

    /**
     * foreignAutoRefresh loads the whole discussion row whenever an invitation is read, following
     * the discussion's own auto-refreshed references up to three levels deep; deleting the
     * discussion deletes the invitation.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV4 fkDiscussion;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    @DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] encodedData;

    @DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
    protected byte[] sasToDisplay;

    /**
     * ON DELETE SET NULL keeps the invitation when the mediator contact ref is deleted; the column
     * becomes NULL and getMediatorRef then returns Optional.empty.
     */
    @DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MEDIATOR_REF_NAME + " REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
    protected ContactRefV4 fkMediatorRef;



    public InvitationV4() {}

    public InvitationV4(long genId) {
        super(genId);
    }

    public InvitationV4(long genId, State state, UUID dialogUuid, OwnedIdentityV4 fkOwnedIdentity, DiscussionV4 fkDiscussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV4 fkMediatorRef) {
        super(genId);
        this.state = state;
        this.dialogUuid = dialogUuid;
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkDiscussion = fkDiscussion;
        this.timestamp = timestamp;
        this.encodedData = encodedData;
        this.sasToDisplay = sasToDisplay;
        this.fkMediatorRef = fkMediatorRef;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public UUID getDialogUuid() {
        return dialogUuid;
    }

    /**
     * Precondition: fkOwnedIdentity is set, as it is for any loaded row given the NOT NULL column;
     * on an object from the empty or id-only constructor this throws NullPointerException.
     */
    public Id<OwnedIdentityV4> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public DiscussionV4 getDiscussion() {
        return fkDiscussion;
    }

    public void setDiscussion(DiscussionV4 fkDiscussion) {
        this.fkDiscussion = fkDiscussion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it alter this object.
     */
    public byte[] getEncodedData() {
        return encodedData;
    }

    public Optional<byte[]> getSasToDisplay() {
        return Optional.ofNullable(sasToDisplay);
    }

    public Optional<ContactRefV4> getMediatorRef() {
        return Optional.ofNullable(fkMediatorRef);
    }

    /**
     * An empty Optional becomes null, so the column is written as NULL; passing null instead of
     * Optional.empty() throws NullPointerException at orElse.
     */
    public void setMediatorRef(Optional<ContactRefV4> fkMediatorRef) {
        this.fkMediatorRef = fkMediatorRef.orElse(null);
    }



    @Override
    public String toString() {
        return String.format("Invitation[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // The inherited equals must hold first, and the cast is only reached for an o it accepted.
        if (!this.equals(o)) return false;
        InvitationV4 other = getClazz().cast(o);
        // Byte arrays go through Arrays.equals so their contents, not their references, are
        // compared; two null sasToDisplay values count as equal.
        return this.state == other.state
                && Objects.equals(this.dialogUuid, other.dialogUuid)
                && Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity)
                && Objects.equals(this.fkDiscussion, other.fkDiscussion)
                && this.timestamp == other.timestamp
                && Arrays.equals(this.encodedData, other.encodedData)
                && Arrays.equals(this.sasToDisplay, other.sasToDisplay)
                && Objects.equals(this.fkMediatorRef, other.fkMediatorRef);
    }



    @Override
    protected Class<InvitationV4> getClazz() {
        return InvitationV4.class;
    }



    /**
     * Stored by name through ENUM_NAME, so the spelling of each constant is part of the stored
     * data.
     */
    public enum State implements IComparable<State> {
        INVITATION_WAIT_YOU_TO_ACCEPT,
        INVITATION_WAIT_IT_TO_ACCEPT,
        INVITATION_STATUS_IN_PROGRESS,
        INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE,
        INVITATION_WAIT_IT_FOR_SAS_EXCHANGE,
        INTRODUCTION_WAIT_IT_TO_ACCEPT,
        INTRODUCTION_WAIT_YOU_TO_ACCEPT,
        GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT,
        ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT,
        ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT,
        GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT,
        GROUP_V2_INVITATION_ACCEPTED,
        GROUP_V2_INVITATION_FROZEN,
    }
}
