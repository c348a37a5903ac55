/*
 * Maps each row of discussion_table to an OrmLite entity. A row holds a discussion's identifier,
 * its owner, status and thread identifier, its ordering values, pointers to its latest messages,
 * and optional links to a contact, pre-contact, group and pre-group. Every persisted field pairs a
 * private column-name string, a public Column constant built from it, and a @DatabaseField
 * annotation that uses the same string, so queries written against the constants reach the column
 * the annotation defines. Nullable references are read as Optional ids and replaced through
 * Optional setters, which store null for an empty value. areContentTheSame compares every
 * persisted field once inherited equality holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.MessageRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.SystemMessageV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(
        tableName = DiscussionV13.TABLE_NAME
)
public class DiscussionV13 extends AbstractTableGenerated<DiscussionV13> implements Table {
    public static final String TABLE_NAME = "discussion_table";

    private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
    /**
     * The second argument of each ObjectColumn and ForeignColumn is false exactly where the
     * matching annotation below forbids null (identifier, owned identity, status, thread
     * identifier) and true elsewhere. Keep the two in step when changing a column's nullability.
     */
    public static final Column.ObjectColumn<DiscussionV13, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
    private static final String LOCKED_TITLE_NAME = "locked_title";
    public static final Column.ObjectColumn<DiscussionV13, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<DiscussionV13, OwnedIdentityV13> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<DiscussionV13, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<DiscussionV13, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
    /**
     * Long and boolean columns take no such flag. Their fields are primitives, which read as 0 or
     * false rather than null.
     */
    public static final Column.longColumn<DiscussionV13> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
    private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
    public static final Column.ForeignColumn<DiscussionV13, MessageRefV13> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
    private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
    public static final Column.ForeignColumn<DiscussionV13, SystemMessageV13> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
    private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
    public static final Column.longColumn<DiscussionV13> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<DiscussionV13, ContactV13> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
    private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
    public static final Column.ForeignColumn<DiscussionV13, PreContactV13> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<DiscussionV13, GroupV13> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<DiscussionV13, PreGroupV13> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String UNREAD_NAME = "unread";
    public static final Column.booleanColumn<DiscussionV13> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);


    /**
     * Stored by constant name (ENUM_NAME on the status field). Renaming a constant leaves existing
     * rows holding a name that no longer matches, while reordering or adding constants does not
     * change stored data.
     */
    public enum Status implements IComparable<Status> {
        PRE_DISCUSSION,
        NORMAL,
        HIDDEN,
        LOCKED
    }


    /**
     * Stored as a raw byte array and required on every row. This annotation puts no uniqueness
     * constraint on it.
     */
    @DatabaseField(
            columnName = BYTES_DISCUSSION_IDENTIFIER_NAME,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY
    )
    protected byte[] bytesDiscussionIdentifier;

    @DatabaseField(
            columnName = LOCKED_TITLE_NAME,
            dataType = DataType.STRING
    )
    protected String lockedTitle;

    /**
     * This field and senderThreadIdentifier both set uniqueCombo, which forms one composite unique
     * constraint. Two discussions of the same owned identity cannot share a thread identifier,
     * while different owned identities can. The columnDefinition replaces OrmLite's generated
     * type: it makes the column NOT NULL and deletes the discussion when its owned identity row is
     * deleted.
     */
    @DatabaseField(
            columnName = FK_OWNED_IDENTITY_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE"
    )
    protected OwnedIdentityV13 fkOwnedIdentity;

    /**
     * Required on every row; the value is written as the constant's name string, not its ordinal.
     */
    @DatabaseField(
            columnName = STATUS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected Status status;

    @DatabaseField(
            columnName = SENDER_THREAD_IDENTIFIER_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.UUID
    )
    protected UUID senderThreadIdentifier;

    /**
     * A primitive, so an instance built through the id-only or no-argument constructor starts at
     * 0.
     */
    @DatabaseField(
            columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME,
            dataType = DataType.LONG
    )
    protected long lastOutboundMessageSequenceNumber;

    /**
     * When the referenced message_ref row is deleted, the database sets this column to NULL, so
     * getLastUserMessageRefId then returns an empty Optional.
     */
    @DatabaseField(
            columnName = FK_LAST_USER_MESSAGE_REF_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_LAST_USER_MESSAGE_REF_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL"
    )
    protected MessageRefV13 fkLastUserMessageRef;

    /**
     * Same SET NULL behaviour as fkLastUserMessageRef, but against system_message_table.
     */
    @DatabaseField(
            columnName = FK_LAST_SYSTEM_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_LAST_SYSTEM_MESSAGE_NAME + " REFERENCES system_message_table(gen_id) ON DELETE SET NULL"
    )
    protected SystemMessageV13 fkLastSystemMessage;

    @DatabaseField(
            columnName = SORT_TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long sortTimestamp;

    /**
     * The UNIQUE clause means a given contact row can be referenced by only one discussion.
     * Deleting the contact clears the link but keeps the discussion. The pre-contact, group and
     * pre-group columns below follow the same pattern against their own tables.
     */
    @DatabaseField(
            columnName = FK_CONTACT_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL"
    )
    protected ContactV13 fkContact;

    @DatabaseField(
            columnName = FK_PRE_CONTACT_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_PRE_CONTACT_NAME + " UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL"
    )
    protected PreContactV13 fkPreContact;

    @DatabaseField(
            columnName = FK_GROUP_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL"
    )
    protected GroupV13 fkGroup;

    @DatabaseField(
            columnName = FK_PRE_GROUP_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL"
    )
    protected PreGroupV13 fkPreGroup;

    @DatabaseField(
            columnName = UNREAD_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean unread;


    // region constructors

    public DiscussionV13() {
        // Empty constructor required by OrmLite
    }

    /**
     * Sets only the id through the superclass; every other field keeps its default (null, 0 or
     * false). getOwnedIdentityId therefore fails on such an instance until fkOwnedIdentity is
     * filled.
     */
    public DiscussionV13(long itemId) {
        super(itemId);
    }

    /**
     * Assigns each argument directly, with no copying or validation. The byte array stays shared
     * with the caller, and a null passed for a NOT NULL column is not rejected here.
     */
    public DiscussionV13(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle, OwnedIdentityV13 ownedIdentity, Status status, UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber, MessageRefV13 lastUserMessageRef, SystemMessageV13 lastSystemMessage, long sortTimestamp, ContactV13 contact, PreContactV13 preContact, GroupV13 group, PreGroupV13 preGroup, boolean unread) {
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

    public byte[] getBytesDiscussionIdentifier() {
        // Returns the stored array itself, so writing into it changes this entity's identifier.
        return bytesDiscussionIdentifier;
    }

    public Optional<String> getLockedTitle() {
        // Empty when the column holds NULL.
        return Optional.ofNullable(lockedTitle);
    }

    public void setLockedTitle(Optional<String> lockedTitle) {
        // An empty Optional clears the title to NULL; passing a null Optional reference throws
        // NullPointerException.
        this.lockedTitle = lockedTitle.orElse(null);
    }

    public Id<OwnedIdentityV13> getOwnedIdentityId() {
        // Throws NullPointerException when fkOwnedIdentity is null. For rows loaded by OrmLite, a
        // foreign field without auto-refresh holds an object carrying only its id, which is all
        // this call reads.
        return fkOwnedIdentity.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        // Does not compare against the current value, so any move between the four states is
        // accepted.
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
        // Stored as given; callers own any incrementing.
        this.lastOutboundMessageSequenceNumber = lastOutboundMessageSequenceNumber;
    }

    public Optional<Id<MessageRefV13>> getLastUserMessageRefId() {
        // Maps the referenced object to its id without reading any other of its fields. Empty when
        // no last user message is linked, including after the database set the column to NULL.
        return Optional.ofNullable(this.fkLastUserMessageRef)
                .map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<SystemMessageV13>> getLastSystemMessageId() {
        return Optional.ofNullable(this.fkLastSystemMessage)
                .map(AbstractTableGenerated::getItemId);
    }

    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public Optional<Id<ContactV13>> getContactId() {
        // Empty when no contact is linked, including after the contact was deleted and the column
        // cleared.
        return Optional.ofNullable(fkContact)
                .map(ContactV13::getItemId);
    }

    public void setContact(Optional<ContactV13> contact) {
        // An empty Optional clears the link. Because of the UNIQUE constraint, saving a contact
        // that another discussion already references is refused by the database.
        this.fkContact = contact.orElse(null);
    }

    public Optional<Id<PreContactV13>> getPreContactId() {
        return Optional.ofNullable(fkPreContact)
                .map(PreContactV13::getItemId);
    }

    public void setPreContact(Optional<PreContactV13> preContact) {
        this.fkPreContact = preContact.orElse(null);
    }

    public Optional<Id<GroupV13>> getGroupId() {
        return Optional.ofNullable(fkGroup)
                .map(GroupV13::getItemId);
    }

    public void setGroup(Optional<GroupV13> group) {
        this.fkGroup = group.orElse(null);
    }

    public Optional<Id<PreGroupV13>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup)
                .map(PreGroupV13::getItemId);
    }

    public void setPreGroup(Optional<PreGroupV13> preGroup) {
        this.fkPreGroup = preGroup.orElse(null);
    }

    public boolean isUnread() {
        return unread;
    }

    @Override
    public String toString() {
        // Shows only the id, so two instances with different contents print the same text.
        return String.format("Discussion[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Instances whose inherited equals differs are never content-equal, and the cast below
        // relies on this check having passed.
        if (!this.equals(obj))
            return false;

        final DiscussionV13 casted = this.getClazz().cast(obj);
        // Arrays.equals compares the identifier byte by byte, because equals on arrays only
        // compares references. The status uses == because each enum constant is a single instance,
        // and foreign objects compare through their own equals.
        return Arrays.equals(bytesDiscussionIdentifier, casted.bytesDiscussionIdentifier)
                && Objects.equals(lockedTitle, casted.lockedTitle)
                && Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
                && status == casted.status
                && Objects.equals(senderThreadIdentifier, casted.senderThreadIdentifier)
                && lastOutboundMessageSequenceNumber == casted.lastOutboundMessageSequenceNumber
                && Objects.equals(fkLastUserMessageRef, casted.fkLastUserMessageRef)
                && Objects.equals(fkLastSystemMessage, casted.fkLastSystemMessage)
                && sortTimestamp == casted.sortTimestamp
                && Objects.equals(fkContact, casted.fkContact)
                && Objects.equals(fkPreContact, casted.fkPreContact)
                && Objects.equals(fkGroup, casted.fkGroup)
                && Objects.equals(fkPreGroup, casted.fkPreGroup)
                && unread == casted.unread;
    }

    @Override
    protected Class<DiscussionV13> getClazz() {
        // Supplies the concrete class to the inherited code and to the cast in areContentTheSame.
        return DiscussionV13.class;
    }
}
