/*
 * Maps invitation_table rows, each of which ties an invitation to an owned identity and a
 * discussion. A row also holds a state, a unique dialog UUID, a timestamp, an encoded payload, and
 * optional SAS bytes and mediator contact. The nested State enum lists the values a row can hold
 * and is persisted by constant name. Loading a row auto-refreshes its discussion and mediator,
 * while the owned identity is kept as a reference read only through getOwnedIdentityId.
 * areContentTheSame compares every column after the superclass equality check and compares the
 * byte arrays by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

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

@DatabaseTable(tableName = InvitationV14.TABLE_NAME)
public class InvitationV14 extends AbstractTableGenerated<InvitationV14> implements Table {
    public static final String TABLE_NAME = "invitation_table";
    private static final String STATE_NAME = "state";
    /**
     * The false flag matches the NOT NULL rule on the state field; every Column constant here
     * carries a flag that mirrors its field's nullability.
     */
    public static final Column.ObjectColumn<InvitationV14, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
    private static final String DIALOG_UUID_NAME = "dialog_uuid";
    public static final Column.ObjectColumn<InvitationV14, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<InvitationV14, OwnedIdentityV14> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<InvitationV14, DiscussionV14> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<InvitationV14> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String ENCODED_DATA_NAME = "encoded_data";
    public static final Column.ObjectColumn<InvitationV14, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
    private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
    public static final Column.ObjectColumn<InvitationV14, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
    private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
    public static final Column.ForeignColumn<InvitationV14, ContactRefV14> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

    /**
     * Constants are stored by name (ENUM_NAME), so reordering them or adding new ones keeps
     * existing rows readable. Renaming or removing a constant leaves rows holding a name that no
     * longer maps to any constant.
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


        ;

    }
    @DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected State state;

    /**
     * unique rules out two invitations with the same dialog UUID, so inserting a duplicate is
     * rejected by the database.
     */
    @DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID dialogUuid;

    /**
     * NOT NULL together with ON DELETE CASCADE means an invitation cannot exist without its owned
     * identity and is removed along with it.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV14 fkOwnedIdentity;

    /**
     * Auto-refresh loads the full discussion whenever an invitation is read, following the
     * discussion's own foreign fields down to three levels. Cascade deletion removes the
     * invitation together with its discussion.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV14 fkDiscussion;

    /**
     * This is a primitive long, so a timestamp that was never set reads as 0 rather than null.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    @DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] encodedData;

    @DatabaseField(columnName = SAS_TO_DISPLAY_NAME, canBeNull = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] sasToDisplay;

    /**
     * SET NULL is used instead of cascade, so deleting the mediator's contact ref keeps the
     * invitation and only clears this column.
     */
    @DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, canBeNull = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MEDIATOR_REF_NAME + " REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
    protected ContactRefV14 fkMediatorRef;

    public InvitationV14() {
    }

    public InvitationV14(long genId) {
        super(genId);
    }

    /**
     * encodedData and sasToDisplay are kept as the passed array references.
     */
    public InvitationV14(long genId, State state, UUID dialogUuid, OwnedIdentityV14 fkOwnedIdentity, DiscussionV14 fkDiscussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV14 fkMediatorRef) {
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
     * The reference is dereferenced without a null check, relying on the NOT NULL column. On an
     * instance built with a null owned identity this throws NullPointerException.
     */
    public Id<OwnedIdentityV14> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public DiscussionV14 getDiscussion() {
        return fkDiscussion;
    }

    public void setDiscussion(DiscussionV14 fkDiscussion) {
        this.fkDiscussion = fkDiscussion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the stored array itself, so any changes the caller makes to it alter this entity.
     */
    public byte[] getEncodedData() {
        return encodedData;
    }

    public Optional<byte[]> getSasToDisplay() {
        return Optional.ofNullable(sasToDisplay);
    }

    public Optional<ContactRefV14> getMediatorRef() {
        return Optional.ofNullable(fkMediatorRef);
    }

    /**
     * Optional.empty() clears the mediator by storing null.
     */
    public void setMediatorRef(Optional<ContactRefV14> fkMediatorRef) {
        this.fkMediatorRef = fkMediatorRef.orElse(null);
    }

    @Override
    public String toString() {
        return String.format("Invitation[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) {
            return false;
        }

        InvitationV14 i = getClazz().cast(o);

        // Enum constants are compared by identity. Arrays.equals compares byte contents, so two
        // separately loaded copies of the same payload count as equal, where Objects.equals would
        // only compare array references.
        return this.state == i.state
                && Objects.equals(this.dialogUuid, i.dialogUuid)
                && Objects.equals(this.fkOwnedIdentity, i.fkOwnedIdentity)
                && Objects.equals(this.fkDiscussion, i.fkDiscussion)
                && this.timestamp == i.timestamp
                && Arrays.equals(this.encodedData, i.encodedData)
                && Arrays.equals(this.sasToDisplay, i.sasToDisplay)
                && Objects.equals(this.fkMediatorRef, i.fkMediatorRef)
        ;
    }

    @Override
    protected Class<InvitationV14> getClazz() {
        return InvitationV14.class;
    }
}
