/*
 * Maps one row of discussion_table to a Java object through ORMLite annotations, and pairs each
 * column with a static typed Column handle that names it for queries. Foreign-key fields hold the
 * related V14 row objects, while the getters expose only their ids, wrapped in Optional when the
 * column may be null. Setters that take an Optional turn an empty one into null before storage.
 * The database enforces the table's rules through the columnDefinition strings: deletion cascades
 * from the owned identity, links are cleared when a contact, group or message row goes away, and
 * each contact, pre-contact, group and pre-group link is unique. areContentTheSame adds a
 * field-by-field comparison on top of the base class's equals.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.MessageRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.SystemMessageV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * Discussion table V14
 */
@DatabaseTable(tableName = DiscussionV14.TABLE_NAME)
public class DiscussionV14 extends AbstractTableGenerated<DiscussionV14> implements Table {
    public final static String TABLE_NAME = "discussion_table";

    private final static String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
    /**
     * Type: byte[]
     */
    public final static Column.ObjectColumn<DiscussionV14, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
    private final static String LOCKED_TITLE_NAME = "locked_title";
    /**
     * Type: String
     */
    public final static Column.ObjectColumn<DiscussionV14, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
    private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * Type: OwnedIdentityV14
     */
    public final static Column.ForeignColumn<DiscussionV14, OwnedIdentityV14> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    /**
     * The handle's value type is the nested Status enum, which is persisted by constant name
     * rather than by ordinal (see DataType.ENUM_NAME on the field).
     */
    private final static String STATUS_NAME = "status";
    /**
     * Type: Enum
     */
    public final static Column.ObjectColumn<DiscussionV14, DiscussionV14.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public final static Column.ObjectColumn<DiscussionV14, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private final static String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
    /**
     * The long, int and boolean handles take no nullability flag, unlike the object and foreign
     * ones.
     */
    public final static Column.longColumn<DiscussionV14> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
    private final static String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
    /**
     * Type: MessageRefV14
     */
    public final static Column.ForeignColumn<DiscussionV14, MessageRefV14> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
    private final static String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
    /**
     * Type: SystemMessageV14
     */
    public final static Column.ForeignColumn<DiscussionV14, SystemMessageV14> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
    private final static String SORT_TIMESTAMP_NAME = "sort_timestamp";
    /**
     * Type: long
     * Timestamp used for sorting discussions.
     */
    public final static Column.longColumn<DiscussionV14> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
    private final static String FK_CONTACT_NAME = "fk_contact";
    /**
     * Type: ContactV14
     */
    public final static Column.ForeignColumn<DiscussionV14, ContactV14> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
    private final static String FK_PRE_CONTACT_NAME = "fk_pre_contact";
    /**
     * Type: PreContactV14
     */
    public final static Column.ForeignColumn<DiscussionV14, PreContactV14> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
    private final static String FK_GROUP_NAME = "fk_group";
    /**
     * Type: GroupV14
     */
    public final static Column.ForeignColumn<DiscussionV14, GroupV14> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private final static String FK_PRE_GROUP_NAME = "fk_pre_group";
    /**
     * Type: PreGroupV14
     */
    public final static Column.ForeignColumn<DiscussionV14, PreGroupV14> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private final static String PINNED_NAME = "pinned";
    public final static Column.intColumn<DiscussionV14> PINNED = new Column.intColumn<>(PINNED_NAME);
    private final static String UNREAD_NAME = "unread";
    public final static Column.booleanColumn<DiscussionV14> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

    /**
     * Java arrays use identity equality, so areContentTheSame compares this field with
     * Arrays.equals; the getter returns the stored array itself, so changes a caller makes to it
     * reach this entity.
     */
    @DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDiscussionIdentifier;
    @DatabaseField(columnName = LOCKED_TITLE_NAME, canBeNull = true, dataType = DataType.STRING)
    protected String lockedTitle;
    /**
     * The columnDefinition replaces ORMLite's generated SQL for this column: the column is NOT
     * NULL, and deleting the referenced owned_identity_table row deletes this discussion as well
     * (ON DELETE CASCADE).
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE", uniqueCombo = true)
    protected OwnedIdentityV14 fkOwnedIdentity;
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    /**
     * uniqueCombo here and on fkOwnedIdentity makes the pair (owned identity, sender thread
     * identifier) unique: two discussions of the same owned identity cannot share a thread UUID,
     * while different owned identities may reuse one.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID, uniqueCombo = true)
    protected UUID senderThreadIdentifier;
    @DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, canBeNull = true, dataType = DataType.LONG)
    protected long lastOutboundMessageSequenceNumber;
    /**
     * ON DELETE SET NULL means that removing the referenced message row leaves the discussion in
     * place with this link cleared, which is why getLastUserMessageRefId and
     * getLastSystemMessageId return Optional.
     */
    @DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, canBeNull = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LAST_USER_MESSAGE_REF_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV14 fkLastUserMessageRef;
    @DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, canBeNull = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LAST_SYSTEM_MESSAGE_NAME + " REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
    protected SystemMessageV14 fkLastSystemMessage;
    @DatabaseField(columnName = SORT_TIMESTAMP_NAME, canBeNull = true, dataType = DataType.LONG)
    protected long sortTimestamp;
    /**
     * UNIQUE lets at most one discussion reference a given contact row; the same pattern holds for
     * the pre-contact, group and pre-group links below, and each link is set to NULL rather than
     * cascading when its target row is deleted.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, canBeNull = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV14 fkContact;
    @DatabaseField(columnName = FK_PRE_CONTACT_NAME, canBeNull = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_CONTACT_NAME + " UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
    protected PreContactV14 fkPreContact;
    @DatabaseField(columnName = FK_GROUP_NAME, canBeNull = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV14 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, canBeNull = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
    protected PreGroupV14 fkPreGroup;
    @DatabaseField(columnName = PINNED_NAME, dataType = DataType.INTEGER)
    protected int pinned;
    @DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
    protected boolean unread;

    // region enums

    public enum Status implements IComparable<Status> {
        /**
         * The status column stores these names, so renaming a constant stops existing rows that
         * hold the old name from mapping to it, while reordering constants does not change what is
         * stored.
         */
        PRE_DISCUSSION,
        NORMAL,
        HIDDEN,
        LOCKED,
    }

    // endregion

    // region constructors

    /** Empty constructor required by ORM lite */
    public DiscussionV14() {
    }

    /** Simple constructor, setting the gen_id only */
    public DiscussionV14(long id) {
        super(id);
    }

    /**
     * Stores every argument as given, without checks or copies; absent optional links are passed
     * as null here, unlike the Optional-taking setters, and the byte array is kept by reference.
     */
    public DiscussionV14(long genId,
                         byte[] bytesDiscussionIdentifier,
                         String lockedTitle,
                         OwnedIdentityV14 ownedIdentity,
                         Status status,
                         UUID senderThreadIdentifier,
                         long lastOutboundMessageSequenceNumber,
                         MessageRefV14 lastUserMessageRef,
                         SystemMessageV14 lastSystemMessage,
                         long sortTimestamp,
                         ContactV14 contact,
                         PreContactV14 preContact,
                         GroupV14 group,
                         PreGroupV14 preGroup,
                         int pinned,
                         boolean unread) {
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
        this.pinned = pinned;
        this.unread = unread;
    }

    // endregion

    // region getters + setters

    public byte[] getBytesDiscussionIdentifier() {
        return bytesDiscussionIdentifier;
    }

    public Optional<String> getLockedTitle() {
        return Optional.ofNullable(lockedTitle);
    }

    /**
     * orElse(null) stores an empty Optional as SQL NULL; the argument itself must not be null, or
     * the call throws NullPointerException, and the same holds for setContact, setPreContact,
     * setGroup and setPreGroup.
     */
    public void setLockedTitle(Optional<String> title) {
        this.lockedTitle = title.orElse(null);
    }

    /**
     * Dereferences fkOwnedIdentity without a check, so it throws NullPointerException on an object
     * made with the no-argument or id-only constructor before ORMLite has filled the field; only
     * the referenced row's id is read.
     */
    public Id<OwnedIdentityV14> getOwnedIdentityId() {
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
     * Maps the loaded foreign object to its id instead of returning the object, so a caller that
     * needs the message row's other fields must look it up by this id; a null link yields
     * Optional.empty().
     */
    public Optional<Id<MessageRefV14>> getLastUserMessageRefId() {
        return Optional.ofNullable(fkLastUserMessageRef)
                .map(MessageRefV14::getItemId);
    }

    public Optional<Id<SystemMessageV14>> getLastSystemMessageId() {
        return Optional.ofNullable(fkLastSystemMessage)
                .map(SystemMessageV14::getItemId);
    }

    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public Optional<Id<ContactV14>> getContactId() {
        return Optional.ofNullable(fkContact)
                .map(ContactV14::getItemId);
    }

    public void setContact(Optional<ContactV14> contact) {
        this.fkContact = contact.orElse(null);
    }

    public Optional<Id<PreContactV14>> getPreContactId() {
        return Optional.ofNullable(fkPreContact)
                .map(PreContactV14::getItemId);
    }

    public void setPreContact(Optional<PreContactV14> preContact) {
        this.fkPreContact = preContact.orElse(null);
    }

    public Optional<Id<GroupV14>> getGroupId() {
        return Optional.ofNullable(fkGroup)
                .map(GroupV14::getItemId);
    }

    public void setGroup(Optional<GroupV14> group) {
        this.fkGroup = group.orElse(null);
    }

    public Optional<Id<PreGroupV14>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup)
                .map(PreGroupV14::getItemId);
    }

    public void setPreGroup(Optional<PreGroupV14> preGroup) {
        this.fkPreGroup = preGroup.orElse(null);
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

    // endregion

    // region overrides


    @Override
    protected Class<DiscussionV14> getClazz() {
        // Gives the generic base class the concrete type; areContentTheSame uses it to cast other.
        return DiscussionV14.class;
    }

    @Override
    public String toString() {
        // Shows only the row id, so the output never includes the identifier bytes, the title or
        // any other column value.
        return String.format("Discussion[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Returns false as soon as the base class's equals rejects other; the cast below relies on
        // this check having passed.
        if (!this.equals(other))
            return false;
        var casted = getClazz().cast(other);
        // After that, every persisted field must match: byte arrays by content, the enum by
        // identity, primitives by ==, and foreign rows and other objects by their own equals
        // through Objects.equals, which treats two nulls as equal. For example, two objects that
        // differ only in unread give false.
        return Arrays.equals(this.bytesDiscussionIdentifier, casted.bytesDiscussionIdentifier) &&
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
                this.pinned == casted.pinned &&
                this.unread == casted.unread;
    }

    // endregion
}
