/*
 * Maps rows of invitation_table, where each row stores a dialog state, a unique dialog UUID, an
 * owning identity, a discussion, a timestamp and an encoded payload. It can also hold SAS bytes to
 * display and a mediator contact. The nested State enum names the dialog stage and is stored by
 * name. Foreign keys tie each invitation to rows in the owned identity, discussion and contact ref
 * tables. Their SQL rules decide whether the invitation is deleted with its parent or keeps a
 * cleared link. Getters expose the nullable parts as Optional, and areContentTheSame compares all
 * eight mapped columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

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

@DatabaseTable(tableName = InvitationV13.TABLE_NAME)
public class InvitationV13 extends AbstractTableGenerated<InvitationV13> implements Table {
    public static final String TABLE_NAME = "invitation_table";

    // State definition
    public enum State implements IComparable<State>
    {
        /**
         * The column uses DataType.ENUM_NAME, so each constant is stored by its name. Renaming a
         * constant leaves existing rows holding a name that no longer matches, while reordering
         * the constants does not affect stored rows.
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
        GROUP_V2_INVITATION_FROZEN;
    }



    // Columns
    private static final String STATE_NAME = "state";
    /**
     * The second constructor argument is false here for the NOT NULL columns and true for the two
     * nullable ones further down, matching each field's mapping.
     */
    public static final Column.ObjectColumn<InvitationV13, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
    private static final String DIALOG_UUID_NAME = "dialog_uuid";
    public static final Column.ObjectColumn<InvitationV13, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<InvitationV13, OwnedIdentityV13> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<InvitationV13, DiscussionV13> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<InvitationV13> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String ENCODED_DATA_NAME = "encoded_data";
    public static final Column.ObjectColumn<InvitationV13, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
    private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
    public static final Column.ObjectColumn<InvitationV13, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
    private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
    public static final Column.ForeignColumn<InvitationV13, ContactRefV13> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

    // Fields mapped in database
    @DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected State state;
    /**
     * unique = true lets no two rows share a dialog UUID, so the UUID can serve as a lookup key
     * for one invitation. An insert that repeats a UUID is rejected by the database.
     */
    @DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID dialogUuid;
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV13 fkOwnedIdentity;
    /**
     * foreignAutoRefresh makes ORMLite load the discussion row whenever an invitation is read,
     * following further nested references at most three levels deep. ON DELETE CASCADE removes the
     * invitation together with its discussion, and the same rule on fk_owned_identity above
     * removes it together with its owned identity.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV13 fkDiscussion;
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;
    @DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] encodedData;
    @DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
    protected byte[] sasToDisplay;
    /**
     * Unlike the other keys, this one has no NOT NULL and uses ON DELETE SET NULL. Deleting the
     * mediator's contact ref therefore keeps the invitation and only clears this column, which
     * getMediatorRef then reports as empty.
     */
    @DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT fk_mediator_ref REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
    protected ContactRefV13 fkMediatorRef;


    // Constructors
    public InvitationV13() {
        super();
    }

    public InvitationV13(long genId) {
        super(genId);
    }

    public InvitationV13(long genId,
                         State state,
                         UUID dialogUuid,
                         OwnedIdentityV13 ownedIdentity,
                         DiscussionV13 discussion,
                         long timestamp,
                         byte[] encodedData,
                         byte[] sasToDisplay,
                         ContactRefV13 mediatorRef) {
        // encodedData is expected to be non-null, because its column is NOT NULL. sasToDisplay and
        // mediatorRef may be null.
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



    // Other getters/setters
    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public UUID getDialogUuid() {
        return dialogUuid;
    }

    public Id<OwnedIdentityV13> getOwnedIdentityId() {
        // No null check is made here; the NOT NULL owned-identity column means rows read from the
        // table always fill the field.
        return fkOwnedIdentity.getItemId();
    }

    public DiscussionV13 getDiscussion() {
        return fkDiscussion;
    }

    public void setDiscussion(DiscussionV13 fkDiscussion) {
        this.fkDiscussion = fkDiscussion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The array is returned as stored, without a copy, so writes into it change this object's
     * data.
     */
    public byte[] getEncodedData() {
        return encodedData;
    }

    public Optional<byte[]> getSasToDisplay() {
        return Optional.ofNullable(sasToDisplay);
    }

    public Optional<ContactRefV13> getMediatorRef() {
        return Optional.ofNullable(fkMediatorRef);
    }

    public void setMediatorRef(Optional<ContactRefV13> fkMediatorRef) {
        // An empty Optional clears the mediator link to null, the same state the database leaves
        // after ON DELETE SET NULL.
        this.fkMediatorRef = fkMediatorRef.orElse(null);
    }



    @Override
    public String toString() {
        return String.format("Invitation[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other))
            return false;

        InvitationV13 that = getClazz().cast(other);
        // The byte arrays go through Arrays.equals because Objects.equals on arrays compares only
        // references. For example, two separately loaded arrays {1,2} and {1,2} match under
        // Arrays.equals and differ under Objects.equals.
        return this.state == that.state &&
                Objects.equals(this.dialogUuid, that.dialogUuid) &&
                Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity) &&
                Objects.equals(this.fkDiscussion, that.fkDiscussion) &&
                this.timestamp == that.timestamp &&
                Arrays.equals(this.encodedData, that.encodedData) &&
                Arrays.equals(this.sasToDisplay, that.sasToDisplay) &&
                Objects.equals(this.fkMediatorRef, that.fkMediatorRef);
    }



    // Class specific methods
    @Override
    protected Class<InvitationV13> getClazz() {
        // This class object is what areContentTheSame uses to cast the already-accepted other
        // object.
        return InvitationV13.class;
    }
}
