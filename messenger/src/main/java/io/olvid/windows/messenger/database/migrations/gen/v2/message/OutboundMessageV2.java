/*
 * Maps outbound_message_table through ORMLite, extending AbstractUserMessageV2 with an optional
 * link to outbound ephemeral info and a required delivery Status. The full constructor passes the
 * shared message fields up by position and then sets these two. Status is stored by enum name and
 * is the only field here with a setter. areContentTheSame chains to the superclass comparison and
 * adds the two fields declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.LocationV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality.OutboundMessageEphemeralInfoV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * MessageRefV2 and PendingMessageV2 build their REFERENCES clauses from TABLE_NAME, so this
 * literal and that constant must stay equal.
 */
@DatabaseTable(tableName = "outbound_message_table")
public class OutboundMessageV2 extends AbstractUserMessageV2<OutboundMessageV2> implements Table {
    // region Constants

    public static final String TABLE_NAME = "outbound_message_table";

    /**
     * The link is nullable: a message may have no ephemeral info.
     */
    private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
    public static final Column.ForeignColumn<OutboundMessageV2, OutboundMessageEphemeralInfoV2> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundMessageV2, OutboundMessageV2.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    // endregion

    // region Fields

    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageEphemeralInfoV2 fkOutboundMessageEphemeralInfo;
    /**
     * ENUM_NAME stores each constant's name as text. Renaming a Status constant therefore breaks
     * reading existing rows, while reordering the constants does not change stored values. A null
     * status is refused at insert.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected OutboundMessageV2.Status status;

    // endregion

    // region Constructors

    /**
     * Empty constructor for ORMLite
     */
    public OutboundMessageV2() {
        super();
    }

    public OutboundMessageV2(long itemId) {
        super(itemId);
    }

    /**
     * The parameters before outboundMessageEphemeralInfo are passed on by position, so their order
     * must match the superclass constructor.
     */
    public OutboundMessageV2(long itemId,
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
                             int imageCount,
                             AbstractUserMessageV2.LinkPreviewKind linkPreviewKind,
                             String linkPreviewDescription,
                             Double linkPreviewImageWidth,
                             AbstractUserMessageV2.EditionStatus editionStatus,
                             boolean forwarded,
                             OutboundMessageEphemeralInfoV2 outboundMessageEphemeralInfo,
                             Status status) {
        // Passes the 17 shared values; only the last two parameters are kept in this class.
        super(itemId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);
        this.fkOutboundMessageEphemeralInfo = outboundMessageEphemeralInfo;
        this.status = status;
    }

    // endregion

    // region Getters/Setters

    public Optional<Id<OutboundMessageEphemeralInfoV2>> getOutboundMessageEphemeralInfoId() {
        // Empty when no ephemeral info was set, or after that info row is deleted and SET NULL
        // clears the column.
        return Optional.ofNullable(fkOutboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    public OutboundMessageV2.Status getStatus() {
        return status;
    }

    /**
     * Changes only this object's field; nothing here writes the new status to the database.
     */
    public void setStatus(OutboundMessageV2.Status status) {
        this.status = status;
    }

    // endregion



    @Override
    public String toString() {
        return String.format("OutboundMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        OutboundMessageV2 casted = getClazz().cast(obj);
        // Both the inherited fields and the two fields below must match; status is compared with
        // == because enum constants are single instances.
        return super.areContentTheSame(obj)
                && Objects.equals(fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo)
                && status == casted.status;
    }

    @Override
    protected Class<OutboundMessageV2> getClazz() {
        return OutboundMessageV2.class;
    }

    /**
     * Constant names are persisted through ENUM_NAME, so they belong to the stored schema.
     */
    public enum Status implements IComparable<Status> {
        FAILED,
        UNDELIVERED,
        NO_CONTACT_RECIPIENTS,
        DRAFT,
        UNPROCESSED,
        PROCESSING,
        SENT,
        DELIVERED,
        READ,
    }
}
