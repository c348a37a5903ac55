/*
 * Maps one row of remote_edit_request_table. Each row holds the shared remote-request columns plus
 * a body string, and the body may be null. The content comparison runs the inherited field checks
 * first and then compares the body. getClazz() lets the superclass cast the compared object to
 * this class.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRefV12;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteEditRequestV12.TABLE_NAME)
public class RemoteEditRequestV12
    extends AbstractRemoteRequestV12<RemoteEditRequestV12>
    implements Table
{
    public static final String TABLE_NAME = "remote_edit_request_table";

    /**
     * The body column has no NOT NULL constraint, and a null body comes back from getBody as an
     * empty Optional.
     */
    private static final String BODY_NAME = "body";
    public static final Column.ObjectColumn<RemoteEditRequestV12, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    @DatabaseField(columnName = BODY_NAME, dataType=DataType.STRING)
    protected String body;

    // region constructor / getters

    public RemoteEditRequestV12() {}

    public RemoteEditRequestV12(long id) {
        super(id);
    }

    /**
     * The four shared fields are delegated to AbstractRemoteRequestV12, and only the body is set
     * here.
     */
    public RemoteEditRequestV12(long id, DiscussionV12 discussion, IdentityRefV12 identityRef, MessageRefV12 messageRef, long timestamp, String body) {
        super(id, discussion, identityRef, messageRef, timestamp);
        this.body = body;
    }

    // Column getters

    public Optional<String> getBody() { return Optional.ofNullable(body); }

    // endregion

    // region Table implementation

    @Override
    public String toString() {
        // Produces "RemoteEditRequest[<item id>]".
        return String.format("RemoteEditRequest[%s]", getItemId());
    }

    /**
     * The result is true only when the superclass fields match and the bodies are equal under
     * Objects.equals, so null and null match but "a" and null do not.
     */
    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o))
        {
            return false;
        }
        else
        {
            RemoteEditRequestV12 casted = getClazz().cast(o);

            return super.areContentTheSame(o) &&
                   Objects.equals(this.body, casted.body);
        }
    }

    /**
     * Supplies the cast type for AbstractRemoteRequestV12.areContentTheSame.
     */
    @Override
    protected Class<RemoteEditRequestV12> getClazz() {
        return RemoteEditRequestV12.class;
    }

    // endregion
}
