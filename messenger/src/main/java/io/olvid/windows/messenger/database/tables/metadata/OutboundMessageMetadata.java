/*
 * Entity for outbound_message_metadata_table, pairing an OutboundMessage with a Kind, a timestamp
 * and an optional deleter identity. Its argument constructors hand 0L, timestamp, deleter, message
 * and kind to the generated base, which owns the fields.
 */
package io.olvid.windows.messenger.database.tables.metadata;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.metadata.OutboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.logger.AppLogger;

@DatabaseTable(tableName = "outbound_message_metadata_table")
public class OutboundMessageMetadata extends OutboundMessageMetadataGenerated<OutboundMessageMetadata> {

    public OutboundMessageMetadata() {
        super();
    }

    /**
     * Meant for REMOTE_DELETED metadata: the check runs after super, so kind is already set, and
     * any other kind only produces a logged error while the object is still built.
     */
    public OutboundMessageMetadata(OutboundMessage fkMessage, Kind kind, long timestamp, IdentityRef fkDeleter) {
        super(0L, timestamp, fkDeleter, fkMessage, kind);

        if (!isRemoteDeleted()) {
            AppLogger.e("InboundMessageMetadata must not be called with REMOTE_DELETED kind");
        }
    }

    /**
     * The deleter stays null here.
     */
    public OutboundMessageMetadata(OutboundMessage fkMessage, Kind kind, long timestamp) {
        super(0L, timestamp, null, fkMessage, kind);
    }

    @Override
    protected Class<OutboundMessageMetadata> getClazz() {
        return OutboundMessageMetadata.class;
    }

    public boolean isRemoteDeleted() {
        return this.kind == Kind.REMOTE_DELETED;
    }

    @Override
    public String toString() {
        // Shows item id, message and kind only.
        return String.format("(%s (%s): %s | %s)", "OutboundMessageMetadata", getItemId(), fkMessage, kind);
    }
}
