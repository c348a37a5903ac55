/*
 * ORMLite entity for remote_reaction_request_table, holding a request by an identity on a
 * referenced message in a discussion, with a timestamp and an optional emoji.
 */
package io.olvid.windows.messenger.database.tables.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.remoterequest.RemoteReactionRequestGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;

import java.util.Optional;

@DatabaseTable(tableName = "remote_reaction_request_table")
public class RemoteReactionRequest extends RemoteReactionRequestGenerated<RemoteReactionRequest> {

    public RemoteReactionRequest() {
        super();
    }

    public RemoteReactionRequest(Discussion discussion, MessageRef messageRef, IdentityRef identityRef, long timestamp, Optional<String> emoji) {
        // Callers pass the message reference before the identity, but the superclass takes the
        // identity first, so the two are swapped here; an empty emoji becomes null.
        super(0L, discussion, identityRef, messageRef, timestamp, emoji.orElse(null));
    }

    @Override
    protected Class<RemoteReactionRequest> getClazz() {
        return RemoteReactionRequest.class;
    }
}
