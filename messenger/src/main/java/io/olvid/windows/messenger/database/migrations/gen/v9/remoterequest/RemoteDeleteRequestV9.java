/*
 * Maps remote delete requests using only the discussion, identity ref, message ref and timestamp
 * columns inherited from AbstractRemoteRequestV9, with no payload of its own.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.MessageRefV9;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = RemoteDeleteRequestV9.TABLE_NAME)
@SuppressWarnings("unused")
public class RemoteDeleteRequestV9 extends AbstractRemoteRequestV9<RemoteDeleteRequestV9> implements Table {

    public static final String TABLE_NAME = "remote_delete_request_table";

    public RemoteDeleteRequestV9() {
        super();
    }

    public RemoteDeleteRequestV9(long genId) {
        super(genId);
    }

    /**
     * Every argument goes straight to the base constructor, and there is nothing else to set.
     */
    public RemoteDeleteRequestV9(long genId, DiscussionV9 discussion, IdentityRefV9 identityRef, MessageRefV9 messageRef, long timestamp) {
        super(genId, discussion, identityRef, messageRef, timestamp);
    }

    /**
     * Tells the base class which type to cast to in areContentTheSame.
     */
    @Override
    protected Class<RemoteDeleteRequestV9> getClazz() {
        return RemoteDeleteRequestV9.class;
    }

    @Override
    public String toString() {
        return String.format("RemoteDeleteRequest[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        RemoteDeleteRequestV9 casted = getClazz().cast(obj);

        // With no extra columns, content equality is exactly the inherited check over discussion,
        // identity ref, message ref and timestamp.
        return super.areContentTheSame(obj);
    }
}
