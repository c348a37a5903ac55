/*
 * Maps remote delete requests to remote_delete_request_table using only the columns inherited from
 * AbstractRemoteRequestV1, with no field of its own. Its content comparison therefore reduces to
 * the base comparison of discussion, identity reference, message reference and timestamp.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.MessageRefV1;
import io.olvid.windows.messenger.database.tables.Table;

@SuppressWarnings("unused")
@DatabaseTable(tableName = RemoteDeleteRequestV1.TABLE_NAME)
public class RemoteDeleteRequestV1 extends AbstractRemoteRequestV1<RemoteDeleteRequestV1> implements Table {

    public static final String TABLE_NAME = "remote_delete_request_table";




    /**
     * Needed by ORMLite to construct rows reflectively.
     */
    public RemoteDeleteRequestV1() {}

    public RemoteDeleteRequestV1(long genId) {
        super(genId);
    }

    /**
     * Forwards every value to the base constructor, since this table adds no column.
     */
    public RemoteDeleteRequestV1(long genId,
                                 DiscussionV1 discussion,
                                 IdentityRefV1 identityRef,
                                 MessageRefV1 messageRef,
                                 long timestamp) {
        super(genId, discussion, identityRef, messageRef, timestamp);
    }

    @Override
    public String toString() {
        return String.format("RemoteDeleteRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        RemoteDeleteRequestV1 other = getClazz().cast(obj);
        // With no own fields, the result is exactly the base class's check.
        return super.areContentTheSame(obj)
                ;
    }


    /**
     * Gives the base class's areContentTheSame the concrete class to cast to.
     */
    @Override
    protected Class<RemoteDeleteRequestV1> getClazz() {
        return RemoteDeleteRequestV1.class;
    }

}
