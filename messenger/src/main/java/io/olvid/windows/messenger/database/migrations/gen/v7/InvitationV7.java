/*
 * Maps one row of invitation_table at schema version 7: an invitation tied to an owned identity
 * and a discussion. Each row holds a dialog UUID, a timestamp, an encoded payload, an optional SAS
 * to show and an optional mediator contact reference. The State enum names where the exchange
 * stands. The Column constants give typed handles for queries, and their flag is false exactly for
 * the columns declared non-null here. State, discussion and mediator have setters; the other
 * fields come from the full constructor or from the ORM loading a row. areContentTheSame compares
 * every mapped field once equals has accepted the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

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

@DatabaseTable(tableName = InvitationV7.TABLE_NAME)
public class InvitationV7 extends AbstractTableGenerated<InvitationV7> implements Table {

    public static final String TABLE_NAME = "invitation_table";


    private static final String STATE_NAME = "state";
    public static final Column.ObjectColumn<InvitationV7, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);

    private static final String DIALOG_UUID_NAME = "dialog_uuid";
    public static final Column.ObjectColumn<InvitationV7, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<InvitationV7, OwnedIdentityV7> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<InvitationV7, DiscussionV7> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<InvitationV7> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    private static final String ENCODED_DATA_NAME = "encoded_data";
    public static final Column.ObjectColumn<InvitationV7, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);

    private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
    public static final Column.ObjectColumn<InvitationV7, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);

    private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
    public static final Column.ForeignColumn<InvitationV7, ContactRefV7> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);


    /**
     * Stored by constant name (ENUM_NAME on the state field). Constants can be reordered or added
     * without touching stored rows, but renaming one leaves old rows holding a name that no longer
     * maps to a constant.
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
        GROUP_V2_INVITATION_FROZEN;
    }

    @DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected State state;

    /**
     * Unique and non-null, so a given dialog UUID identifies at most one invitation row.
     */
    @DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID dialogUuid;

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV7 fkOwnedIdentity;

    /**
     * foreignAutoRefresh loads the full discussion object whenever an invitation is read,
     * following further foreign references at most three levels deep. Deleting the discussion row
     * deletes its invitations through the cascade.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, index = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV7 fkDiscussion;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    @DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] encodedData;

    @DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
    protected byte[] sasToDisplay;

    /**
     * ON DELETE SET NULL keeps the invitation when the mediator's contact reference is deleted and
     * only clears this link. As a result, getMediatorRef can turn empty for an already stored row.
     */
    @DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT fk_mediator_ref REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
    protected ContactRefV7 fkMediatorRef;
	
	
	// Required no-arg constructor
	public InvitationV7() {}
	
	public InvitationV7(long genId) {
		super(genId);
	}
	
	public InvitationV7(long genId, State state, UUID dialogUuid, OwnedIdentityV7 ownedIdentity, DiscussionV7 discussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV7 mediatorRef) {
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
	 * Reads fkOwnedIdentity without a null check, so the owned identity must be set. A row read
	 * from the table has one because the column is NOT NULL, but an instance built with the no-arg
	 * or id-only constructor does not.
	 */
	public Id<OwnedIdentityV7> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

	public DiscussionV7 getDiscussion() {
		return fkDiscussion;
	}

	public void setDiscussion(DiscussionV7 fkDiscussion) {
		this.fkDiscussion = fkDiscussion;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this invitation's payload and
	 * what areContentTheSame later compares.
	 */
	public byte[] getEncodedData() {
		return encodedData;
	}

	public Optional<byte[]> getSasToDisplay() {
		return Optional.ofNullable(sasToDisplay);
	}

	public Optional<ContactRefV7> getMediatorRef() {
		return Optional.ofNullable(fkMediatorRef);
	}

	/**
	 * An empty Optional clears the mediator by storing null. The Optional argument itself must not
	 * be null, since orElse is called on it.
	 */
	public void setMediatorRef(Optional<ContactRefV7> fkMediatorRef) {
		this.fkMediatorRef = fkMediatorRef.orElse(null);
	}

	@Override
	public String toString() {
		return String.format("Invitation[%s]", getItemId());
	}
	
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj))
			return false;

		InvitationV7 casted = getClazz().cast(obj);

		// States compare by identity since they are enum constants. Both byte arrays go through
		// Arrays.equals, so equal contents match even in distinct arrays, and two null SAS arrays
		// count as equal.
		return this.state == casted.state
				&& Objects.equals(this.dialogUuid, casted.dialogUuid)
				&& Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
				&& Objects.equals(this.fkDiscussion, casted.fkDiscussion)
				&& this.timestamp == casted.timestamp
				&& Arrays.equals(this.encodedData, casted.encodedData)
				&& Arrays.equals(this.sasToDisplay, casted.sasToDisplay)
				&& Objects.equals(this.fkMediatorRef, casted.fkMediatorRef);
	}

	@Override
	protected Class<InvitationV7> getClazz() {
		return InvitationV7.class;
	}

}
