/*
 * Maps rows of invitation_table, each tying a State and a unique dialog UUID to an owned identity
 * and a discussion. A row also holds a timestamp, required encoded bytes, an optional SAS byte
 * array and an optional mediator contact reference. Required columns are enforced by
 * canBeNull=false or by NOT NULL in the foreign key SQL, while the optional ones go through
 * Optional getters and setters. Deleting the owned identity or the discussion removes the
 * invitation, whereas deleting the mediator only clears its key.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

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

@DatabaseTable(tableName = InvitationV11.TABLE_NAME)
public class InvitationV11 extends AbstractTableGenerated<InvitationV11> implements Table {
	public static final String TABLE_NAME = "invitation_table";

	/**
	 * Stored by constant name, so constants can be reordered without touching existing rows, but
	 * renaming or removing one leaves stored rows that no longer match any constant.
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

	private static final String STATE_NAME = "state";
	public static final Column.ObjectColumn<InvitationV11, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
	@DatabaseField(columnName = STATE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected State state;

	private static final String DIALOG_UUID_NAME = "dialog_uuid";
	public static final Column.ObjectColumn<InvitationV11, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
	/**
	 * unique=true lets a dialog UUID identify at most one invitation across the whole table.
	 */
	@DatabaseField(columnName = DIALOG_UUID_NAME, unique = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID dialogUuid;

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<InvitationV11, OwnedIdentityV11> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV11 fkOwnedIdentity;

	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<InvitationV11, DiscussionV11> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	/**
	 * With foreignAutoRefresh, reading an invitation also loads the discussion's own fields,
	 * following its foreign keys up to three levels deep; the discussion must exist, and deleting
	 * it cascades to this row.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV11 fkDiscussion;

	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<InvitationV11> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	/**
	 * Primitive long, so an object built through the no-argument constructor holds 0 here rather
	 * than null.
	 */
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;

	private static final String ENCODED_DATA_NAME = "encoded_data";
	public static final Column.ObjectColumn<InvitationV11, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
	@DatabaseField(columnName = ENCODED_DATA_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] encodedData;

	private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
	public static final Column.ObjectColumn<InvitationV11, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
	@DatabaseField(columnName = SAS_TO_DISPLAY_NAME, dataType = DataType.BYTE_ARRAY)
	protected byte[] sasToDisplay;

	private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
	public static final Column.ForeignColumn<InvitationV11, ContactRefV11> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);
	/**
	 * ON DELETE SET NULL keeps the invitation when the mediator contact is deleted, leaving
	 * getMediatorRef empty; the mediator is auto-refreshed to ORMLite's default depth since no
	 * level is given.
	 */
	@DatabaseField(columnName = FK_MEDIATOR_REF_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT fk_mediator_ref REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL")
	protected ContactRefV11 fkMediatorRef;

    public InvitationV11() {
        super();
    }

	public InvitationV11(long genId) {
		super(genId);
	}

	public InvitationV11(long genId, State state, UUID dialogUuid, OwnedIdentityV11 fkOwnedIdentity, DiscussionV11 fkDiscussion, long timestamp, byte[] encodedData, byte[] sasToDisplay, ContactRefV11 fkMediatorRef) {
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
	 * Reads the id directly from the foreign object, so it assumes fkOwnedIdentity is set, as the
	 * NOT NULL column requires for stored rows.
	 */
	public Id<OwnedIdentityV11> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

	public DiscussionV11 getDiscussion() {
        return fkDiscussion;
    }

	public void setDiscussion(DiscussionV11 fkDiscussion) {
		this.fkDiscussion = fkDiscussion;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this object's data.
	 */
	public byte[] getEncodedData() {
		return encodedData;
	}

	public Optional<byte[]> getSasToDisplay() {
		return Optional.ofNullable(sasToDisplay);
	}

	public Optional<ContactRefV11> getMediatorRef() {
		return Optional.ofNullable(fkMediatorRef);
	}

	/**
	 * An empty Optional stores null, which the nullable mediator column accepts; the Optional
	 * argument itself must not be null.
	 */
	public void setMediatorRef(Optional<ContactRefV11> fkMediatorRef) {
		this.fkMediatorRef = fkMediatorRef.orElse(null);
	}


	@Override
	public String toString() {
		return String.format("Invitation[%s]", getItemId());
	}

	@Override
	protected Class<InvitationV11> getClazz() {
		return InvitationV11.class;
	}

	@Override
	public boolean areContentTheSame(Object other) {
		if (!this.equals(other)) {
			return false;
		} else {
			InvitationV11 that = getClazz().cast(other);
			// States are compared with == since each enum constant is a single instance.
			// Arrays.equals treats two distinct arrays with the same bytes, or two nulls, as
			// equal, so two separate copies of the SAS bytes {1,2,3,4} match.
			return this.state == that.state
					&& Objects.equals(this.dialogUuid, that.dialogUuid)
					&& Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity)
					&& Objects.equals(this.fkDiscussion, that.fkDiscussion)
					&& this.timestamp == that.timestamp
					&& Arrays.equals(this.encodedData, that.encodedData)
					&& Arrays.equals(this.sasToDisplay, that.sasToDisplay)
					&& Objects.equals(this.fkMediatorRef, that.fkMediatorRef);
		}
	}
}
