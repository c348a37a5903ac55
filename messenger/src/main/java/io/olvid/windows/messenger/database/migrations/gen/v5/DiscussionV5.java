/*
 * Maps one row of discussion_table to a Java object through ORMLite, which fills the annotated
 * fields when reading and reads them when writing. For each column there is a private name string
 * and a public typed Column constant, so callers can name columns in queries without raw strings.
 * Callers build instances through the constructors and read or change them through the accessors.
 * Nullable columns are exposed as Optional, and foreign references are handed out only as ids.
 * areContentTheSame compares every persisted field after the inherited equals check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.MessageRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.SystemMessageV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = DiscussionV5.TABLE_NAME)
public class DiscussionV5 extends AbstractTableGenerated<DiscussionV5> implements Table {
    public static final String TABLE_NAME = "discussion_table";
    private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
    public static final Column.ObjectColumn<DiscussionV5, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
    private static final String LOCKED_TITLE_NAME = "locked_title";
    public static final Column.ObjectColumn<DiscussionV5, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<DiscussionV5, OwnedIdentityV5> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<DiscussionV5, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<DiscussionV5, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
    /**
     * longColumn and booleanColumn take no nullability flag because they describe primitive
     * fields, which cannot hold null.
     */
    public static final Column.longColumn<DiscussionV5> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
    private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
    public static final Column.ForeignColumn<DiscussionV5, MessageRefV5> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
    private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
    public static final Column.ForeignColumn<DiscussionV5, SystemMessageV5> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
    private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
    public static final Column.longColumn<DiscussionV5> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<DiscussionV5, ContactV5> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
    private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
    public static final Column.ForeignColumn<DiscussionV5, PreContactV5> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<DiscussionV5, GroupV5> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<DiscussionV5, PreGroupV5> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String UNREAD_NAME = "unread";
    public static final Column.booleanColumn<DiscussionV5> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

    /**
     * canBeNull = false makes an insert or update fail when no identifier has been set, for
     * example on an instance built with the id-only constructor.
     */
    @DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDiscussionIdentifier;
    @DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
    protected String lockedTitle;
    /**
     * The raw column definition makes the owner mandatory and references owned_identity_table, so
     * deleting an owned identity also deletes its discussions. uniqueCombo pairs this column with
     * sender_thread_identifier, so one owner cannot have two discussions with the same thread
     * UUID.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV5 fkOwnedIdentity;
    /**
     * ENUM_NAME stores the constant's name rather than its position. Renaming a Status constant
     * therefore breaks rows already saved, while reordering the constants does not.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    /**
     * Part of the unique combination with fk_owned_identity; two different owners may still share
     * a thread UUID.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;
    @DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long lastOutboundMessageSequenceNumber;
    /**
     * ON DELETE SET NULL clears this reference when the pointed-to message row is deleted, and
     * getLastUserMessageRefId then returns an empty Optional. fk_last_system_message behaves the
     * same way.
     */
    @DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LAST_USER_MESSAGE_REF_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV5 fkLastUserMessageRef;
    @DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LAST_SYSTEM_MESSAGE_NAME + " REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
    protected SystemMessageV5 fkLastSystemMessage;
    @DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long sortTimestamp;
    /**
     * UNIQUE lets a given contact row be referenced by at most one discussion. The pre-contact,
     * group and pre-group columns below have the same constraint and also become null when their
     * target row is deleted.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV5 fkContact;
    @DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_CONTACT_NAME + " UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
    protected PreContactV5 fkPreContact;
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV5 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
    protected PreGroupV5 fkPreGroup;
    @DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
    protected boolean unread;

    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows. It is called
     * reflectively, which is why the unused warning is suppressed.
     */
    @SuppressWarnings("unused")
    public DiscussionV5() {}

    /**
     * Sets only the id, and every other field keeps its Java default (null, 0 or false).
     */
    public DiscussionV5(long genId) {
        super(genId);
    }

    /**
     * Stores every argument as given, with no null checks and no copying, including the identifier
     * array and the referenced entity objects.
     */
    public DiscussionV5(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle, OwnedIdentityV5 ownedIdentity, Status status, UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber, MessageRefV5 lastUserMessageRef, SystemMessageV5 lastSystemMessage, long sortTimestamp, ContactV5 contact, PreContactV5 preContact, GroupV5 group, PreGroupV5 preGroup, boolean unread) {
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
     * Returns the stored array itself, so writing into it changes this entity's identifier.
     */
    public byte[] getBytesDiscussionIdentifier() {
        return this.bytesDiscussionIdentifier;
    }
    public Optional<String> getLockedTitle() {
        return Optional.ofNullable(this.lockedTitle);
    }
    /**
     * Optional.empty() stores null, which clears the title. Passing a null Optional throws
     * NullPointerException.
     */
    public void setLockedTitle(Optional<String> title) {
        this.lockedTitle = title.orElse(null);
    }
    /**
     * Unlike the other reference getters, this one does not use Optional, because the column is
     * NOT NULL. It throws NullPointerException when no owned identity is set.
     */
    public Id<OwnedIdentityV5> getOwnedIdentityId() {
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
    /**
     * Gives an empty Optional when there is no last user message, including after the referenced
     * row was deleted and the column set to null.
     */
    public Optional<Id<MessageRefV5>> getLastUserMessageRefId() {
        return Optional.ofNullable(this.fkLastUserMessageRef).map(AbstractTableGenerated::getItemId);
    }
    public Optional<Id<SystemMessageV5>> getLastSystemMessageId() {
        return Optional.ofNullable(this.fkLastSystemMessage).map(AbstractTableGenerated::getItemId);
    }
    public long getSortTimestamp() {
        return this.sortTimestamp;
    }
    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }
    public Optional<Id<ContactV5>> getContactId() {
        return Optional.ofNullable(this.fkContact).map(AbstractTableGenerated::getItemId);
    }
    /**
     * Same convention as setLockedTitle: an empty Optional clears the link, and a null Optional
     * throws.
     */
    public void setContact(Optional<ContactV5> contact) {
        this.fkContact = contact.orElse(null);
    }
    public Optional<Id<PreContactV5>> getPreContactId() {
        return Optional.ofNullable(this.fkPreContact).map(AbstractTableGenerated::getItemId);
    }
    public void setPreContact(Optional<PreContactV5> preContact) {
        this.fkPreContact = preContact.orElse(null);
    }
    public Optional<Id<GroupV5>> getGroupId() {
        return Optional.ofNullable(this.fkGroup).map(AbstractTableGenerated::getItemId);
    }
    public void setGroup(Optional<GroupV5> group) {
        this.fkGroup = group.orElse(null);
    }
    public Optional<Id<PreGroupV5>> getPreGroupId() {
        return Optional.ofNullable(this.fkPreGroup).map(AbstractTableGenerated::getItemId);
    }
    public void setPreGroup(Optional<PreGroupV5> preGroup) {
        this.fkPreGroup = preGroup.orElse(null);
    }
    public boolean isUnread() {
        return this.unread;
    }

    @Override
    protected Class<DiscussionV5> getClazz() {
        return DiscussionV5.class;
    }

    /**
     * Prints only the item id, so no field contents appear in logs.
     */
    @Override
    public String toString() {
        return String.format("Discussion[%s]", getItemId());
    }
    @Override
    public boolean areContentTheSame(Object other) {
        // Checked first so that the cast below is reached only after equals has accepted the other
        // object.
        if (!this.equals(other)) {
            return false;
        }
        DiscussionV5 otherDiscussion = getClazz().cast(other);
        // Arrays.equals compares the identifier bytes, where == or Objects.equals would only
        // compare array references. Foreign references are compared with Objects.equals, so two
        // nulls count as equal.
        return Arrays.equals(this.bytesDiscussionIdentifier, otherDiscussion.bytesDiscussionIdentifier) &&
                Objects.equals(this.lockedTitle, otherDiscussion.lockedTitle) &&
                Objects.equals(this.fkOwnedIdentity, otherDiscussion.fkOwnedIdentity) &&
                this.status == otherDiscussion.status &&
                Objects.equals(this.senderThreadIdentifier, otherDiscussion.senderThreadIdentifier) &&
                this.lastOutboundMessageSequenceNumber == otherDiscussion.lastOutboundMessageSequenceNumber &&
                Objects.equals(this.fkLastUserMessageRef, otherDiscussion.fkLastUserMessageRef) &&
                Objects.equals(this.fkLastSystemMessage, otherDiscussion.fkLastSystemMessage) &&
                this.sortTimestamp == otherDiscussion.sortTimestamp &&
                Objects.equals(this.fkContact, otherDiscussion.fkContact) &&
                Objects.equals(this.fkPreContact, otherDiscussion.fkPreContact) &&
                Objects.equals(this.fkGroup, otherDiscussion.fkGroup) &&
                Objects.equals(this.fkPreGroup, otherDiscussion.fkPreGroup) &&
                this.unread == otherDiscussion.unread;
    }

    /**
     * The values persist by name through the status column, so the spelling of each constant is
     * part of the stored data.
     */
    public enum Status implements IComparable<Status> {
        PRE_DISCUSSION,
        NORMAL,
        HIDDEN,
        LOCKED,
    }
}
