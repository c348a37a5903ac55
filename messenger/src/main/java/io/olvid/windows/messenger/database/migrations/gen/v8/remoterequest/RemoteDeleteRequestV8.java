/*
 * Maps remote delete requests onto remote_delete_request_table and adds no column of its own, so
 * each row carries only the inherited discussion, identity reference, message reference and
 * timestamp. Content comparison therefore reduces to the base comparison, with getClazz naming the
 * type it casts to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.remoterequest;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.MessageRefV8;
import io.olvid.windows.messenger.database.tables.Table;

/**
 * The table name here and TABLE_NAME must match for queries built from the constant to reach this
 * table.
 */
@DatabaseTable(tableName = "remote_delete_request_table")
@SuppressWarnings({"unused", "RedundantSuppression"})
public class RemoteDeleteRequestV8 extends AbstractRemoteRequestV8<RemoteDeleteRequestV8> implements Table {
    // region Table name
    public static final String TABLE_NAME = "remote_delete_request_table";
    // endregion

    public RemoteDeleteRequestV8() {
        super();
    }

    public RemoteDeleteRequestV8(
        long genId
    ) {
        super(genId);
    }

    public RemoteDeleteRequestV8(
        long genId,
        DiscussionV8 discussion,
        IdentityRefV8 identityRef,
        MessageRefV8 messageRef,
        long timestamp
    ) {
        super(genId, discussion, identityRef, messageRef, timestamp);
    }

    @Override
    public String toString() {
        return String.format("RemoteDeleteRequest[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;

        final var casted = this.getClazz().cast(obj);

        // The result comes entirely from the base comparison, which repeats the equals check and
        // compares every stored column.
        return super.areContentTheSame(obj);
    }

    @Override
    protected Class<RemoteDeleteRequestV8> getClazz() {
        return RemoteDeleteRequestV8.class;
    }

}
