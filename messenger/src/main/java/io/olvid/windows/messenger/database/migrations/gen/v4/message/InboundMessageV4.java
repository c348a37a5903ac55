/*
 * Maps rows of inbound_message_table, adding to the columns inherited through ReceivedMessageV4 a
 * required link to the sending ContactRefV4, an optional link to an InboundMessageEphemeralInfoV4
 * row, a read status and a boxed flag. The full constructor forwards every inherited value up the
 * chain and then sets these four fields. getClazz returns this class, so the inherited
 * areContentTheSame casts to InboundMessageV4, and the override here extends that comparison with
 * the four own columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.ContactRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.LocationV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality.InboundMessageEphemeralInfoV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * This class represents a message that a contact sent to the current device of the user.
 */
@DatabaseTable(tableName = "inbound_message_table")
public class InboundMessageV4 extends ReceivedMessageV4<InboundMessageV4> implements Table {
    public static final String TABLE_NAME = "inbound_message_table";

    /**
     * Stored by constant name in the non-null status column, so a row is always either UNREAD or
     * READ.
     */
    public enum Status implements IComparable<Status> {
        UNREAD,
        READ
    }

    private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
    /**
     * Flag true because the ephemeral-info link is nullable; its constraint clears it when the
     * referenced row is deleted.
     */
    public static final Column.ForeignColumn<InboundMessageV4, InboundMessageEphemeralInfoV4> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<InboundMessageV4, ContactRefV4> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<InboundMessageV4, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String BOXED_NAME = "boxed";
    public static final Column.booleanColumn<InboundMessageV4> BOXED = new Column.booleanColumn<>(BOXED_NAME);

    // region members
    @DatabaseField(columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageEphemeralInfoV4 fkInboundMessageEphemeralInfo;

    /**
     * NOT NULL and without an ON DELETE clause, so the database's default action applies to
     * deleting a referenced contact_ref row rather than SET NULL or CASCADE.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id)")
    protected ContactRefV4 fkSender;

    /**
     * Non-null column left null by the no-arg constructor, so a status must be set before the row
     * is saved.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    /**
     * Primitive flag that defaults to false for rows built without the full constructor.
     */
    @DatabaseField(columnName = BOXED_NAME, dataType = DataType.BOOLEAN)
    protected boolean boxed;


    // endregion

    // region constructors and accessors
    public InboundMessageV4() {}

    /**
     * Carries only the id; the sender and status stay null, so getSenderId throws until they are
     * filled.
     */
    public InboundMessageV4(long genId) {
        super(genId);
    }


    public InboundMessageV4(long genId, DiscussionV4 discussion, long senderSequenceNumber, double sortIndex,
                            long timestamp, String body, MessageRefV4 replyTo, LocationV4 location, WipeStatus wipeStatus,
                            UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind,
                            String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded,
                            byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier,
                            InboundMessageEphemeralInfoV4 inboundMessageEphemeralInfo, ContactRefV4 sender,
                            Status status, boolean boxed) {
        // Argument order must match ReceivedMessageV4's constructor exactly, since many
        // neighbouring parameters share a type and a swap would still compile.
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind,
                linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier);
        this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
        this.fkSender = sender;
        this.status = status;
        this.boxed = boxed;
    }

    /**
     * Returns Optional.empty() when there is no ephemeral-info row, including after that row's
     * deletion cleared the link.
     */
    public Optional<Id<InboundMessageEphemeralInfoV4>> getInboundMessageEphemeralInfoId() {
        return Optional.ofNullable(fkInboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Dereferences fkSender directly because the column is NOT NULL; on an instance without a
     * sender this throws NullPointerException.
     */
    public Id<ContactRefV4> getSenderId() {
        return fkSender.getItemId();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isBoxed() {
        return boxed;
    }

    public void setBoxed(boolean boxed) {
        this.boxed = boxed;
    }
    // endregion

    @Override
    public String toString() {
        return String.format("InboundMessage[%s]", getItemId());
    }

    /**
     * Runs the inherited comparison first, which itself checks equals and every shared column,
     * then adds the four inbound-only columns.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        var casted = getClazz().cast(obj);
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo)
                && Objects.equals(this.fkSender, casted.fkSender)
                && this.status == casted.status
                && this.boxed == casted.boxed;
    }

    /**
     * Supplies the concrete type that the inherited areContentTheSame uses for its cast; a
     * subclass that forgot to override it would be cast to the wrong type.
     */
    @Override
    protected Class<InboundMessageV4> getClazz() {
        return InboundMessageV4.class;
    }
}
