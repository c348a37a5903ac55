/*
 * ORMLite entity for remote_edit_request_table, holding an edit request on a referenced message in
 * a discussion, with its sender, timestamp and optional new body.
 */
package io.olvid.windows.messenger.database.tables.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.remoterequest.RemoteEditRequestGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;

import java.util.Optional;

@DatabaseTable(tableName = "remote_edit_request_table")
public class RemoteEditRequest extends RemoteEditRequestGenerated<RemoteEditRequest> {

    public RemoteEditRequest() {
        super();
    }

    public RemoteEditRequest(Discussion discussion, IdentityRef senderIdentity, MessageRef messageRef, long timestamp, Optional<String> body) {
        // The body stays the last argument; an empty Optional becomes null, and a null Optional
        // throws NullPointerException.
        super(0L, discussion, senderIdentity, messageRef, timestamp, body.orElse(null));
    }

    @Override
    protected Class<RemoteEditRequest> getClazz() {
        return RemoteEditRequest.class;
    }
}
