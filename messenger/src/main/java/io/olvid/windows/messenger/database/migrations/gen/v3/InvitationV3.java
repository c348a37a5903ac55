/*
 * Maps rows of invitation_table through ORMLite: each invitation has a State stored by name, a
 * unique dialog UUID, its owned identity and discussion, a timestamp, an encoded payload, optional
 * bytes to display and an optional mediator contact reference. Constructors and getters carry
 * values in and out, and setters exist only for the state, discussion and mediator.
 * areContentTheSame compares every stored column once equals has matched, so a caller can tell
 * whether an equal row has changed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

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

@DatabaseTable(tableName = InvitationV3.TABLE_NAME)
public class InvitationV3 extends AbstractTableGenerated<InvitationV3> implements Table {

	
	/**
	 * Stored by constant name, so renaming a constant leaves existing rows holding a name that no
	 * longer matches, while reordering or appending constants changes no stored data.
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

	
	
	public static final String TABLE_NAME = "invitation_table";
	private static final String STATE_NAME = "state";
	public static final Column.ObjectColumn<InvitationV3, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
	private static final String DIALOG_UUID_NAME = "dialog_uuid";
	public static final Column.ObjectColumn<InvitationV3, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<InvitationV3, OwnedIdentityV3> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<InvitationV3, DiscussionV3> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<InvitationV3> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	private static final String ENCODED_DATA_NAME = "encoded_data";
	public static final Column.ObjectColumn<InvitationV3, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
	private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
	public static final Column.ObjectColumn<InvitationV3, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
	private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
	public static final Column.ForeignColumn<InvitationV3, ContactRefV3> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);
	
	
	
	@DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME  )
	protected State state;
	/**
	 * unique allows at most one invitation per dialog UUID; ORMLite's UUID type stores it in its
	 * string form.
	 */
	@DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID dialogUuid;
	/**
	 * NOT NULL with ON DELETE CASCADE means every stored invitation belongs to an owned identity
	 * and is removed along with it.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV3 fkOwnedIdentity;
	/**
	 * Auto-refresh makes ORMLite load the whole discussion whenever an invitation is read,
	 * following further auto-refreshed links at most three levels deep.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV3 fkDiscussion;
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;
	@DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] encodedData;
	@DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
	protected byte[] sasToDisplay;
	/**
	 * ON DELETE SET NULL keeps the invitation when its mediator's contact reference is deleted,
	 * and getMediatorRef then returns empty.
	 */
	@DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true,  index = true, columnDefinition = "LONG CONSTRAINT " + FK_MEDIATOR_REF_NAME + " REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
	protected ContactRefV3 fkMediatorRef;
	

	/** @noinspection unused*/
	public InvitationV3() {
		super();
	}
	
	public InvitationV3(long autoGenId) {
		super(autoGenId);
	}
	
	public InvitationV3(long autoGenId, State state, UUID dialogUuid, OwnedIdentityV3 fkOwnedIdentity, DiscussionV3 fkDiscussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV3 fkMediatorRef) {
		super(autoGenId);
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
		return this.state;
	}
	public void setState(State state) {
		this.state = state;
	}
	
	public UUID getDialogUuid() {
		return this.dialogUuid;
	}
	
	public Id<OwnedIdentityV3> getOwnedIdentityId() {
		// Throws NullPointerException when fkOwnedIdentity is unset, as on an instance built with
		// a shorter constructor; rows read from the table carry it because of NOT NULL.
		return this.fkOwnedIdentity.getItemId();
	}
	
	public DiscussionV3 getDiscussion() {
		return this.fkDiscussion;
	}
	public void setDiscussion(DiscussionV3 fkDiscussion) {
		this.fkDiscussion = fkDiscussion;
	}
	
	public long getTimestamp() {
		return this.timestamp;
	}
	
	/**
	 * Returns the stored array itself, so writing into it changes this object.
	 */
	public byte[] getEncodedData() {
		return this.encodedData;
	}
	
	/**
	 * An empty Optional means the nullable column holds no bytes.
	 */
	public Optional<byte[]> getSasToDisplay() {
		return Optional.ofNullable(sasToDisplay);
	}
	
	public Optional<ContactRefV3> getMediatorRef() {
		return Optional.ofNullable(fkMediatorRef);
	}
	/**
	 * An empty Optional is stored as null, clearing the mediator; passing null itself throws
	 * NullPointerException.
	 */
	public void setMediatorRef(Optional<ContactRefV3> fkMediatorRef) {
		this.fkMediatorRef = fkMediatorRef.orElse(null);
	}
	
	
	
	@Override
	public String toString() {
		return String.format("Invitation[%s]", getItemId());
	}
	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) return false;
		final var other = getClazz().cast(o);
		return (
				Objects.equals(this.state, other.state)
			&&	Objects.equals(this.dialogUuid, other.dialogUuid)
			&&	Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity)
			&&	Objects.equals(this.fkDiscussion, other.fkDiscussion)
			&&	this.timestamp == other.timestamp
			&&	Arrays.equals(this.encodedData, other.encodedData)
			&&	Arrays.equals(this.sasToDisplay, other.sasToDisplay)
			&&	Objects.equals(this.fkMediatorRef, other.fkMediatorRef)
			);
	}
	
	
	@Override
	protected Class<InvitationV3> getClazz() {
		return InvitationV3.class;
	}
}
