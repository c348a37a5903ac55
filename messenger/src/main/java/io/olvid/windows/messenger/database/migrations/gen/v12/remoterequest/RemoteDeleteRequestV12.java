/*
 * Maps one row of remote_delete_request_table. The row has only the discussion, identity ref,
 * message ref and timestamp columns inherited from AbstractRemoteRequestV12 and no payload, so its
 * content comparison reduces to the superclass check. getClazz() returns this class, which lets
 * that check cast the compared object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRefV12;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = RemoteDeleteRequestV12.TABLE_NAME)
public class RemoteDeleteRequestV12
    extends AbstractRemoteRequestV12<RemoteDeleteRequestV12>
    implements Table
{
    public static final String TABLE_NAME = "remote_delete_request_table";

    // region constructor / getters

    public RemoteDeleteRequestV12() {}

    public RemoteDeleteRequestV12(long id) {
        super(id);
    }

    /**
     * Every argument goes to the superclass, because this table adds no columns.
     */
    public RemoteDeleteRequestV12(long id, DiscussionV12 discussion, IdentityRefV12 identityRef, MessageRefV12 messageRef, long timestamp) {
        super(id, discussion, identityRef, messageRef, timestamp);
    }

    // endregion

    // region Table implementation

    @Override
    public String toString() {
        return String.format("RemoteDeleteRequest[%s]", getItemId());
    }

    /**
     * Because no payload exists, the result is exactly super.areContentTheSame(o), which also
     * checks equals again.
     */
    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o))
        {
            return false;
        }
        else
        {
            RemoteDeleteRequestV12 casted = getClazz().cast(o);

            return super.areContentTheSame(o);
        }
    }

    /**
     * The superclass's content comparison uses this class as its cast target.
     */
    @Override
    protected Class<RemoteDeleteRequestV12> getClazz() {
        return RemoteDeleteRequestV12.class;
    }

    // endregion
}
