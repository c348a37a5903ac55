/*
 * Maps one invitation to invitation_table through ORMLite. A row holds a State, a unique dialog
 * UUID, the owning identity, its discussion, a timestamp, encoded bytes, an optional SAS byte
 * array and an optional mediator contact. Each persisted field has a Column constant built from
 * the same name string as its annotation, so queries and mapping refer to one column name.
 * Deleting the owned identity or the discussion deletes the invitation, while deleting the
 * mediator contact only clears fkMediatorRef. Only state, discussion and mediator have setters,
 * and areContentTheSame compares every persisted field once the inherited equals holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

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

@DatabaseTable(tableName = InvitationV1.TABLE_NAME)
public class InvitationV1 extends AbstractTableGenerated<InvitationV1> implements Table {

    /**
     * The boolean passed to each Column constant matches whether that column accepts null here. It
     * is false for state, dialog_uuid, owned identity, discussion and encoded_data, and true for
     * sas_to_display and fk_mediator_ref.
     */
    private final static String STATE_NAME = "state";
    public final static Column.ObjectColumn<InvitationV1, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
    private final static String DIALOG_UUID_NAME = "dialog_uuid";
    public final static Column.ObjectColumn<InvitationV1, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
    private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public final static Column.ForeignColumn<InvitationV1, OwnedIdentityV1> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private final static String FK_DISCUSSION_NAME = "fk_discussion";
    public final static Column.ForeignColumn<InvitationV1, DiscussionV1> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private final static String TIMESTAMP_NAME = "timestamp";
    public final static Column.longColumn<InvitationV1> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private final static String ENCODED_DATA_NAME = "encoded_data";
    public final static Column.ObjectColumn<InvitationV1, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
    private final static String SAS_TO_DISPLAY_NAME = "sas_to_display";
    public final static Column.ObjectColumn<InvitationV1, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
    private final static String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
    public final static Column.ForeignColumn<InvitationV1, ContactRefV1> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

    /**
     * ENUM_NAME stores the constant's name. State constants can therefore be added or reordered
     * without touching stored rows, but renaming one stops it matching rows stored under the old
     * name.
     */
    @DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected io.olvid.windows.messenger.database.migrations.gen.v1.InvitationV1.State state;

    /**
     * unique and canBeNull = false, so no two invitations share a dialog UUID, and inserting a
     * duplicate or a null fails at the database.
     */
    @DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID dialogUuid;

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT "+ FK_OWNED_IDENTITY_NAME +" NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV1 fkOwnedIdentity;

    /**
     * foreignAutoRefresh makes ORMLite load the full discussion whenever an invitation is read,
     * following further auto-refreshed links at most 3 levels deep. The NOT NULL and ON DELETE
     * CASCADE definition deletes invitations together with their discussion.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true, columnDefinition = "LONG CONSTRAINT "+ FK_DISCUSSION_NAME +" NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV1 fkDiscussion;

    /**
     * Primitive long: an instance built with only a gen id stores 0 here.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    @DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] encodedData;

    @DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
    protected byte[] sasToDisplay;

    /**
     * Nullable and auto-refreshed. ON DELETE SET NULL keeps the invitation when the mediator's
     * contact_ref_table row is deleted and only empties this reference, which getMediatorRef then
     * reports as an empty Optional.
     */
    @DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT "+ FK_MEDIATOR_REF_NAME +" REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
    protected ContactRefV1 fkMediatorRef;


    public static final String TABLE_NAME = "invitation_table";

    public InvitationV1() { /* empty constructor for ORMLite */ }

    public InvitationV1(long genId) {
        super(genId);
    }

    /**
     * Takes every column value at once. sasToDisplay and mediatorRef may be null, but state,
     * dialogUuid, ownedIdentity, discussion and encodedData must be set before the row can be
     * inserted under the NOT NULL columns.
     */
    public InvitationV1(long genId, State state, UUID dialogUuid, OwnedIdentityV1 ownedIdentity, DiscussionV1 discussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV1 mediatorRef) {
        super(genId);
        this.state = state;
        this.dialogUuid = dialogUuid;
        this.fkOwnedIdentity = ownedIdentity;
        this.fkDiscussion = discussion;
        this.timestamp = timestamp;
        this.encodedData = encodedData;
        this.sasToDisplay = sasToDisplay;
        this.fkMediatorRef = mediatorRef;
    }

    public io.olvid.windows.messenger.database.migrations.gen.v1.InvitationV1.State getState() {
        return state;
    }

    public void setState(io.olvid.windows.messenger.database.migrations.gen.v1.InvitationV1.State state) {
        this.state = state;
    }

    public UUID getDialogUuid() {
        return dialogUuid;
    }

    /**
     * Dereferences fkOwnedIdentity directly. Rows read from the table always have it because the
     * column is NOT NULL, but an instance built with the gen-id-only constructor throws
     * NullPointerException here.
     */
    public Id<OwnedIdentityV1> getOwnedIdentityId() {
        return this.fkOwnedIdentity.getItemId();
    }

    public DiscussionV1 getDiscussion() {
        return fkDiscussion;
    }

    public void setDiscussion(DiscussionV1 discussion) {
        this.fkDiscussion = discussion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its bytes changes this entity's
     * content as seen by areContentTheSame.
     */
    public byte[] getEncodedData() {
        return encodedData;
    }

    public Optional<byte[]> getSasToDisplay() {
        return Optional.ofNullable(sasToDisplay);
    }

    public Optional<ContactRefV1> getMediatorRef() {
        return Optional.ofNullable(fkMediatorRef);
    }

    /**
     * An empty Optional is stored as null, which the column allows. A null Optional argument
     * throws NullPointerException from orElse.
     */
    public void setMediatorRef(Optional<ContactRefV1> mediatorRef) {
        this.fkMediatorRef = mediatorRef.orElse(null);
    }

    @Override
    public String toString() {
        return String.format("Invitation[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) { return false; }
        InvitationV1 that = this.getClazz().cast(other);
        // The enum is compared by identity and byte arrays by content with Arrays.equals, so two
        // null SAS arrays match. Foreign entities are compared with Objects.equals.
        return this.state == that.state
                && Objects.equals(this.dialogUuid, that.dialogUuid)
                && Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity)
                && Objects.equals(this.fkDiscussion, that.fkDiscussion)
                && this.timestamp == that.timestamp
                && Arrays.equals(this.encodedData, that.encodedData)
                && Arrays.equals(this.sasToDisplay, that.sasToDisplay)
                && Objects.equals(this.fkMediatorRef, that.fkMediatorRef);
    }

    @Override
    protected Class<InvitationV1> getClazz() {
        return InvitationV1.class;
    }

    /**
     * Persisted by name through the state column. Blank lines group the plain invitation states,
     * then introduction and group v1, one-to-one, and group v2.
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
