/*
 * Maps a row of discussion_table to an ORMLite entity whose field annotations carry the column
 * rules: nullability, foreign keys, uniqueness and delete behaviour. Each field also has a static
 * Column constant that repeats its column name. Links to the owned identity, the last user and
 * system messages, and the contact, pre-contact, group or pre-group are held as foreign objects.
 * The getters hand out only their ids, wrapped in Optional where the column may be null. Setters
 * for nullable values take an Optional and store null when it is empty, and areContentTheSame
 * extends equals by comparing every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.MessageRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.SystemMessageV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = DiscussionV15.TABLE_NAME)
public class DiscussionV15 extends AbstractTableGenerated<DiscussionV15> implements Table {
    public static final String TABLE_NAME = "discussion_table";

    private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
    /**
     * The boolean passed to each ObjectColumn and ForeignColumn matches the nullability of the
     * field it names: false for the discussion identifier, owned identity, status and sender
     * thread identifier, and true for all the others.
     */
    public static final Column.ObjectColumn<DiscussionV15, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
    private static final String LOCKED_TITLE_NAME = "locked_title";
    public static final Column.ObjectColumn<DiscussionV15, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<DiscussionV15, OwnedIdentityV15> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<DiscussionV15, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<DiscussionV15, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
    /**
     * Primitive columns take no nullability flag, since a long, int or boolean field can never
     * hold null.
     */
    public static final Column.longColumn<DiscussionV15> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
    private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
    public static final Column.ForeignColumn<DiscussionV15, MessageRefV15> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
    private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
    public static final Column.ForeignColumn<DiscussionV15, SystemMessageV15> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
    private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
    public static final Column.longColumn<DiscussionV15> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);

    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<DiscussionV15, ContactV15> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
    private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
    public static final Column.ForeignColumn<DiscussionV15, PreContactV15> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<DiscussionV15, GroupV15> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<DiscussionV15, PreGroupV15> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String PINNED_NAME = "pinned";
    public static final Column.intColumn<DiscussionV15> PINNED = new Column.intColumn<>(PINNED_NAME);
    private static final String UNREAD_NAME = "unread";
    public static final Column.booleanColumn<DiscussionV15> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);
    private static final String ARCHIVED_NAME = "archived";
    public static final Column.booleanColumn<DiscussionV15> ARCHIVED = new Column.booleanColumn<>(ARCHIVED_NAME);

    /**
     * Status is stored by constant name (DataType.ENUM_NAME on the status field), so renaming a
     * constant breaks the mapping of rows saved under the old name, while reordering or appending
     * constants leaves stored values unaffected.
     */
    public enum Status implements IComparable<Status> {
        PRE_DISCUSSION,
        NORMAL,
        HIDDEN,
        LOCKED,
    }

    // region fields

    @DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDiscussionIdentifier;
    @DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
    protected String lockedTitle;
    /**
     * ON DELETE CASCADE removes the discussion when its owned identity row is deleted. uniqueCombo
     * pairs this column with sender_thread_identifier, so no two rows may share both the same
     * owned identity and the same sender thread identifier.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV15 fkOwnedIdentity;
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    /**
     * This is the second half of the unique pair with fk_owned_identity. The column is NOT NULL,
     * so a discussion without a sender thread identifier cannot be stored.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;
    @DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long lastOutboundMessageSequenceNumber;
    /**
     * ON DELETE SET NULL keeps the discussion when the referenced message_ref row is deleted and
     * only clears the link, after which getLastUserMessageRefId returns an empty Optional.
     * fk_last_system_message behaves the same way for system_message_table.
     */
    @DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LAST_USER_MESSAGE_REF_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV15 fkLastUserMessageRef;
    @DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_LAST_SYSTEM_MESSAGE_NAME + " REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
    protected SystemMessageV15 fkLastSystemMessage;
    @DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long sortTimestamp;
    /**
     * UNIQUE lets at most one discussion point at a given contact, and the pre-contact, group and
     * pre-group links carry the same constraint. Deleting the target row sets the link back to
     * null but keeps the discussion.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV15 fkContact;
    @DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_CONTACT_NAME + " UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
    protected PreContactV15 fkPreContact;
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV15 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
    protected PreGroupV15 fkPreGroup;
    @DatabaseField(columnName = PINNED_NAME, dataType = DataType.INTEGER)
    protected int pinned;
    @DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
    protected boolean unread;
    @DatabaseField(columnName = ARCHIVED_NAME, dataType = DataType.BOOLEAN)
    protected boolean archived;

     // endregion

    public DiscussionV15() {
    }

    /**
     * Leaves every other field at null, 0 or false. Calling getOwnedIdentityId on such an instance
     * throws NullPointerException, because fkOwnedIdentity is null.
     */
    public DiscussionV15(long id) {
        super(id);
    }

    /**
     * Assigns every argument directly, with no checks here, including the references and the
     * identifier array. The identifier, owned identity, status and sender thread columns are
     * declared NOT NULL, so null values there are refused by the table, not by this constructor.
     */
    public DiscussionV15(long id, byte[] bytesDiscussionIdentifier, String lockedTitle, OwnedIdentityV15 ownedIdentity, Status status, UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber, MessageRefV15 lastUserMessageRef, SystemMessageV15 lastSystemMessage, long sortTimestamp, ContactV15 contact, PreContactV15 preContact, GroupV15 group, PreGroupV15 preGroup, int pinned, boolean unread, boolean archived) {
        super(id);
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
        this.archived = archived;
    }

    // region generated getters and setters


    public byte[] getBytesDiscussionIdentifier() {
        // Returns the stored array itself, so writing into it changes this entity's identifier.
        return bytesDiscussionIdentifier;
    }

    public Optional<String> getLockedTitle() {
        // Optional.ofNullable turns a null column into an empty Optional, and setLockedTitle
        // reverses this with orElse(null). Passing a null Optional instead of Optional.empty()
        // throws NullPointerException.
        return Optional.ofNullable(lockedTitle);
    }

    public void setLockedTitle(Optional<String> lockedTitle) {
        this.lockedTitle = lockedTitle.orElse(null);
    }

    public Id<OwnedIdentityV15> getOwnedIdentityId() {
        // Unlike the other link getters, this one dereferences the foreign object without a null
        // guard. That relies on the NOT NULL column, which means rows read from the table always
        // carry an owned identity.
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

    public Optional<Id<MessageRefV15>> getLastUserMessageRefId() {
        // ORMLite fills a foreign field that is not auto-refreshed with an object holding only its
        // id, and that id is what this getter returns. A null link gives Optional.empty().
        return Optional.ofNullable(fkLastUserMessageRef).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<SystemMessageV15>> getLastSystemMessageId() {
        return Optional.ofNullable(fkLastSystemMessage).map(AbstractTableGenerated::getItemId);
    }

    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public Optional<Id<ContactV15>> getContactId() {
        return Optional.ofNullable(fkContact).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Takes the whole ContactV15, but only its id is written to fk_contact when the row is saved,
     * and Optional.empty() clears the link. setPreContact, setGroup and setPreGroup follow the
     * same pattern.
     */
    public void setContact(Optional<ContactV15> fkContact) {
        this.fkContact = fkContact.orElse(null);
    }

    public Optional<Id<PreContactV15>> getPreContactId() {
        return Optional.ofNullable(fkPreContact).map(AbstractTableGenerated::getItemId);
    }

    public void setPreContact(Optional<PreContactV15> fkPreContact) {
        this.fkPreContact = fkPreContact.orElse(null);
    }

    public Optional<Id<GroupV15>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public void setGroup(Optional<GroupV15> fkGroup) {
        this.fkGroup = fkGroup.orElse(null);
    }

    public Optional<Id<PreGroupV15>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public void setPreGroup(Optional<PreGroupV15> fkPreGroup) {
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
        // Prints only the id, so two entities with the same id but different content print alike.
        return String.format("Discussion[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The field-by-field comparison runs only once equals accepts obj. The cast through
        // getClazz() would throw ClassCastException if equals accepted an object of another class.
        if (!this.equals(obj)) return false;
        final var casted = getClazz().cast(obj);
        // Arrays.equals compares the identifier bytes by content, where equals on the arrays would
        // compare only references. Foreign links are compared through their own equals, and the
        // enum and primitives through ==.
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

    @Override
    protected Class<DiscussionV15> getClazz() {
        // Supplies the concrete class used for the cast in areContentTheSame.
        return DiscussionV15.class;
    }

}
