/*
 * Declares remote_delete_request_table, which stores only the columns inherited from
 * AbstractRemoteRequestGenerated and adds none. The constructors forward to the parent, and the
 * content comparison is the parent's.
 */
package io.olvid.windows.messenger.database.tables.gen.remoterequest;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteDeleteRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class RemoteDeleteRequestGenerated<T extends RemoteDeleteRequestGenerated<T>> extends AbstractRemoteRequestGenerated<T> implements Table {
    // region remote_delete_request_table properties

    public static final String TABLE_NAME = "remote_delete_request_table";

    /**
     * Empty: no table is listed as referencing this one.
     */
    public static final List<TableReference<?, RemoteDeleteRequest>> references = List.of();
    // endregion

    // region Fields

    public static final List<String> ALL_FIELDS = List.copyOf(new ArrayList<>(AbstractRemoteRequestGenerated.ALL_FIELDS) {{
    }});

    // endregion

    // region Constructors

    /// OrmLite constructor
    public RemoteDeleteRequestGenerated() {
        super();
    }

    /// Database fetch constructor
    public RemoteDeleteRequestGenerated(long genId) {
        super(genId);
    }

    /// Items constructor
    public RemoteDeleteRequestGenerated(long genId, Discussion fkDiscussion, IdentityRef fkIdentityRef, MessageRef fkMessageRef, long timestamp) {
        // Forwards every value unchanged, since this class has no field of its own to set.
        super(genId, fkDiscussion, fkIdentityRef, fkMessageRef, timestamp);

    }

    // endregion

    // region Override Methods

    @Override
    public String toString() {
        return String.format("RemoteDeleteRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // The same equals guard as the parent, so objects that are not equal return false before
        // any cast.
        if (!Objects.equals(this, other)) {
            return false;
        }

        @SuppressWarnings("unchecked")
        T casted = getClazz().cast(other);

        // The result depends only on the four inherited columns.
        return super.areContentTheSame(other);
    }

    // endregion
}
