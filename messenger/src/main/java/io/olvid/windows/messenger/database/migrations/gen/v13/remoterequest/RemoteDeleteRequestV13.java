/*
 * Binds remote delete requests to remote_delete_request_table using only the inherited discussion,
 * identity reference, message reference and timestamp columns. getClazz() supplies the concrete
 * class for the inherited comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.MessageRefV13;

@SuppressWarnings({"unused", "RedundantSuppression", "UnnecessaryUnboxing"})
@DatabaseTable(tableName = RemoteDeleteRequestV13.TABLE_NAME)
public class RemoteDeleteRequestV13 extends AbstractRemoteRequestV13<RemoteDeleteRequestV13> implements io.olvid.windows.messenger.database.tables.Table {
    public final static String TABLE_NAME = "remote_delete_request_table";

    @Override
    protected Class<RemoteDeleteRequestV13> getClazz() {
        return RemoteDeleteRequestV13.class;
    }

    public RemoteDeleteRequestV13() {
        // for ORMLite
    }
    public RemoteDeleteRequestV13(long genId) {
        super(genId);
    }
    // There is no payload of its own: this constructor just forwards the id and all four values to
    // the base.
    public RemoteDeleteRequestV13(long genId, DiscussionV13 discussion, IdentityRefV13 identityRef, MessageRefV13 messageRef, long timestamp) {
        super(genId, discussion, identityRef, messageRef, timestamp);
    }


    @Override
    public String toString() {
        // Prints only the row id, not any referenced row or the timestamp.
        return String.format("RemoteDeleteRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        RemoteDeleteRequestV13 o = getClazz().cast(obj);
        // With no extra column, content equality is decided entirely by the base comparison of the
        // three foreign keys and the timestamp.
        return super.areContentTheSame(obj);
    }

}
