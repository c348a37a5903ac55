/*
 * Maps rows of remote_edit_request_table: the inherited discussion, identity, message-reference
 * and timestamp columns plus an optional body text. Content comparison extends the inherited one
 * with the body.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.MessageRefV14;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
@DatabaseTable(tableName = RemoteEditRequestV14.TABLE_NAME)
public class RemoteEditRequestV14 extends AbstractRemoteRequestV14<RemoteEditRequestV14> implements Table {
    public final static String TABLE_NAME = "remote_edit_request_table";

    private static final String BODY_NAME = "body";
    /**
     * The type argument ties this descriptor to edit requests, so it cannot be applied to the
     * other request tables.
     */
    public static final Column.ObjectColumn<RemoteEditRequestV14, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);


    /**
     * Has no NOT NULL and no uniqueCombo, so the body may be null and plays no part in the
     * one-request-per-triple rule.
     */
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;


    public RemoteEditRequestV14() { }

    public RemoteEditRequestV14(
        long genId
    ) {
        // Sets only the id, so the id getters inherited from AbstractRemoteRequestV14 would throw
        // until the references are filled.
        super(genId);
    }

    public RemoteEditRequestV14(
        long genId,
        DiscussionV14 discussion,
        IdentityRefV14 identityRef,
        MessageRefV14 messageRef,
        long timestamp,
        String body
    ) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.body = body;
    }


    /**
     * A null body column is returned as Optional.empty().
     */
    public Optional<String> getBody() {
        return Optional.ofNullable(body);
    }




    @SuppressWarnings("unused")
    @Override
    public String toString() {
        return String.format("RemoteEditRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        RemoteEditRequestV14 casted = getClazz().cast(obj);
        // Objects.equals treats null as equal only to null. So two edits with the same references
        // and timestamp still differ here if exactly one body is null.
        return super.areContentTheSame(obj) && Objects.equals(this.body, casted.body);
    }

    @Override
    protected Class<RemoteEditRequestV14> getClazz() {
        return RemoteEditRequestV14.class;
    }
}
