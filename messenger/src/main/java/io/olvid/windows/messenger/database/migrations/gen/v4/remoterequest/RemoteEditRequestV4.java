/*
 * Maps a remote edit request to remote_edit_request_table: the base discussion, identity ref,
 * message ref and timestamp columns plus a string body. Content comparison chains to the base
 * check and then compares the body.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.MessageRefV4;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteEditRequestV4.TABLE_NAME)
public class RemoteEditRequestV4 extends AbstractRemoteRequestV4<RemoteEditRequestV4> implements Table {

    public static final String TABLE_NAME = "remote_edit_request_table";
    private static final String BODY_NAME = "body";
    public static final Column.ObjectColumn<RemoteEditRequestV4, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);


    /**
     * The body column is declared without NOT NULL, so it may be null; getBody wraps it in an
     * Optional, which is empty in that case.
     */
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;


    // empty constructor needed by ORMlite
    public RemoteEditRequestV4() {
        super();
    }

    /**
     * Leaves the body and every base reference null.
     */
    public RemoteEditRequestV4(long genId) {
        super(genId);
    }

    public RemoteEditRequestV4(long genId, DiscussionV4 discussion, IdentityRefV4 identityRef, MessageRefV4 messageRef, long timestamp, String body) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.body = body;
    }

    //region Getters
    public Optional<String> getBody() {
        return Optional.ofNullable(body);
    }
    //endregion

    //region Functionalities
    @Override
    public String toString() {
        return String.format("RemoteEditRequest[%s]", this.getItemId());
    }

    /**
     * For example, two rows with equal ids and the same base fields but bodies "a" and null give
     * false; two null bodies match through Objects.equals.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        // check equality
        if(!this.equals(obj)) {
            return false;
        }

        // check content
        RemoteEditRequestV4 casted = this.getClazz().cast(obj);

        // check each attribute value
        return super.areContentTheSame(obj)
                && Objects.equals(this.body, casted.body);
    }

    /**
     * Supplies the class the base uses to cast the compared object before it reads the base
     * fields.
     */
    @Override
    protected Class<RemoteEditRequestV4> getClazz() {
        return RemoteEditRequestV4.class;
    }

    //endregion
}
