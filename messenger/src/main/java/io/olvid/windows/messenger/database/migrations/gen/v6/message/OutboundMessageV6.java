/*
 * Maps outbound_message_table, extending the columns inherited from AbstractUserMessageV6 with two
 * of its own: an optional link to an ephemeral-info row and a required status. The constructor
 * passes every shared message field to the superclass and then sets these two. areContentTheSame
 * first runs the superclass comparison and then checks the two added columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.LocationV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality.OutboundMessageEphemeralInfoV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = "outbound_message_table")
public class OutboundMessageV6 extends AbstractUserMessageV6<OutboundMessageV6> implements Table {
    /**
     * Must match the tableName in the annotation above; MessageRecipientInfoV6 and MessageRefV6
     * use it in their foreign-key SQL.
     */
    public static final String TABLE_NAME = "outbound_message_table";


    // region fields names

    private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
    private static final String STATUS_NAME = "status";

    // endregion


    // region column id

    public static final Column.ForeignColumn<OutboundMessageV6, OutboundMessageEphemeralInfoV6> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    /**
     * Marked non-nullable, matching the NOT NULL status column below.
     */
    public static final Column.ObjectColumn<OutboundMessageV6, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    // endregion


    // region enums

    // stored by name in the database
    public enum Status implements IComparable<Status> {
        /**
         * Because rows keep each constant's name, reordering these constants leaves stored data
         * readable, but renaming one makes existing rows stop matching it.
         */
        FAILED,
        UNDELIVERED,
        NO_CONTACT_RECIPIENTS,
        DRAFT,
        UNPROCESSED,
        PROCESSING,
        SENT,
        DELIVERED,
        DELIVERED_AND_READ,
        PARTIALLY_DELIVERED_NOT_READ,
        PARTIALLY_DELIVERED_PARTIALLY_READ,
        FULLY_DELIVERED_NOT_READ,
        FULLY_DELIVERED_PARTIALLY_READ,
        FULLY_DELIVERED_FULLY_READ,
    }

    // endregion


    // region fields

    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageEphemeralInfoV6 fkOutboundMessageEphemeralInfo;

    /**
     * ENUM_NAME writes the constant's name as text instead of its ordinal.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    // endregion


    // region constructors

    public OutboundMessageV6() {
        super();
    }

    public OutboundMessageV6(long genId) {
        super(genId);
    }

    /**
     * The first seventeen arguments go unchanged to AbstractUserMessageV6; only the ephemeral info
     * and status are kept in this class.
     */
    public OutboundMessageV6(long genId, DiscussionV6 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV6 replyTo, LocationV6 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, OutboundMessageEphemeralInfoV6 outboundMessageEphemeralInfo, Status status) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);

        this.fkOutboundMessageEphemeralInfo = outboundMessageEphemeralInfo;
        this.status = status;
    }

    // endregion


    // region getters / setters

    public Optional<Id<OutboundMessageEphemeralInfoV6>> getOutboundMessageEphemeralInfoId() {
        // Empty when no ephemeral info is linked or when the linked row was deleted.
        return Optional.ofNullable(fkOutboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * The column is NOT NULL, so status must be non-null by the time the row is written.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    // endregion


    // region overrides

    @Override
    public String toString() {
        return String.format("OutboundMessage[%s]",
                getItemId()
        );
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        OutboundMessageV6 casted = getClazz().cast(obj);

        // super.areContentTheSame repeats the equals check and compares the inherited fields;
        // status uses == because each enum constant has a single instance.
        return super.areContentTheSame(obj)
                && Objects.equals(fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo)
                && status == casted.status;
    }

    @Override
    protected Class<OutboundMessageV6> getClazz() {
        return OutboundMessageV6.class;
    }

    // endregion
}
