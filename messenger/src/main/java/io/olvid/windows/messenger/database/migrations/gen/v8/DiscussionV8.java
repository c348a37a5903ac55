/*
 * Maps one row of discussion_table through ORMLite annotations. Each column is declared twice: a
 * private name constant used inside its @DatabaseField, and a public typed Column descriptor built
 * from that same string, so queries and schema share one name. References to the owned identity,
 * contact, pre-contact, group, pre-group and the last user and system messages are held as
 * referenced objects, but getters expose only their ids, wrapped in Optional where the column may
 * be null. Deleting the owned identity cascades to its discussions, while deleting any other
 * referenced row only nulls the pointer. areContentTheSame defers to the inherited equals first,
 * then compares every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.MessageRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.SystemMessageV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = DiscussionV8.TABLE_NAME)
public class DiscussionV8 extends AbstractTableGenerated<DiscussionV8> implements Table {
    public static final String TABLE_NAME = "discussion_table";
    
    private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
    /**
     * The second constructor argument follows each column's nullability throughout this file:
     * false where the field is declared non-null, and true where the stored value may be null.
     */
    public static final Column.ObjectColumn<DiscussionV8, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);

    private static final String LOCKED_TITLE_NAME = "locked_title";
    public static final Column.ObjectColumn<DiscussionV8, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<DiscussionV8, OwnedIdentityV8> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    /**
     * Values are stored by constant name through the status field's ENUM_NAME data type, so
     * reordering constants leaves existing rows intact. Renaming one leaves rows holding a name
     * the enum no longer has.
     */
    public enum Status implements IComparable<Status> {
        PRE_DISCUSSION,
        NORMAL,
        HIDDEN,
        LOCKED
    }
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<DiscussionV8, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<DiscussionV8, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
    @SuppressWarnings({"unused", "CanBeFinal", "FieldCanBeLocal"})
    public static final Column.longColumn<DiscussionV8> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);

    private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
    @SuppressWarnings({"unused", "CanBeFinal", "FieldCanBeLocal"})
    public static final Column.ForeignColumn<DiscussionV8, MessageRefV8> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);

    private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
    @SuppressWarnings({"unused", "CanBeFinal", "FieldCanBeLocal"})
    public static final Column.ForeignColumn<DiscussionV8, SystemMessageV8> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);

    private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
    /**
     * longColumn and booleanColumn take no nullability flag, matching their primitive backing
     * fields, which cannot hold null.
     */
    public static final Column.longColumn<DiscussionV8> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);

    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<DiscussionV8, ContactV8> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

    private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
    public static final Column.ForeignColumn<DiscussionV8, PreContactV8> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<DiscussionV8, GroupV8> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<DiscussionV8, PreGroupV8> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

    private static final String UNREAD_NAME = "unread";
    public static final Column.booleanColumn<DiscussionV8> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

    @DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDiscussionIdentifier;
    @DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
    protected String lockedTitle;
    /**
     * uniqueCombo together with senderThreadIdentifier makes the pair of owned identity and sender
     * thread identifier unique across rows. canBeNull is not set here, so NOT NULL comes only from
     * the hand-written columnDefinition. ON DELETE CASCADE removes a discussion when its owned
     * identity row is deleted.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo=true, foreign = true, index = true, columnDefinition="LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV8 fkOwnedIdentity;
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    /**
     * This is the second half of the uniqueCombo with fkOwnedIdentity. Two discussions may share a
     * sender thread identifier only if they belong to different owned identities.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo=true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;
    @DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long lastOutboundMessageSequenceNumber;
    /**
     * ON DELETE SET NULL means deleting the referenced message row clears this pointer and keeps
     * the discussion. getLastUserMessageRefId then returns empty.
     */
    @DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, foreign = true, index = true, columnDefinition="LONG CONSTRAINT " + FK_LAST_USER_MESSAGE_REF_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV8 fkLastUserMessageRef;
    @DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, foreign = true, index = true, columnDefinition="LONG CONSTRAINT " + FK_LAST_SYSTEM_MESSAGE_NAME + " REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
    protected SystemMessageV8 fkLastSystemMessage;
    @DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long sortTimestamp;
    /**
     * The UNIQUE constraint lets at most one discussion point to a given contact row. The same
     * pattern repeats for pre-contact, group and pre-group below, each also nulled when its target
     * is deleted.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition="LONG CONSTRAINT " + FK_CONTACT_NAME + " UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV8 fkContact;
    @DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, index = true, columnDefinition="LONG CONSTRAINT " + FK_PRE_CONTACT_NAME + " UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
    protected PreContactV8 fkPreContact;
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition="LONG CONSTRAINT " + FK_GROUP_NAME + " UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV8 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition="LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
    protected PreGroupV8 fkPreGroup;
    @DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
    protected boolean unread;


    // region constructors
    public DiscussionV8() {
    }

    @SuppressWarnings({"RedundantSuppression", "unused"})
    public DiscussionV8(long genId) {
        super(genId);
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public DiscussionV8(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle, OwnedIdentityV8 ownedIdentity, Status status, UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber, MessageRefV8 lastUserMessageRef, SystemMessageV8 lastSystemMessage, long sortTimestamp, ContactV8 contact, PreContactV8 preContact, GroupV8 group, PreGroupV8 preGroup, boolean unread) {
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
    // endRegion

    // region getters and setters
    @SuppressWarnings("unused")
    public byte[] getBytesDiscussionIdentifier() {
        // Returns the stored array itself, so a caller who mutates it changes this object's
        // identifier too.
        return bytesDiscussionIdentifier;
    }

    @SuppressWarnings("unused")
    public Optional<String> getLockedTitle() {
        // A null locked title becomes Optional.empty rather than null.
        return Optional.ofNullable(lockedTitle);
    }

    @SuppressWarnings("unused")
    public void setLockedTitle(Optional<String> title) {
        // An empty Optional stores null in the nullable column. Passing a null Optional throws
        // NullPointerException from orElse.
        this.lockedTitle = title.orElse(null);
    }

    @SuppressWarnings("unused")
    public Id<OwnedIdentityV8> getOwnedIdentityId() {
        // No Optional here because the column is NOT NULL. If fkOwnedIdentity is still null, as
        // after the id-only constructor, this throws NullPointerException.
        return this.fkOwnedIdentity.getItemId();
    }

    @SuppressWarnings("unused")
    public Status getStatus() {
        return status;
    }

    @SuppressWarnings("unused")
    public void setStatus(Status status) {
        this.status = status;
    }

    @SuppressWarnings("unused")
    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    @SuppressWarnings("unused")
    public void setSenderThreadIdentifier(UUID senderThreadIdentifier) {
        this.senderThreadIdentifier = senderThreadIdentifier;
    }

    @SuppressWarnings("unused")
    public long getLastOutboundMessageSequenceNumber() {
        return lastOutboundMessageSequenceNumber;
    }

    @SuppressWarnings("unused")
    public void setLastOutboundMessageSequenceNumber(long lastOutboundMessageSequenceNumber) {
        this.lastOutboundMessageSequenceNumber = lastOutboundMessageSequenceNumber;
    }

    @SuppressWarnings("unused")
    public Optional<Id<MessageRefV8>> getLastUserMessageRefId() {
        // Only the referenced object's id is read. A null reference, for example after its target
        // row was deleted and the pointer set to null, yields Optional.empty.
        return Optional.ofNullable(fkLastUserMessageRef).map(MessageRefV8::getItemId);
    }

    @SuppressWarnings("unused")
    public Optional<Id<SystemMessageV8>> getLastSystemMessageId() {
        return Optional.ofNullable(fkLastSystemMessage).map(SystemMessageV8::getItemId);
    }

    @SuppressWarnings("unused")
    public long getSortTimestamp() {
        return sortTimestamp;
    }

    @SuppressWarnings("unused")
    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    @SuppressWarnings("unused")
    public Optional<Id<ContactV8>> getContactId() {
        return Optional.ofNullable(fkContact).map(ContactV8::getItemId);
    }

    @SuppressWarnings("unused")
    public void setContact(Optional<ContactV8> contact) {
        // Clears the reference when given an empty Optional. The same orElse(null) pattern is used
        // by the other Optional setters, so none of them accepts a null Optional.
        this.fkContact = contact.orElse(null);
    }

    @SuppressWarnings("unused")
    public Optional<Id<PreContactV8>> getPreContactId() {
        return Optional.ofNullable(fkPreContact).map(PreContactV8::getItemId);
    }

    @SuppressWarnings("unused")
    public void setPreContact(Optional<PreContactV8> preContact) {
        this.fkPreContact = preContact.orElse(null);
    }

    @SuppressWarnings("unused")
    public Optional<Id<GroupV8>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(GroupV8::getItemId);
    }

    @SuppressWarnings("unused")
    public void setGroup(Optional<GroupV8> group) {
        this.fkGroup = group.orElse(null);
    }

    @SuppressWarnings("unused")
    public Optional<Id<PreGroupV8>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(PreGroupV8::getItemId);
    }

    @SuppressWarnings("unused")
    public void setPreGroup(Optional<PreGroupV8> preGroup) {
        this.fkPreGroup = preGroup.orElse(null);
    }

    @SuppressWarnings("unused")
    public boolean isUnread() {
        return unread;
    }
    // endRegion

    // region utils
    @Override
    public String toString() {
        // Shows only the row id, so two instances with the same id but different contents print
        // identically.
        return String.format("Discussion[%s]", this.getItemId());
    }
    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false as soon as the inherited equals rejects obj, without looking at any field.
        // The cast on the next line runs only after that check passes.
        if (!this.equals(obj))
            return false;
        DiscussionV8 casted = getClazz().cast(obj);
        // Arrays.equals compares the byte arrays element by element, since == or equals on arrays
        // would compare identity. Objects.equals handles the nullable references and UUID, ==
        // suffices for primitives and the enum, and referenced rows are compared with their own
        // equals.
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
                this.unread == casted.unread;
    }

    @Override
    protected Class<DiscussionV8> getClazz() {
        return DiscussionV8.class;
    }
    // endRegion
}
