/*
 * Maps remote edit requests: the discussion, identity ref, message ref and timestamp columns from
 * AbstractRemoteRequestV9, plus a body string that may be null. Content comparison applies the
 * inherited checks before comparing bodies.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.MessageRefV9;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteEditRequestV9.TABLE_NAME)
@SuppressWarnings("unused")
public class RemoteEditRequestV9 extends AbstractRemoteRequestV9<RemoteEditRequestV9> implements Table {

    public static final String TABLE_NAME = "remote_edit_request_table";

    private static final String BODY_NAME = "body";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<RemoteEditRequestV9, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    /**
     * Not part of the inherited uniqueCombo, so two edits that differ only in body still collide
     * on the same discussion, identity and message ref.
     */
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;

    public RemoteEditRequestV9() {
        super();
    }

    public RemoteEditRequestV9(long genId) {
        super(genId);
    }

    /**
     * Forwards the shared columns to the base constructor, then sets the body, which may be null.
     */
    public RemoteEditRequestV9(long genId, DiscussionV9 discussion, IdentityRefV9 identityRef, MessageRefV9 messageRef, long timestamp, String body) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.body = body;
    }

    /**
     * A null body comes back as Optional.empty().
     */
    public Optional<String> getBody() {
        return Optional.ofNullable(this.body);
    }

    /**
     * Supplies the cast target for the inherited areContentTheSame.
     */
    @Override
    protected Class<RemoteEditRequestV9> getClazz() {
        return RemoteEditRequestV9.class;
    }

    @Override
    public String toString() {
        return String.format("RemoteEditRequest[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        RemoteEditRequestV9 casted = getClazz().cast(obj);

        // The body is compared only after the inherited columns match. Two null bodies count as
        // the same.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.body, casted.body);
    }
}
