/*
 * Maps one row of discussion_table at schema version 3 for ORMLite, and pairs each persisted field
 * with a public typed Column descriptor built from the same column name. Each discussion must
 * belong to an owned identity and is deleted along with it. Its links to a contact, pre-contact,
 * group, pre-group, last user message and last system message may be null, and the database clears
 * these links rather than deleting the discussion when their targets are removed. Getters turn the
 * nullable links into Optional ids, and setters take an Optional and store null when it is empty.
 * areContentTheSame compares every stored field, but only after the base equals check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.MessageRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.SystemMessageV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = DiscussionV3.TABLE_NAME)
public class DiscussionV3 extends AbstractTableGenerated<DiscussionV3> implements Table {

    public static final String TABLE_NAME = "discussion_table";

    /**
     * Values are stored by constant name (see the status column). Renaming a constant therefore
     * stops it matching names already stored, while reordering constants changes nothing that is
     * stored.
     */
    public enum Status implements IComparable<Status> {
        PRE_DISCUSSION,
        NORMAL,
        HIDDEN,
        LOCKED,
    }

    private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
    /**
     * The boolean passed to each object or foreign descriptor is false exactly for the columns
     * declared non-null below: this one, owned identity, status and sender thread identifier. It
     * is true for the nullable ones, and the long and boolean descriptors take no such flag.
     */
    public static final Column.ObjectColumn<DiscussionV3, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);

    private static final String LOCKED_TITLE_NAME = "locked_title";
    public static final Column.ObjectColumn<DiscussionV3, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<DiscussionV3, OwnedIdentityV3> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<DiscussionV3, DiscussionV3.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<DiscussionV3, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
    public static final Column.longColumn<DiscussionV3> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);

    private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
    public static final Column.ForeignColumn<DiscussionV3, MessageRefV3> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);

    private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
    public static final Column.ForeignColumn<DiscussionV3, SystemMessageV3> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);

    private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
    public static final Column.longColumn<DiscussionV3> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);

    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<DiscussionV3, ContactV3> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

    private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
    public static final Column.ForeignColumn<DiscussionV3, PreContactV3> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<DiscussionV3, GroupV3> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<DiscussionV3, PreGroupV3> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

    private static final String UNREAD_NAME = "unread";
    public static final Column.booleanColumn<DiscussionV3> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);


    /**
     * Compared by content in areContentTheSame, since two equal identifiers may sit in distinct
     * arrays.
     */
    @DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDiscussionIdentifier;

    @DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
    protected String lockedTitle;

    /**
     * The constraint text is used as written: NOT NULL, with ON DELETE CASCADE removing the
     * discussion when its owned identity row is deleted. uniqueCombo together with
     * senderThreadIdentifier makes the pair unique, so one identity cannot hold two discussions
     * with the same thread identifier, though another identity may reuse it.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE", uniqueCombo = true, index = true)
    protected OwnedIdentityV3 fkOwnedIdentity;

    /**
     * ENUM_NAME stores the constant's name as text, for example HIDDEN, rather than its ordinal.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID, uniqueCombo = true)
    protected UUID senderThreadIdentifier;

    /**
     * A primitive, so an instance built with a constructor that does not set it holds 0.
     */
    @DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long lastOutboundMessageSequenceNumber;

    /**
     * ON DELETE SET NULL means that deleting the referenced message clears this link, after which
     * getLastUserMessageRefId returns empty. The same rule applies to the last system message
     * below.
     */
    @DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT fk_last_user_message_ref REFERENCES message_ref_table(gen_id) ON DELETE SET NULL", index = true)
    protected MessageRefV3 fkLastUserMessageRef;

    @DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT fk_last_system_message REFERENCES system_message_table(gen_id) ON DELETE SET NULL", index = true)
    protected SystemMessageV3 fkLastSystemMessage;

    @DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long sortTimestamp;

    /**
     * UNIQUE lets a contact be linked from at most one discussion, and SET NULL keeps the
     * discussion when the contact row goes. The pre-contact, group and pre-group columns below
     * follow the same rules.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL", index = true)
    protected ContactV3 fkContact;

    @DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT fk_pre_contact UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL", index = true)
    protected PreContactV3 fkPreContact;

    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT fk_group UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL", index = true)
    protected GroupV3 fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT fk_pre_group UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL", index = true)
    protected PreGroupV3 fkPreGroup;

    @DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
    protected boolean unread;


    // region constructors

    public DiscussionV3() {
        // ORMLite builds the rows it reads through this no-argument constructor and then fills the
        // annotated fields.
        super();
    }

    public DiscussionV3(long genId) {
        // Only the generated id goes to the base class, and every field declared here stays null,
        // 0 or false. Until the owned identity is set, getOwnedIdentityId would throw a
        // NullPointerException.
        super(genId);
    }

    /**
     * Nullable links are passed here as plain null, unlike the Optional-taking setters. Parameters
     * drop the fk prefix of the fields they fill, and each value, including the byte array, is
     * stored as given.
     */
    public DiscussionV3(long genId,
                 byte[] bytesDiscussionIdentifier,
                 String lockedTitle,
                 OwnedIdentityV3 ownedIdentity,
                 Status status,
                 UUID senderThreadIdentifier,
                 long lastOutboundMessageSequenceNumber,
                 MessageRefV3 lastUserMessageRef,
                 SystemMessageV3 lastSystemMessage,
                 long sortTimestamp,
                 ContactV3 contact,
                 PreContactV3 preContact,
                 GroupV3 group,
                 PreGroupV3 preGroup,
                 boolean unread
    ) {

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

    //endregion

    @Override
    protected Class<DiscussionV3> getClazz() {
        // areContentTheSame uses this to cast its argument to this type.
        return DiscussionV3.class;
    }

    @Override
    public String toString() {
        // Prints only the item id, so two instances with different content but the same id print
        // the same.
        return String.format("Discussion[%s]", this.getItemId());
    }

    // region getters

    public byte[] getBytesDiscussionIdentifier() {
        // Returns the stored array itself, so writing into the result changes this entity.
        return bytesDiscussionIdentifier;
    }

    public Optional<String> getLockedTitle() {
        return Optional.ofNullable(lockedTitle);
    }

    public Id<OwnedIdentityV3> getOwnedIdentityId() {
        // Dereferences the owned identity directly, so it throws a NullPointerException when that
        // link is unset.
        return fkOwnedIdentity.getItemId();
    }

    public DiscussionV3.Status getStatus() {
        return status;
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    public long getLastOutboundMessageSequenceNumber() {
        return lastOutboundMessageSequenceNumber;
    }

    public Optional<Id<MessageRefV3>> getLastUserMessageRefId() {
        // Empty when the column is null; otherwise it holds the item id of the referenced row. The
        // five other Optional id getters below work the same way.
        return Optional.ofNullable(fkLastUserMessageRef)
            .map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<SystemMessageV3>> getLastSystemMessageId() {
        return Optional.ofNullable(fkLastSystemMessage)
            .map(AbstractTableGenerated::getItemId);
    }

    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public Optional<Id<ContactV3>> getContactId() {
        return Optional.ofNullable(fkContact)
            .map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreContactV3>> getPreContactId() {
        return Optional.ofNullable(fkPreContact)
            .map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<GroupV3>> getGroupId() {
        return Optional.ofNullable(fkGroup)
            .map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV3>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup)
            .map(AbstractTableGenerated::getItemId);
    }

    public boolean isUnread() {
        return unread;
    }

    // endregion

    // region setters

    public void setLockedTitle(Optional<String> lockedTitle) {
        // The argument must be a non-null Optional: Optional.empty() stores null and clears the
        // title, and passing null itself throws.
        this.lockedTitle = lockedTitle.orElse(null);
    }

    public void setStatus(DiscussionV3.Status status) {
        this.status = status;
    }

    public void setSenderThreadIdentifier(UUID senderThreadIdentifier) {
        this.senderThreadIdentifier = senderThreadIdentifier;
    }

    public void setLastOutboundMessageSequenceNumber(long lastOutboundMessageSequenceNumber) {
        this.lastOutboundMessageSequenceNumber = lastOutboundMessageSequenceNumber;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public void setContact(Optional<ContactV3> contact) {
        // Same rule for contact, pre-contact, group and pre-group. Saving a contact that another
        // discussion already links to would break that column's UNIQUE constraint.
        this.fkContact = contact.orElse(null);
    }

    public void setPreContact(Optional<PreContactV3> preContact) {
        this.fkPreContact = preContact.orElse(null);
    }

    public void setGroup(Optional<GroupV3> group) {
        this.fkGroup = group.orElse(null);
    }

    public void setPreGroup(Optional<PreGroupV3> preGroup) {
        this.fkPreGroup = preGroup.orElse(null);
    }

    // endregion

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is compared only for objects that the base equals already accepts.
        if (!this.equals(obj)) {
            return false;
        }
        DiscussionV3 o = this.getClazz().cast(obj);
        // Arrays use Arrays.equals because == on arrays compares references: two distinct arrays
        // both holding 1, 2, 3 pass. Referenced rows use Objects.equals, which returns true when
        // both are null and otherwise calls their equals. Enum and primitive fields use ==.
        return
            Arrays.equals(this.bytesDiscussionIdentifier, o.bytesDiscussionIdentifier) &&
                Objects.equals(this.lockedTitle, o.lockedTitle) &&
                Objects.equals(this.fkOwnedIdentity, o.fkOwnedIdentity) &&
                this.status == o.status &&
                Objects.equals(this.senderThreadIdentifier, o.senderThreadIdentifier) &&
                this.lastOutboundMessageSequenceNumber == o.lastOutboundMessageSequenceNumber &&
                Objects.equals(this.fkLastUserMessageRef, o.fkLastUserMessageRef) &&
                Objects.equals(this.fkLastSystemMessage, o.fkLastSystemMessage) &&
                this.sortTimestamp == o.sortTimestamp &&
                Objects.equals(this.fkContact, o.fkContact) &&
                Objects.equals(this.fkPreContact, o.fkPreContact) &&
                Objects.equals(this.fkGroup, o.fkGroup) &&
                Objects.equals(this.fkPreGroup, o.fkPreGroup) &&
                this.unread == o.unread
            ;
    }
}
