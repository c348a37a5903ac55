/*
 * Maps one row of discussion_table in the v4 migration schema through ORMLite annotations, pairing
 * each column's name string with a typed Column descriptor that queries can reference. Foreign
 * keys link a discussion to its owned identity, whose deletion removes the discussion. They also
 * optionally link it to a last user message, a last system message, a contact, a pre-contact, a
 * group or a pre-group, each cleared to null when its target row is deleted. Nullable columns are
 * exposed through Optional getters and setters, and foreign references only as ids.
 * areContentTheSame extends equals with a field-by-field comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.MessageRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.SystemMessageV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = DiscussionV4.TABLE_NAME)
public class DiscussionV4 extends AbstractTableGenerated<DiscussionV4> implements Table {
    public static final String TABLE_NAME = "discussion_table";

    /**
     * Each column is declared twice: the private name string feeds the annotations, and the public
     * Column constant lets queries name the same column with its Java type. The boolean passed to
     * each constant matches that field's nullability in its annotation.
     */
    private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
    public static final Column.ObjectColumn<DiscussionV4, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
    private static final String LOCKED_TITLE_NAME = "locked_title";
    public static final Column.ObjectColumn<DiscussionV4, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<DiscussionV4, OwnedIdentityV4> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<DiscussionV4, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<DiscussionV4, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
    public static final Column.longColumn<DiscussionV4> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
    private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
    public static final Column.ForeignColumn<DiscussionV4, MessageRefV4> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
    private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
    public static final Column.ForeignColumn<DiscussionV4, SystemMessageV4> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
    private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
    public static final Column.longColumn<DiscussionV4> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<DiscussionV4, ContactV4> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
    private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
    public static final Column.ForeignColumn<DiscussionV4, PreContactV4> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<DiscussionV4, GroupV4> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<DiscussionV4, PreGroupV4> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String UNREAD_NAME = "unread";
    public static final Column.booleanColumn<DiscussionV4> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

    /**
     * Required raw bytes stored as a byte array. Because array equality is by reference,
     * areContentTheSame compares this field by content instead.
     */
    @DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDiscussionIdentifier;

    @DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
    protected String lockedTitle;

    /**
     * NOT NULL with ON DELETE CASCADE, so deleting the owned identity row deletes its discussions.
     * With senderThreadIdentifier it forms a uniqueCombo, so one owned identity cannot hold two
     * discussions with the same thread UUID.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV4 fkOwnedIdentity;

    /**
     * ENUM_NAME stores the constant's name. Renaming a Status constant leaves existing rows
     * without a matching constant, while reordering constants changes nothing stored.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    /**
     * Required, and unique only in combination with fkOwnedIdentity.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * Primitive, so a value never set reads as 0 rather than null.
     */
    @DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long lastOutboundMessageSequenceNumber;

    /**
     * ON DELETE SET NULL: removing the referenced message row clears this link instead of deleting
     * the discussion, and getLastUserMessageRefId then yields an empty Optional.
     */
    @DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LAST_USER_MESSAGE_REF_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV4 fkLastUserMessageRef;

    /**
     * Same SET NULL rule as fkLastUserMessageRef, applied to system message rows.
     */
    @DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LAST_SYSTEM_MESSAGE_NAME + " REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
    protected SystemMessageV4 fkLastSystemMessage;

    @DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long sortTimestamp;

    /**
     * UNIQUE allows at most one discussion to point at a given contact row. SQL unique constraints
     * ignore NULLs, so any number of discussions may have no contact. Deleting the contact sets
     * this column to null.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV4 fkContact;

    /**
     * Same UNIQUE and SET NULL rules as fkContact, for pre-contact rows.
     */
    @DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_CONTACT_NAME + " UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
    protected PreContactV4 fkPreContact;

    /**
     * Same UNIQUE and SET NULL rules as fkContact, for group rows.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV4 fkGroup;

    /**
     * Same UNIQUE and SET NULL rules as fkContact, for pre-group rows.
     */
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
    protected PreGroupV4 fkPreGroup;

    @DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
    protected boolean unread;


    public enum Status implements IComparable<Status> {
        PRE_DISCUSSION,
        NORMAL,
        HIDDEN,
        LOCKED;
    }


    /**
     * ORMLite needs a no-argument constructor to instantiate rows before filling their fields.
     * Until then, fields stay null, 0 or false.
     */
    public DiscussionV4() {
        super();
    }

    /**
     * Builds an instance carrying only its generated id, with every column field left at its
     * default.
     */
    public DiscussionV4(long genId) {
        super(genId);
    }

    /**
     * Assigns each argument to its field without validation. The identifier array is kept by
     * reference, not copied.
     */
    public DiscussionV4(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle, OwnedIdentityV4 ownedIdentity, Status status, UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber, MessageRefV4 lastUserMessageRef, SystemMessageV4 lastSystemMessage, long sortTimestamp, ContactV4 contact, PreContactV4 preContact, GroupV4 group, PreGroupV4 preGroup, boolean unread) {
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


    // Getters and setters

    public byte[] getBytesDiscussionIdentifier() {
        // Returns the stored array itself, so changes made by the caller alter this entity's
        // identifier.
        return this.bytesDiscussionIdentifier;
    }

    public Optional<String> getLockedTitle() {
        return Optional.ofNullable(this.lockedTitle);
    }

    public void setLockedTitle(Optional<String> lockedTitle) {
        // An empty Optional stores null. Passing a null Optional throws NullPointerException from
        // orElse.
        this.lockedTitle = lockedTitle.orElse(null);
    }

    public Id<OwnedIdentityV4> getOwnedIdentityId() {
        // Dereferences the foreign object without a check. It throws NullPointerException on an
        // instance built with the no-argument or id-only constructor whose owned identity was
        // never set.
        return this.fkOwnedIdentity.getItemId();
    }

    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public UUID getSenderThreadIdentifier() {
        return this.senderThreadIdentifier;
    }

    public void setSenderThreadIdentifier(UUID senderThreadIdentifier) {
        this.senderThreadIdentifier = senderThreadIdentifier;
    }

    public long getLastOutboundMessageSequenceNumber() {
        return this.lastOutboundMessageSequenceNumber;
    }

    public void setLastOutboundMessageSequenceNumber(long lastOutboundMessageSequenceNumber) {
        this.lastOutboundMessageSequenceNumber = lastOutboundMessageSequenceNumber;
    }

    public Optional<Id<MessageRefV4>> getLastUserMessageRefId() {
        // Maps the referenced entity to its id only when it is present. The getters for the other
        // nullable foreign keys below use the same pattern.
        return Optional.ofNullable(this.fkLastUserMessageRef).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<SystemMessageV4>> getLastSystemMessageId() {
        return Optional.ofNullable(this.fkLastSystemMessage).map(AbstractTableGenerated::getItemId);
    }

    public long getSortTimestamp() {
        return this.sortTimestamp;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public Optional<Id<ContactV4>> getContactId() {
        return Optional.ofNullable(this.fkContact).map(AbstractTableGenerated::getItemId);
    }

    public void setContact(Optional<ContactV4> contact) {
        // Setting the contact leaves fkPreContact, fkGroup and fkPreGroup untouched, so whatever
        // combination the caller builds is stored as is.
        this.fkContact = contact.orElse(null);
    }

    public Optional<Id<PreContactV4>> getPreContactId() {
        return Optional.ofNullable(this.fkPreContact).map(AbstractTableGenerated::getItemId);
    }

    public void setPreContact(Optional<PreContactV4> preContact) {
        this.fkPreContact = preContact.orElse(null);
    }

    public Optional<Id<GroupV4>> getGroupId() {
        return Optional.ofNullable(this.fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public void setGroup(Optional<GroupV4> group) {
        this.fkGroup = group.orElse(null);
    }

    public Optional<Id<PreGroupV4>> getPreGroupId() {
        return Optional.ofNullable(this.fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public void setPreGroup(Optional<PreGroupV4> preGroup) {
        this.fkPreGroup = preGroup.orElse(null);
    }

    public boolean isUnread() {
        return this.unread;
    }


    // Object methods

    @Override
    public String toString() {
        // Prints only the item id inside Discussion[...], never any column value.
        return String.format("Discussion[%s]", this.getItemId());
    }


    // Table methods

    @Override
    protected Class<DiscussionV4> getClazz() {
        // Supplies the concrete class, which areContentTheSame uses for its cast.
        return DiscussionV4.class;
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Column values are compared only once equals holds; otherwise the method returns false at
        // once.
        if (!this.equals(obj)) return false;
        // The cast throws ClassCastException if obj is not a DiscussionV4.
        DiscussionV4 casted = this.getClazz().cast(obj);
        // Arrays.equals compares identifier bytes by content, so two distinct arrays holding the
        // same bytes match. The enum and primitives use ==, and references use Objects.equals,
        // which treats two nulls as equal. Foreign entities are compared by their own equals.
        return Arrays.equals(this.bytesDiscussionIdentifier, casted.bytesDiscussionIdentifier) && Objects.equals(this.lockedTitle, casted.lockedTitle) && Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) && this.status == casted.status && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier) && this.lastOutboundMessageSequenceNumber == casted.lastOutboundMessageSequenceNumber && Objects.equals(this.fkLastUserMessageRef, casted.fkLastUserMessageRef) && Objects.equals(this.fkLastSystemMessage, casted.fkLastSystemMessage) && this.sortTimestamp == casted.sortTimestamp && Objects.equals(this.fkContact, casted.fkContact) && Objects.equals(this.fkPreContact, casted.fkPreContact) && Objects.equals(this.fkGroup, casted.fkGroup) && Objects.equals(this.fkPreGroup, casted.fkPreGroup) && this.unread == casted.unread;
    }
}
