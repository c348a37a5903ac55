/*
 * Maps invitation_table rows for ORMLite. Each invitation holds a State, a unique dialog UUID, its
 * owned identity and discussion, a timestamp, encoded payload bytes, optional SAS bytes and an
 * optional mediator contact. Once the object is constructed, only the state, the discussion and
 * the mediator have setters. areContentTheSame compares every persisted column, using
 * Arrays.equals for the byte arrays, so two loaded copies of one row can be checked for changed
 * content. No other table is listed as referencing invitations.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@SuppressWarnings("unused")
public abstract class InvitationGenerated<T extends InvitationGenerated<T>>
extends AbstractTableGenerated<T>
implements Table {
	
	public static final String TABLE_NAME = "invitation_table"; //$NON-NLS-1$

	private static final String STATE_NAME = "state"; //$NON-NLS-1$
	/**
	 * The flag is false for columns whose annotations forbid null and true for the SAS bytes and
	 * the mediator link, which may be absent.
	 */
	public static final Column.ObjectColumn<Invitation, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
	private static final String DIALOG_UUID_NAME = "dialog_uuid"; //$NON-NLS-1$
	public static final Column.ObjectColumn<Invitation, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity"; //$NON-NLS-1$
	public static final Column.ForeignColumn<Invitation, OwnedIdentity> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String FK_DISCUSSION_NAME = "fk_discussion"; //$NON-NLS-1$
	public static final Column.ForeignColumn<Invitation, Discussion> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	private static final String TIMESTAMP_NAME = "timestamp"; //$NON-NLS-1$
	public static final Column.longColumn<Invitation> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	private static final String ENCODED_DATA_NAME = "encoded_data"; //$NON-NLS-1$
	public static final Column.ObjectColumn<Invitation, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
	private static final String SAS_TO_DISPLAY_NAME = "sas_to_display"; //$NON-NLS-1$
	public static final Column.ObjectColumn<Invitation, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
	private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref"; //$NON-NLS-1$
	public static final Column.ForeignColumn<Invitation, ContactRef> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

	public static final List<String> ALL_FIELDS;
	static {
		final var fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
		fields.add(STATE_NAME);
		fields.add(DIALOG_UUID_NAME);
		fields.add(FK_OWNED_IDENTITY_NAME);
		fields.add(FK_DISCUSSION_NAME);
		fields.add(TIMESTAMP_NAME);
		fields.add(ENCODED_DATA_NAME);
		fields.add(SAS_TO_DISPLAY_NAME);
		fields.add(FK_MEDIATOR_REF_NAME);
		ALL_FIELDS = List.copyOf(fields);
	}
	/**
	 * The state is stored by constant name (ENUM_NAME), so renaming or removing a State constant
	 * leaves existing rows holding a name that matches no constant. Reordering the constants does
	 * not affect stored rows.
	 */
	@DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected State state;
	/**
	 * Unique and not null, so each dialog UUID identifies at most one invitation.
	 */
	@DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID dialogUuid;
	/**
	 * NOT NULL with cascade: every invitation belongs to an owned identity row and is deleted
	 * along with it.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentity fkOwnedIdentity;
	/**
	 * foreignAutoRefresh makes ORMLite load the whole Discussion whenever an invitation is read,
	 * following further auto-refreshed links up to three levels deep. Deleting the discussion
	 * cascades to the invitation.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected Discussion fkDiscussion;
	/**
	 * A primitive long, so a row built with the short constructors holds 0 until it is filled in.
	 */
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;
	@DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] encodedData;
	/**
	 * Nullable, unlike encodedData. getSasToDisplay wraps it in an Optional.
	 */
	@DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
	protected byte[] sasToDisplay;
	/**
	 * ON DELETE SET NULL keeps the invitation when its mediator contact ref is deleted and only
	 * clears this link. After that, getMediatorRef returns an empty Optional.
	 */
	@DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MEDIATOR_REF_NAME + " REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
	protected ContactRef fkMediatorRef;
	
	public static final List<TableReference<?, Invitation>> references;
	static {
		final List<TableReference<?, Invitation>> refs = new ArrayList<>();
		// Left empty, so callers walking references find nothing that points at invitation_table.
		references = List.copyOf(refs);
	}
	

	public static enum State implements IComparable<State> {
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

	public InvitationGenerated() {
		super();
	}
	public InvitationGenerated(long genId) {
		super(genId);
	}
	public InvitationGenerated(long genId, State state, UUID dialogUuid, OwnedIdentity ownedIdentity, Discussion discussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRef mediatorRef) {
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
	 * Not wrapped in an Optional because the column is NOT NULL. On an instance whose owned
	 * identity was never set, such as one from the no-argument constructor, this throws
	 * NullPointerException.
	 */
	public Id<OwnedIdentity> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}
	public Discussion getDiscussion() {
		return fkDiscussion;
	}
	public void setDiscussion(Discussion discussion) {
		this.fkDiscussion = discussion;
	}
	public long getTimestamp() {
		return timestamp;
	}
	/**
	 * Returns the stored array itself, so a caller that writes into it changes this object's
	 * content.
	 */
	public byte[] getEncodedData() {
		return encodedData;
	}
	public Optional<byte[]> getSasToDisplay() {
		return Optional.ofNullable(sasToDisplay);
	}
	public Optional<ContactRef> getMediatorRef() {
		return Optional.ofNullable(fkMediatorRef);
	}
	/**
	 * An empty Optional becomes null, which is the form the nullable column stores. A null
	 * argument throws NullPointerException.
	 */
	public void setMediatorRef(Optional<ContactRef> mediatorRef) {
		this.fkMediatorRef = mediatorRef.orElse(null);
	}
	
	@Override
	public String toString() {
		return String.format("Invitation[%s]", getItemId());
	}

	@SuppressWarnings({ "unchecked", "RedundantSuppression" })
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj))
			return false;
		T other = getClazz().cast(obj);
		// State uses == because enum constants are singletons, and the timestamp is a primitive.
		// The byte arrays need Arrays.equals, since Objects.equals would compare only references;
		// two null sasToDisplay arrays count as equal.
		return
				this.state == other.state &&
				Objects.equals(this.dialogUuid, other.dialogUuid) &&
				Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity) &&
				Objects.equals(this.fkDiscussion, other.fkDiscussion) &&
				this.timestamp == other.timestamp &&
				Arrays.equals(this.encodedData, other.encodedData) &&
				Arrays.equals(this.sasToDisplay, other.sasToDisplay) &&
				Objects.equals(this.fkMediatorRef, other.fkMediatorRef);
	}
}
