/*
 * Maps invitation_table rows of the v2 schema through ORMLite. Each row ties an invitation State
 * and a unique dialog UUID to an owned identity and a discussion, along with a timestamp, encoded
 * bytes, optional SAS bytes and an optional mediator contact ref. Annotated fields define the SQL
 * columns and constraints, and the static Column descriptors reuse the same name constants. State,
 * discussion and mediator have setters; the other columns change only through the constructors,
 * and areContentTheSame compares every column once equals has passed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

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
public class InvitationV2 extends AbstractTableGenerated<InvitationV2> implements Table {
	public static final String TABLE_NAME = "invitation_table";

	/**
	 * Annotation attributes require compile-time constants, so each column name is a constant.
	 * Sharing it keeps the annotation and the Column descriptor on the same name, and each
	 * descriptor's boolean is true exactly where the field below can hold NULL.
	 */
	private static final String STATE_NAME = "state";
	public static final Column.ObjectColumn<InvitationV2, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
	private static final String DIALOG_UUID_NAME = "dialog_uuid";
	public static final Column.ObjectColumn<InvitationV2, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<InvitationV2, OwnedIdentityV2> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<InvitationV2, DiscussionV2> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<InvitationV2> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	private static final String ENCODED_DATA_NAME = "encoded_data";
	public static final Column.ObjectColumn<InvitationV2, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
	private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
	public static final Column.ObjectColumn<InvitationV2, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
	private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
	public static final Column.ForeignColumn<InvitationV2, ContactRefV2> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

	/**
	 * ENUM_NAME stores the constant's name, for example INVITATION_WAIT_IT_TO_ACCEPT. Renaming a
	 * State constant stops existing rows from mapping back to it, while reordering constants does
	 * not affect them.
	 */
	@DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected State state;
	/**
	 * unique = true makes the database reject a second invitation with the same dialog UUID.
	 */
	@DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID dialogUuid;
	/**
	 * NOT NULL and ON DELETE CASCADE tie each invitation to an existing owned identity row, and
	 * delete the invitation along with that row.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV2 fkOwnedIdentity;
	/**
	 * When an invitation is loaded, ORMLite also loads the discussion and that discussion's own
	 * auto-refreshed references, at most three levels deep. ON DELETE CASCADE removes the
	 * invitation together with its discussion.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV2 fkDiscussion;
	/**
	 * A primitive long has no NULL form; an object built without the full constructor holds 0
	 * here.
	 */
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;
	@DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] encodedData;
	@DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
	protected byte[] sasToDisplay;
	/**
	 * Unlike the other references, deleting the referenced contact ref sets this column to NULL
	 * instead of deleting the invitation, and getMediatorRef then reports it as empty. The
	 * auto-refresh depth here is the library default.
	 */
	@DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT fk_mediator_ref REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
	protected ContactRefV2 fkMediatorRef;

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

	public InvitationV2() {

	}

	public InvitationV2(long genId) {
		super(genId);
	}

	public InvitationV2(long genId, State state, UUID dialogUuid, OwnedIdentityV2 fkOwnedIdentity, DiscussionV2 fkDiscussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV2 fkMediatorRef) {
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
	 * Throws NullPointerException when fkOwnedIdentity is unset, as on objects built by the
	 * no-argument or id-only constructor and not yet filled from a row.
	 */
	public Id<OwnedIdentityV2> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

	public DiscussionV2 getDiscussion() {
		return fkDiscussion;
	}

	public void setDiscussion(DiscussionV2 fkDiscussion) {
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

	public Optional<ContactRefV2> getMediatorRef() {
		return Optional.ofNullable(fkMediatorRef);
	}

	/**
	 * Optional.empty() clears the mediator by storing null, while a null argument itself throws
	 * NullPointerException.
	 */
	public void setMediatorRef(Optional<ContactRefV2> mediatorRef) {
		this.fkMediatorRef = mediatorRef.orElse(null);
	}

	// region toString()
	@Override
	public String toString() {
		return String.format("Invitation[%s]", this.getItemId());
	}
	// endregion

	// region areContentTheSame()
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}

		InvitationV2 other = this.getClazz().cast(obj);
		// Byte arrays go through Arrays.equals so their contents are compared; Objects.equals on
		// arrays would only compare references. References use Objects.equals, which delegates to
		// the referenced objects' equals.
		return this.state == other.state &&
				Objects.equals(this.dialogUuid, other.dialogUuid) &&
				Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity) &&
				Objects.equals(this.fkDiscussion, other.fkDiscussion) &&
				this.timestamp == other.timestamp &&
				Arrays.equals(this.encodedData, other.encodedData) &&
				Arrays.equals(this.sasToDisplay, other.sasToDisplay) &&
				Objects.equals(this.fkMediatorRef, other.fkMediatorRef);
	}
	// endregion

	// region implementation of AbstractTableGenerated
	@Override
	protected Class<InvitationV2> getClazz() {
		return InvitationV2.class;
	}
	// endregion
}
