/*
 * Maps one row of discussion_table to a Java object through ORMLite annotations, and describes
 * each column again as a public Column descriptor built from the same name constant. Each
 * discussion belongs to exactly one owned identity. It may link to a contact, pre-contact, group
 * or pre-group, and to the last user and system message, all through foreign keys whose delete
 * rules are written out in raw column definitions. Nullable columns are read and written as
 * Optional values, and references come back as Optional ids rather than as objects.
 * areContentTheSame first defers to the inherited equals, then compares every stored column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.MessageRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.SystemMessageV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = "discussion_table")
public class DiscussionV6 extends AbstractTableGenerated<DiscussionV6> implements Table {
    /**
     * TABLE_NAME repeats the literal in the annotation above, so code that queries through the
     * constant reaches the table ORMLite maps only while the two strings stay identical.
     */
    public static final String TABLE_NAME = "discussion_table";

    /**
     * Stored by constant name (ENUM_NAME on the status field), so renaming a constant leaves
     * existing rows unreadable, while reordering or adding constants does not change stored
     * values.
     */
    public enum Status implements IComparable<Status> {
        PRE_DISCUSSION,
        NORMAL,
        HIDDEN,
        LOCKED
    }

    /**
     * Each column name is a private constant shared by the field annotation and the public
     * descriptor, so the two cannot drift apart; the descriptor's boolean is false exactly for the
     * columns whose field below is declared non-null.
     */
    private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
    public static final Column.ObjectColumn<DiscussionV6, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);

    private static final String LOCKED_TITLE_NAME = "locked_title";
    public static final Column.ObjectColumn<DiscussionV6, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<DiscussionV6, OwnedIdentityV6> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<DiscussionV6, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<DiscussionV6, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
    /**
     * The long and boolean descriptors take no nullability flag; their backing fields are
     * primitives and can never hold null.
     */
    public static final Column.longColumn<DiscussionV6> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
    private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
    public static final Column.ForeignColumn<DiscussionV6, MessageRefV6> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
    private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
    public static final Column.ForeignColumn<DiscussionV6, SystemMessageV6> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
    private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
    public static final Column.longColumn<DiscussionV6> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<DiscussionV6, ContactV6> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
    private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
    public static final Column.ForeignColumn<DiscussionV6, PreContactV6> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<DiscussionV6, GroupV6> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<DiscussionV6, PreGroupV6> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String UNREAD_NAME = "unread";
    public static final Column.booleanColumn<DiscussionV6> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

    @DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDiscussionIdentifier;

    @DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
    protected String lockedTitle;

    /**
     * The raw column definition replaces ORMLite's own DDL: the column is NOT NULL, and deleting
     * the owned identity deletes its discussions. Together with senderThreadIdentifier it forms a
     * uniqueCombo, so one owned identity cannot hold two discussions with the same sender thread
     * id.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV6 fkOwnedIdentity;

    /**
     * Declared non-null, so a row saved with a null status is rejected by the database.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * Primitive field: a discussion built with the no-arg or id-only constructor holds 0 here
     * until set.
     */
    @DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long lastOutboundMessageSequenceNumber;

    /**
     * ON DELETE SET NULL: when the referenced message row goes away, this column becomes null and
     * getLastUserMessageRefId returns empty instead of failing.
     */
    @DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_last_user_message_ref REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV6 fkLastUserMessageRef;

    @DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_last_system_message REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
    protected SystemMessageV6 fkLastSystemMessage;

    @DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long sortTimestamp;

    /**
     * UNIQUE on this and the three foreign keys below means a contact, pre-contact, group or
     * pre-group can back at most one discussion, while any number of rows may hold NULL, since SQL
     * unique constraints do not treat NULLs as equal. SET NULL detaches the discussion when its
     * target is deleted.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV6 fkContact;

    @DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_contact UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
    protected PreContactV6 fkPreContact;

    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV6 fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
    protected PreGroupV6 fkPreGroup;

    @DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
    protected boolean unread;

    /* Constructors */

    public DiscussionV6() {
    }

    /**
     * Leaves every column at its Java default: null references, 0 for the numbers, false for
     * unread.
     */
    public DiscussionV6(long genId) {
        super(genId);
    }

    /**
     * Stores every argument as given; the byte array is kept by reference, so later changes to the
     * caller's array show up in this object.
     */
    public DiscussionV6(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle, OwnedIdentityV6 fkOwnedIdentity, Status status, UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber, MessageRefV6 fkLastUserMessageRef, SystemMessageV6 fkLastSystemMessage, long sortTimestamp, ContactV6 fkContact, PreContactV6 fkPreContact, GroupV6 fkGroup, PreGroupV6 fkPreGroup, boolean unread) {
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

    /* Getters, Setters, Helpers */

    /*
     * bytesDiscussionIdentifier
     */
    public byte[] getBytesDiscussionIdentifier() {
        // Returns the internal array itself, so writes through it change this object.
        return bytesDiscussionIdentifier;
    }

    /*
     * lockedTitle
     */
    public Optional<String> getLockedTitle() {
        return Optional.ofNullable(lockedTitle);
    }

    /**
     * An empty Optional stores null in the column; passing a null Optional instead throws
     * NullPointerException from orElse.
     */
    public void setLockedTitle(Optional<String> lockedTitle) {
        this.lockedTitle = lockedTitle.orElse(null);
    }

    /*
     * fkOwnedIdentity
     */
    public Id<OwnedIdentityV6> getOwnedIdentityId() {
        // Dereferences the foreign object without a check: rows read from the table always have it
        // (NOT NULL), but an instance from the no-arg or id-only constructor throws
        // NullPointerException here.
        return fkOwnedIdentity.getItemId();
    }

    /*
     * status
     */
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /*
     * senderThreadIdentifier
     */
    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    public void setSenderThreadIdentifier(UUID senderThreadIdentifier) {
        this.senderThreadIdentifier = senderThreadIdentifier;
    }

    /*
     * lastOutboundMessageSequenceNumber
     */
    public long getLastOutboundMessageSequenceNumber() {
        return lastOutboundMessageSequenceNumber;
    }

    public void setLastOutboundMessageSequenceNumber(long lastOutboundMessageSequenceNumber) {
        this.lastOutboundMessageSequenceNumber = lastOutboundMessageSequenceNumber;
    }

    /*
     * fkLastUserMessageRef
     */
    public Optional<Id<MessageRefV6>> getLastUserMessageRefId() {
        // map runs only when a reference is present, so the result is empty both when the link was
        // never set and after ON DELETE SET NULL cleared it.
        return Optional.ofNullable(fkLastUserMessageRef).map(MessageRefV6::getItemId);
    }

    /*
     * fkLastSystemMessage
     */
    public Optional<Id<SystemMessageV6>> getLastSystemMessageId() {
        return Optional.ofNullable(fkLastSystemMessage).map(SystemMessageV6::getItemId);
    }

    /*
     * sortTimestamp
     */
    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    /*
     * fkContact
     */
    public Optional<Id<ContactV6>> getContactId() {
        return Optional.ofNullable(fkContact).map(ContactV6::getItemId);
    }

    /**
     * Like the other three relation setters below, empty clears the link to null, and a null
     * Optional throws.
     */
    public void setContact(Optional<ContactV6> contact) {
        this.fkContact = contact.orElse(null);
    }

    /*
     * fkPreContact
     */
    public Optional<Id<PreContactV6>> getPreContactId() {
        return Optional.ofNullable(fkPreContact).map(PreContactV6::getItemId);
    }

    public void setPreContact(Optional<PreContactV6> preContact) {
        this.fkPreContact = preContact.orElse(null);
    }

    /*
     * fkGroup
     */
    public Optional<Id<GroupV6>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(GroupV6::getItemId);
    }

    public void setGroup(Optional<GroupV6> group) {
        this.fkGroup = group.orElse(null);
    }

    /*
     * fkPreGroup
     */
    public Optional<Id<PreGroupV6>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(PreGroupV6::getItemId);
    }

    public void setPreGroup(Optional<PreGroupV6> preGroup) {
        this.fkPreGroup = preGroup.orElse(null);
    }

    /*
     * unread
     */
    public boolean isUnread() {
        return unread;
    }

    /* toString */

    @Override
    public String toString() {
        // Prints only the id, none of the column values.
        return String.format("Discussion[%s]",
                getItemId()
        );
    }

    /* Equals */

    @Override
    public boolean areContentTheSame(final Object obj) {
        // Content is compared only after the inherited equals accepts obj; anything it rejects is
        // reported as different.
        if (!equals(obj)) {
            return false;
        }
        // The cast uses getClazz, so it targets DiscussionV6 without a literal class reference in
        // this method.
        final var casted = getClazz().cast(obj);
        // Arrays.equals compares the identifier bytes, since array equals compares references
        // only; enum and primitive columns use ==, and Objects.equals accepts null on either side.
        // Example: two rows with the same id where one has lockedTitle "A" and the other null give
        // false.
        return Arrays.equals(this.bytesDiscussionIdentifier, casted.bytesDiscussionIdentifier) && Objects.equals(this.lockedTitle, casted.lockedTitle) && Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) && this.status == casted.status && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier) && this.lastOutboundMessageSequenceNumber == casted.lastOutboundMessageSequenceNumber && Objects.equals(this.fkLastUserMessageRef, casted.fkLastUserMessageRef) && Objects.equals(this.fkLastSystemMessage, casted.fkLastSystemMessage) && this.sortTimestamp == casted.sortTimestamp && Objects.equals(this.fkContact, casted.fkContact) && Objects.equals(this.fkPreContact, casted.fkPreContact) && Objects.equals(this.fkGroup, casted.fkGroup) && Objects.equals(this.fkPreGroup, casted.fkPreGroup) && this.unread == casted.unread;
    }

    /**
     * Supplies the concrete class that areContentTheSame casts to.
     */
    @Override
    protected Class<DiscussionV6> getClazz() {
        return DiscussionV6.class;
    }
}
