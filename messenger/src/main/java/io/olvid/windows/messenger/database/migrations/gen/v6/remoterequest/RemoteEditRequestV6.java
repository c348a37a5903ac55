/*
 * Maps a remote edit request to remote_edit_request_table, adding an optional body text to the
 * columns of AbstractRemoteRequestV6. Content equality runs the base comparison and then compares
 * the body.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.MessageRefV6;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

// This Entity is Immutable

@DatabaseTable(tableName = RemoteEditRequestV6.TABLE_NAME)
public class RemoteEditRequestV6 extends AbstractRemoteRequestV6<RemoteEditRequestV6> implements Table {
    public static final String TABLE_NAME = "remote_edit_request_table";
    private static final String BODY_NAME = "body";
    public static final Column.ObjectColumn<RemoteEditRequestV6, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    /**
     * The body is outside the unique combination of the base foreign keys, so the table holds one
     * edit per discussion, identity and message reference whatever its body. The column has no NOT
     * NULL, and getBody returns an empty Optional for null.
     */
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;

    // Necessary for ORMLite
    public RemoteEditRequestV6() { super(); }

    // For Fast Objects
    @SuppressWarnings("unused")
    public RemoteEditRequestV6(long genId) { super(genId); }

    public RemoteEditRequestV6(long genId, DiscussionV6 discussion, IdentityRefV6 senderRef, MessageRefV6 messageRef, long timestamp, String body) {
        super(genId, discussion, senderRef, messageRef, timestamp);
        this.body = body;
    }

    public Optional<String> getBody() {
        return Optional.ofNullable(body);
    }

    // For Easier Debugging
    @Override
    public String toString() {
        return String.format("RemoteEditRequest[%s]", getItemId());
    }

    // For Checking if Two Objects Contain The Same Data
    @Override
    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "RedundantSuppression"})
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        var other = this.getClazz().cast(obj);
        // Objects.equals treats two null bodies as equal, so two requests without a body still
        // match once the base fields agree.
        return super.areContentTheSame(obj) && Objects.equals(body, other.body);
    }

    /**
     * Returns the class used by the base cast in areContentTheSame.
     */
    @Override
    protected Class<RemoteEditRequestV6> getClazz() {
        return RemoteEditRequestV6.class;
    }
}
