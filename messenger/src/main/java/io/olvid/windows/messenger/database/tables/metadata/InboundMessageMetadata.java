/*
 * Entity for one row of inbound_message_metadata_table, recording an event of a given Kind about
 * an InboundMessage at a timestamp, optionally with the identity that caused it. The argument
 * constructors pass 0L as the first argument to the generated base, along with timestamp, deleter,
 * message and kind, and the base holds the fields. The no-arg constructor lets ORMLite instantiate
 * rows when reading.
 */
package io.olvid.windows.messenger.database.tables.metadata;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.metadata.InboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.logger.AppLogger;

@DatabaseTable(tableName = "inbound_message_metadata_table")
public class InboundMessageMetadata extends InboundMessageMetadataGenerated<InboundMessageMetadata> {

    public InboundMessageMetadata() {
        super();
    }

    public InboundMessageMetadata(long timestamp, IdentityRef deleter, InboundMessage inboundMessage, Kind kind) {
        super(0L, timestamp, deleter, inboundMessage, kind);
    }

    /**
     * Takes the same fields as the constructor above in a different order. The check runs after
     * super has stored kind, and it logs an error through AppLogger whenever kind is not
     * REMOTE_DELETED, but the object is still built.
     */
    public InboundMessageMetadata(InboundMessage fkMessage, Kind kind, long timestamp, IdentityRef fkDeleter) {
        super(0L, timestamp, fkDeleter, fkMessage, kind);

        if (!isRemoteDeleted()) {
            AppLogger.e("InboundMessageMetadata must not be called with REMOTE_DELETED kind");
        }
    }

    /**
     * Leaves the deleter null, for kinds with no acting identity.
     */
    public InboundMessageMetadata(InboundMessage fkMessage, Kind kind, long timestamp) {
        super(0L, timestamp, null, fkMessage, kind);
    }

    @Override
    protected Class<InboundMessageMetadata> getClazz() {
        return InboundMessageMetadata.class;
    }

    public boolean isRemoteDeleted() {
        return this.kind == Kind.REMOTE_DELETED;
    }

    @Override
    public String toString() {
        // Renders as (InboundMessageMetadata (id): message | kind); only the item id, message and
        // kind appear, not the timestamp or deleter.
        return String.format("(%s (%s): %s | %s)", "InboundMessageMetadata", getItemId(), fkMessage, kind);
    }

}
