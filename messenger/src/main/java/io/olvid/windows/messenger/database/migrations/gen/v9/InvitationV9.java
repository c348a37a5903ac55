/*
 * Maps one row of invitation_table through ORMLite. A row holds a state, a unique dialog UUID, the
 * owning identity, the discussion it belongs to, a timestamp, encoded payload bytes, optional SAS
 * bytes to show and an optional mediator contact. The annotated fields define the schema, and the
 * static Column constants name the same columns for query code. Setters exist only for state,
 * discussion and mediator; the other fields come from the full constructor or from rows the ORM
 * loads. areContentTheSame runs the inherited equality check, then compares every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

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
public class InvitationV9 extends AbstractTableGenerated<InvitationV9> implements Table {

	public final static String TABLE_NAME = "invitation_table";


	public InvitationV9() {
	}

	public InvitationV9(long itemId) {
		super(itemId);
	}

	public InvitationV9(long itemId, State state, UUID dialogUuid, OwnedIdentityV9 fkOwnedIdentity, DiscussionV9 fkDiscussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV9 fkMediatorRef) {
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

	// region Column fields names

	private final static String STATE_NAME = "state";
	private final static String DIALOG_UUID_NAME = "dialog_uuid";
	private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	private final static String FK_DISCUSSION_NAME = "fk_discussion";
	private final static String TIMESTAMP_NAME = "timestamp";
	private final static String ENCODED_DATA_NAME = "encoded_data";
	private final static String SAS_TO_DISPLAY_NAME = "sas_to_display";
	private final static String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";

	// endregion





	// region Column fields



	public final static Column.ObjectColumn<InvitationV9, InvitationV9.State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
	/**
	 * In these constants the boolean argument is true exactly for the columns declared nullable
	 * below: sas_to_display and fk_mediator_ref. The long timestamp constant takes no such flag.
	 */
	public final static Column.ObjectColumn<InvitationV9, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
	public final static Column.ForeignColumn<InvitationV9, OwnedIdentityV9> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	public final static Column.ForeignColumn<InvitationV9, DiscussionV9> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	public final static Column.longColumn<InvitationV9> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	public final static Column.ObjectColumn<InvitationV9, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
	public final static Column.ObjectColumn<InvitationV9, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
	public final static Column.ForeignColumn<InvitationV9, ContactRefV9> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);


	/**
	 * ENUM_NAME stores the constant's name as text. Renaming a State constant would therefore no
	 * longer match rows already written, while reordering the constants leaves those rows
	 * unaffected.
	 */
	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected InvitationV9.State state;

	/**
	 * The column is both unique and NOT NULL, so every row needs its own dialog UUID, and
	 * inserting a second row with the same UUID fails.
	 */
	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID dialogUuid;

	/**
	 * Deleting the owned identity row cascades to its invitations. This field is not
	 * auto-refreshed, so it is read only for its id.
	 */
	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV9 fkOwnedIdentity;

	/**
	 * Auto-refresh loads the discussion together with the invitation, following up to three levels
	 * of nested foreign objects, so getDiscussion returns a populated object. Deleting the
	 * discussion row deletes the invitation.
	 */
	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV9 fkDiscussion;

	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;

	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] encodedData;

	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
	protected byte[] sasToDisplay;

	/**
	 * Deleting the mediator contact ref keeps the invitation and sets this column to NULL, unlike
	 * the cascading references above. getMediatorRef then reports an empty Optional.
	 */
	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT fk_mediator_ref REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
	protected ContactRefV9 fkMediatorRef;


	// endregion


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

	// region Getters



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
     * This dereferences the foreign field without a null check. It throws NullPointerException on
     * an instance whose owned identity was never set, such as one built by the no-argument
     * constructor.
     */
    public Id<OwnedIdentityV9> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public DiscussionV9 getDiscussion() {
        return fkDiscussion;
    }

    public void setDiscussion(DiscussionV9 discussion) {
        this.fkDiscussion = discussion;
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

	public Optional<ContactRefV9> getMediatorRef() {
		return Optional.ofNullable(fkMediatorRef);
	}

	/**
	 * An empty Optional clears the mediator by storing null. The Optional argument itself must not
	 * be null, or orElse throws.
	 */
	public void setMediatorRef(Optional<ContactRefV9> mediatorRef) {
		fkMediatorRef = mediatorRef.orElse(null);
	}



	// endregion




	@SuppressWarnings("unchecked")
	@Override
	protected Class<InvitationV9> getClazz() {
		return (Class<InvitationV9>)(Class<?>)InvitationV9.class;
	}


	@Override
	public String toString() {
		return String.format("Invitation[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!equals(o)) {
			return false;
		}

		InvitationV9 that = getClazz().cast(o);


		// Arrays.equals compares byte contents. Objects.equals on arrays would compare references,
		// so two equal payloads loaded separately would count as different.
		return (

				Objects.equals(state, that.state) &&
				Objects.equals(dialogUuid, that.dialogUuid) &&
				Objects.equals(fkOwnedIdentity, that.fkOwnedIdentity) &&
				Objects.equals(fkDiscussion, that.fkDiscussion) &&
				Objects.equals(timestamp, that.timestamp) &&
				Arrays.equals(encodedData, that.encodedData) &&
				Arrays.equals(sasToDisplay, that.sasToDisplay) &&
				Objects.equals(fkMediatorRef, that.fkMediatorRef)

		);
	}

}
