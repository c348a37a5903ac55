/*
 * Maps rows of remote_delete_request_table. It uses only the discussion, identity,
 * message-reference and timestamp columns inherited from AbstractRemoteRequestV14 and adds no
 * column of its own. getClazz gives the inherited comparison its cast target.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.MessageRefV14;
import io.olvid.windows.messenger.database.tables.Table;

@SuppressWarnings("unused")
@DatabaseTable(tableName = RemoteDeleteRequestV14.TABLE_NAME)
public class RemoteDeleteRequestV14 extends AbstractRemoteRequestV14<RemoteDeleteRequestV14> implements Table {
    public final static String TABLE_NAME = "remote_delete_request_table";


    /**
     * Needed by ORMLite to instantiate rows read from the table.
     */
    public RemoteDeleteRequestV14() { }

    public RemoteDeleteRequestV14(
        long genId
    ) {
        super(genId);
    }

    public RemoteDeleteRequestV14(
        long genId,
        DiscussionV14 discussion,
        IdentityRefV14 identityRef,
        MessageRefV14 messageRef,
        long timestamp
    ) {
        super(genId, discussion, identityRef, messageRef, timestamp);
    }




    @SuppressWarnings("unused")
    @Override
    public String toString() {
        return String.format("RemoteDeleteRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        RemoteDeleteRequestV14 casted = getClazz().cast(obj);
        // With no extra column, the result is exactly the inherited comparison.
        return super.areContentTheSame(obj);
    }

    @Override
    protected Class<RemoteDeleteRequestV14> getClazz() {
        // The class that AbstractRemoteRequestV14.areContentTheSame casts to.
        return RemoteDeleteRequestV14.class;
    }
}
