/*
 * ORMLite entity for remote_delete_request_table, recording which identity asked, in which
 * discussion, about which referenced message, and at what timestamp.
 */
package io.olvid.windows.messenger.database.tables.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.remoterequest.RemoteDeleteRequestGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;

@DatabaseTable(tableName = "remote_delete_request_table")
public class RemoteDeleteRequest extends RemoteDeleteRequestGenerated<RemoteDeleteRequest> {

    public RemoteDeleteRequest() {
        super();
    }

    public RemoteDeleteRequest(Discussion discussion, IdentityRef senderIdentity, MessageRef messageRef, long timestamp) {
        // Arguments keep the caller's order (discussion, sender, message reference, timestamp),
        // placed after the fixed 0L that the generated superclass takes first.
        super(0L, discussion, senderIdentity, messageRef, timestamp);
    }

    @Override
    protected Class<RemoteDeleteRequest> getClazz() {
        return RemoteDeleteRequest.class;
    }
}
