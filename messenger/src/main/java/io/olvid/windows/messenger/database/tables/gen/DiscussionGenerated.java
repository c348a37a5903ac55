/*
 * Maps one row of discussion_table to Java fields through ORMLite annotations. It also provides
 * typed column descriptors, an ordered list of column names, accessors, a column-by-column content
 * comparison, and the list of tables whose rows point at a discussion. Each column name is written
 * once as a private constant, and the annotations, the descriptors, ALL_FIELDS and the foreign-key
 * SQL all reuse it. Nullable columns are read and written as Optional, while NOT NULL and
 * primitive columns use plain values.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.InboundMessageSequenceInterval;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessageSequenceInterval;
import io.olvid.windows.messenger.database.tables.message.PendingMessage;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteDeleteRequest;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteEditRequest;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteReactionRequest;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * The descriptors below are typed with Discussion, the concrete subclass, rather than with this
 * abstract base, so queries built from them yield Discussion rows.
 */
public abstract class DiscussionGenerated<T extends DiscussionGenerated<T>> extends AbstractTableGenerated<T> implements Table {
	public final static String TABLE_NAME = "discussion_table";

	
	/**
	 * Renaming one of these private name constants renames the database column everywhere it is
	 * used in this class, including the columnDefinition SQL strings.
	 */
	private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
	/**
	 * The boolean passed to each object descriptor matches whether the column may hold null. It is
	 * false for bytes_discussion_identifier, fk_owned_identity, status and
	 * sender_thread_identifier, and true for locked_title and the optional foreign keys.
	 */
	public final static Column.ObjectColumn<Discussion, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);

	private static final String LOCKED_TITLE_NAME = "locked_title";
	public final static Column.ObjectColumn<Discussion, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);

	private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
	public final static Column.ForeignColumn<Discussion, OwnedIdentity> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

	private static final String STATUS_NAME = "status";
	public final static Column.ObjectColumn<Discussion, DiscussionGenerated.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public final static Column.ObjectColumn<Discussion, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

	private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
	/**
	 * Primitive columns use long, int or boolean descriptors that take no nullable flag, because
	 * their Java fields cannot hold null.
	 */
	public final static Column.longColumn<Discussion> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);

	private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
	public final static Column.ForeignColumn<Discussion, MessageRef> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);

	private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
	public final static Column.ForeignColumn<Discussion, SystemMessage> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);

	private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
	public final static Column.longColumn<Discussion> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);

	private static final String FK_CONTACT_NAME = "fk_contact";
	public final static Column.ForeignColumn<Discussion, Contact> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

	private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
	public final static Column.ForeignColumn<Discussion, PreContact> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);

	private static final String FK_GROUP_NAME = "fk_group";
	public final static Column.ForeignColumn<Discussion, Group> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

	private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
	public final static Column.ForeignColumn<Discussion, PreGroup> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

	private static final String PINNED_NAME = "pinned";
	public final static Column.intColumn<Discussion> PINNED = new Column.intColumn<>(PINNED_NAME);

	private static final String UNREAD_NAME = "unread";
	public final static Column.booleanColumn<Discussion> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

	private static final String ARCHIVED_NAME = "archived";
	public final static Column.booleanColumn<Discussion> ARCHIVED = new Column.booleanColumn<>(ARCHIVED_NAME);


	/**
	 * Holds the parent's column names followed by this table's in field order, for example 16
	 * extra names after the inherited ones.
	 */
	public static final List<String> ALL_FIELDS;
	static {
		List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
		fields.add(BYTES_DISCUSSION_IDENTIFIER_NAME);
		fields.add(LOCKED_TITLE_NAME);
		fields.add(FK_OWNED_IDENTITY_NAME);
		fields.add(STATUS_NAME);
		fields.add(SENDER_THREAD_IDENTIFIER_NAME);
		fields.add(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
		fields.add(FK_LAST_USER_MESSAGE_REF_NAME);
		fields.add(FK_LAST_SYSTEM_MESSAGE_NAME);
		fields.add(SORT_TIMESTAMP_NAME);
		fields.add(FK_CONTACT_NAME);
		fields.add(FK_PRE_CONTACT_NAME);
		fields.add(FK_GROUP_NAME);
		fields.add(FK_PRE_GROUP_NAME);
		fields.add(PINNED_NAME);
		fields.add(UNREAD_NAME);
		fields.add(ARCHIVED_NAME);
		// List.copyOf gives an unmodifiable list, so this shared static cannot be changed by
		// callers. A new column must also be added to the list above.
		ALL_FIELDS = List.copyOf(fields);
	}

	/**
	 * Stored as raw bytes and required. This class has a getter for it but no setter.
	 */
	@DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] bytesDiscussionIdentifier;

	@DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
	protected String lockedTitle;

	/**
	 * Each discussion must belong to an owned identity, and deleting that owned_identity_table row
	 * deletes its discussions too. uniqueCombo pairs this column with sender_thread_identifier.
	 */
	@DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
	protected OwnedIdentity fkOwnedIdentity;

	/**
	 * ENUM_NAME writes the constant's name as text, not its ordinal.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	/**
	 * Together with fk_owned_identity this forms a unique pair. Two discussions under the same
	 * owned identity cannot share a UUID, but the same UUID under two different owned identities
	 * is allowed.
	 */
	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;

	/**
	 * Left at 0 by the no-argument and id-only constructors until it is set.
	 */
	@DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
	protected long lastOutboundMessageSequenceNumber;

	/**
	 * ON DELETE SET NULL clears this pointer when the referenced message row is deleted, and keeps
	 * the discussion. That is why its getter returns an Optional.
	 */
	@DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LAST_USER_MESSAGE_REF_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
	protected MessageRef fkLastUserMessageRef;

	@DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LAST_SYSTEM_MESSAGE_NAME + " REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
	protected SystemMessage fkLastSystemMessage;

	@DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long sortTimestamp;

	/**
	 * UNIQUE lets at most one discussion point at a given contact row. SET NULL keeps the
	 * discussion when the contact is deleted. The pre-contact, group and pre-group columns below
	 * follow the same two rules for their own tables.
	 */
	@DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
	protected Contact fkContact;

	@DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_CONTACT_NAME + " UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
	protected PreContact fkPreContact;

	@DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
	protected Group fkGroup;

	@DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
	protected PreGroup fkPreGroup;

	@DatabaseField(columnName = PINNED_NAME, dataType = DataType.INTEGER)
	protected int pinned;

	@DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
	protected boolean unread;

	@DatabaseField(columnName = ARCHIVED_NAME, dataType = DataType.BOOLEAN)
	protected boolean archived;

	/**
	 * ORMLite builds instances through a no-argument constructor when it reads rows, so this one
	 * must stay.
	 */
	public DiscussionGenerated() {
		super();
	}

	/**
	 * Sets only the row id; every column field keeps its Java default of null, 0 or false.
	 */
	public DiscussionGenerated(long genId) {
		super(genId);
	}

	@SuppressWarnings("ConstantConditions")
	public DiscussionGenerated(long genId,
			byte[] bytesDiscussionIdentifier,
			String lockedTitle,
			OwnedIdentity fkOwnedIdentity,
			DiscussionGenerated.Status status,
			UUID senderThreadIdentifier,
			long lastOutboundMessageSequenceNumber,
			MessageRef fkLastUserMessageRef,
			SystemMessage fkLastSystemMessage,
			long sortTimestamp,
			Contact fkContact,
			PreContact fkPreContact,
			Group fkGroup,
			PreGroup fkPreGroup,
			int pinned,
			boolean unread,
			boolean archived) {
		// Assigns every column as passed. The byte array and the foreign objects are kept as
		// references, not copied.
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
		this.pinned = pinned;
		this.unread = unread;
		this.archived = archived;
	}

	// region getters

	public byte[] getBytesDiscussionIdentifier() {
		// Returns the stored array itself, so a caller that writes into it changes this object's
		// value.
		return bytesDiscussionIdentifier;
	}


	public Optional<String> getLockedTitle() {
		// Empty when no locked title is stored.
		return Optional.ofNullable(lockedTitle);
	}

	public void setLockedTitle(Optional<String> lockedTitle) {
		// An empty Optional clears the column to null. The Optional argument itself must be
		// non-null, because orElse is called on it.
		this.lockedTitle = lockedTitle.orElse(null);
	}


	public Id<OwnedIdentity> getOwnedIdentityId() {
		// Dereferences the foreign object without a check and relies on the NOT NULL column having
		// been loaded or set. A Discussion built with the id-only constructor has this field null.
		return fkOwnedIdentity.getItemId();
	}


	public DiscussionGenerated.Status getStatus() {
		return status;
	}

	public void setStatus(DiscussionGenerated.Status status) {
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


	public Optional<Id<MessageRef>> getLastUserMessageRefId() {
		// Maps the foreign object to its id. The result is empty when the link was never set or
		// was cleared by ON DELETE SET NULL.
		return Optional.ofNullable(fkLastUserMessageRef).map(AbstractTableGenerated::getItemId);
	}


	public Optional<Id<SystemMessage>> getLastSystemMessageId() {
		return Optional.ofNullable(fkLastSystemMessage).map(AbstractTableGenerated::getItemId);
	}


	public long getSortTimestamp() {
		return sortTimestamp;
	}

	public void setSortTimestamp(long sortTimestamp) {
		this.sortTimestamp = sortTimestamp;
	}


	public Optional<Id<Contact>> getContactId() {
		return Optional.ofNullable(fkContact).map(AbstractTableGenerated::getItemId);
	}

	public void setContact(Optional<Contact> fkContact) {
		// The link setters take the referenced object, while the matching getters return only its
		// id.
		this.fkContact = fkContact.orElse(null);
	}


	public Optional<Id<PreContact>> getPreContactId() {
		return Optional.ofNullable(fkPreContact).map(AbstractTableGenerated::getItemId);
	}

	public void setPreContact(Optional<PreContact> fkPreContact) {
		this.fkPreContact = fkPreContact.orElse(null);
	}


	public Optional<Id<Group>> getGroupId() {
		return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
	}

	public void setGroup(Optional<Group> fkGroup) {
		this.fkGroup = fkGroup.orElse(null);
	}


	public Optional<Id<PreGroup>> getPreGroupId() {
		return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
	}

	public void setPreGroup(Optional<PreGroup> fkPreGroup) {
		this.fkPreGroup = fkPreGroup.orElse(null);
	}


	public int getPinned() {
		return pinned;
	}

	public void setPinned(int pinned) {
		this.pinned = pinned;
	}


	public boolean isUnread() {
		return unread;
	}


	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	// endregion


	@Override
	public String toString() {
		// Shows only the row id, not any column values.
		return String.format("Discussion[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Content is compared only for objects that are already equal by equals; any other object
		// returns false straight away.
		if (! this.equals(obj)) {
			return false;
		}
		// Cast to the concrete subclass, so the other object's protected fields can be
		// read.
		@SuppressWarnings({"unchecked", "rawtypes"}) T casted = this.getClazz().cast(obj);
		// The byte array is compared by content, status by identity, primitives with ==, and the
		// foreign objects through their own equals. For example, two discussions with the same id
		// that differ only in unread give false.
		return Arrays.equals(bytesDiscussionIdentifier, casted.bytesDiscussionIdentifier) &&
				Objects.equals(lockedTitle, casted.lockedTitle) &&
				Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
				status == casted.status &&
				Objects.equals(senderThreadIdentifier, casted.senderThreadIdentifier) &&
				lastOutboundMessageSequenceNumber == casted.lastOutboundMessageSequenceNumber &&
				Objects.equals(fkLastUserMessageRef, casted.fkLastUserMessageRef) &&
				Objects.equals(fkLastSystemMessage, casted.fkLastSystemMessage) &&
				sortTimestamp == casted.sortTimestamp &&
				Objects.equals(fkContact, casted.fkContact) &&
				Objects.equals(fkPreContact, casted.fkPreContact) &&
				Objects.equals(fkGroup, casted.fkGroup) &&
				Objects.equals(fkPreGroup, casted.fkPreGroup) &&
				pinned == casted.pinned &&
				unread == casted.unread &&
				archived == casted.archived;
	}



	/**
	 * Each entry pairs a table that has a column pointing at discussion rows with that column's
	 * descriptor and a function that reads the discussion id from one of its rows.
	 */
	public static final List<TableReference<?, Discussion>> references;
	static {
		// The raw TableReference type needs the unchecked suppressions, because the lambdas
		// receive an untyped row and cast it to its class.
		List<TableReference<?, Discussion>> refs = new ArrayList<>();

		//noinspection rawtypes,unchecked
		refs.add(new TableReference(InboundAttachment.class, InboundAttachment.FK_DISCUSSION, x -> Optional.of(((InboundAttachment)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(OwnedAttachment.class, OwnedAttachment.FK_DISCUSSION, x -> Optional.of(((OwnedAttachment)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(OutboundAttachment.class, OutboundAttachment.FK_DISCUSSION, x -> Optional.of(((OutboundAttachment)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(InboundMessage.class, InboundMessage.FK_DISCUSSION, x -> Optional.of(((InboundMessage)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(InboundMessageSequenceInterval.class, InboundMessageSequenceInterval.FK_DISCUSSION, x -> Optional.of(((InboundMessageSequenceInterval)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(OwnedMessageSequenceInterval.class, OwnedMessageSequenceInterval.FK_DISCUSSION, x -> Optional.of(((OwnedMessageSequenceInterval)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(OwnedMessage.class, OwnedMessage.FK_DISCUSSION, x -> Optional.of(((OwnedMessage)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(OutboundMessage.class, OutboundMessage.FK_DISCUSSION, x -> Optional.of(((OutboundMessage)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(SystemMessage.class, SystemMessage.FK_DISCUSSION, x -> Optional.of(((SystemMessage)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(MessageRef.class, MessageRef.FK_DISCUSSION, x -> Optional.of(((MessageRef)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(PendingMessage.class, PendingMessage.FK_DISCUSSION, x -> Optional.of(((PendingMessage)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(RemoteDeleteRequest.class, RemoteDeleteRequest.FK_DISCUSSION, x -> Optional.of(((RemoteDeleteRequest)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(RemoteEditRequest.class, RemoteEditRequest.FK_DISCUSSION, x -> Optional.of(((RemoteEditRequest)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(RemoteReactionRequest.class, RemoteReactionRequest.FK_DISCUSSION, x -> Optional.of(((RemoteReactionRequest)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(DiscussionCustomization.class, DiscussionCustomization.FK_DISCUSSION, x -> Optional.of(((DiscussionCustomization)x).getDiscussionId())));
		//noinspection rawtypes,unchecked
		refs.add(new TableReference(Invitation.class, Invitation.FK_DISCUSSION, x -> Optional.of(((Invitation)x).getDiscussion()).map(AbstractTableGenerated::getItemId)));
		// Fifteen entries read the id through getDiscussionId. Invitation's entry instead reads
		// the discussion object and maps it to its id. The resulting 16-entry list is
		// unmodifiable.
		references = List.copyOf(refs);
	}

	/**
	 * Because status is stored by name, renaming a constant leaves existing rows holding a name
	 * that no longer matches. Reordering or adding constants does not affect stored rows.
	 */
	public enum Status implements IComparable<Status> {
		PRE_DISCUSSION,
		NORMAL,
		HIDDEN,
		LOCKED,

	}

}
