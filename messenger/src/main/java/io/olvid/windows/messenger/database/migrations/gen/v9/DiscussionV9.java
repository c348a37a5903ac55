/*
 * Maps one row of discussion_table in the version-9 schema through ORMLite annotations, pairing
 * each stored field with a typed Column constant that names the same column so queries can refer
 * to it without string literals. Rows come either from the no-argument constructor, which ORMLite
 * needs to build an object before filling its fields from a result set, or from the full
 * constructor that sets every column at once. Linked rows (owned identity, last messages, contact,
 * group and their pre- variants) are held as V9 entity objects but exposed only as their ids,
 * wrapped in Optional when the column may be null. areContentTheSame extends equals into a
 * field-by-field comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.MessageRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.SystemMessageV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * This literal duplicates TABLE_NAME and the constant in each column definition, so a rename must
 * change all of them together.
 */
@DatabaseTable(tableName = "discussion_table")
public class DiscussionV9 extends AbstractTableGenerated<DiscussionV9> implements Table {

	public static final String TABLE_NAME = "discussion_table";


	private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
	/**
	 * The boolean argument matches the nullability in the field annotations: false for the NOT
	 * NULL columns, true for locked_title and the nullable foreign keys.
	 */
	public static final Column.ObjectColumn<DiscussionV9, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
	private static final String LOCKED_TITLE_NAME = "locked_title";
	public static final Column.ObjectColumn<DiscussionV9, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<DiscussionV9, OwnedIdentityV9> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<DiscussionV9, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<DiscussionV9, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
	private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
	/**
	 * longColumn and booleanColumn take no nullability flag because their fields are primitives
	 * and can never hold null.
	 */
	public static final Column.longColumn<DiscussionV9> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
	private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
		public static final Column.ForeignColumn<DiscussionV9, MessageRefV9> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
	private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
		public static final Column.ForeignColumn<DiscussionV9, SystemMessageV9> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
	private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
	public static final Column.longColumn<DiscussionV9> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
	private static final String FK_CONTACT_NAME = "fk_contact";
		public static final Column.ForeignColumn<DiscussionV9, ContactV9> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
	private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
		public static final Column.ForeignColumn<DiscussionV9, PreContactV9> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
	private static final String FK_GROUP_NAME = "fk_group";
		public static final Column.ForeignColumn<DiscussionV9, GroupV9> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
	private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
		public static final Column.ForeignColumn<DiscussionV9, PreGroupV9> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
	private static final String UNREAD_NAME = "unread";
	public static final Column.booleanColumn<DiscussionV9> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

	/**
	 * Used by ORMLite when loading rows; every field starts at its Java default until the result
	 * set is applied.
	 */
	public DiscussionV9() {
		super();
	}

	/**
	 * Arguments are stored as passed, without copying, so later changes to the caller's byte array
	 * show up in this object.
	 */
	public DiscussionV9(
		long genId,
		byte[] bytesDiscussionIdentifier,
		String lockedTitle,
		OwnedIdentityV9 fkOwnedIdentity,
		Status status,
		UUID senderThreadIdentifier,
		long lastOutboundMessageSequenceNumber,
		MessageRefV9 fkLastUserMessageRef,
		SystemMessageV9 fkLastSystemMessage,
		long sortTimestamp,
		ContactV9 fkContact,
		PreContactV9 fkPreContact,
		GroupV9 fkGroup,
		PreGroupV9 fkPreGroup,
		boolean unread
	) {
		super(genId);
		this.bytesDiscussionIdentifier = bytesDiscussionIdentifier;
		this.lockedTitle = lockedTitle;
		this.fkOwnedIdentity = fkOwnedIdentity;
		this.status = status;
		this.senderThreadIdentifier = senderThreadIdentifier;
		this.lastOutboundMessageSequenceNumber = lastOutboundMessageSequenceNumber;
		this.fkLastUserMessageRef = fkLastUserMessageRef;
		this.fkLastSystemMessage = fkLastSystemMessage;
		this.sortTimestamp = sortTimestamp;
		this.fkContact = fkContact;
		this.fkPreContact = fkPreContact;
		this.fkGroup = fkGroup;
		this.fkPreGroup = fkPreGroup;
		this.unread = unread;
	}

	/**
	 * Leaves every column at its Java default (null, 0, false), so getOwnedIdentityId throws a
	 * NullPointerException on such an object.
	 */
	public DiscussionV9(long genId) {
		super(genId);
	}


	/**
	 * Set only through the full constructor or by ORMLite on load; no setter exists.
	 */
	@DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] bytesDiscussionIdentifier;

	public byte[] getBytesDiscussionIdentifier() {
		return this.bytesDiscussionIdentifier;
	}

	@DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
	protected String lockedTitle;

	/**
	 * An empty result means the column is NULL.
	 */
	public Optional<String> getLockedTitle() {
		return Optional.ofNullable(this.lockedTitle);
	}

	/**
	 * Passing Optional.empty() stores NULL; passing a null Optional throws a NullPointerException
	 * from orElse.
	 */
	public void setLockedTitle(Optional<String> lockedTitle) {
		this.lockedTitle = lockedTitle.orElse(null);
	}

	/**
	 * columnDefinition replaces ORMLite's generated SQL: the column is NOT NULL and deleting the
	 * owned identity row deletes its discussions. uniqueCombo ties this column to
	 * sender_thread_identifier, so each (owned identity, sender thread) pair appears at most once.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV9 fkOwnedIdentity;

	public Id<OwnedIdentityV9> getOwnedIdentityId() {
		// Without foreignAutoRefresh, ORMLite fills this field with an object that carries only
		// its id, which is all this getter reads.
		return this.fkOwnedIdentity.getItemId();
	}

	/**
	 * ENUM_NAME stores the constant's name, so renaming a Status constant makes existing rows
	 * unreadable, while reordering constants is harmless.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	public Status getStatus() {
		return this.status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * Second half of the unique pair with fk_owned_identity.
	 */
	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;

	public UUID getSenderThreadIdentifier() {
		return this.senderThreadIdentifier;
	}

	public void setSenderThreadIdentifier(UUID senderThreadIdentifier) {
		this.senderThreadIdentifier = senderThreadIdentifier;
	}

	@DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
	protected long lastOutboundMessageSequenceNumber;

	public long getLastOutboundMessageSequenceNumber() {
		return this.lastOutboundMessageSequenceNumber;
	}

	public void setLastOutboundMessageSequenceNumber(long lastOutboundMessageSequenceNumber) {
		this.lastOutboundMessageSequenceNumber = lastOutboundMessageSequenceNumber;
	}

	/**
	 * ON DELETE SET NULL clears this link when the referenced message row is deleted, which is why
	 * the getter returns an Optional.
	 */
	@DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_last_user_message_ref REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
	protected MessageRefV9 fkLastUserMessageRef;

	public Optional<Id<MessageRefV9>> getLastUserMessageRefId() {
		return Optional.ofNullable(this.fkLastUserMessageRef).map(MessageRefV9::getItemId);
	}

	@DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_last_system_message REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
	protected SystemMessageV9 fkLastSystemMessage;

	public Optional<Id<SystemMessageV9>> getLastSystemMessageId() {
		return Optional.ofNullable(this.fkLastSystemMessage).map(SystemMessageV9::getItemId);
	}

	@DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long sortTimestamp;

	public long getSortTimestamp() {
		return this.sortTimestamp;
	}

	public void setSortTimestamp(long sortTimestamp) {
		this.sortTimestamp = sortTimestamp;
	}

	/**
	 * UNIQUE lets at most one discussion point at a given contact; SQL allows several rows with
	 * NULL here.
	 */
	@DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
	protected ContactV9 fkContact;

	public Optional<Id<ContactV9>> getContactId() {
		return Optional.ofNullable(this.fkContact).map(ContactV9::getItemId);
	}

	/**
	 * An empty Optional detaches the contact by storing NULL; the same pattern holds for the
	 * pre-contact, group and pre-group setters below.
	 */
	public void setContact(Optional<ContactV9> contact) {
		this.fkContact = contact.orElse(null);
	}

	@DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_contact UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
	protected PreContactV9 fkPreContact;

	public Optional<Id<PreContactV9>> getPreContactId() {
		return Optional.ofNullable(this.fkPreContact).map(PreContactV9::getItemId);
	}

	public void setPreContact(Optional<PreContactV9> preContact) {
		this.fkPreContact = preContact.orElse(null);
	}

	@DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
	protected GroupV9 fkGroup;

	public Optional<Id<GroupV9>> getGroupId() {
		return Optional.ofNullable(this.fkGroup).map(GroupV9::getItemId);
	}

	public void setGroup(Optional<GroupV9> group) {
		this.fkGroup = group.orElse(null);
	}

	@DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
	protected PreGroupV9 fkPreGroup;

	public Optional<Id<PreGroupV9>> getPreGroupId() {
		return Optional.ofNullable(this.fkPreGroup).map(PreGroupV9::getItemId);
	}

	public void setPreGroup(Optional<PreGroupV9> preGroup) {
		this.fkPreGroup = preGroup.orElse(null);
	}

	/**
	 * Has a getter but no setter; only the full constructor or a load sets it.
	 */
	@DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
	protected boolean unread;

	public boolean isUnread() {
		return this.unread;
	}

	@Override
	public String toString() {
		// Prints only the row id, so two objects with different content can print the same text.
		return String.format(
			"Discussion[%s]",
			this.getItemId()
		);
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Fields are compared only when equals already holds, which also makes the cast below
		// succeed.
		if (!this.equals(obj)) return false;
		DiscussionV9 casted = this.getClazz().cast(obj);
		// Arrays.equals compares the identifier bytes, not array references; Objects.equals treats
		// two nulls as equal; the enum and primitives use ==.
		return (
			Arrays.equals(this.bytesDiscussionIdentifier, casted.bytesDiscussionIdentifier) &&
			Objects.equals(this.lockedTitle, casted.lockedTitle) &&
			Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) &&
			this.status == casted.status &&
			Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier) &&
			this.lastOutboundMessageSequenceNumber == casted.lastOutboundMessageSequenceNumber &&
			Objects.equals(this.fkLastUserMessageRef, casted.fkLastUserMessageRef) &&
			Objects.equals(this.fkLastSystemMessage, casted.fkLastSystemMessage) &&
			this.sortTimestamp == casted.sortTimestamp &&
			Objects.equals(this.fkContact, casted.fkContact) &&
			Objects.equals(this.fkPreContact, casted.fkPreContact) &&
			Objects.equals(this.fkGroup, casted.fkGroup) &&
			Objects.equals(this.fkPreGroup, casted.fkPreGroup) &&
			this.unread == casted.unread
		);
	}

	@Override
	protected Class<DiscussionV9> getClazz() {
		return DiscussionV9.class;
	}

	/**
	 * Persisted by constant name through the ENUM_NAME status column.
	 */
	public static enum Status implements IComparable<Status> {
		PRE_DISCUSSION,
		NORMAL,
		HIDDEN,
		LOCKED,
		;
	}

}
