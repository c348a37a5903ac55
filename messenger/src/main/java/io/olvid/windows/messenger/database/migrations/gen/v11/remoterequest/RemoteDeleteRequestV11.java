/*
 * Maps remote_delete_request_table, which adds no columns of its own. Its rows hold only the
 * discussion, identity reference, message reference and timestamp inherited from the parent, so
 * the uniqueness rule and the content comparison come entirely from the parent.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.MessageRefV11;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = RemoteDeleteRequestV11.TABLE_NAME)
public class RemoteDeleteRequestV11 extends AbstractRemoteRequestV11<RemoteDeleteRequestV11> implements Table {
    public static final String TABLE_NAME = "remote_delete_request_table";


    // region Constructor


    public RemoteDeleteRequestV11() { /* Needed by ORMLite */ }

    /**
     * Only the id is set; the inherited references stay null until ORMLite or a caller fills them.
     */
    public RemoteDeleteRequestV11(long genId) {
        super(genId);
    }

    public RemoteDeleteRequestV11(long genId, DiscussionV11 discussion, IdentityRefV11 identityRef, MessageRefV11 messageRef, long timestamp) {
        super(genId, discussion, identityRef, messageRef, timestamp);
    }


    // endregion
    // region Object Overrides


    @Override
    public String toString() {
        return String.format("RemoteDeleteRequest[%s]", getItemId());
    }


    // endregion
    // region Table Implementation


    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        RemoteDeleteRequestV11 casted = getClazz().cast(obj);

        // The answer is exactly the parent's, which checks equals and compares the three
        // references and the timestamp.
        return super.areContentTheSame(obj);
    }


    // endregion
    // region Table Generation


    @Override
    protected Class<RemoteDeleteRequestV11> getClazz() {
        // Lets the parent cast the compared object to RemoteDeleteRequestV11.
        return RemoteDeleteRequestV11.class;
    }


    // endregion
}
