/*
 * Maps owned_message_table through ORMLite, extending ReceivedMessageV2 with an optional link to
 * owned ephemeral info and a required Status. The full constructor passes the shared message
 * fields and three byte arrays (return receipt nonce and key, and an engine message identifier) up
 * to the superclass, then sets the two fields declared here. Status has no setter here and only
 * one constant, SENT. areContentTheSame adds these two fields to the superclass comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.LocationV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality.OwnedMessageEphemeralInfoV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * MessageRefV2 references this table through TABLE_NAME, so this literal and that constant must
 * stay equal.
 */
@DatabaseTable(tableName = "owned_message_table")
public class OwnedMessageV2 extends ReceivedMessageV2<OwnedMessageV2> implements Table {
    // region Constants

    public static final String TABLE_NAME = "owned_message_table";

    private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
    public static final Column.ForeignColumn<OwnedMessageV2, OwnedMessageEphemeralInfoV2> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

    /**
     * The same column name is used in OutboundMessageV2, but each lives in its own table.
     */
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OwnedMessageV2, OwnedMessageV2.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    // endregion

    // region Fields

    @DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageEphemeralInfoV2 fkOwnedMessageEphemeralInfo;
    /**
     * Stored by constant name and NOT NULL; since SENT is the only constant, every row readable
     * here holds SENT.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected OwnedMessageV2.Status status;

    // endregion


    // region Constructors

    /**
     * Empty constructor for ORMLite
     */
    public OwnedMessageV2() {
        super();
    }

    public OwnedMessageV2(long itemId) {
        super(itemId);
    }

    /**
     * The parameters are passed on by position, so their order must match ReceivedMessageV2's
     * constructor.
     */
    public OwnedMessageV2(long genId,
                          DiscussionV2 discussion,
                          long senderSequenceNumber,
                          double sortIndex,
                          long timestamp,
                          String body,
                          MessageRefV2 replyTo,
                          LocationV2 location,
                          AbstractUserMessageV2.WipeStatus wipeStatus,
                          UUID senderThreadIdentifier,
                          int totalAttachmentCount,
                          int imageAttachmentCount,
                          AbstractUserMessageV2.LinkPreviewKind linkPreviewKind,
                          String linkPreviewDescription,
                          Double linkPreviewImageWidth,
                          AbstractUserMessageV2.EditionStatus editionStatus,
                          boolean forwarded,
                          byte[] returnReceiptNonce,
                          byte[] returnReceiptKey,
                          byte[] engineMessageIdentifier,
                          OwnedMessageEphemeralInfoV2 ownedMessageEphemeralInfo,
                          Status status) {
        // Passes 20 values: the 17 shared message fields followed by the three byte arrays.
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageAttachmentCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier);
        this.fkOwnedMessageEphemeralInfo = ownedMessageEphemeralInfo;
        this.status = status;
    }

    // endregion

    // region Getters/Setters

    public Optional<Id<OwnedMessageEphemeralInfoV2>> getOwnedMessageEphemeralInfoId() {
        // Empty when no ephemeral info was linked or when SET NULL has cleared the link.
        return Optional.ofNullable(fkOwnedMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    /**
     * There is no setter, so the status changes only through the constructor or ORMLite loading.
     */
    public OwnedMessageV2.Status getStatus() {
        return status;
    }

    // endregion

    @Override
    public String toString() {
        return String.format("OwnedMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        OwnedMessageV2 casted = getClazz().cast(obj);
        // Inherited fields must match as well as the ephemeral link and status.
        return super.areContentTheSame(obj)
                && Objects.equals(fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo)
                && status == casted.status;
    }

    @Override
    protected Class<OwnedMessageV2> getClazz() {
        return OwnedMessageV2.class;
    }

    /**
     * With a single constant, any other name found in the column cannot be mapped to a value.
     */
    public enum Status implements IComparable<Status> {
        SENT,
    }
}
