/*
 * Maps delete requests to remote_delete_request_table in schema version 7. It adds no column, so a
 * row is fully described by the inherited discussion, identity, message reference and timestamp.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.MessageRefV7;
import io.olvid.windows.messenger.database.tables.Table;

@SuppressWarnings({"unused", "WeakerAccess"})
@DatabaseTable(tableName = RemoteDeleteRequestV7.TABLE_NAME)
public class RemoteDeleteRequestV7 extends AbstractRemoteRequestV7<RemoteDeleteRequestV7> implements Table {

    // region table name

    public static final String TABLE_NAME = "remote_delete_request_table";

    // endregion

    // region constructors

    public RemoteDeleteRequestV7() { }

    public RemoteDeleteRequestV7(long genId) {
        super(genId);
    }

    // All arguments go straight to the parent, since this table stores nothing of its own.
    public RemoteDeleteRequestV7(long genId, DiscussionV7 discussion, IdentityRefV7 identityRef, MessageRefV7 messageRef, long timestamp) {
        super(genId, discussion, identityRef, messageRef, timestamp);
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("RemoteDeleteRequest[%s]", getItemId());
    }

    // endregion

    // region areContentTheSame

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;

        RemoteDeleteRequestV7 casted = getClazz().cast(obj);

        // With no extra fields, content equality reduces to equals followed by the parent's
        // comparison of the three references and the timestamp.
        return super.areContentTheSame(obj);
    }

    // endregion

    // region getClass

    @Override
    protected Class<RemoteDeleteRequestV7> getClazz() {
        // Supplies the Class object the parent uses to cast in areContentTheSame.
        return RemoteDeleteRequestV7.class;
    }

    // endregion
}
