/*
 * Maps rows of owned_message_table for schema version 7 with ORMLite. It adds two columns to what
 * ReceivedMessageV7 and its parents declare: an optional link to an ephemeral-info row and a
 * required status. The full constructor passes every inherited value up the superclass chain, then
 * sets the two fields of its own. areContentTheSame first requires equals. It then combines the
 * parent comparison with checks on the two fields added here, and uses getClazz for the cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.LocationV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.ephemerality.OwnedMessageEphemeralInfoV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageV7.TABLE_NAME)
public class OwnedMessageV7 extends ReceivedMessageV7<OwnedMessageV7> implements Table {
    public static final String TABLE_NAME = "owned_message_table";

    private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
    /**
     * The flag is true here, as for the other columns these files declare nullable, and false for
     * the NOT NULL ones such as STATUS.
     */
    public static final Column.ForeignColumn<OwnedMessageV7, OwnedMessageEphemeralInfoV7> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OwnedMessageV7, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);


    // region enums

    public enum Status implements IComparable<Status> {
        /**
         * SENT is the only constant. ENUM_NAME storage writes the constant's name as text, so
         * renaming it would stop existing rows from matching.
         */
        SENT,
        ;
    }

    // endregion

    // region Foreign key fields
    @DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageEphemeralInfoV7 fkOwnedMessageEphemeralInfo;

    // endregion

    // region other fields
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    // endregion

    // region constructors

    @SuppressWarnings("unused") // needed by ormlite
    public OwnedMessageV7() {}

    /**
     * Sets only the row id. Every field declared here keeps its Java default (null) until set.
     */
    public OwnedMessageV7(long genId) {
        super(genId);
    }

    /**
     * The last two arguments belong to this class. All the others go unchanged, in the same order,
     * to the ReceivedMessageV7 constructor.
     */
    public OwnedMessageV7(long genId, DiscussionV7 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV7 replyTo, LocationV7 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, OwnedMessageEphemeralInfoV7 ownedMessageEphemeralInfo, Status status) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
        this.fkOwnedMessageEphemeralInfo = ownedMessageEphemeralInfo;
        this.status = status;
    }

    // endregion

    // region getters

    public Optional<Id<OwnedMessageEphemeralInfoV7>> getOwnedMessageEphemeralInfoId() {
        // Empty when no ephemeral info is linked. That includes the case where the referenced row
        // was deleted and ON DELETE SET NULL cleared the column.
        return Optional.ofNullable(fkOwnedMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }
    public Status getStatus() {
        return status;
    }
    // endregion

    @Override
    public String toString() {
        // Shows only the item id, so no message content ends up in logs.
        return String.format("OwnedMessage[%s]", getItemId());
    }

    // region areContentTheSame
    @Override
    public boolean areContentTheSame(Object o) {
        // Rejects early whenever equals does, so the cast below only runs on objects equals
        // accepted.
        if (!equals(o)) {
            return false;
        }
        OwnedMessageV7 other = getClazz().cast(o);
        // Status uses == because enum constants are single instances. Objects.equals on the
        // foreign key treats two nulls as equal.
        return (super.areContentTheSame(o)
                && Objects.equals(fkOwnedMessageEphemeralInfo, other.fkOwnedMessageEphemeralInfo)
                && status == other.status
        );
    }

    /**
     * Supplies the class used for the casts in this class and in
     * ReceivedMessageV7.areContentTheSame. It must return this concrete type.
     */
    @Override
    protected Class<OwnedMessageV7> getClazz() {
        return OwnedMessageV7.class;
    }
    // endregion
}
