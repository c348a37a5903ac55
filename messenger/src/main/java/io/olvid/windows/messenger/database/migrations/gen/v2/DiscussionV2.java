/*
 * Maps rows of discussion_table for the v2 migration schema through ORMLite. Each column has three
 * parts: a private name constant, a public Column descriptor built from that name, and an
 * annotated field that ORMLite reads and writes. A discussion always belongs to one owned
 * identity. It may also point at a contact, pre-contact, group or pre-group, and at its last user
 * message and last system message, all of which may be null. Getters wrap nullable columns in
 * Optional, and the matching setters turn Optional.empty() back into null. areContentTheSame runs
 * only after equals accepts the other object, and then compares every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.MessageRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.SystemMessageV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = DiscussionV2.TABLE_NAME)
public class DiscussionV2 extends AbstractTableGenerated<DiscussionV2> implements Table {

	public static final String TABLE_NAME = "discussion_table";

	/**
	 * Stored by constant name (see ENUM_NAME on status), so reordering or adding constants leaves
	 * existing rows readable, but renaming one leaves stored text that matches no constant.
	 */
	public enum Status implements IComparable<Status> {
		PRE_DISCUSSION,
		NORMAL,
		HIDDEN,
		LOCKED,
	}

	// region columns

	private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";

	/**
	 * The false flag matches canBeNull = false on the field below, and the nullable columns pass
	 * true in the same way.
	 */
	public static final Column.ObjectColumn<DiscussionV2, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);

	/**
	 * Raw bytes with no NOT NULL gap. Arrays compare by identity, which is why areContentTheSame
	 * checks this field with Arrays.equals.
	 */
	@DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] bytesDiscussionIdentifier;

	private static final String LOCKED_TITLE_NAME = "locked_title";

	public static final Column.ObjectColumn<DiscussionV2, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);

	/**
	 * Nullable; null means no locked title, which the getter reports as Optional.empty().
	 */
	@DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
	protected String lockedTitle;

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";

	public static final Column.ForeignColumn<DiscussionV2, OwnedIdentityV2> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

	/**
	 * columnDefinition replaces the generated SQL: NOT NULL, and ON DELETE CASCADE removes the
	 * discussion along with its owned identity. uniqueCombo joins this column with
	 * sender_thread_identifier. For example, two rows with the same owned identity and the same
	 * UUID are rejected, while the same UUID under two different owned identities is accepted.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV2 fkOwnedIdentity;

	private static final String STATUS_NAME = "status";

	public static final Column.ObjectColumn<DiscussionV2, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

	/**
	 * ENUM_NAME writes the constant's name as text; the column is required, so a null status
	 * cannot be saved.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";

	public static final Column.ObjectColumn<DiscussionV2, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;

	private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";

	public static final Column.longColumn<DiscussionV2> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);

	/**
	 * A primitive long, so a fresh entity holds 0 rather than null.
	 */
	@DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
	protected long lastOutboundMessageSequenceNumber;

	private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";

	public static final Column.ForeignColumn<DiscussionV2, MessageRefV2> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);

	/**
	 * ON DELETE SET NULL means deleting the referenced message ref clears this link and keeps the
	 * discussion row; the last system message and the four peer links below follow the same rule.
	 */
	@DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_last_user_message_ref REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
	protected MessageRefV2 fkLastUserMessageRef;

	private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";

	public static final Column.ForeignColumn<DiscussionV2, SystemMessageV2> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);

	@DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_last_system_message REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
	protected SystemMessageV2 fkLastSystemMessage;

	private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";

	public static final Column.longColumn<DiscussionV2> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);

	@DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long sortTimestamp;

	private static final String FK_CONTACT_NAME = "fk_contact";

	public static final Column.ForeignColumn<DiscussionV2, ContactV2> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

	/**
	 * UNIQUE lets a given contact row back at most one discussion, and deleting the contact nulls
	 * this link instead of deleting the discussion.
	 */
	@DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
	protected ContactV2 fkContact;

	private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";

	public static final Column.ForeignColumn<DiscussionV2, PreContactV2> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);

	/**
	 * Same UNIQUE and SET NULL rules as fk_contact, applied to pre-contacts.
	 */
	@DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_contact UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
	protected PreContactV2 fkPreContact;

	private static final String FK_GROUP_NAME = "fk_group";

	public static final Column.ForeignColumn<DiscussionV2, GroupV2> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

	/**
	 * Same rules again, so one group row maps to at most one discussion.
	 */
	@DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
	protected GroupV2 fkGroup;

	private static final String FK_PRE_GROUP_NAME = "fk_pre_group";

	public static final Column.ForeignColumn<DiscussionV2, PreGroupV2> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

	@DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
	protected PreGroupV2 fkPreGroup;

	private static final String UNREAD_NAME = "unread";

	public static final Column.booleanColumn<DiscussionV2> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

	/**
	 * There is no setter for this field, so it changes only through the full constructor or
	 * through loading from the database.
	 */
	@DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
	protected boolean unread;

	// endregion

	// region constructor

	public DiscussionV2() {
		// ORMLite needs a no-arg constructor
	}

	/**
	 * All columns stay at their defaults: references null, longs 0, unread false. On such an
	 * instance getOwnedIdentityId throws NullPointerException.
	 */
	public DiscussionV2(long genId) {
		super(genId);
	}

	/**
	 * Stores every argument as given; the byte array is kept by reference, not copied.
	 */
	public DiscussionV2(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle, OwnedIdentityV2 ownedIdentity, Status status, UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber, MessageRefV2 lastUserMessageRef, SystemMessageV2 lastSystemMessage, long sortTimestamp, ContactV2 contact, PreContactV2 preContact, GroupV2 group, PreGroupV2 preGroup, boolean unread) {
		super(genId);
		this.bytesDiscussionIdentifier = bytesDiscussionIdentifier;
		this.lockedTitle = lockedTitle;
		this.fkOwnedIdentity = ownedIdentity;
		this.status = status;
		this.senderThreadIdentifier = senderThreadIdentifier;
		this.lastOutboundMessageSequenceNumber = lastOutboundMessageSequenceNumber;
		this.fkLastUserMessageRef = lastUserMessageRef;
		this.fkLastSystemMessage = lastSystemMessage;
		this.sortTimestamp = sortTimestamp;
		this.fkContact = contact;
		this.fkPreContact = preContact;
		this.fkGroup = group;
		this.fkPreGroup = preGroup;
		this.unread = unread;
	}

	// endregion

	// region getters / setters

	public byte[] getBytesDiscussionIdentifier() {
		// Returns the stored array itself, so a caller that mutates it changes this entity's
		// identifier.
		return bytesDiscussionIdentifier;
	}

	public Optional<String> getLockedTitle() {
		// Converts the nullable column into an Optional, which is empty when no locked title is
		// set.
		return Optional.ofNullable(lockedTitle);
	}

	public void setLockedTitle(Optional<String> lockedTitle) {
		// Optional.empty() stores null; passing a null Optional throws NullPointerException.
		this.lockedTitle = lockedTitle.orElse(null);
	}

	public Id<OwnedIdentityV2> getOwnedIdentityId() {
		// Relies on the NOT NULL owned identity column being loaded; a null reference throws
		// instead of returning an empty result.
		return fkOwnedIdentity.getItemId();
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public UUID getSenderThreadIdentifier() {
		return senderThreadIdentifier;
	}

	public void setSenderThreadIdentifier(UUID senderThreadIdentifier) {
		this.senderThreadIdentifier = senderThreadIdentifier;
	}

	public long getLastOutboundMessageSequenceNumber() {
		return lastOutboundMessageSequenceNumber;
	}

	public void setLastOutboundMessageSequenceNumber(long lastOutboundMessageSequenceNumber) {
		this.lastOutboundMessageSequenceNumber = lastOutboundMessageSequenceNumber;
	}

	public Optional<Id<MessageRefV2>> getLastUserMessageRefId() {
		// The map step runs only when a reference is present, and it takes the Id from the
		// referenced row's getItemId.
		return Optional.ofNullable(fkLastUserMessageRef).map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<SystemMessageV2>> getLastSystemMessageId() {
		return Optional.ofNullable(fkLastSystemMessage).map(AbstractTableGenerated::getItemId);
	}

	public long getSortTimestamp() {
		return sortTimestamp;
	}

	public void setSortTimestamp(long sortTimestamp) {
		this.sortTimestamp = sortTimestamp;
	}

	public Optional<Id<ContactV2>> getContactId() {
		return Optional.ofNullable(fkContact).map(AbstractTableGenerated::getItemId);
	}

	/**
	 * An empty Optional clears the link, which the nullable fk_contact column permits.
	 */
	public void setContact(Optional<ContactV2> fkContact) {
		this.fkContact = fkContact.orElse(null);
	}

	public Optional<Id<PreContactV2>> getPreContactId() {
		return Optional.ofNullable(fkPreContact).map(AbstractTableGenerated::getItemId);
	}

	public void setPreContact(Optional<PreContactV2> fkPreContact) {
		this.fkPreContact = fkPreContact.orElse(null);
	}

	public Optional<Id<GroupV2>> getGroupId() {
		return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
	}

	public void setGroup(Optional<GroupV2> fkGroup) {
		this.fkGroup = fkGroup.orElse(null);
	}

	public Optional<Id<PreGroupV2>> getPreGroupId() {
		return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
	}

	public void setPreGroup(Optional<PreGroupV2> fkPreGroup) {
		this.fkPreGroup = fkPreGroup.orElse(null);
	}

	public boolean isUnread() {
		return unread;
	}

	// endregion

	@Override
	public String toString() {
		// Prints only the row id, never the column values.
		return String.format("Discussion[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object other) {
		// The superclass equals gates the comparison; the field-by-field check below runs only
		// when it passes.
		if (!this.equals(other)) {
			return false;
		}
		DiscussionV2 discussion = getClazz().cast(other);
		// Arrays.equals handles the byte identifier. Primitives and the enum use ==.
		// Objects.equals treats two nulls as equal, so two discussions with no contact still
		// match.
		return Arrays.equals(this.bytesDiscussionIdentifier, discussion.bytesDiscussionIdentifier)
				&& Objects.equals(this.lockedTitle, discussion.lockedTitle)
				&& Objects.equals(this.fkOwnedIdentity, discussion.fkOwnedIdentity)
				&& this.status == discussion.status
				&& Objects.equals(this.senderThreadIdentifier, discussion.senderThreadIdentifier)
				&& this.lastOutboundMessageSequenceNumber == discussion.lastOutboundMessageSequenceNumber
				&& Objects.equals(this.fkLastUserMessageRef, discussion.fkLastUserMessageRef)
				&& Objects.equals(this.fkLastSystemMessage, discussion.fkLastSystemMessage)
				&& this.sortTimestamp == discussion.sortTimestamp
				&& Objects.equals(this.fkContact, discussion.fkContact)
				&& Objects.equals(this.fkPreContact, discussion.fkPreContact)
				&& Objects.equals(this.fkGroup, discussion.fkGroup)
				&& Objects.equals(this.fkPreGroup, discussion.fkPreGroup)
				&& this.unread == discussion.unread;
	}

	@Override
	protected Class<DiscussionV2> getClazz() {
		// Supplies the concrete class that areContentTheSame uses for its cast.
		return DiscussionV2.class;
	}

}
