/*
 * Maps a remote delete request to remote_delete_request_table. It adds no column, so its rows hold
 * only the discussion, identity, message reference and timestamp of AbstractRemoteRequestV6.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.MessageRefV6;
import io.olvid.windows.messenger.database.tables.Table;

// This Entity is Immutable

@DatabaseTable(tableName = RemoteDeleteRequestV6.TABLE_NAME)
public class RemoteDeleteRequestV6 extends AbstractRemoteRequestV6<RemoteDeleteRequestV6> implements Table {
    public static final String TABLE_NAME = "remote_delete_request_table";

    // Necessary for ORMLite
    public RemoteDeleteRequestV6() { super(); }

    // For Fast Objects
    @SuppressWarnings("unused")
    public RemoteDeleteRequestV6(long genId) { super(genId); }

    /**
     * Passes every value straight to the base constructor, since this type has no field of its
     * own.
     */
    public RemoteDeleteRequestV6(long genId, DiscussionV6 discussion, IdentityRefV6 senderRef, MessageRefV6 messageRef, long timestamp) {
        super(genId, discussion, senderRef, messageRef, timestamp);
    }

    // For Easier Debugging
    @Override
    public String toString() {
        return String.format("RemoteDeleteRequest[%s]", this.getItemId());
    }

    // For Checking if Two Objects Contain The Same Data
    @Override
    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "RedundantSuppression"})
    public boolean areContentTheSame(Object obj) {
        // With no extra field, content equality reduces to the base comparison after the equals
        // check.
        if (!this.equals(obj)) return false;
        var other = this.getClazz().cast(obj);
        return super.areContentTheSame(obj);
    }

    /**
     * Supplies the class the base areContentTheSame casts its argument to.
     */
    @Override
    protected Class<RemoteDeleteRequestV6> getClazz() {
        return RemoteDeleteRequestV6.class;
    }
}
