/*
 * Maps one row of owned_message_table through ORMLite, adding two columns to those inherited from
 * ReceivedMessageV6 and its parents. The constructors pass every inherited value up the chain,
 * then set the ephemeral-info link and the status. The nullable link is exposed as an Optional id.
 * areContentTheSame runs the parent checks first, so two instances match only when every inherited
 * column and both local columns agree.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.LocationV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality.OwnedMessageEphemeralInfoV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageV6.TABLE_NAME)
public class OwnedMessageV6 extends ReceivedMessageV6<io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageV6> implements Table {
    // region Enums

    public enum Status implements IComparable<Status> {
        /**
         * Stored by name (ENUM_NAME), so renaming this constant would no longer match the text
         * already in existing rows, while adding or reordering constants keeps them valid.
         */
        SENT,
    }

    // endregion

    // region Database Columns

    public static final String TABLE_NAME = "owned_message_table";
    /**
     * Links to owned_message_ephemeral_info_table. ON DELETE SET NULL clears the link when that
     * row is removed, and this message is kept.
     */
    private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
    /**
     * The true flag, unlike the false given for STATUS, goes with a column whose SQL definition
     * allows null.
     */
    public static final Column.ForeignColumn<io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageV6, OwnedMessageEphemeralInfoV6> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageV6, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    // endregion

    // region Fields

    @DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageEphemeralInfoV6 fkOwnedMessageEphemeralInfo;
    /**
     * canBeNull = false makes status required, so a row needs one before it is written; the column
     * holds the constant's name.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    // endregion

    // region Constructors

    public OwnedMessageV6() {
        super();
    }

    /**
     * Sets only the row id; every other field keeps its Java default until something fills it.
     */
    public OwnedMessageV6(long genId) {
        super(genId);
    }

    /**
     * Inherited columns come first and this table's two columns come last, in the same order they
     * are passed to super below.
     */
    public OwnedMessageV6(long genId, DiscussionV6 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV6 replyTo, LocationV6 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, OwnedMessageEphemeralInfoV6 OwnedMessageEphemeralInfo, Status status) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);

        this.fkOwnedMessageEphemeralInfo = OwnedMessageEphemeralInfo;
        this.status = status;
    }

    // endregion

    // region Getters && Finders

    public Optional<Id<OwnedMessageEphemeralInfoV6>> getOwnedMessageEphemeralInfoId() {
        // Empty when no ephemeral info is linked, either because the row was written without one
        // or because the referenced row was deleted and the column was set to null.
        return Optional.ofNullable(fkOwnedMessageEphemeralInfo)
                .map(AbstractTableGenerated::getItemId);
    }

    public Status getStatus() {
        return status;
    }
    
    // endregion

    // region Table

    @Override
    protected Class<io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageV6> getClazz() {
        return io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageV6.class;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The cast below runs only after equals has accepted obj.
        if (!equals(obj)) {
            return false;
        }
        io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageV6 casted = getClazz().cast(obj);
        // Parent checks run first and short-circuit. status is an enum, so == compares it exactly.
        return super.areContentTheSame(obj) &&
                Objects.equals(fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo)
                && status == casted.status;
    }

    // endregion
}
