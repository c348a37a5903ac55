/*
 * Maps the version 6 inbound_message_table row for a message received from a contact, on top of
 * the user-message and received-message columns its superclasses define. The full constructor
 * takes every column across the hierarchy, passes all but four to ReceivedMessageV6, and keeps the
 * ephemeral-info reference, the sender, the read status and the boxed flag. References are exposed
 * only as ids, the optional ephemeral info wrapped in Optional, and areContentTheSame extends the
 * inherited comparison with these four fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.ContactRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.LocationV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality.InboundMessageEphemeralInfoV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageV6.TABLE_NAME)
public class InboundMessageV6 extends ReceivedMessageV6<InboundMessageV6>
        implements Table {
    public static final String TABLE_NAME = "inbound_message_table";

    /**
     * Persisted by constant name in the indexed status column, so renaming a constant leaves
     * stored rows unreadable, while reordering does not.
     */
    public enum Status implements IComparable<Status> {
        UNREAD,
        READ,
    }

    private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
    private static final String FK_SENDER_NAME = "fk_sender";
    private static final String STATUS_NAME = "status";
    private static final String BOXED_NAME = "boxed";

    /**
     * As in AbstractUserMessageV6, the ObjectColumn and ForeignColumn flag is true only for the
     * nullable ephemeral-info reference.
     */
    public static final Column.ForeignColumn<InboundMessageV6, InboundMessageEphemeralInfoV6> FK_INBOUND_MESSAGE_EPHEMERAL_INFO   = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    public static final Column.ForeignColumn<InboundMessageV6, ContactRefV6> FK_SENDER                                        = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    public static final Column.ObjectColumn <InboundMessageV6, Status>       STATUS                                           = new Column.ObjectColumn<>(STATUS_NAME, false);
    public static final Column.booleanColumn<InboundMessageV6>               BOXED                                            = new Column.booleanColumn<>(BOXED_NAME);

    /**
     * ON DELETE SET NULL: removing the inbound_message_ephemeral_info_table row keeps the message
     * and clears this link, which getInboundMessageEphemeralInfoId then reports as empty once the
     * row is reloaded.
     */
    @DatabaseField (
            columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_inbound_message_ephemeral_info REFERENCES " +
                    "inbound_message_ephemeral_info_table(gen_id) " +
                    "ON DELETE SET NULL"
    )
    protected InboundMessageEphemeralInfoV6 fkInboundMessageEphemeralInfo;

    /**
     * NOT NULL with no ON DELETE action, so every stored message names a contact_ref_table row as
     * sender; the constraint name matches the interval table's column but lives in a different
     * table.
     */
    @DatabaseField (
            columnName = FK_SENDER_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES " +
                    "contact_ref_table(gen_id)"
    )
    protected ContactRefV6 fkSender;

    /**
     * index = true lets queries filtered on status, such as selecting UNREAD rows, use an index
     * instead of scanning the table.
     */
    @DatabaseField (
            columnName = STATUS_NAME,
            index = true,
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected Status status;

    @DatabaseField (
            columnName = BOXED_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean boxed;

    public InboundMessageV6() {
        super();
    }

    public InboundMessageV6(long genId) {
        super(genId);
    }

    /**
     * The first seventeen parameters match AbstractUserMessageV6's full constructor and the next
     * four are the receipt nonce, receipt key, engine identifier and missed count; all twenty-one
     * go to the superclass in the same order, so reordering either signature must be mirrored
     * here.
     */
    public InboundMessageV6(
            long genId,
            DiscussionV6 discussion,
            long senderSequenceNumber,
            double sortIndex,
            long timestamp,
            String body,
            MessageRefV6 replyTo,
            LocationV6 location,
            AbstractUserMessageV6.WipeStatus wipeStatus,
            UUID senderThreadIdentifier,
            int totalAttachmentCount,
            int imageCount,
            AbstractUserMessageV6.LinkPreviewKind linkPreviewKind,
            String linkPreviewDescription,
            Double linkPreviewImageWidth,
            AbstractUserMessageV6.EditionStatus editionStatus,
            boolean forwarded,
            byte[] returnReceiptNonce,
            byte[] returnReceiptKey,
            byte[] engineMessageIdentifier,
            long missedMessageCount,
            InboundMessageEphemeralInfoV6 inboundMessageEphemeralInfo,
            ContactRefV6 sender,
            Status status,
            boolean boxed) {
        super(
                genId,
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
                linkPreviewKind,
                linkPreviewDescription,
                linkPreviewImageWidth,
                editionStatus,
                forwarded,
                returnReceiptNonce,
                returnReceiptKey,
                engineMessageIdentifier,
                missedMessageCount
        );

        this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
        this.fkSender = sender;
        this.status = status;
        this.boxed = boxed;
    }

    public Optional<Id<InboundMessageEphemeralInfoV6>> getInboundMessageEphemeralInfoId() {
        return Optional.ofNullable(this.fkInboundMessageEphemeralInfo)
                .map(AbstractTableGenerated::getItemId);
    }

    /**
     * Direct dereference: the NOT NULL column means loaded rows carry a sender, but an object from
     * the no-arg or id-only constructor throws NullPointerException here.
     */
    public Id<ContactRefV6> getSenderId() {
        return this.fkSender.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isBoxed() {
        return this.boxed;
    }

    public void setBoxed(boolean boxed) {
        this.boxed = boxed;
    }

    @Override
    public String toString() {
        return String.format("InboundMessage[%s]", getItemId());
    }

    /**
     * Adds this table's four columns to the inherited comparison; the ephemeral-info and sender
     * references compare through their own equals, status by identity and boxed by value.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        InboundMessageV6 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo) &&
                Objects.equals(this.fkSender, casted.fkSender) &&
                this.status == casted.status &&
                this.boxed == casted.boxed;
    }

    /**
     * Supplies the concrete class used for the cast in the inherited comparisons.
     */
    @Override
    protected Class<InboundMessageV6> getClazz() {
        return InboundMessageV6.class;
    }
}
