/*
 * Maps one row of "discussion_table" as it is laid out at schema version 7, so migration code can
 * read and write discussions in that shape through ORMLite. Each column has a private name
 * constant, used by its @DatabaseField annotation, and a public typed Column descriptor built from
 * the same name, so queries and the field mapping share one spelling. A discussion must belong to
 * an owned identity and may point at a contact, pre-contact, group or pre-group, and at its latest
 * user and system message. The getters expose those links as Optional ids, not as the referenced
 * objects, and areContentTheSame compares every persisted field once equals has accepted the other
 * object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.MessageRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.SystemMessageV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = DiscussionV7.TABLE_NAME)
@SuppressWarnings("unused")
public class DiscussionV7 extends AbstractTableGenerated<DiscussionV7> implements Table {
    /**
     * Stored under the constant's name (DataType.ENUM_NAME), not its position, so reordering
     * constants is harmless but renaming one leaves existing rows with a value that no longer
     * matches any constant.
     */
    public enum Status implements IComparable<Status> {
        PRE_DISCUSSION,
        NORMAL,
        HIDDEN,
        LOCKED,
    }

    public static final String TABLE_NAME = "discussion_table";

    private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
    /**
     * The boolean passed to each ObjectColumn or ForeignColumn lines up with whether the field may
     * be null here: false for required columns such as this identifier, true for optional ones
     * such as the locked title.
     */
    public static final Column.ObjectColumn<DiscussionV7, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);

    private static final String LOCKED_TITLE_NAME = "locked_title";
    public static final Column.ObjectColumn<DiscussionV7, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<DiscussionV7, OwnedIdentityV7> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<DiscussionV7, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<DiscussionV7, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
    /**
     * The long and boolean column descriptors take no such flag, matching fields of primitive type
     * that can never hold null.
     */
    public static final Column.longColumn<DiscussionV7> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);

    private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
    public static final Column.ForeignColumn<DiscussionV7, MessageRefV7> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);

    private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
    public static final Column.ForeignColumn<DiscussionV7, SystemMessageV7> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);

    private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
    public static final Column.longColumn<DiscussionV7> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);

    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<DiscussionV7, ContactV7> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

    private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
    public static final Column.ForeignColumn<DiscussionV7, PreContactV7> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<DiscussionV7, GroupV7> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<DiscussionV7, PreGroupV7> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

    private static final String UNREAD_NAME = "unread";
    public static final Column.booleanColumn<DiscussionV7> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);



    @DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDiscussionIdentifier;

    // The locked title is only meaningful for locked discussion.
    @DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
    protected String lockedTitle;

    /**
     * The column is NOT NULL and cascades on delete, so removing an owned identity row removes all
     * its discussions. Its uniqueCombo pairs it with the sender thread identifier: one owned
     * identity cannot hold two discussions with the same thread UUID, while different identities
     * can.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV7 fkOwnedIdentity;

    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * A primitive long, so a row built with the no-argument or id-only constructor starts at 0.
     */
    @DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long lastOutboundMessageSequenceNumber;

    /**
     * ON DELETE SET NULL means deleting the referenced message clears this link instead of
     * deleting the discussion, which is why its getter returns an Optional.
     */
    @DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_last_user_message_ref REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV7 fkLastUserMessageRef;

    @DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_last_system_message REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
    protected SystemMessageV7 fkLastSystemMessage;

    @DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long sortTimestamp;

    /**
     * UNIQUE lets each contact row be linked from at most one discussion. Since SQL UNIQUE does
     * not treat NULLs as equal, any number of discussions may have no contact. The same rule holds
     * for the pre-contact, group and pre-group links below.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV7 fkContact;

    @DatabaseField(columnName = FK_PRE_CONTACT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_contact UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
    protected PreContactV7 fkPreContact;

    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV7 fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
    protected PreGroupV7 fkPreGroup;

    @DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
    protected boolean unread;



    // region constructor
    public DiscussionV7() { }

    /**
     * Sets only the id and leaves every other field at its Java default: null references, 0 and
     * false.
     */
    public DiscussionV7(long genId) {
        super(genId);
    }

    /**
     * Stores each argument as given, with no null checks. The byte array is kept by reference, so
     * later changes to the caller's array show through this entity.
     */
    @SuppressWarnings("ParameterCanBeLocal")
    public DiscussionV7(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle, OwnedIdentityV7 fkOwnedIdentity, Status status, UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber,
                        MessageRefV7 fkLastUserMessageRef, SystemMessageV7 fkLastSystemMessage, long sortTimestamp, ContactV7 fkContact, PreContactV7 fkPreContact, GroupV7 fkGroup, PreGroupV7 fkPreGroup, boolean unread) {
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
    // endregion



    // region getter
    public byte[] getBytesDiscussionIdentifier() {
        // Hands out the stored array itself, so a caller writing into it changes this entity's
        // identifier.
        return bytesDiscussionIdentifier;
    }

    public Optional<String> getLockedTitle() {
        return Optional.ofNullable(lockedTitle);
    }

    /**
     * Not wrapped in Optional because the column is NOT NULL. On an instance whose owned identity
     * was never set, such as one from the id-only constructor, this call throws
     * NullPointerException.
     */
    public Id<OwnedIdentityV7> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    public long getLastOutboundMessageSequenceNumber() {
        return lastOutboundMessageSequenceNumber;
    }

    public Optional<Id<MessageRefV7>> getLastUserMessageRefId() {
        // A null reference becomes Optional.empty(). Otherwise the result is the referenced row's
        // id read through AbstractTableGenerated::getItemId, so no other field of the message is
        // needed.
        return Optional.ofNullable(fkLastUserMessageRef).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<SystemMessageV7>> getLastSystemMessageId() {
        return Optional.ofNullable(fkLastSystemMessage).map(AbstractTableGenerated::getItemId);
    }

    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public Optional<Id<ContactV7>> getContactId() {
        return Optional.ofNullable(fkContact).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreContactV7>> getPreContactId() {
        return Optional.ofNullable(fkPreContact).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<GroupV7>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV7>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public boolean isUnread() {
        return unread;
    }
    // endregion

    // region setter
    public void setLockedTitle(Optional<String> lockedTitle) {
        // Optional.empty() is stored as a SQL NULL. Passing a null Optional throws at orElse
        // instead of clearing the title.
        this.lockedTitle = lockedTitle.orElse(null);
    }

    public void setStatus(Status status) {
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

    public void setContact( Optional<ContactV7> fkContact) {
        this.fkContact = fkContact.orElse(null);
    }

    public void setPreContact( Optional<PreContactV7> fkPreContact) {
        this.fkPreContact = fkPreContact.orElse(null);
    }

    public void setGroup( Optional<GroupV7> fkGroup) {
        this.fkGroup = fkGroup.orElse(null);
    }

    public void setPreGroup( Optional<PreGroupV7> fkPreGroup) {
        this.fkPreGroup = fkPreGroup.orElse(null);
    }
    // endregion



    // region toString
    @Override
    public String toString() {
        // Prints only the id, for example "Discussion[…]", so the locked title and links never
        // appear in logs.
        return String.format("Discussion[%s]", this.getItemId());
    }
    // endregion

    @Override
    public boolean areContentTheSame(Object o) {
        // Returns false whenever equals rejects the object. The cast below is therefore only
        // reached for objects that equals accepts.
        if (!this.equals(o)) return false;
        // Throws ClassCastException if equals ever accepts an object that is not a DiscussionV7.
        var casted = this.getClazz().cast(o);
        // Arrays.equals compares identifier bytes by content, where == would compare array
        // references. The foreign links are compared with Objects.equals, so their result depends
        // on the equals of the referenced classes, and two nulls count as equal.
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
                && unread == casted.unread
                ;
    }

    @Override
    protected Class<DiscussionV7> getClazz() {
        // Supplies the concrete class to the base class and to the cast in areContentTheSame.
        return DiscussionV7.class;
    }
}
