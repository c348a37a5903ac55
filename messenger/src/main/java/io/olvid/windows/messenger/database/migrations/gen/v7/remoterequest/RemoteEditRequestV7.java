/*
 * Maps edit requests to remote_edit_request_table in schema version 7, adding a body string to the
 * columns inherited from the remote request base. The inherited uniqueCombo keeps one row per
 * discussion, identity and message reference. areContentTheSame compares the body after the parent
 * fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.MessageRefV7;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"unused", "WeakerAccess"})
@DatabaseTable(tableName = RemoteEditRequestV7.TABLE_NAME)
public class RemoteEditRequestV7 extends AbstractRemoteRequestV7<RemoteEditRequestV7> implements Table {

    // region table name

    public static final String TABLE_NAME = "remote_edit_request_table";

    // endregion

    // region body

    private final static String BODY_NAME = "body";
    public static final Column.ObjectColumn<RemoteEditRequestV7, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    // This column has no NOT NULL and no uniqueCombo. The body may therefore be null, and a second
    // edit for the same triple conflicts even when its body differs.
    @DatabaseField(
            columnName = BODY_NAME,
            dataType = DataType.STRING
    )
    protected String body;

    // endregion

    // region constructors

    public RemoteEditRequestV7() { }

    public RemoteEditRequestV7(long genId) {
        super(genId);
    }

    public RemoteEditRequestV7(long genId, DiscussionV7 discussion, IdentityRefV7 identityRef, MessageRefV7 messageRef, long timestamp, String body) {
        super(genId, discussion, identityRef, messageRef, timestamp);

        this.body = body;
    }

    // endregion

    // region methods

    public Optional<String> getBody() {
        // A null body comes back as an empty Optional instead of null. That happens when the
        // stored column is null or the body was never set, as with the shorter constructors.
        return Optional.ofNullable(body);
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("RemoteEditRequest[%s]", getItemId());
    }

    // endregion

    // region areContentTheSame

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;

        RemoteEditRequestV7 casted = getClazz().cast(obj);

        // This short-circuits: the body is compared only when the parent fields match.
        // Objects.equals treats two null bodies as equal.
        return super.areContentTheSame(obj)
                && Objects.equals(body, casted.body);
    }

    // endregion

    // region getClass

    @Override
    protected Class<RemoteEditRequestV7> getClazz() {
        // Gives the parent the class used to cast the compared object, so its protected fields can
        // be read.
        return RemoteEditRequestV7.class;
    }

    // endregion

}
