/*
 * ORMLite entity mapping rows of invitation_table in the v15 migration schema. Each column has a
 * public descriptor holding its name and a nullability flag, and an annotated field holding its
 * storage type and SQL constraints. Rows belong to an owned identity and a discussion and are
 * deleted with either; an optional mediator contact is cleared instead of cascading.
 * areContentTheSame first requires equals to accept the other object, then compares every stored
 * field, with byte arrays compared by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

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

@DatabaseTable(tableName = InvitationV15.TABLE_NAME)
public class InvitationV15
        extends AbstractTableGenerated<io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15> // Do not change
        implements Table { // Do not change

    /**
     * The class annotation reads this constant, so changing it changes the table ORMLite maps this
     * entity to.
     */
    public static final String TABLE_NAME = "invitation_table"; // Do not change
    // columns definitions -- generated automatically







    // region columns

    private static final String STATE_NAME = "state";
    /**
     * The second argument is false here and true only for sas_to_display and fk_mediator_ref, the
     * two columns whose field mappings allow null.
     */
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15, io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15.State> STATE
            = new Column.ObjectColumn<>(STATE_NAME, false); // Do not change

    private static final String DIALOG_UUID_NAME = "dialog_uuid";
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15, UUID> DIALOG_UUID
            = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false); // Do not change

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15, io.olvid.windows.messenger.database.migrations.gen.v15.OwnedIdentityV15> FK_OWNED_IDENTITY
            = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false); // Do not change

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15, DiscussionV15> FK_DISCUSSION
            = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false); // Do not change

    private static final String TIMESTAMP_NAME = "timestamp";
    /**
     * This descriptor takes no nullability flag; the field is a primitive long, so it is never
     * null and defaults to 0.
     */
    public static final Column.longColumn<io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15> TIMESTAMP
            = new Column.longColumn<>(TIMESTAMP_NAME); // Do not change

    private static final String ENCODED_DATA_NAME = "encoded_data";
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15, byte[]> ENCODED_DATA
            = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false); // Do not change

    private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15, byte[]> SAS_TO_DISPLAY
            = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true); // Do not change

    private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
    public static final Column.ForeignColumn<io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15, ContactRefV15> FK_MEDIATOR_REF
            = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true); // Do not change
    // endregion columns

    // endregion columns definitions -- generated automatically -- end

    // region fields

    @DatabaseField(columnName = STATE_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME)
    protected State state;

    /**
     * The unique constraint allows at most one invitation per dialog UUID; inserting a second row
     * with the same UUID fails at the database.
     */
    @DatabaseField(columnName = DIALOG_UUID_NAME,
            unique = true,
            canBeNull = false,
            dataType = DataType.UUID)
    protected UUID dialogUuid;

    /**
     * The column SQL is written out here, so ORMLite does not generate it: NOT NULL, a reference
     * to gen_id of owned_identity_table, and cascade deletion of invitations when their owned
     * identity is deleted.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME,
            foreign = true,
            index = true,
            columnDefinition =
                    "LONG " +
                            "CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL " +
                            "REFERENCES " + "owned_identity_table" + "(gen_id) " +
                            "ON DELETE CASCADE")
    protected OwnedIdentityV15 fkOwnedIdentity;

    /**
     * With foreignAutoRefresh, loading an invitation also loads the discussion and its own foreign
     * fields up to three levels deep; fkOwnedIdentity lacks this, so after a query it holds only
     * its id.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME,
            foreign = true,
            foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 3,
            index = true,
            columnDefinition =
                    "LONG " +
                            "CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL " +
                            "REFERENCES " + "discussion_table" + "(gen_id) " +
                            "ON DELETE CASCADE")
    protected DiscussionV15 fkDiscussion;

    @DatabaseField(columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG)
    protected long timestamp;

    /**
     * Stored as a BLOB that must not be null.
     */
    @DatabaseField(columnName = ENCODED_DATA_NAME,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY)
    protected byte[] encodedData;

    @DatabaseField(columnName = SAS_TO_DISPLAY_NAME,
            dataType = DataType.BYTE_ARRAY)
    protected byte[] sasToDisplay;

    /**
     * ON DELETE SET NULL keeps the invitation when its mediator contact is deleted but clears this
     * column, which getMediatorRef then reports as empty.
     */
    @DatabaseField(columnName = FK_MEDIATOR_REF_NAME,
            foreign = true,
            foreignAutoRefresh = true,
            index = true,
            columnDefinition =
                    "LONG " +
                            "CONSTRAINT " + FK_MEDIATOR_REF_NAME + " " +
                            "REFERENCES " + "contact_ref_table" + "(gen_id) " +
                            "ON DELETE SET NULL")
    protected ContactRefV15 fkMediatorRef;
    // endregion fields

    // region constructors / getters

    public InvitationV15() { // Do not change
        // Nothing to do
    }

    public InvitationV15(long itemId) { // Do not change
        super(itemId);
    }

    // generated automatically -- update when new fields are added
    public InvitationV15(long itemId, State state, UUID dialogUuid, OwnedIdentityV15 fkOwnedIdentity, DiscussionV15 fkDiscussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV15 fkMediatorRef) {
        // All eight values are stored as given, with no null checks or copies; the two arrays are
        // kept by reference.
        super(itemId);

        this.state = state;
        this.dialogUuid = dialogUuid;
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkDiscussion = fkDiscussion;
        this.timestamp = timestamp;
        this.encodedData = encodedData;
        this.sasToDisplay = sasToDisplay;
        this.fkMediatorRef = fkMediatorRef;
    }

    public io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15.State getState() {
        return state;
    }

    public void setState(io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15.State state) {
        this.state = state;
    }

    public UUID getDialogUuid() {
        return dialogUuid;
    }

    /**
     * Dereferences fkOwnedIdentity without a check, so it throws NullPointerException on an
     * instance built by the no-argument or id-only constructor and never loaded; only the id is
     * read, which is all a non-refreshed foreign object holds.
     */
    public Id<OwnedIdentityV15> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public DiscussionV15 getDiscussion() {
        return fkDiscussion;
    }

    public void setDiscussion(DiscussionV15 discussion) {
        this.fkDiscussion = discussion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the stored array itself, so writes by the caller change this entity's content as
     * seen by areContentTheSame.
     */
    public byte[] getEncodedData() {
        return encodedData;
    }

    /**
     * Empty when no SAS bytes are stored, which the column allows.
     */
    public Optional<byte[]> getSasToDisplay() {
        return Optional.ofNullable(sasToDisplay);
    }

    public Optional<ContactRefV15> getMediatorRef() {
        return Optional.ofNullable(fkMediatorRef);
    }

    /**
     * An empty Optional stores null; a null Optional argument throws NullPointerException from
     * orElse.
     */
    public void setMediatorRef(Optional<ContactRefV15> fkMediatorRef) {
        this.fkMediatorRef = fkMediatorRef.orElse(null);
    }
    // endregion constructors / getters

    // region toString()

    @Override
    public String toString() { // Do not change
        return String.format("Invitation[%s]", getItemId()); // Do not change
    }
    // endregion toString

    // region areContentTheSame()

    @Override
    public boolean areContentTheSame(Object anitem) { // Do not change
        // Content is compared only when equals accepts the object, so a false here means the two
        // are not treated as the same item at all.
        if (!this.equals(anitem)) { // Do not change
            return false; // Do not change
        } // Do not change

        var other = getClazz().cast(anitem); // Do not change => safe cast is checked in equals() of AbstractTable

        // Enum constants are singletons, so == suffices for state; Arrays.equals compares byte
        // contents, so two separate arrays {1, 2} match, and two null arrays match as well.
        return this.state == other.state // generated
                && Objects.equals(this.dialogUuid, other.dialogUuid) // generated
                && Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity) // generated
                && Objects.equals(this.fkDiscussion, other.fkDiscussion) // generated
                && this.timestamp == other.timestamp // generated
                && Arrays.equals(this.encodedData, other.encodedData) // generated
                && Arrays.equals(this.sasToDisplay, other.sasToDisplay) // generated
                && Objects.equals(this.fkMediatorRef, other.fkMediatorRef); // generated
    }
    // endregion areContentTheSame()

    // region getClazz()

    @Override
    protected Class<InvitationV15> getClazz() { // Do not change
        return InvitationV15.class; // Do not change
    }
    // endregion getClazz()

    // region State enum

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
    // endregion State enum
}
