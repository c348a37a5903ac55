/*
 * Maps one row of outbound_message_table in the v7 schema as a user message subtype.
 * AbstractUserMessageV7 holds the shared message columns, and this class adds an optional link to
 * ephemeral-message info and a required Status enum. The long constructor passes the shared values
 * to the superclass and sets the two local fields. areContentTheSame combines the superclass
 * comparison with checks of these two fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.LocationV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.ephemerality.OutboundMessageEphemeralInfoV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OutboundMessageV7.TABLE_NAME)
@SuppressWarnings("CanBeFinal")
public class OutboundMessageV7 extends AbstractUserMessageV7<OutboundMessageV7> implements Table {

    // region fields and columns

    public static final String TABLE_NAME = "outbound_message_table";


    private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
    
    public static final Column.ForeignColumn<OutboundMessageV7, OutboundMessageEphemeralInfoV7> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String STATUS_NAME = "status";
    
    public static final Column.ObjectColumn<OutboundMessageV7, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    /**
     * The link is optional; ON DELETE SET NULL keeps the message row when its ephemeral info row
     * is deleted and only clears this column.
     */
    @DatabaseField(
            columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageEphemeralInfoV7 fkOutboundMessageEphemeralInfo;

    /**
     * ENUM_NAME stores the constant's name as text, so renaming a Status constant leaves existing
     * rows with a value that no longer maps, whereas reordering the constants does not change what
     * is stored.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    // endregion
    // region sub classes

    public enum Status implements IComparable<Status> {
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
        FULLY_DELIVERED_FULLY_READ;
    }

    // endregion
    // region constructors

    public OutboundMessageV7() {
        super();
    }
    
    public OutboundMessageV7(long genId) {
        super(genId);
    }

    /**
     * The first seventeen arguments are forwarded unchanged to AbstractUserMessageV7; only the
     * ephemeral info link and status are kept here.
     */
    public OutboundMessageV7(long genId,
        DiscussionV7 fkDiscussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        MessageRefV7 fkReplyToMessageRef,
        LocationV7 fkLocation,
        WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        EditionStatus editionStatus,
        boolean forwarded,
        OutboundMessageEphemeralInfoV7 fkOutboundMessageEphemeralInfo,
        Status status
    ) {
        super(genId,fkDiscussion,senderSequenceNumber,sortIndex,timestamp,body,fkReplyToMessageRef,fkLocation,wipeStatus,senderThreadIdentifier,totalAttachmentCount,imageCount,linkPreviewKind,linkPreviewDescription,linkPreviewImageWidth,editionStatus,forwarded);
        this.fkOutboundMessageEphemeralInfo = fkOutboundMessageEphemeralInfo;
        this.status = status;
    }

    // endregion
    // region getters

    public Optional<Id<OutboundMessageEphemeralInfoV7>> getOutboundMessageEphemeralInfoId() {
        return Optional.ofNullable(this.fkOutboundMessageEphemeralInfo)
            .map(AbstractTableGenerated::getItemId);
    }

    public Status getStatus() {
        return this.status;
    }

    // endregion
    // region setters

    public void setStatus(Status status) {
        this.status = status;
    }

    // endregion
    // region overridden
    
    @Override
    public String toString() {
        return String.format("OutboundMessage[%s]", getItemId());
    }

   // endregion
    // region immutable

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        OutboundMessageV7 casted = getClazz().cast(obj);

        // Combines the superclass field comparison with a check of the ephemeral link by
        // Objects.equals and of the enum by identity, which is exact for enum constants.
        return super.areContentTheSame(obj) &&
            Objects.equals(this.fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo) &&
            this.status == casted.status;
    }

    @Override
    protected Class<OutboundMessageV7> getClazz() {
        return OutboundMessageV7.class;
    }

    // endregion
}
