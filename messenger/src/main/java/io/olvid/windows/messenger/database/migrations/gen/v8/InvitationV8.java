/*
 * Maps one row of invitation_table through ORMLite. Each row holds a state, a unique dialog UUID,
 * links to an owned identity, a discussion and an optional mediator contact ref, a timestamp,
 * encoded bytes and an optional SAS. Reading a row also loads the linked discussion, and through
 * it up to three levels of foreign rows, as well as the mediator. The owned identity stays an
 * id-only object. Getters wrap the nullable columns in Optional, and areContentTheSame compares
 * every stored column once the inherited equals check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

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

@DatabaseTable(tableName = InvitationV8.TABLE_NAME)
public class InvitationV8 extends AbstractTableGenerated<InvitationV8> implements Table {

    public static final String TABLE_NAME = "invitation_table";

    // region Columns

    private static final String STATE_NAME = "state";
    /**
     * Each Column's boolean is true exactly for the columns whose field may be null
     * (sas_to_display and fk_mediator_ref) and false for all the others.
     */
    public static final Column.ObjectColumn<InvitationV8, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);

    private static final String DIALOG_UUID_NAME = "dialog_uuid";
    public static final Column.ObjectColumn<InvitationV8, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<InvitationV8, OwnedIdentityV8> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<InvitationV8, DiscussionV8> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<InvitationV8> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    private static final String ENCODED_DATA_NAME = "encoded_data";
    public static final Column.ObjectColumn<InvitationV8, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);

    private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
    public static final Column.ObjectColumn<InvitationV8, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);

    private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
    public static final Column.ForeignColumn<InvitationV8, ContactRefV8> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

    // endregion

    // region fields

    @DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected State state;

    /**
     * Because of unique = true, the database rejects an insert that repeats an existing dialog
     * UUID.
     */
    @DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID dialogUuid;

    /**
     * NOT NULL and ON DELETE CASCADE come from columnDefinition, so deleting the owned identity
     * row also deletes this invitation.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, foreignAutoRefresh = false, index = true,
                   columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV8 fkOwnedIdentity;

    /**
     * foreignAutoRefresh makes ORMLite query the discussion row whenever an invitation is read and
     * refresh that discussion's own foreign fields, stopping after three levels. ON DELETE CASCADE
     * removes the invitation with its discussion.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true,
                   columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV8 fkDiscussion;

    /**
     * This is a primitive long, so an invitation built with the no-arg constructor holds 0 until a
     * value is set.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    @DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] encodedData;

    @DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = true)
    protected byte[] sasToDisplay;

    /**
     * ON DELETE SET NULL keeps the invitation when its mediator contact ref is deleted, and
     * getMediatorRef then returns an empty Optional.
     */
    @DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, canBeNull = true,
                   columnDefinition = "LONG CONSTRAINT fk_mediator_ref REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
    protected ContactRefV8 fkMediatorRef;

    // endregion

    // region enums

    public enum State implements IComparable<State> {
        /**
         * States are stored by constant name (ENUM_NAME), so existing rows depend on these exact
         * names. Reordering the constants does not change what is stored.
         */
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

    // endregion

    // region Constructors

    public InvitationV8() {}

    public InvitationV8(long genId) {
        super(genId);
    }

    public InvitationV8(long genId, State state, UUID dialogUuid, OwnedIdentityV8 fkOwnedIdentity, DiscussionV8 fkDiscussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV8 fkMediatorRef) {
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

    // endregion


    // region getters

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public UUID getDialogUuid() {
        return dialogUuid;
    }

    // !!! This method is not a getter for an item, and thus should be used carefully !!!
    public Id<OwnedIdentityV8> getOwnedIdentityId() {
        // fkOwnedIdentity is not auto-refreshed, so only its id is loaded. This throws
        // NullPointerException if the field was never set, as after the no-arg constructor.
        return fkOwnedIdentity.getItemId();
    }

    public DiscussionV8 getDiscussion() {
        return this.fkDiscussion;
    }

    public void setDiscussion(DiscussionV8 discussion) {
        this.fkDiscussion = discussion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getEncodedData() {
        // Returns the stored array itself, so writing into it changes this entity's data.
        return encodedData;
    }

    public Optional<byte[]> getSasToDisplay() {
        return Optional.ofNullable(this.sasToDisplay);
    }

    public Optional<ContactRefV8> getMediatorRef() {
        return Optional.ofNullable(this.fkMediatorRef);
    }

    public void setMediatorRef(Optional<ContactRefV8> fkMediator) {
        // An empty Optional clears the mediator by storing null. The argument itself must not be
        // null.
        this.fkMediatorRef = fkMediator.orElse(null);
    }

    // endregion

    // region other methods

    @Override
    public String toString() {
        return String.format("Invitation[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        InvitationV8 that = getClazz().cast(other);
        // Byte arrays are compared by content with Arrays.equals, so two distinct arrays both
        // holding {1, 2} match. Linked rows are compared with Objects.equals, so null on both
        // sides counts as equal.
        return this.state == that.state && Objects.equals(this.dialogUuid, that.dialogUuid) &&
               Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity) &&
               Objects.equals(this.fkDiscussion, that.fkDiscussion) &&
               this.timestamp == that.timestamp &&
               Arrays.equals(this.encodedData, that.encodedData) &&
               Arrays.equals(this.sasToDisplay, that.sasToDisplay) &&
               Objects.equals(this.fkMediatorRef, that.fkMediatorRef);
    }

    @Override
    protected Class<InvitationV8> getClazz() {
        // Supplies the class that areContentTheSame uses to cast the other object.
        return InvitationV8.class;
    }

    // endregion

}
