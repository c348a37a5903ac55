/*
 * Maps a remote delete request to remote_delete_request_table, using only the base columns with no
 * payload of its own.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.MessageRefV4;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = RemoteDeleteRequestV4.TABLE_NAME)
public class RemoteDeleteRequestV4 extends AbstractRemoteRequestV4<RemoteDeleteRequestV4> implements Table {

    public static final String TABLE_NAME = "remote_delete_request_table";


    // empty constructor needed by ORMlite
    public RemoteDeleteRequestV4() {
        super();
    }

    public RemoteDeleteRequestV4(long genId) {
        super(genId);
    }

    public RemoteDeleteRequestV4(long genId, DiscussionV4 discussion, IdentityRefV4 identityRef, MessageRefV4 messageRef, long timestamp) {
        super(genId, discussion, identityRef, messageRef, timestamp);
    }

    //region Functionalities
    @Override
    public String toString() {
        // Shows only the item id, so rows that differ only in content print the same.
        return String.format("RemoteDeleteRequest[%s]", this.getItemId());
    }

    /**
     * With no field of its own, the result equals super.areContentTheSame, which repeats the
     * equals test and the cast.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        // check equality
        if(!this.equals(obj)) {
            return false;
        }

        // check content
        RemoteDeleteRequestV4 casted = this.getClazz().cast(obj);

        // check each attribute value
        return super.areContentTheSame(obj)
                ;
    }

    /**
     * Returning this class lets the base areContentTheSame cast the compared object to
     * RemoteDeleteRequestV4.
     */
    @Override
    protected Class<RemoteDeleteRequestV4> getClazz() {
        return RemoteDeleteRequestV4.class;
    }

    //endregion
}
