/*
 * Maps inbound_message_table, a received-message row that adds four columns to the inherited
 * user-message ones: a link to ephemeral-message info, the sending contact, a read status and a
 * boxed flag. WipeStatus, LinkPreviewKind and EditionStatus resolve here without imports, so
 * ReceivedMessageV5 descends from AbstractUserMessageV5. The full constructor hands it all twenty
 * inherited values, including the three byte arrays, before setting the four declared here.
 * getClazz supplies the concrete class for the cast in areContentTheSame.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.ContactRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.LocationV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality.InboundMessageEphemeralInfoV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = "inbound_message_table")
public class InboundMessageV5 extends ReceivedMessageV5<InboundMessageV5> implements Table {
    public static final String TABLE_NAME = "inbound_message_table";

    // region fk_inbound_message_ephemeral_info

     
    private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
    public static final Column.ForeignColumn<InboundMessageV5, InboundMessageEphemeralInfoV5> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

    /**
     * Nullable link; deleting the referenced inbound_message_ephemeral_info_table row sets it to
     * NULL rather than deleting the message.
     */
    @DatabaseField(columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_inbound_message_ephemeral_info REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageEphemeralInfoV5 fkInboundMessageEphemeralInfo;

    /**
     * Empty when no ephemeral info is linked; otherwise it holds just the linked row's id.
     */
    public Optional<Id<InboundMessageEphemeralInfoV5>> getInboundMessageEphemeralInfoId() {
        return Optional.ofNullable(fkInboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    

    // endregion

    // region fk_sender

     
    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<InboundMessageV5, ContactRefV5> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    /**
     * Unlike the sequence-interval table, this sender column has no uniqueCombo, so many messages
     * may share one contact; NOT NULL still requires a sender.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id)")
    protected ContactRefV5 fkSender;

    /**
     * Throws NullPointerException if fkSender was never set, as after the no-arg or id-only
     * constructor.
     */
    public Id<ContactRefV5> getSenderId() {
        return fkSender.getItemId();
    }

    

    // endregion

    // region status
    public enum Status implements IComparable<Status> {
        UNREAD,
        READ,
    }

     
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<InboundMessageV5, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    /**
     * Indexed so rows can be filtered by UNREAD or READ without a full scan; stored by constant
     * name and never NULL.
     */
    @DatabaseField(columnName = STATUS_NAME, index = true, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    
    public Status getStatus()  {
        return status;
    }

    public void setStatus(Status status) { this.status = status; }

    // endregion

    // region boxed
    
    private static final String BOXED_NAME = "boxed";
    public static final Column.booleanColumn<InboundMessageV5> BOXED = new Column.booleanColumn<>(BOXED_NAME);

    @DatabaseField(columnName = BOXED_NAME, dataType = DataType.BOOLEAN)
    protected boolean boxed;

    
    public boolean isBoxed()  {
        return boxed;
    }

    public void setBoxed(boolean boxed) { this.boxed = boxed; }
    // endregion

    // region constructors and methods

    @Override
    public String toString() {
        // Overrides the parent's label with InboundMessage followed by the item id.
        return String.format("InboundMessage[%s]", getItemId());
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        final InboundMessageV5 casted = getClazz().cast(obj);
        // super covers every inherited column down through AbstractUserMessageV5; this adds only
        // the four columns declared here.
        return (super.areContentTheSame(obj)
                && Objects.equals(fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo)
                && Objects.equals(fkSender, casted.fkSender)
                && status == casted.status
                && boxed == casted.boxed)
                ;
    }
    
    @Override
    protected Class<InboundMessageV5> getClazz() {
        return InboundMessageV5.class;
    }

    /**
     * Fields stay at their defaults until ORMLite fills them, so status is null and boxed is false
     * until then.
     */
    public InboundMessageV5() {
        // for ORMLite
        super();
    }
    
    /**
     * Only the id is set; fkSender stays null, so getSenderId would throw.
     */
    public InboundMessageV5(long genId) {
        super(genId);
    }
    

    /**
     * Takes the twenty inherited values in the same order as the super call, then the four local
     * ones. None is checked here, so a null sender or status only fails on the NOT NULL columns at
     * write time.
     */
    public InboundMessageV5(
        long genId,
        DiscussionV5 discussion,
        long senderSequenceNumber,
        double sortIndex,
        long timestamp,
        String body,
        MessageRefV5 replyTo,
        LocationV5 location,
        WipeStatus wipeStatus,
        UUID senderThreadIdentifier,
        int totalAttachmentCount,
        int imageCount,
        LinkPreviewKind linkPreviewKind,
        String linkPreviewDescription,
        Double linkPreviewImageWidth,
        EditionStatus editionStatus,
        boolean forwarded,
        byte[] returnReceiptNonce,
        byte[] returnReceiptKey,
        byte[] engineMessageIdentifier,
        InboundMessageEphemeralInfoV5 inboundMessageEphemeralInfo,
        ContactRefV5 sender,
        Status status,
        boolean boxed
    ) {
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
            engineMessageIdentifier
        );

        this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
        this.fkSender = sender;
        this.status = status;
        this.boxed = boxed;
    }

    // endregion

}
