/*
 * Stores remote delete requests in remote_delete_request_table. It adds no columns: each row is
 * the discussion, identity ref, message ref and timestamp of AbstractRemoteRequestV10. The
 * inherited unique combination allows one delete request per discussion, identity and message
 * triple.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.MessageRefV10;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = RemoteDeleteRequestV10.TABLE_NAME)
public class RemoteDeleteRequestV10 extends AbstractRemoteRequestV10<RemoteDeleteRequestV10> implements Table {

    ////////////////////////////////////////////////////////////
    /// COLUMN DEFINITIONS
    ////////////////////////////////////////////////////////////
    public static final String TABLE_NAME = "remote_delete_request_table";


    ////////////////////////////////////////////////////////////
    /// CONSTRUCTORS
    ////////////////////////////////////////////////////////////
    public RemoteDeleteRequestV10() { }

    /**
     * Leaves every link null, so the base id getters throw on such an instance.
     */
    public RemoteDeleteRequestV10(long genId) {
        super(genId);
    }

    /**
     * Forwards every argument unchanged, since this table has no columns of its own.
     */
    public RemoteDeleteRequestV10(long genId, DiscussionV10 discussion, IdentityRefV10 identityRef, MessageRefV10 messageRef, long timestamp) {
        super(genId, discussion, identityRef, messageRef, timestamp);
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

        // With no extra fields, the result is exactly the inherited comparison of the three links
        // and the timestamp, after equals has matched.
        RemoteDeleteRequestV10 casted = getClazz().cast(obj);

        //noinspection RedundantIfStatement
        if (!(
                super.areContentTheSame(obj)
        )) {
            return false;
        }

        return true;
    }


    @Override
    protected Class<RemoteDeleteRequestV10> getClazz() {
        return RemoteDeleteRequestV10.class;
    }

}
