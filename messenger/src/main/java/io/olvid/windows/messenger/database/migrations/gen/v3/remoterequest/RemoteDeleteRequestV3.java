/*
 * Stores remote delete requests in remote_delete_request_table. It adds no columns, so its rows
 * hold only the base discussion, identity reference, message reference and timestamp, and its
 * content comparison is the base one.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.MessageRefV3;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = RemoteDeleteRequestV3.TABLE_NAME)
public class RemoteDeleteRequestV3 extends AbstractRemoteRequestV3<RemoteDeleteRequestV3> implements Table {
    public static final String TABLE_NAME = "remote_delete_request_table";


    public RemoteDeleteRequestV3() { /* empty constructor needed by ormlite */ }

    public RemoteDeleteRequestV3(long genId) {
        super(genId);
    }

    /**
     * Passes every value to the base class, which is where all of this table's columns live.
     */
    public RemoteDeleteRequestV3(long genId, DiscussionV3 discussion, IdentityRefV3 identityRef, MessageRefV3 messageRef, long timestamp) {
        super(genId, discussion, identityRef, messageRef, timestamp);
    }


    @Override
    public String toString() {
        return String.format("RemoteDeleteRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object toCompare) {
        // There is no extra field, so the result is exactly the base comparison of the three
        // references and the timestamp.
        if (!equals(toCompare)) {
            return false;
        }
        RemoteDeleteRequestV3 o = getClazz().cast(toCompare);
        return super.areContentTheSame(toCompare);
    }

    /**
     * Supplies the class the base comparison casts to.
     */
    @Override
    protected Class<RemoteDeleteRequestV3> getClazz() {
        return RemoteDeleteRequestV3.class;
    }
}
