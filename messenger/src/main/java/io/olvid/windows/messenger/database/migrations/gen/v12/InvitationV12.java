/*
 * Maps invitation_table for schema version 12. There is one row per dialog UUID, holding its
 * State, owning identity, discussion, timestamp, encoded payload, optional SAS bytes and optional
 * mediator contact ref. The owned identity and discussion keys are required and cascade on delete,
 * so the invitation is removed with either of them. The mediator key instead becomes NULL when its
 * contact ref is deleted. Reading a row loads the discussion and the mediator in full, while the
 * owned identity yields only its id. State, discussion and mediator can be changed after
 * construction.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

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

@DatabaseTable(tableName = InvitationV12.TABLE_NAME)
public class InvitationV12 extends AbstractTableGenerated<InvitationV12> implements Table {
	public static final String TABLE_NAME = "invitation_table";

	private static final String STATE_NAME = "state";
	/**
	 * The boolean given to each Column is false where the field is declared non-null. It is true
	 * only for the two optional columns, the SAS bytes and the mediator.
	 */
	public static final Column.ObjectColumn<InvitationV12, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
	private static final String DIALOG_UUID_NAME = "dialog_uuid";
	public static final Column.ObjectColumn<InvitationV12, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<InvitationV12, OwnedIdentityV12> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<InvitationV12, DiscussionV12> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<InvitationV12> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	private static final String ENCODED_DATA_NAME = "encoded_data";
	public static final Column.ObjectColumn<InvitationV12, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
	private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
	public static final Column.ObjectColumn<InvitationV12, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
	private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
	public static final Column.ForeignColumn<InvitationV12, ContactRefV12> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

	/**
	 * Stored by constant name, not ordinal, so constants may be reordered or added without
	 * affecting existing rows. Renaming a constant breaks reading any row saved under the old
	 * name.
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
		GROUP_V2_INVITATION_FROZEN
	}

	@DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected State state;

	/**
	 * unique = true allows only one invitation per dialog UUID, so a second insert with the same
	 * UUID fails in the database.
	 */
	@DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID dialogUuid;

	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV12 fkOwnedIdentity;

	/**
	 * foreignAutoRefresh makes ORMLite load the whole discussion when the invitation is read. It
	 * also follows that discussion's own auto-refreshed foreign fields, up to three levels deep.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV12 fkDiscussion;

	/**
	 * Because this is a primitive long, it reads 0 when never set and cannot hold NULL.
	 */
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;

	@DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] encodedData;

	@DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
	protected byte[] sasToDisplay;

	/**
	 * Unlike the two keys above, this column has no NOT NULL. ON DELETE SET NULL keeps the
	 * invitation when its mediator contact ref is deleted and leaves this key empty.
	 */
	@DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true,
			columnDefinition = "LONG CONSTRAINT " + FK_MEDIATOR_REF_NAME + " REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
	protected ContactRefV12 fkMediatorRef;


	public InvitationV12() {
	}

	public InvitationV12(long genId) {
		super(genId);
	}

	/**
	 * Takes the foreign objects directly, but only their ids are written to the foreign key
	 * columns when the row is saved.
	 */
	public InvitationV12(long genId, State state, UUID dialogUuid, OwnedIdentityV12 ownedIdentity, DiscussionV12 discussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV12 mediatorRef) {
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
	 * Dereferences fkOwnedIdentity without a null check, so an owned identity must be set. The NOT
	 * NULL column guarantees this for any row read from the table.
	 */
	public Id<OwnedIdentityV12> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

	public DiscussionV12 getDiscussion() {
		return fkDiscussion;
	}

	public void setDiscussion(DiscussionV12 fkDiscussion) {
		this.fkDiscussion = fkDiscussion;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public byte[] getEncodedData() {
		return encodedData;
	}

	public Optional<byte[]> getSasToDisplay() {
		return Optional.ofNullable(sasToDisplay);
	}

	public Optional<ContactRefV12> getMediatorRef() {
		return Optional.ofNullable(fkMediatorRef);
	}

	/**
	 * An empty Optional clears the mediator, the same result the database gives through ON DELETE
	 * SET NULL.
	 */
	public void setMediatorRef(Optional<ContactRefV12> fkMediatorRef) {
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
		InvitationV12 that = getClazz().cast(o);
		// Enums are compared with ==, and the byte arrays with Arrays.equals, because
		// Objects.equals would only test whether both are the same array. Nulls match nulls
		// throughout.
		return this.state == that.state &&
				 Objects.equals(this.dialogUuid, that.dialogUuid) &&
				 Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity) &&
				 Objects.equals(this.fkDiscussion, that.fkDiscussion) &&
		         this.timestamp == that.timestamp &&
				 Arrays.equals(this.encodedData, that.encodedData) &&
				 Arrays.equals(this.sasToDisplay, that.sasToDisplay) &&
				 Objects.equals(this.fkMediatorRef, that.fkMediatorRef);
	}

	@Override
	protected Class<InvitationV12> getClazz() {
		return InvitationV12.class;
	}
}
