/*
 * Maps rows of owned_message_table in the version-one schema onto objects through ORMLite
 * annotations. It builds on ReceivedMessageV1, so each row carries the return-receipt nonce, key
 * and engine message identifier as well as the shared user-message fields. On top of those it adds
 * an optional owned ephemeral-info link and a required Status. The full constructor passes
 * everything except those two values up the class chain, then sets them. Unlike the outbound
 * message, status here has no setter, and its enum has a single constant.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.LocationV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ephemerality.OwnedMessageEphemeralInfoV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageV1.TABLE_NAME)
public class OwnedMessageV1 extends ReceivedMessageV1<OwnedMessageV1> implements Table {
    public static final String TABLE_NAME = "owned_message_table";
    private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
    /**
     * True here and false for STATUS, which mirrors the column that may be null and the one that
     * may not.
     */
    public static final Column.ForeignColumn<OwnedMessageV1, OwnedMessageEphemeralInfoV1> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OwnedMessageV1, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    /**
     * Holds the owned ephemeral-info row's gen_id. ON DELETE SET NULL clears the link when that
     * row is deleted and keeps the message.
     */
    @DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageEphemeralInfoV1 fkOwnedMessageEphemeralInfo;

    /**
     * Stored as the constant's name, so a renamed constant would no longer match text already in
     * the table.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    public OwnedMessageV1() {
    }

    public OwnedMessageV1(long genId) {
        super(genId);
    }

    public OwnedMessageV1(long genId,
                          DiscussionV1 discussion,
                            long senderSequenceNumber,
                            double sortIndex,
                          long timestamp,
                          String body,
                          MessageRefV1 replyTo,
                          LocationV1 location,
                          WipeStatus wipeStatus,
                          UUID senderThreadIdentifier, 
                            int totalAttachmentCount,
                            int imageCount,
                            int wipedAttachmentCount,
                          EditionStatus editionStatus, 
                            boolean forwarded,
                          byte[] returnReceiptNonce,
                          byte[] returnReceiptKey,
                          byte[] engineMessageIdentifier, 
                          OwnedMessageEphemeralInfoV1 OwnedMessageEphemeralInfo, 
                          Status status) {
        // Argument order must follow ReceivedMessageV1's constructor: first the fifteen values
        // from genId through forwarded, then the nonce, key and engine identifier.
        super(genId,
            discussion, 
            senderSequenceNumber, 
            sortIndex, 
            timestamp, 
            body, 
            replyTo, 
            location,
            wipeStatus, 
            senderThreadIdentifier, 
            totalAttachmentCount, 
            imageCount, 
            wipedAttachmentCount, 
            editionStatus,
            forwarded,
            returnReceiptNonce, 
            returnReceiptKey, 
            engineMessageIdentifier
        );
        this.fkOwnedMessageEphemeralInfo = OwnedMessageEphemeralInfo;
        this.status = status;
    }

    /**
     * Empty when no owned ephemeral info is linked. Otherwise it yields the id of the linked row,
     * read from the foreign object held in the field.
     */
    public Optional<Id<OwnedMessageEphemeralInfoV1>> getOwnedMessageEphemeralInfoId() {
        return Optional.ofNullable(fkOwnedMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * With a single constant and ENUM_NAME storage, SENT is the only non-null value this column
     * can hold.
     */
    public enum Status implements IComparable<io.olvid.windows.messenger.database.migrations.gen.v1.message.OwnedMessageV1.Status> {
        SENT,
    }

    @Override
    public String toString() {
        return String.format("OwnedMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Stops on an identity mismatch before the cast below, which throws if obj is not an
        // OwnedMessageV1.
        if (!equals(obj))
            return false;
        OwnedMessageV1 casted = getClazz().cast(obj);
        // Chains through ReceivedMessageV1's comparison, which compares the receipt byte arrays
        // and delegates further up. It then checks this class's two columns.
        return super.areContentTheSame(obj) &&
            Objects.equals(fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo) &&
            status == casted.status;
    }

    @Override
    protected Class<OwnedMessageV1> getClazz() {
        return OwnedMessageV1.class;
    }
}
