/*
 * Maps one recipient's delivery record for an outbound message. It holds the recipient, the
 * return-receipt nonce and key, the engine message identifier, and the sent, delivered and read
 * timestamps. Status is never stored: status() derives it from whichever timestamps are set, and
 * getTimestamp reads back the timestamp belonging to a given status.
 */
package io.olvid.windows.messenger.database.tables.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.message.MessageRecipientInfoGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Optional;

@DatabaseTable(tableName = "message_recipient_info_table")
public class MessageRecipientInfo extends MessageRecipientInfoGenerated<MessageRecipientInfo> {
    //region Status
    public enum Status implements IComparable<Status> {
        PROCESSING,
        SENT,
        DELIVERED,
        READ
    }
    //endregion

    // region "LifeCycle"
    public MessageRecipientInfo() {
    }

    /**
     * This constructor takes the nonce and key before the engine message identifier, unlike the
     * one below. All three are byte arrays, so a swap still compiles.
     */
    public MessageRecipientInfo(OutboundMessage outboundMessage, IdentityRef recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        super(0, outboundMessage, recipientRef, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier,
                timestampSent, timestampDelivered, timestampRead);
    }

    public MessageRecipientInfo(OutboundMessage fkMessage, IdentityRef fkRecipientRef, byte[] engineMessageIdentifier, byte[] returnReceiptNonce, byte[] returnReceiptKey) {
        this.fkMessage = fkMessage;
        this.fkRecipientRef = fkRecipientRef;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.returnReceiptNonce = returnReceiptNonce;
        this.returnReceiptKey = returnReceiptKey;
        // With all three timestamps null, a new record reports PROCESSING until one of them is
        // set.
        this.timestampSent = null;
        this.timestampDelivered = null;
        this.timestampRead = null;
    }


    @Override
    protected Class<MessageRecipientInfo> getClazz() {
        return MessageRecipientInfo.class;
    }
    //endregion

    public Status status() {
        // The checks run from the latest stage down, so a set read timestamp gives READ even when
        // sent and delivered are still null.
        if (timestampRead != null) {
            return Status.READ;
        }
        if (timestampDelivered != null) {
            return Status.DELIVERED;
        }
        if (timestampSent != null) {
            return Status.SENT;
        }
        return Status.PROCESSING;
    }

    public Optional<Long> getTimestamp(Status status) {
        return switch (status) {
            // PROCESSING has no timestamp of its own, so it gives empty even when other timestamps
            // are set.
            case PROCESSING -> Optional.empty();
            case SENT -> getTimestampSent();
            case DELIVERED -> getTimestampDelivered();
            case READ -> getTimestampRead();
        };
    }

    @Override
    public String toString() {
        return String.format("(MessageRecipientInfo (%s): %s | %s)", this.getItemId(), fkMessage, status());
    }
}
