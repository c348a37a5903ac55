/*
 * Maps one row of pending_message_table, which ties a discussion, an outbound message and one
 * recipient contact together. A message with several recipients would therefore need one row per
 * contact.
 */
package io.olvid.windows.messenger.database.tables.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.gen.message.PendingMessageGenerated;

@DatabaseTable(tableName = "pending_message_table")
public class PendingMessage extends PendingMessageGenerated<PendingMessage> {
    public PendingMessage() {

    }

    public PendingMessage(Discussion discussion, OutboundMessage message, ContactRef recipient) {
        // The item id is fixed at 0L for every row built with this constructor.
        super(0L, discussion, message, recipient);
    }

    @Override
    protected Class<PendingMessage> getClazz() {
        return PendingMessage.class;
    }
}
