/*
 * Maps one row of discussion_table in the version 11 schema through ORMLite. Each column has a
 * private name constant, a public typed Column descriptor built from that name, and an annotated
 * field that ORMLite fills when reading rows. Rows are built either by ORMLite through the
 * no-argument constructor or directly through the full constructor. They are then read through
 * getters that turn nullable columns into Optional values. areContentTheSame first defers to
 * equals and then compares every persisted field, so callers can tell a changed row from the same
 * row unchanged.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.MessageRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.SystemMessageV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = DiscussionV11.TABLE_NAME)
public class DiscussionV11 extends AbstractTableGenerated<DiscussionV11> implements Table {

	public static final String TABLE_NAME = "discussion_table";

	private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
	/**
	 * The boolean passed to each descriptor matches whether its field may be null: false for the
	 * identifier, owned identity, status and sender thread identifier, and true for the locked
	 * title, the last-message links and the contact, pre-contact, group and pre-group links.
	 */
	public static final Column.ObjectColumn<DiscussionV11, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
	private static final String LOCKED_TITLE_NAME = "locked_title";
	public static final Column.ObjectColumn<DiscussionV11, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public static final Column.ForeignColumn<DiscussionV11, OwnedIdentityV11> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<DiscussionV11, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<DiscussionV11, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
	private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
	/**
	 * Primitive long and boolean columns use descriptor types without a nullability flag, since
	 * their fields can't hold null.
	 */
	public static final Column.longColumn<DiscussionV11> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
	private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
	public static final Column.ForeignColumn<DiscussionV11, MessageRefV11> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
	private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
	public static final Column.ForeignColumn<DiscussionV11, SystemMessageV11> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
	private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
	public static final Column.longColumn<DiscussionV11> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
	private static final String FK_CONTACT_NAME = "fk_contact";
	public static final Column.ForeignColumn<DiscussionV11, ContactV11> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
	private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
	public static final Column.ForeignColumn<DiscussionV11, PreContactV11> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
	private static final String FK_GROUP_NAME = "fk_group";
	public static final Column.ForeignColumn<DiscussionV11, GroupV11> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
	private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
	public static final Column.ForeignColumn<DiscussionV11, PreGroupV11> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
	private static final String UNREAD_NAME = "unread";
	public static final Column.booleanColumn<DiscussionV11> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

	/**
	 * Compared with Arrays.equals in areContentTheSame, because equals on an array only compares
	 * references.
	 */
	@DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte @NotNull [] bytesDiscussionIdentifier;

	@DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
	protected String lockedTitle;

	/**
	 * Together with senderThreadIdentifier this column forms a unique combination, so one owned
	 * identity can't have two discussions with the same sender thread identifier. The column
	 * definition also makes it NOT NULL and deletes the discussion when its owned identity row is
	 * deleted.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected @NotNull OwnedIdentityV11 fkOwnedIdentity;

	/**
	 * Stored by constant name (ENUM_NAME), so renaming a Status constant would no longer match
	 * values in existing rows, while reordering the constants changes nothing stored.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected @NotNull Status status;

	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
	protected @NotNull UUID senderThreadIdentifier;

	/**
	 * A primitive long, so an object made with the no-argument or id-only constructor holds 0 here
	 * until it is set.
	 */
	@DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
	protected long lastOutboundMessageSequenceNumber;

	/**
	 * ON DELETE SET NULL means deleting the referenced message ref clears this link instead of
	 * deleting the discussion, which is why its getter returns an Optional.
	 */
	@DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_last_user_message_ref REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
	protected MessageRefV11 fkLastUserMessageRef;

	/**
	 * Same SET NULL rule as the user message link, against system_message_table.
	 */
	@DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_last_system_message REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
	protected SystemMessageV11 fkLastSystemMessage;

	@DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long sortTimestamp;

	/**
	 * UNIQUE keeps two discussions from pointing at the same contact row. The pre-contact, group
	 * and pre-group links below carry the same constraint, and all four become null when their
	 * target row is deleted.
	 */
	@DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
	protected ContactV11 fkContact;

	@DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_contact UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
	protected PreContactV11 fkPreContact;

	@DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
	protected GroupV11 fkGroup;

	@DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
	protected PreGroupV11 fkPreGroup;

	@DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
	protected boolean unread;

	// region enum

	public enum Status implements IComparable<Status> {
		PRE_DISCUSSION,
		NORMAL,
		HIDDEN,
		LOCKED
	}

	// endregion

	// region constructors

	public DiscussionV11() {

	}

	public DiscussionV11(long genId) {
		super(genId);
	}

	public DiscussionV11(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle, OwnedIdentityV11 ownedIdentity, Status status, UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber, MessageRefV11 lastUserMessageRef, SystemMessageV11 lastSystemMessage, long sortTimestamp, ContactV11 contact, PreContactV11 preContact, GroupV11 group, PreGroupV11 preGroup, boolean unread) {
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

	// region getters utils

	public byte @NotNull [] getBytesDiscussionIdentifier() {
		return bytesDiscussionIdentifier;
	}

	/**
	 * A null locked title becomes Optional.empty(), and setLockedTitle maps empty back to null, so
	 * the column is NULL again.
	 */
	public Optional<String> getLockedTitle() {
		return Optional.ofNullable(lockedTitle);
	}

	/**
	 * An empty Optional clears the title; passing null instead throws NullPointerException on
	 * orElse.
	 */
	public void setLockedTitle(Optional<String> lockedTitle) {
		this.lockedTitle = lockedTitle.orElse(null);
	}

	/**
	 * Returns only the related row's id through getItemId, not the OwnedIdentityV11 object. If
	 * fkOwnedIdentity is null, this throws NullPointerException.
	 */
	public @NotNull Id<OwnedIdentityV11> getOwnedIdentityId() {
		return fkOwnedIdentity.getItemId();
	}

	public @NotNull Status getStatus() {
		return status;
	}

	public void setStatus(@NotNull Status status) {
		this.status = status;
	}

	public @NotNull UUID getSenderThreadIdentifier() {
		return senderThreadIdentifier;
	}

	public void setSenderThreadIdentifier(@NotNull UUID senderThreadIdentifier) {
		this.senderThreadIdentifier = senderThreadIdentifier;
	}

	public long getLastOutboundMessageSequenceNumber() {
		return lastOutboundMessageSequenceNumber;
	}

	public void setLastOutboundMessageSequenceNumber(long lastOutboundMessageSequenceNumber) {
		this.lastOutboundMessageSequenceNumber = lastOutboundMessageSequenceNumber;
	}

	/**
	 * Empty when no message ref is linked, including after the referenced row was deleted and the
	 * column set to NULL. Otherwise it maps the linked object to its id.
	 */
	public Optional<Id<MessageRefV11>> getLastUserMessageRefId() {
		return Optional.ofNullable(fkLastUserMessageRef).map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<SystemMessageV11>> getLastSystemMessageId() {
		return Optional.ofNullable(fkLastSystemMessage).map(AbstractTableGenerated::getItemId);
	}

	public long getSortTimestamp() {
		return sortTimestamp;
	}

	public void setSortTimestamp(long sortTimestamp) {
		this.sortTimestamp = sortTimestamp;
	}

	public Optional<Id<ContactV11>> getContactId() {
		return Optional.ofNullable(fkContact).map(AbstractTableGenerated::getItemId);
	}

	/**
	 * As with the other Optional setters, empty stores null. The contact, pre-contact, group and
	 * pre-group setters take the whole object, while their getters hand back only the id.
	 */
	public void setContact(Optional<ContactV11> fkContact) {
		this.fkContact = fkContact.orElse(null);
	}

	public Optional<Id<PreContactV11>> getPreContactId() {
		return Optional.ofNullable(fkPreContact).map(AbstractTableGenerated::getItemId);
	}

	public void setPreContact(Optional<PreContactV11> fkPreContact) {
		this.fkPreContact = fkPreContact.orElse(null);
	}

	public Optional<Id<GroupV11>> getGroupId() {
		return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
	}

	public void setGroup(Optional<GroupV11> fkGroup) {
		this.fkGroup = fkGroup.orElse(null);
	}

	public Optional<Id<PreGroupV11>> getPreGroupId() {
		return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
	}

	public void setPreGroup(Optional<PreGroupV11> fkPreGroup) {
		this.fkPreGroup = fkPreGroup.orElse(null);
	}

	public boolean isUnread() {
		return unread;
	}

	// endregion

	// region methods

	@Override
	public @NotNull String toString() {
		// Shows only the generated id and no column values, so two objects with the same id print
		// the same.
		return String.format("Discussion[%s]", getItemId());
	}

	// endregion

	// region factory

	@Override
	public boolean areContentTheSame(Object obj) {
		// Objects that equals rejects are never compared field by field; the cast below relies on
		// equals having accepted obj.
		if (!this.equals(obj)) {
			return false;
		}
		DiscussionV11 casted = getClazz().cast(obj);

		// Byte arrays go through Arrays.equals and the enum through ==, while foreign objects use
		// Objects.equals, so their own equals decides whether two links match. Example: two loads
		// of the same row that differ only in unread make this return false.
		return Arrays.equals(this.bytesDiscussionIdentifier, casted.bytesDiscussionIdentifier)
				&& Objects.equals(this.lockedTitle, casted.lockedTitle)
				&& Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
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
	protected Class<DiscussionV11> getClazz() {
		// Used by areContentTheSame to cast the compared object to this type.
		return DiscussionV11.class;
	}

	// endregion
}
