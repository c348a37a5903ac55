/*
 * Stores remote edit requests in remote_edit_request_table: the base discussion, identity, message
 * reference and timestamp columns plus a body text. The body joins the content comparison after
 * the base fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.MessageRefV3;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteEditRequestV3.TABLE_NAME)
public class RemoteEditRequestV3 extends AbstractRemoteRequestV3<RemoteEditRequestV3> implements Table {
    public static final String TABLE_NAME = "remote_edit_request_table";

    private static final String BODY_NAME = "body";
    public static final Column.ObjectColumn<RemoteEditRequestV3, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    /**
     * No columnDefinition is given, so ORMLite's default allows NULL here. The body is not part of
     * the unique combination, so a second request for the same triple is rejected even when its
     * body differs.
     */
    @DatabaseField(
            columnName = BODY_NAME,
            dataType = DataType.STRING
    )
    protected String body;

    public RemoteEditRequestV3() { /* empty constructor needed by ormlite */ }

    public RemoteEditRequestV3(long genId) {
        // The body stays null, so getBody returns Optional.empty().
        super(genId);
    }

    public RemoteEditRequestV3(long genId, DiscussionV3 discussion, IdentityRefV3 identityRef, MessageRefV3 messageRef, long timestamp, String body) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.body = body;
    }


    /**
     * A NULL body column becomes Optional.empty().
     */
    public Optional<String> getBody() {
        return Optional.ofNullable(body);
    }


    @Override
    public String toString() {
        return String.format("RemoteEditRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object toCompare) {
        if (!equals(toCompare)) {
            return false;
        }
        RemoteEditRequestV3 o = getClazz().cast(toCompare);
        // Objects.equals treats two null bodies as equal, so two otherwise matching requests that
        // both lack a body give true.
        return super.areContentTheSame(toCompare) &&
                Objects.equals(body, o.body);
    }

    @Override
    protected Class<RemoteEditRequestV3> getClazz() {
        // The base class casts the compared object to this class.
        return RemoteEditRequestV3.class;
    }
}
