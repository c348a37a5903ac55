/*
 * Maps one row of discussion_table onto a Java object through ORMLite annotations, and publishes a
 * typed Column descriptor per column next to the column-name constant it reuses. Foreign-key
 * fields hold related row objects (owned identity, last message ref, last system message, contact,
 * pre-contact, group, pre-group), but the getters hand back only their ids through getItemId,
 * wrapped in Optional where the column is nullable. Setters for nullable columns take an Optional
 * and store null when it is empty. areContentTheSame builds on the inherited equals and then
 * compares every persisted field, so callers can tell an unchanged row from an edited one with the
 * same id.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.MessageRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.SystemMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = DiscussionV10.TABLE_NAME)
public class DiscussionV10 extends AbstractTableGenerated<DiscussionV10> implements Table {
	public static final String TABLE_NAME = "discussion_table";
	private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
	/**
	 * The boolean given to each ObjectColumn and ForeignColumn matches the nullability of its
	 * field: false here and for the owned identity, status and sender thread columns, which are
	 * NOT NULL, and true for every column that may hold null.
	 */
	public static final Column.ObjectColumn<DiscussionV10, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
	private static final String LOCKED_TITLE_NAME = "locked_title";
	public static final Column.ObjectColumn<DiscussionV10, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<DiscussionV10, io.olvid.windows.messenger.database.migrations.gen.v10.OwnedIdentityV10> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<DiscussionV10, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<DiscussionV10, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
	private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
	/**
	 * The long and boolean columns take no flag because their fields are primitives and can never
	 * be null.
	 */
	public static final Column.longColumn<DiscussionV10> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
	private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
	public static final Column.ForeignColumn<DiscussionV10, MessageRefV10> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
	private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
	public static final Column.ForeignColumn<DiscussionV10, SystemMessageV10> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
	private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
	public static final Column.longColumn<DiscussionV10> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
	private static final String FK_CONTACT_NAME = "fk_contact";
	public static final Column.ForeignColumn<DiscussionV10, ContactV10> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
	private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
	public static final Column.ForeignColumn<DiscussionV10, PreContactV10> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
	private static final String FK_GROUP_NAME = "fk_group";
	public static final Column.ForeignColumn<DiscussionV10, GroupV10> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
	private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
	public static final Column.ForeignColumn<DiscussionV10, PreGroupV10> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
	private static final String UNREAD_NAME = "unread";
	public static final Column.booleanColumn<DiscussionV10> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

	/**
	 * The identifier is a byte array, which is why areContentTheSame compares it with
	 * Arrays.equals rather than by reference.
	 */
	@DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] bytesDiscussionIdentifier;

	@DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
	protected String lockedTitle;

	/**
	 * The owned identity to which this discussion belongs
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, index = true, foreign = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentityV10 fkOwnedIdentity;

	/**
	 * The status of this discussion
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	/**
	 * Together with fkOwnedIdentity, which is also marked uniqueCombo, this makes the pair (owned
	 * identity, sender thread UUID) unique: one owned identity cannot have two discussions with
	 * the same UUID, though two different owned identities can.
	 */
	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;

	/**
	 * Being a primitive, this reads as 0 when no value has been set.
	 */
	@DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
	protected long lastOutboundMessageSequenceNumber;

	/**
	 * ON DELETE SET NULL clears this reference when the referenced message ref row is deleted,
	 * after which getLastUserMessageRefId returns an empty Optional; the system-message reference
	 * below behaves the same way.
	 */
	@DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, index = true, foreign = true, columnDefinition = "LONG CONSTRAINT fk_last_user_message_ref REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
	protected MessageRefV10 fkLastUserMessageRef;

	@DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, index = true, foreign = true, columnDefinition = "LONG CONSTRAINT fk_last_system_message REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
	protected SystemMessageV10 fkLastSystemMessage;

	@DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long sortTimestamp;

	/**
	 * If this is a discussion with a contact
	 */
	@DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
	protected ContactV10 fkContact;

	/**
	 * The UNIQUE constraint lets at most one discussion point to a given pre-contact, while many
	 * rows can leave the column NULL; the contact, group and pre-group columns follow the same
	 * rule.
	 */
	@DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_contact UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
	protected PreContactV10 fkPreContact;

	/**
	 * If this is a discussion with a group
	 */
	@DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
	protected GroupV10 fkGroup;

	@DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
	protected PreGroupV10 fkPreGroup;

	/**
	 * Is the discussion unread?
	 */
	@DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
	protected boolean unread;


	// empty constructor required by ORMLite
	public DiscussionV10() {
		// Leaves every field null, false or 0 so that ORMLite can fill them in from a row.
		super();
	}

	/**
	 * Only the id is set; getOwnedIdentityId would throw a NullPointerException on such an
	 * instance because fkOwnedIdentity is still null.
	 */
	public DiscussionV10(long genId) {
		super(genId);
	}

	/**
	 * Arguments are stored as given, with no copy of the byte array and no null checks, so the
	 * caller must respect the NOT NULL columns itself.
	 */
	public DiscussionV10(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle, OwnedIdentityV10 ownedIdentity, Status status, UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber, MessageRefV10 lastUserMessageRef, SystemMessageV10 lastSystemMessage, long sortTimestamp, ContactV10 contact, PreContactV10 preContact, GroupV10 group, PreGroupV10 preGroup, boolean unread) {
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

	/**
	 * Returns the stored array itself, so writing into it changes this entity.
	 */
	public byte[] getBytesDiscussionIdentifier() {
		return bytesDiscussionIdentifier;
	}

	public Optional<String> getLockedTitle() {
		return Optional.ofNullable(lockedTitle);
	}

	/**
	 * An empty Optional stores null. Passing a null Optional throws a NullPointerException when
	 * orElse is called.
	 */
	public void setLockedTitle(Optional<String> lockedTitle) {
		this.lockedTitle = lockedTitle.orElse(null);
	}

	/**
	 * Dereferences fkOwnedIdentity without a check, relying on the NOT NULL column having been
	 * loaded; only the related row's id is read.
	 */
	public Id<OwnedIdentityV10> getOwnedIdentityId() {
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

	/**
	 * Optional.ofNullable followed by map yields an empty Optional when the reference is null, for
	 * example after the referenced row was deleted and SET NULL applied.
	 */
	public Optional<Id<MessageRefV10>> getLastUserMessageRefId() {
		return Optional.ofNullable(fkLastUserMessageRef).map(MessageRefV10::getItemId);
	}

	public Optional<Id<SystemMessageV10>> getLastSystemMessageId() {
		return Optional.ofNullable(fkLastSystemMessage).map(SystemMessageV10::getItemId);
	}

	public long getSortTimestamp() {
		return sortTimestamp;
	}

	public void setSortTimestamp(long sortTimestamp) {
		this.sortTimestamp = sortTimestamp;
	}

	public Optional<Id<ContactV10>> getContactId() {
		return Optional.ofNullable(fkContact).map(ContactV10::getItemId);
	}

	/**
	 * The setter takes the whole related object while the matching getter returns only its id; an
	 * empty Optional detaches the contact.
	 */
	public void setContact(Optional<ContactV10> fkContact) {
		this.fkContact = fkContact.orElse(null);
	}

	public Optional<Id<PreContactV10>> getPreContactId() {
		return Optional.ofNullable(fkPreContact).map(PreContactV10::getItemId);
	}

	public void setPreContact(Optional<PreContactV10> fkPreContact) {
		this.fkPreContact = fkPreContact.orElse(null);
	}

	public Optional<Id<GroupV10>> getGroupId() {
		return Optional.ofNullable(fkGroup).map(GroupV10::getItemId);
	}

	public void setGroup(Optional<GroupV10> fkGroup) {
		this.fkGroup = fkGroup.orElse(null);
	}

	public Optional<Id<PreGroupV10>> getPreGroupId() {
		return Optional.ofNullable(fkPreGroup).map(PreGroupV10::getItemId);
	}

	public void setPreGroup(Optional<PreGroupV10> fkPreGroup) {
		this.fkPreGroup = fkPreGroup.orElse(null);
	}

	/**
	 * Read-only here: no setter exists, so the flag changes only through the full constructor or
	 * when ORMLite loads a row.
	 */
	public boolean isUnread() {
		return unread;
	}

	// region utility methods

	public enum Status implements IComparable<Status> {
		/**
		 * With DataType.ENUM_NAME each status is stored as its constant name, so renaming a
		 * constant makes existing rows unreadable, while reordering the constants has no effect.
		 */
		PRE_DISCUSSION,
		NORMAL,
		HIDDEN,
		LOCKED,
	}

	// endregion

	// region toString

	@Override
	public String toString() {
		// Only the id is printed, for example "Discussion[42]" when getItemId renders as 42.
		return String.format("Discussion[%s]", getItemId());
	}

	// endregion

	// region implements comparable

	@Override
	public boolean areContentTheSame(Object obj) {
		// The inherited equals decides identity first; content is compared only for objects that
		// pass it.
		if (!equals(obj)) {
			return false;
		}
		final DiscussionV10 casted = getClazz().cast(obj);
		// Enum and primitive fields are compared with ==, arrays by content, and related objects
		// through their own equals. Two loaded copies of the same discussion that differ only in
		// unread are therefore equal, yet not content-equal.
		return Arrays.equals(this.bytesDiscussionIdentifier, casted.bytesDiscussionIdentifier)
				&& Objects.equals(this.lockedTitle, casted.lockedTitle)
				&& Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
				&& this.status == casted.status
				&& Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier)
				&& this.lastOutboundMessageSequenceNumber == casted.lastOutboundMessageSequenceNumber
				&& Objects.equals(this.fkLastUserMessageRef, casted.fkLastUserMessageRef)
				&& Objects.equals(this.fkLastSystemMessage, casted.fkLastSystemMessage)
				&& this.sortTimestamp == casted.sortTimestamp
				&& Objects.equals(this.fkContact, casted.fkContact)
				&& Objects.equals(this.fkPreContact, casted.fkPreContact)
				&& Objects.equals(this.fkGroup, casted.fkGroup)
				&& Objects.equals(this.fkPreGroup, casted.fkPreGroup)
				&& this.unread == casted.unread;
	}

	@Override
	protected Class<DiscussionV10> getClazz() {
		// Supplies the concrete class to the generic base type and to the cast in
		// areContentTheSame.
		return DiscussionV10.class;
	}

	// endregion
}
