/*
 * Maps one row of discussion_table in schema version 12 for ORMLite. Each persisted field is
 * paired with a private name constant and a public static Column descriptor built from that same
 * name, so queries and the annotated mapping share one column name. A discussion must belong to an
 * owned identity, and it may link to a contact, pre-contact, group or pre-group and to its last
 * user and system messages. Nullable references are exposed as Optional ids, and their setters
 * take an Optional and store null when it is empty. areContentTheSame first checks row identity
 * through equals, then compares every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.SystemMessageV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = DiscussionV12.TABLE_NAME)
public class DiscussionV12 extends AbstractTableGenerated<DiscussionV12> implements Table {

    public static final String TABLE_NAME = "discussion_table";

    /**
     * The status is stored by constant name (ENUM_NAME below), so adding or reordering constants
     * leaves stored rows readable, but renaming one makes existing rows no longer match it.
     */
    public enum Status implements IComparable<Status> {
        PRE_DISCUSSION,
        NORMAL,
        HIDDEN,
        LOCKED,
    }

    /**
     * areContentTheSame uses this to cast the compared object.
     */
    @Override
    protected Class<DiscussionV12> getClazz() {
        return DiscussionV12.class;
    }

    private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
    /**
     * Here the boolean is passed false, as for every column the annotation marks NOT NULL or
     * canBeNull = false, and true for nullable ones; keep the two in step.
     */
    public static final Column.ObjectColumn<DiscussionV12, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
    /**
     * The identifier is stored as a raw byte array, which is why areContentTheSame compares it by
     * content rather than by reference.
     */
    @DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDiscussionIdentifier;

    private static final String LOCKED_TITLE_NAME = "locked_title";
    /**
     * NULL in this column means no locked title and reads back as Optional.empty from
     * getLockedTitle.
     */
    public static final Column.ObjectColumn<DiscussionV12, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
    @DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
    protected String lockedTitle;

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<DiscussionV12, OwnedIdentityV12> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    /**
     * The columnDefinition replaces ORMLite's generated DDL: deleting the owned identity row
     * cascades and removes its discussions. With uniqueCombo this column and
     * sender_thread_identifier form one unique pair, so the same thread UUID may repeat under
     * different owned identities but not under one.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV12 fkOwnedIdentity;

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<DiscussionV12, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<DiscussionV12, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    /**
     * This is the second half of the unique pair with fk_owned_identity.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
    public static final Column.longColumn<DiscussionV12> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
    /**
     * This is a primitive with no NOT NULL flag; a freshly built instance holds 0 until set.
     */
    @DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long lastOutboundMessageSequenceNumber;

    private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
    public static final Column.ForeignColumn<DiscussionV12, MessageRefV12> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
    /**
     * ON DELETE SET NULL keeps the discussion when the referenced message ref is deleted;
     * getLastUserMessageRefId then returns empty.
     */
    @DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_last_user_message_ref REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV12 fkLastUserMessageRef;

    private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
    public static final Column.ForeignColumn<DiscussionV12, SystemMessageV12> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
    /**
     * This follows the same rule as fk_last_user_message_ref: deleting the system message nulls
     * this link, and getLastSystemMessageId returns empty.
     */
    @DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_last_system_message REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
    protected SystemMessageV12 fkLastSystemMessage;

    private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
    public static final Column.longColumn<DiscussionV12> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
    /**
     * The value stays 0 until set when the object is built with either short constructor.
     */
    @DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long sortTimestamp;


    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<DiscussionV12, ContactV12> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
    /**
     * UNIQUE lets at most one discussion point at a given contact row; deleting the contact nulls
     * the link but keeps the discussion. The pre-contact, group and pre-group columns below follow
     * the same pattern against their own tables.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV12 fkContact;

    private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
    public static final Column.ForeignColumn<DiscussionV12, PreContactV12> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
    @DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_contact UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
    protected PreContactV12 fkPreContact;

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<DiscussionV12, GroupV12> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV12 fkGroup;

    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<DiscussionV12, PreGroupV12> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
    protected PreGroupV12 fkPreGroup;

    private static final String UNREAD_NAME = "unread";
    public static final Column.booleanColumn<DiscussionV12> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);
    /**
     * Inside this class only the full constructor and ORMLite's field loading write this value;
     * there is no setter.
     */
    @DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
    protected boolean unread;

    /**
     * ORMLite needs a no-argument constructor to create instances when reading rows; every field
     * then starts null, 0 or false.
     */
    public DiscussionV12() {
    }

    /**
     * Only the row id is set, leaving all mapped fields at their defaults.
     */
    public DiscussionV12(long genId) {
        super(genId);
    }

    /**
     * Arguments are stored as given, with no null checks; the byte array is kept by reference, so
     * later changes to the caller's array show here.
     */
    public DiscussionV12(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle, OwnedIdentityV12 ownedIdentity, Status status, UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber, MessageRefV12 lastUserMessageRef, SystemMessageV12 lastSystemMessage, long sortTimestamp, ContactV12 contact, PreContactV12 preContact, GroupV12 group, PreGroupV12 preGroup, boolean unread) {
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
     * The internal array itself is returned, so writing into it changes this object.
     */
    public byte[] getBytesDiscussionIdentifier() {
        return bytesDiscussionIdentifier;
    }

    public Optional<String> getLockedTitle() {
        return Optional.ofNullable(lockedTitle);
    }

    /**
     * The argument must be a non-null Optional; passing Optional.empty clears the title to NULL on
     * the next save.
     */
    public void setLockedTitle(Optional<String> lockedTitle) {
        this.lockedTitle = lockedTitle.orElse(null);
    }

    /**
     * This dereferences the foreign object, so it throws NullPointerException on an instance built
     * with the no-argument or id-only constructor and never loaded.
     */
    public Id<OwnedIdentityV12> getOwnedIdentityId() {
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
     * The result is empty when no message was ever linked or when the reference was nulled by ON
     * DELETE SET NULL.
     */
    public Optional<Id<MessageRefV12>> getLastUserMessageRefId() {
        return Optional.ofNullable(fkLastUserMessageRef)
                .map(MessageRefV12::getItemId);
    }

    public Optional<Id<SystemMessageV12>> getLastSystemMessageId() {
        return Optional.ofNullable(fkLastSystemMessage)
                .map(SystemMessageV12::getItemId);
    }

    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public Optional<Id<ContactV12>> getContactId() {
        return Optional.ofNullable(fkContact)
                .map(ContactV12::getItemId);
    }

    /**
     * This follows the same Optional convention as setLockedTitle: empty writes null, so the
     * column becomes NULL when the row is updated.
     */
    public void setContact(Optional<ContactV12> contact) {
        this.fkContact = contact.orElse(null);
    }

    public Optional<Id<PreContactV12>> getPreContactId() {
        return Optional.ofNullable(fkPreContact)
                .map(PreContactV12::getItemId);
    }

    public void setPreContact(Optional<PreContactV12> preContact) {
        this.fkPreContact = preContact.orElse(null);
    }

    public Optional<Id<GroupV12>> getGroupId() {
        return Optional.ofNullable(fkGroup)
                .map(GroupV12::getItemId);
    }

    public void setGroup(Optional<GroupV12> group) {
        this.fkGroup = group.orElse(null);
    }

    public Optional<Id<PreGroupV12>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup)
                .map(PreGroupV12::getItemId);
    }

    public void setPreGroup(Optional<PreGroupV12> preGroup) {
        this.fkPreGroup = preGroup.orElse(null);
    }

    public boolean isUnread() {
        return unread;
    }

    @Override
    public String toString() {
        // Only the row id is printed, never field contents such as the identifier bytes.
        return String.format("Discussion[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object item) {
        // Objects that equals rejects are never compared field by field.
        if (!equals(item)) {
            return false;
        }
        // The cast relies on equals having already accepted item.
        DiscussionV12 other = getClazz().cast(item);
        // Arrays.equals compares byte content, so two distinct arrays {1,2} and {1,2} match,
        // whereas Objects.equals would compare array references. Enums compare with ==, and
        // foreign references use their own equals.
        return java.util.Arrays.equals(this.bytesDiscussionIdentifier, other.bytesDiscussionIdentifier) &&
                Objects.equals(this.lockedTitle, other.lockedTitle) &&
                Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity) &&
                this.status == other.status &&
                Objects.equals(this.senderThreadIdentifier, other.senderThreadIdentifier) &&
                this.lastOutboundMessageSequenceNumber == other.lastOutboundMessageSequenceNumber &&
                Objects.equals(this.fkLastUserMessageRef, other.fkLastUserMessageRef) &&
                Objects.equals(this.fkLastSystemMessage, other.fkLastSystemMessage) &&
                this.sortTimestamp == other.sortTimestamp &&
                Objects.equals(this.fkContact, other.fkContact) &&
                Objects.equals(this.fkPreContact, other.fkPreContact) &&
                Objects.equals(this.fkGroup, other.fkGroup) &&
                Objects.equals(this.fkPreGroup, other.fkPreGroup) &&
                this.unread == other.unread;
    }
}
