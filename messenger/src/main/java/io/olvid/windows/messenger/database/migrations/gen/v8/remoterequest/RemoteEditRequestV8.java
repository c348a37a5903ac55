/*
 * Maps remote edit requests onto remote_edit_request_table, adding a nullable body text column to
 * the inherited discussion, identity, message reference and timestamp columns. The full
 * constructor passes the shared values to the base and stores the body. getBody exposes the body
 * as an Optional, and areContentTheSame extends the base comparison with it.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.MessageRefV8;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "remote_edit_request_table")
@SuppressWarnings({"unused", "RedundantSuppression"})
public class RemoteEditRequestV8 extends AbstractRemoteRequestV8<RemoteEditRequestV8> implements Table {
    // region Table name
    public static final String TABLE_NAME = "remote_edit_request_table";
    // endregion

    // region Columns
    private static final String BODY_NAME = "body";
    // The body's name constant is shared with the field annotation below, and a null body is
    // stored as SQL NULL.
    public static final Column.ObjectColumn<RemoteEditRequestV8, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
    // endregion

    // region Fields
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;
    // endregion

    public RemoteEditRequestV8() {
        super();
    }

    public RemoteEditRequestV8(
        long genId
    ) {
        super(genId);
    }

    public RemoteEditRequestV8(
        long genId,
        DiscussionV8 discussion,
        IdentityRefV8 identityRef,
        MessageRefV8 messageRef,
        long timestamp,
        String body
    ) {
        super(genId, discussion, identityRef, messageRef, timestamp);

        this.body = body;
    }

    // region getters
    public Optional<String> getBody() {
        // Empty when the stored body was NULL or the instance came from the id-only constructor.
        return Optional.ofNullable(this.body);
    }
    // endregion

    @Override
    public String toString() {
        return String.format("RemoteEditRequest[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;

        final var casted = this.getClazz().cast(obj);

        // Both conditions must hold: with identical base fields, bodies "a" and "b" give false,
        // while two null bodies count as equal through Objects.equals.
        return super.areContentTheSame(obj) &&
            Objects.equals(this.body, casted.body);
    }

    @Override
    protected Class<RemoteEditRequestV8> getClazz() {
        return RemoteEditRequestV8.class;
    }

}
