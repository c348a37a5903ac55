/*
 * Maps remote edit requests to remote_edit_request_table, adding an optional text body to the
 * inherited discussion, identity, message reference and timestamp columns. The body is not in the
 * unique combination, so the table keeps one body per reference triple. Content comparison runs
 * the base check and then compares bodies.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.MessageRefV1;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
@DatabaseTable(tableName = RemoteEditRequestV1.TABLE_NAME)
public class RemoteEditRequestV1 extends AbstractRemoteRequestV1<RemoteEditRequestV1> implements Table {

    public static final String TABLE_NAME = "remote_edit_request_table";


    /**
     * The private name feeds the annotation below, while the public handle exposes the column with
     * its row and value types.
     */
    private static final String BODY_NAME = "body";
    public static final Column.ObjectColumn<RemoteEditRequestV1, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    /**
     * This column has no columnDefinition or NOT NULL, so it may hold null.
     */
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;

    public RemoteEditRequestV1() {}

    public RemoteEditRequestV1(long genId) {
        super(genId);
    }

    public RemoteEditRequestV1(long genId,
                               DiscussionV1 discussion,
                               IdentityRefV1 identityRef,
                               MessageRefV1 messageRef,
                               long timestamp,
                               String body) {
        // Passes the shared values to the base class, then stores the body, which may be null.
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.body = body;
    }

    /**
     * Empty when body is null.
     */
    public Optional<String> getBody() {
        return Optional.ofNullable(body);
    }

    @Override
    public String toString() {
        return String.format("RemoteEditRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        RemoteEditRequestV1 other = getClazz().cast(obj);
        // Objects.equals lets two null bodies match. A body "hi" against null gives false even
        // when every inherited field matches.
        return super.areContentTheSame(obj) &&
                Objects.equals(body, other.body);
    }


    @Override
    protected Class<RemoteEditRequestV1> getClazz() {
        return RemoteEditRequestV1.class;
    }

}
