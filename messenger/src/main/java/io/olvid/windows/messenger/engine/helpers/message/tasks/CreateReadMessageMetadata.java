/*
 * Adds a READ metadata row, stamped with the current time, to one inbound message unless the
 * message already has one.
 */
package io.olvid.windows.messenger.engine.helpers.message.tasks;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.gen.metadata.InboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.logger.AppLogger;

public class CreateReadMessageMetadata implements Runnable {
    private final InboundMessage message;

    public CreateReadMessageMetadata(InboundMessage message) {
        this.message = message;
    }

    @Override
    public void run() {
        // check that this metadata does not already exists:
        if (message.getMetadata(InboundMessageMetadataGenerated.Kind.READ).isPresent()) {
            return;
        }

        // The row records when this task ran, not when the message arrived.
        InboundMessageMetadata messageMetadata = new InboundMessageMetadata(message, InboundMessageMetadataGenerated.Kind.READ, System.currentTimeMillis());
        DbManager.getInstance().getInboundMessageMetadataDao().insert(new InboundMessageMetadata[]{messageMetadata});
        AppLogger.d("CreateReadMessageMetadata::run created message metadata for message id -> " +message.getItemId());
    }
}
