/*
 * Entity for owned_message_metadata_table, linking an OwnedMessage to a Kind, a timestamp and an
 * optional deleter identity. The argument constructors forward 0L, timestamp, deleter, message and
 * kind to the generated base.
 */
package io.olvid.windows.messenger.database.tables.metadata;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.metadata.OwnedMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.logger.AppLogger;

@DatabaseTable(tableName = "owned_message_metadata_table")
public class OwnedMessageMetadata extends OwnedMessageMetadataGenerated<OwnedMessageMetadata> {

    public OwnedMessageMetadata() {
        super();
    }

    /**
     * Intended for REMOTE_DELETED entries: kind is checked after super sets it, and any other kind
     * just logs an error through AppLogger.
     */
    public OwnedMessageMetadata(OwnedMessage fkMessage, Kind kind, long timestamp, IdentityRef fkDeleter) {
        super(0L, timestamp, fkDeleter, fkMessage, kind);

        if (!isRemoteDeleted()) {
            AppLogger.e("InboundMessageMetadata must not be called with REMOTE_DELETED kind");
        }
    }

    /**
     * Used when no deleter applies; fkDeleter is null.
     */
    public OwnedMessageMetadata(OwnedMessage fkMessage, Kind kind, long timestamp) {
        super(0L, timestamp, null, fkMessage, kind);
    }

    @Override
    protected Class<OwnedMessageMetadata> getClazz() {
        return OwnedMessageMetadata.class;
    }

    public boolean isRemoteDeleted() {
        return this.kind == Kind.REMOTE_DELETED;
    }

    @Override
    public String toString() {
        return String.format("(%s (%s): %s | %s)", "OwnedMessageMetadata", getItemId(), fkMessage, kind);
    }
}
