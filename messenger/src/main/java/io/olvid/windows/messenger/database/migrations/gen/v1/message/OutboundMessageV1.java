/*
 * Maps rows of outbound_message_table, the version-one schema for messages the user sends, onto
 * objects through ORMLite annotations. It adds two columns to the user-message fields inherited
 * from AbstractUserMessageV1: an optional link to an outbound ephemeral-info row and a required
 * Status. Each public Column constant pairs a column name with its value type for query building,
 * and the annotated fields hold the row data. Both read the same private name strings, so renaming
 * a column in one place keeps the other in step. The full constructor hands the shared message
 * values to the superclass first, then sets its own two fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.LocationV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ephemerality.OutboundMessageEphemeralInfoV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OutboundMessageV1.TABLE_NAME)
public class OutboundMessageV1 extends AbstractUserMessageV1<OutboundMessageV1> implements Table {
    public static final String TABLE_NAME = "outbound_message_table";
    private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
    /**
     * The second argument is true here and false for STATUS, which matches the column that accepts
     * null and the one that does not.
     */
    public static final Column.ForeignColumn<OutboundMessageV1, OutboundMessageEphemeralInfoV1> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundMessageV1, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    /**
     * Stores only the referenced row's gen_id. Deleting that ephemeral-info row sets this column
     * to null instead of deleting the message, so readers must handle an absent link.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageEphemeralInfoV1 fkOutboundMessageEphemeralInfo;

    /**
     * ENUM_NAME writes the constant's name as text. Renaming a Status constant therefore leaves
     * existing rows unreadable, while reordering the constants does not change what is stored.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    /**
     * ORMLite needs a no-argument constructor to build objects from query results and then fills
     * the fields from the row.
     */
    public OutboundMessageV1() {
    }

    public OutboundMessageV1(long genId) {
        super(genId);
    }

    public OutboundMessageV1(long genId,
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
                             OutboundMessageEphemeralInfoV1 outboundMessageEphemeralInfo, 
                             Status status) {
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
            forwarded
        );
        this.fkOutboundMessageEphemeralInfo = outboundMessageEphemeralInfo;
        this.status = status;
    }

    /**
     * Yields empty when no ephemeral info is linked, for example after the referenced row was
     * deleted and the column set to null. Otherwise it yields the linked row's id.
     */
    public Optional<Id<OutboundMessageEphemeralInfoV1>> getOutboundMessageEphemeralInfoId() {
        return Optional.ofNullable(fkOutboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * The only mutator in this class. It does no check of its own, and the database refuses a null
     * on write because the column is declared non-null.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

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

    @Override
    public String toString() {
        return String.format("OutboundMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content comparison only applies to the same entity. The cast below relies on equals
        // having rejected objects of other classes, since Class.cast throws ClassCastException
        // otherwise.
        if (!equals(obj)) {
            return false;
        }
        OutboundMessageV1 casted = getClazz().cast(obj);
        // Combines the inherited user-message comparison with this class's two columns. Status
        // uses == because each enum constant is a single instance.
        return super.areContentTheSame(obj) &&
            Objects.equals(fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo) &&
            status == casted.status;
    }

    @Override
    protected Class<OutboundMessageV1> getClazz() {
        return OutboundMessageV1.class;
    }
}
