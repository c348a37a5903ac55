/*
 * Maps one row of discussion_table in the v1 schema through ORMLite annotations, and the static
 * Column constants give typed descriptors of the same columns for queries against this table
 * version. Each row must reference one owned identity and may link, through nullable foreign keys,
 * to a contact, pre-contact, group or pre-group and to rows in message_ref_table and
 * system_message_table. Nullable columns are read as Optional and written from Optional, converted
 * to and from null in the fields. areContentTheSame builds on the inherited equals to tell whether
 * two rows hold the same stored values.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.MessageRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.SystemMessageV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = DiscussionV1.TABLE_NAME)
public class DiscussionV1 extends AbstractTableGenerated<DiscussionV1> implements Table {

    public static final String TABLE_NAME = "discussion_table";

    private static final String BYTES_DISCUSSION_IDENTIFIER_NAME = "bytes_discussion_identifier";
    public static final Column.ObjectColumn<DiscussionV1, byte[]> BYTES_DISCUSSION_IDENTIFIER = new Column.ObjectColumn<>(BYTES_DISCUSSION_IDENTIFIER_NAME, false);
    private static final String LOCKED_TITLE_NAME = "locked_title";
    public static final Column.ObjectColumn<DiscussionV1, String> LOCKED_TITLE = new Column.ObjectColumn<>(LOCKED_TITLE_NAME, true);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<DiscussionV1, OwnedIdentityV1> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<DiscussionV1, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<DiscussionV1, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME = "last_outbound_message_sequence_number";
    /**
     * Long and boolean descriptors take no nullability flag, matching primitive fields that cannot
     * hold null in Java.
     */
    public static final Column.longColumn<DiscussionV1> LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER = new Column.longColumn<>(LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME);
    private static final String FK_LAST_USER_MESSAGE_REF_NAME = "fk_last_user_message_ref";
    public static final Column.ForeignColumn<DiscussionV1, MessageRefV1> FK_LAST_USER_MESSAGE_REF = new Column.ForeignColumn<>(FK_LAST_USER_MESSAGE_REF_NAME, true);
    private static final String FK_LAST_SYSTEM_MESSAGE_NAME = "fk_last_system_message";
    public static final Column.ForeignColumn<DiscussionV1, SystemMessageV1> FK_LAST_SYSTEM_MESSAGE = new Column.ForeignColumn<>(FK_LAST_SYSTEM_MESSAGE_NAME, true);
    private static final String SORT_TIMESTAMP_NAME = "sort_timestamp";
    public static final Column.longColumn<DiscussionV1> SORT_TIMESTAMP = new Column.longColumn<>(SORT_TIMESTAMP_NAME);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<DiscussionV1, ContactV1> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);
    private static final String FK_PRE_CONTACT_NAME = "fk_pre_contact";
    public static final Column.ForeignColumn<DiscussionV1, PreContactV1> FK_PRE_CONTACT = new Column.ForeignColumn<>(FK_PRE_CONTACT_NAME, true);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<DiscussionV1, GroupV1> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<DiscussionV1, PreGroupV1> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String UNREAD_NAME = "unread";
    public static final Column.booleanColumn<DiscussionV1> UNREAD = new Column.booleanColumn<>(UNREAD_NAME);

    /**
     * Stored by constant name (DataType.ENUM_NAME), so renaming a constant no longer matches rows
     * already written with the old name, while reordering constants leaves stored data unaffected.
     */
    public enum Status implements IComparable<Status> {
        PRE_DISCUSSION,
        NORMAL,
        HIDDEN,
        LOCKED
    }

    
        // region fields
    
    @DatabaseField(columnName = BYTES_DISCUSSION_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesDiscussionIdentifier;

    /**
     * Without canBeNull, ORMLite's default lets this column hold NULL, which getLockedTitle
     * returns as an empty Optional.
     */
    @DatabaseField(columnName = LOCKED_TITLE_NAME, dataType = DataType.STRING)
    protected String lockedTitle;

    /**
     * columnDefinition replaces ORMLite's generated type with raw SQL: NOT NULL, and deleting the
     * owned_identity_table row deletes its discussions too (ON DELETE CASCADE) when foreign keys
     * are enforced. uniqueCombo, shared with senderThreadIdentifier, allows each owned identity at
     * most one discussion per sender thread UUID.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV1 fkOwnedIdentity;

    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    /**
     * Second half of the unique pair: inserting a row with the same owned identity and the same
     * UUID as an existing row fails with a constraint violation.
     */
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    @DatabaseField(columnName = LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER_NAME, dataType = DataType.LONG)
    protected long lastOutboundMessageSequenceNumber;

    /**
     * ON DELETE SET NULL keeps the discussion when the message_ref_table row is deleted and only
     * clears this link. Without foreignAutoRefresh ORMLite fills only the referenced object's id
     * when reading, which is all the getters use.
     */
    @DatabaseField(columnName = FK_LAST_USER_MESSAGE_REF_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_LAST_USER_MESSAGE_REF_NAME + " REFERENCES message_ref_table(gen_id) ON DELETE SET NULL")
    protected MessageRefV1 fkLastUserMessageRef;

    @DatabaseField(columnName = FK_LAST_SYSTEM_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_LAST_SYSTEM_MESSAGE_NAME + " REFERENCES system_message_table(gen_id) ON DELETE SET NULL")
    protected SystemMessageV1 fkLastSystemMessage;

    @DatabaseField(columnName = SORT_TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long sortTimestamp;

    /**
     * UNIQUE lets a contact be linked from at most one discussion; deleting the contact clears
     * this column and keeps the discussion.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " UNIQUE REFERENCES contact_table(gen_id) ON DELETE SET NULL")
    protected ContactV1 fkContact;

    /**
     * The pre-contact, group and pre-group links follow the same UNIQUE and SET NULL pattern as
     * fk_contact, each against its own table.
     */
    @DatabaseField(columnName = FK_PRE_CONTACT_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_PRE_CONTACT_NAME + " UNIQUE REFERENCES pre_contact_table(gen_id) ON DELETE SET NULL")
    protected PreContactV1 fkPreContact;

    @DatabaseField(columnName = FK_GROUP_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " UNIQUE REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV1 fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " UNIQUE REFERENCES pre_group_table(gen_id) ON DELETE SET NULL")
    protected PreGroupV1 fkPreGroup;

    /**
     * A freshly constructed instance holds false here until a value is read or passed in.
     */
    @DatabaseField(columnName = UNREAD_NAME, dataType = DataType.BOOLEAN)
    protected boolean unread;

        // endregion


        // region constructors

    public DiscussionV1() {
        // ORMLite needs this no-argument constructor to instantiate rows from query results before
        // filling fields by reflection.
        super();
    }

    public DiscussionV1(long genId) {
        // Every mapped field keeps its Java default, so getOwnedIdentityId throws
        // NullPointerException on such an instance while fkOwnedIdentity is null.
        super(genId);
    }

    public DiscussionV1(long genId, byte[] bytesDiscussionIdentifier, String lockedTitle, OwnedIdentityV1 ownedIdentity, Status status, UUID senderThreadIdentifier, long lastOutboundMessageSequenceNumber, MessageRefV1 lastUserMessageRef, SystemMessageV1 lastSystemMessage, long sortTimestamp, ContactV1 contact, PreContactV1 preContact, GroupV1 group, PreGroupV1 preGroup, boolean unread) {
        // Arguments are stored without checks; nothing here rejects null for the identifier bytes,
        // owned identity, status or sender thread UUID, which the annotations mark as non-null
        // columns.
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


        // region getters and setters

    public byte[] getBytesDiscussionIdentifier() {
        return bytesDiscussionIdentifier;
    }

    public Optional<String> getLockedTitle() {
        return Optional.ofNullable(lockedTitle);
    }

    public void setLockedTitle(Optional<String> lockedTitle) {
        // Optional.empty() stores null; the argument itself must not be null, since calling orElse
        // on it throws NullPointerException, and the other Optional setters share this contract.
        this.lockedTitle = lockedTitle.orElse(null);
    }

    public Id<OwnedIdentityV1> getOwnedIdentityId() {
        // Dereferences the foreign object without a null check, relying on the NOT NULL column,
        // and returns the referenced row's Id without loading that row.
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

    public Optional<Id<MessageRefV1>> getLastUserMessageRefId() {
        // A link cleared by ON DELETE SET NULL, or never set, yields Optional.empty().
        return Optional.ofNullable(fkLastUserMessageRef).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<SystemMessageV1>> getLastSystemMessageId() {
        return Optional.ofNullable(fkLastSystemMessage).map(AbstractTableGenerated::getItemId);
    }

    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public Optional<Id<ContactV1>> getContactId() {
        // The pre-contact, group and pre-group getters below map their nullable foreign objects to
        // an Id in the same way.
        return Optional.ofNullable(fkContact).map(AbstractTableGenerated::getItemId);
    }

    public void setContact(Optional<ContactV1> fkContact) {
        // Because the column is UNIQUE, linking a second discussion to the same contact fails when
        // that row is saved.
        this.fkContact = fkContact.orElse(null);
    }

    public Optional<Id<PreContactV1>> getPreContactId() {
        return Optional.ofNullable(fkPreContact).map(AbstractTableGenerated::getItemId);
    }

    public void setPreContact(Optional<PreContactV1> fkPreContact) {
        this.fkPreContact = fkPreContact.orElse(null);
    }

    public Optional<Id<GroupV1>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public void setGroup(Optional<GroupV1> fkGroup) {
        this.fkGroup = fkGroup.orElse(null);
    }

    public Optional<Id<PreGroupV1>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public void setPreGroup(Optional<PreGroupV1> fkPreGroup) {
        this.fkPreGroup = fkPreGroup.orElse(null);
    }

    public boolean isUnread() {
        return unread;
    }

        // endregion

        // region object management

    @Override
    public String toString() {
        // Shows only the item id, none of the column values.
        return String.format("Discussion[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Objects that equals rejects are never content-equal, so the field comparison below runs
        // only once equals has accepted obj.
        if (!this.equals(obj)) {
            return false;
        }
        DiscussionV1 casted = getClazz().cast(obj);
        // Arrays.equals compares identifier bytes by content, Objects.equals tolerates null in
        // nullable columns, and primitives and the enum use ==. Two copies of one row differing
        // only in sortTimestamp, 100 versus 200, return false; foreign objects compare through
        // their own equals.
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
                unread == casted.unread;
    }

    @Override
    protected Class<DiscussionV1> getClazz() {
        return DiscussionV1.class;
    }

        // endregion
}
