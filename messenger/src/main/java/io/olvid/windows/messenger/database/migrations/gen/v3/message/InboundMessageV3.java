/*
 * Maps inbound_message_table, the row for a received message. On top of the fields passed up
 * through ReceivedMessageV3 and AbstractUserMessageV3, it adds an optional link to ephemeral info,
 * a required sender contact, a read status and a boxed flag. The full constructor hands its first
 * twenty arguments to the superclass chain and then sets its own four. getClazz returns this
 * class, which fixes the concrete type used by the cast in AbstractUserMessageV3's
 * areContentTheSame and in this class's override.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.ContactRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.LocationV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.ephemerality.InboundMessageEphemeralInfoV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageV3.TABLE_NAME)
public class InboundMessageV3 extends ReceivedMessageV3<InboundMessageV3> implements Table {
    /**
     * Persisted by constant name (ENUM_NAME), so renaming UNREAD or READ would break loading
     * stored rows.
     */
    public enum Status implements IComparable<Status> {
        UNREAD,
        READ
    }

    public static final String TABLE_NAME = "inbound_message_table";

    private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";

    public static final Column.ForeignColumn<InboundMessageV3, InboundMessageEphemeralInfoV3> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String FK_SENDER_NAME = "fk_sender";

    /**
     * The flag is false here, matching the NOT NULL clause on the sender column below.
     */
    public static final Column.ForeignColumn<InboundMessageV3, ContactRefV3> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    private static final String STATUS_NAME = "status";

    public static final Column.ObjectColumn<InboundMessageV3, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String BOXED_NAME = "boxed";

    public static final Column.booleanColumn<InboundMessageV3> BOXED = new Column.booleanColumn<>(BOXED_NAME);


    /**
     * With ON DELETE SET NULL, deleting the ephemeral-info row keeps the message and makes
     * getInboundMessageEphemeralInfoId return empty.
     */
    @DatabaseField(columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageEphemeralInfoV3 fkInboundMessageEphemeralInfo;

    /**
     * Unlike the other links, NOT NULL is declared and no ON DELETE action is given, so every
     * stored inbound message must name a contact_ref row.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id)")
    protected ContactRefV3 fkSender;

    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    @DatabaseField(columnName = BOXED_NAME, dataType = DataType.BOOLEAN)
    protected boolean boxed;

    public InboundMessageV3() {
        super();
    }

    /**
     * Leaves every field of this class null or false, so getSenderId on such an instance throws
     * NullPointerException.
     */
    public InboundMessageV3(long genId) {
        super(genId);
    }

    public InboundMessageV3(long genId, DiscussionV3 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV3 replyTo, LocationV3 location, AbstractUserMessageV3.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV3.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageV3.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, InboundMessageEphemeralInfoV3 inboundMessageEphemeralInfo, ContactRefV3 sender, Status status, boolean boxed) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier);
        this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
        this.fkSender = sender;
        this.status = status;
        this.boxed = boxed;
    }

    public Optional<Id<InboundMessageEphemeralInfoV3>> getInboundMessageEphemeralInfoId() {
        return Optional.ofNullable(this.fkInboundMessageEphemeralInfo)
                .map(AbstractTableGenerated::getItemId);
    }

    /**
     * Dereferences fkSender with no null check, relying on the NOT NULL column; the result is the
     * referenced contact's id only.
     */
    public Id<ContactRefV3> getSenderId() {
        return this.fkSender.getItemId();
    }

    /**
     * No setter is declared for status, so it comes only from the full constructor or a loaded
     * row.
     */
    public Status getStatus() {
        return status;
    }

    public boolean isBoxed() {
        return boxed;
    }

    public void setBoxed(boolean boxed) {
        this.boxed = boxed;
    }

    @Override
    public String toString() {
        return String.format("InboundMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The check against equals must come first because the cast on the next line would throw
        // for an object of another type.
        if (!this.equals(obj)) return false;
        final InboundMessageV3 t = getClazz().cast(obj);
        // Chains to the superclass comparison, so a difference in any inherited column also makes
        // this return false.
        return super.areContentTheSame(obj)
                && Objects.equals(fkInboundMessageEphemeralInfo, t.fkInboundMessageEphemeralInfo)
                && Objects.equals(fkSender, t.fkSender)
                && status == t.status
                && boxed == t.boxed;
    }

    /**
     * AbstractUserMessageV3.areContentTheSame calls this to cast the compared object to
     * InboundMessageV3.
     */
    @Override
    protected Class<InboundMessageV3> getClazz() {
        return InboundMessageV3.class;
    }


}
