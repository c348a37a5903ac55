/*
 * Maps one row of invitation_table through ORMLite. Each invitation links to an owned identity and
 * a discussion and carries a unique dialog UUID, a state, a timestamp and an encoded byte payload,
 * with optional SAS bytes and an optional mediator contact. Only the state, the discussion and the
 * mediator have setters. The other fields are set by the full constructor or filled in by ORMLite
 * when a row is loaded. areContentTheSame compares every stored field after the inherited equality
 * check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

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

@DatabaseTable(tableName = InvitationV10.TABLE_NAME)
public class InvitationV10 extends AbstractTableGenerated<InvitationV10> implements Table {

    /**
     * Values are persisted by constant name (ENUM_NAME on the state field), so a stored row
     * depends on these exact names rather than on their order. Renaming a constant leaves older
     * rows holding a name that no longer matches any constant.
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

    public static final String TABLE_NAME = "invitation_table";


    private static final String STATE_NAME = "state";
    /**
     * The boolean given to each descriptor is false for exactly the fields declared non-null below
     * (state, dialog UUID, owned identity, discussion, encoded data) and true for the two optional
     * ones. TIMESTAMP uses a primitive long column type.
     */
    public static final Column.ObjectColumn<InvitationV10, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
    private static final String DIALOG_UUID_NAME = "dialog_uuid";
    public static final Column.ObjectColumn<InvitationV10, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<InvitationV10, OwnedIdentityV10> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<InvitationV10, DiscussionV10> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<InvitationV10> TIMESTAMP= new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String ENCODED_DATA_NAME = "encoded_data";
    public static final Column.ObjectColumn<InvitationV10, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
    private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
    public static final Column.ObjectColumn<InvitationV10, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
    private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
    public static final Column.ForeignColumn<InvitationV10, ContactRefV10> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);


    @DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected State state;

    /**
     * Unique and non-null, so at most one invitation row matches a given dialog UUID.
     */
    @DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID dialogUuid;

    /**
     * Required link; deleting the owned identity row deletes all of its invitations through the
     * cascade.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV10 fkOwnedIdentity;

    /**
     * With foreignAutoRefresh, reading an invitation also reads the full discussion row, following
     * further auto-refreshed links at most three levels deep. Deleting the discussion deletes the
     * invitation.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME,
            foreign = true,
            foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 3,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV10 fkDiscussion;

    /**
     * This is a primitive field, so an object built with the no-arg or id-only constructor holds 0
     * until ORMLite fills it.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * Required payload; areContentTheSame compares it by content, not by array identity.
     */
    @DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] encodedData;
    /**
     * This field may be null; getSasToDisplay reports null as an empty Optional.
     */
    @DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
    protected byte[] sasToDisplay;
    /**
     * Optional and auto-refreshed. ON DELETE SET NULL keeps the invitation when the mediator
     * contact is deleted, and getMediatorRef then returns empty once the row is reloaded.
     */
    @DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MEDIATOR_REF_NAME + " REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
    protected ContactRefV10 fkMediatorRef; // for mediated invitations

    public InvitationV10(){
    }

    public InvitationV10(long genId) {
        super(genId);
    }

    public InvitationV10(long genId, State state, UUID dialogUuid, OwnedIdentityV10 fkOwnedIdentity, DiscussionV10 fkDiscussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV10 fkMediatorRef) {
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
     * Dereferences the owned identity with no Optional, relying on the NOT NULL column. On an
     * object built by a constructor that leaves this reference unset, it throws
     * NullPointerException.
     */
    public Id<OwnedIdentityV10> getOwnedIdentityId(){
        return fkOwnedIdentity.getItemId();
    }


    public DiscussionV10 getDiscussion() {
        return fkDiscussion;
    }

    public void setDiscussion(DiscussionV10 fkDiscussion){
        this.fkDiscussion = fkDiscussion;
    }

    public long getTimestamp() {
        return timestamp;
    }


    /**
     * Returns the stored array itself, so a caller who writes into it changes this object's
     * payload.
     */
    public byte[] getEncodedData() {
        return encodedData;
    }


    public Optional<byte[]> getSasToDisplay() {
        return Optional.ofNullable(sasToDisplay);
    }


    public Optional<ContactRefV10> getMediatorRef() {
        return Optional.ofNullable(fkMediatorRef);
    }

    /**
     * An empty Optional clears the mediator by storing null. A null argument throws
     * NullPointerException from orElse.
     */
    public void setMediatorRef(Optional<ContactRefV10> contactRef) {
        fkMediatorRef = contactRef.orElse(null);
    }


    @Override
    public String toString() {
        return String.format("Invitation[%s]", this.getItemId() );
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if(!this.equals(other)){
            return false;
        }
        // The cast relies on equals having accepted other.
        var casted = this.getClazz().cast(other);

        // State uses == because enum constants are single instances. The byte arrays use
        // Arrays.equals, so distinct arrays with equal contents match and two null arrays also
        // match. The foreign links use Objects.equals on the referenced objects.
        return  this.state == casted.state
                &&
                Objects.equals(this.dialogUuid, casted.dialogUuid)
                &&
                Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
                &&
                Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                &&
                this.timestamp == casted.timestamp
                &&
                Arrays.equals(this.encodedData, casted.encodedData)
                &&
                Arrays.equals(this.sasToDisplay, casted.sasToDisplay)
                &&
                Objects.equals(this.fkMediatorRef, casted.fkMediatorRef);
    }

    @Override
    protected Class<InvitationV10> getClazz() {
        return InvitationV10.class;
    }
}
