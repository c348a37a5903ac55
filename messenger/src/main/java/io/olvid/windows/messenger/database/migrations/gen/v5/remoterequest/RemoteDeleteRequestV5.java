/*
 * Maps remote_delete_request_table as an ORMLite entity whose columns all come from
 * AbstractRemoteRequestV5. The full constructor passes discussion, identity_ref, message_ref and
 * timestamp straight up to the superclass. The no-arg constructor serves ORMLite loading, and the
 * genId-only one builds a row known only by its id. getClazz supplies the concrete type for the
 * cast in areContentTheSame.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.MessageRefV5;
import io.olvid.windows.messenger.database.tables.Table;

/**
 * A delete request has no column of its own. Its content is the shared discussion, identity_ref,
 * message_ref and timestamp.
 */
@DatabaseTable(tableName = RemoteDeleteRequestV5.TABLE_NAME)
@SuppressWarnings("unused")
public class RemoteDeleteRequestV5 extends AbstractRemoteRequestV5<RemoteDeleteRequestV5> implements Table {

    public static final String TABLE_NAME = "remote_delete_request_table";

    public RemoteDeleteRequestV5() {
        super();
    }

    public RemoteDeleteRequestV5(long genId) {
        super(genId);
    }

    public RemoteDeleteRequestV5(long genId, DiscussionV5 fkDiscussion, IdentityRefV5 fkIdentityRef, MessageRefV5 fkMessageRef, long timestamp) {
        super(genId, fkDiscussion, fkIdentityRef, fkMessageRef, timestamp);
    }

    @Override
    public String toString() {
        return String.format("RemoteDeleteRequest[%s]", getItemId());
    }

    /**
     * Content equality therefore reduces to the superclass comparison once equals passes.
     */
    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        // Class.cast throws ClassCastException if other is not this type, so the equals check must
        // stay before it.
        RemoteDeleteRequestV5 otherTable = getClazz().cast(other);
        return super.areContentTheSame(otherTable);
    }

    @Override
    protected Class<RemoteDeleteRequestV5> getClazz() {
        return RemoteDeleteRequestV5.class;
    }

}
