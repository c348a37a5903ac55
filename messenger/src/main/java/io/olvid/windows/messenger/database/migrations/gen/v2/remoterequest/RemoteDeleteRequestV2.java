/*
 * Maps remote_delete_request_table, whose rows carry only the discussion, identity, message and
 * timestamp columns inherited from AbstractRemoteRequestV2, with no payload of their own. Its
 * content check therefore defers wholly to the parent, and getClazz gives the parent the class it
 * casts to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.MessageRefV2;
import io.olvid.windows.messenger.database.tables.Table;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@DatabaseTable(tableName = RemoteDeleteRequestV2.TABLE_NAME)
public class RemoteDeleteRequestV2 extends AbstractRemoteRequestV2<RemoteDeleteRequestV2> implements Table {
    public static final String TABLE_NAME = "remote_delete_request_table";

    // Used by ORMLite when reading rows back.
    public RemoteDeleteRequestV2() {
        super();
    }

    public RemoteDeleteRequestV2(long genId) {
        super(genId);
    }

    public RemoteDeleteRequestV2(long genId,
                                 DiscussionV2 discussion,
                                 IdentityRefV2 identityRef,
                                 MessageRefV2 messageRef,
                                 long timestamp) {
        super(genId, discussion, identityRef, messageRef, timestamp);
    }

    // region toString

    @Override
    public String toString() {
        return String.format("RemoteDeleteRequest[%s]", this.getItemId());
    }

    // endregion

    // region Check contents

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        RemoteDeleteRequestV2 casted = getClazz().cast(obj);
        // With no columns of its own, the result is exactly the parent's comparison of the three
        // references and the timestamp.
        return super.areContentTheSame(obj)
        ;
    }

    // endregion

    @SuppressWarnings("unchecked")
    @Override
    protected Class<RemoteDeleteRequestV2> getClazz() {
        // Lets the parent cast the compared object to this table's type.
        return RemoteDeleteRequestV2.class;
    }

}
