/*
 * Maps one row of invitation_table in the v5 schema: an invitation or introduction step with its
 * state, a unique dialog UUID, the owned identity, the discussion, a timestamp, an encoded
 * payload, optional SAS bytes and an optional mediator contact. ORMLite builds rows through the
 * no-argument constructor and loads the discussion and mediator objects automatically on read,
 * while migration code can use the full constructor. Only state, discussion and mediator can
 * change through setters. areContentTheSame compares every column, with byte arrays compared by
 * content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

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

@DatabaseTable(tableName = InvitationV5.TABLE_NAME)
@SuppressWarnings("resource")
public class InvitationV5 extends AbstractTableGenerated<InvitationV5> implements Table {

	public static final String TABLE_NAME = "invitation_table";

	private static final String STATE_NAME = "state";
	public static final Column.ObjectColumn<InvitationV5, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
	
	private static final String DIALOG_UUID_NAME = "dialog_uuid";
	public static final Column.ObjectColumn<InvitationV5, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
	
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	/**
	 * The false flag marks the key as not nullable, which matches the NOT NULL constraint on
	 * fk_owned_identity.
	 */
	public static final Column.ForeignColumn<InvitationV5, OwnedIdentityV5> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
	
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<InvitationV5, DiscussionV5> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
	
	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<InvitationV5> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	
	private static final String ENCODED_DATA_NAME = "encoded_data";
	public static final Column.ObjectColumn<InvitationV5, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
	
	private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
	public static final Column.ObjectColumn<InvitationV5, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
	
	private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
	public static final Column.ForeignColumn<InvitationV5, ContactRefV5> FK_MEDIATOR_REF = new Column.ForeignColumn<>("fk_mediator_ref", true);
	

	/**
	 * ENUM_NAME stores the constant's name as text. Renaming a State constant therefore breaks
	 * reading rows that already exist, while reordering the constants does not.
	 */
	@DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected State state;

	/**
	 * unique = true allows at most one invitation per dialog UUID.
	 */
	@DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID dialogUuid;
	
	/**
	 * NOT NULL makes every stored invitation belong to an owned identity, and the cascade deletes
	 * the owned identity's invitations along with it.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV5 fkOwnedIdentity;

	/**
	 * foreignAutoRefresh loads the whole discussion row when an invitation is read.
	 * maxForeignAutoRefreshLevel = 3 caps how deep the nested refreshes go, which bounds the
	 * number of extra queries per invitation.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV5 fkDiscussion;

	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;

	/**
	 * canBeNull = false means a payload must be present, and it is stored as raw bytes.
	 */
	@DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] encodedData;

	/**
	 * This column has no canBeNull flag, so it accepts NULL; getSasToDisplay turns that NULL into
	 * an empty Optional.
	 */
	@DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
	protected byte[] sasToDisplay;

	/**
	 * ON DELETE SET NULL means that deleting the mediator contact keeps the invitation and clears
	 * only this reference. The other two keys instead delete the invitation.
	 */
	@DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT fk_mediator_ref REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
	protected ContactRefV5 fkMediatorRef;

	// region ORM

	// For ORMLite
	public InvitationV5() {
		super();
	}

	public InvitationV5(long genId) {
		super(genId);
	}
	
	/**
	 * Both arrays are kept as the same objects that were passed in, so later edits to those arrays
	 * show through this instance.
	 */
	public InvitationV5(long genId, State state, UUID dialogUuid, OwnedIdentityV5 fkOwnedIdentity, DiscussionV5 fkDiscussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV5 fkMediatorRef) {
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

	// region Getters

	public State getState() {
		return this.state;
	}

	public UUID getDialogUuid() {
		return this.dialogUuid;
	}

	public Id<OwnedIdentityV5> getOwnedIdentityId() {
		// This getter has no null check. It relies on the NOT NULL column, so an instance whose
		// fkOwnedIdentity is still null throws NullPointerException here.
		return this.fkOwnedIdentity.getItemId();
	}

	public DiscussionV5 getDiscussion() {
		return this.fkDiscussion;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public byte[] getEncodedData() {
		// This returns the stored array itself, so any change a caller makes to it changes this
		// object's payload.
		return this.encodedData;
	}

	public Optional<byte[]> getSasToDisplay() {
		return Optional.ofNullable(this.sasToDisplay);
	}

	public Optional<ContactRefV5> getMediatorRef() {
		return Optional.ofNullable(this.fkMediatorRef);
	}
	
	// endregion

	// region Setters

	public void setState(State state) {
		this.state = state;
	}

	public void setDiscussion(DiscussionV5 fkDiscussion) {
		this.fkDiscussion = fkDiscussion;
	}

	public void setMediatorRef(Optional<ContactRefV5> fkMediatorRef) {
		// An empty Optional clears the mediator by storing null, and passing null instead of an
		// Optional throws.
		this.fkMediatorRef = fkMediatorRef.orElse(null);
	}

	// endregion

	// region ToString

	@Override
	public String toString() {
		// Only the row id appears in the output, so invitations with different contents but the
		// same id print identically.
		return String.format("Invitation[%s]", this.getItemId());
	}

	// endregion

	public enum State implements IComparable<State> {
		/**
		 * These identifiers are the exact texts stored in the state column through ENUM_NAME.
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
		GROUP_V2_INVITATION_FROZEN
	}

	// region areContentTheSame

	@Override
	public boolean areContentTheSame(Object obj) {
		// Content is compared only when the base class's equals passes, and the cast below depends
		// on that.
		if (!this.equals(obj)) {
			return false;
		}
		InvitationV5 casted = getClazz().cast(obj);
		// state uses == because it is an enum. The byte arrays use Arrays.equals, so equal
		// contents match even when the arrays are different objects. The foreign objects use their
		// own equals.
		return state == casted.state
&& Objects.equals(dialogUuid, casted.dialogUuid)
&& Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
&& Objects.equals(fkDiscussion, casted.fkDiscussion)
&& timestamp == casted.timestamp
&& Arrays.equals(encodedData, casted.encodedData)
&& Arrays.equals(sasToDisplay, casted.sasToDisplay)
&& Objects.equals(fkMediatorRef, casted.fkMediatorRef)
;
	}
	
	// endregion areContentTheSame
	

	@Override
	protected Class<InvitationV5> getClazz() {
		// The base class uses this class literal to cast in areContentTheSame.
		return InvitationV5.class;
	}
}
