/*
 * Maps remote_edit_request_table: the shared discussion, identity, message and timestamp columns
 * of AbstractRemoteRequestV2 plus a body string. The full constructor passes the shared values up
 * before setting body, the getter wraps a null body in an empty Optional, and the content check
 * adds body to the parent's comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.MessageRefV2;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@DatabaseTable(tableName = RemoteEditRequestV2.TABLE_NAME)
public class RemoteEditRequestV2 extends AbstractRemoteRequestV2<RemoteEditRequestV2> implements Table {
    public static final String TABLE_NAME = "remote_edit_request_table";

    // ORMLite needs this constructor for rows it reads back; body and all references start null.
    public RemoteEditRequestV2() {
        super();
    }

    public RemoteEditRequestV2(long genId) {
        super(genId);
    }

    public RemoteEditRequestV2(long genId,
                               DiscussionV2 discussion,
                               IdentityRefV2 identityRef,
                               MessageRefV2 messageRef,
                               long timestamp,
                               String body) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.body = body;
    }

    // region generated

    private static final String BODY_NAME = "body";
    public static final Column.ObjectColumn<RemoteEditRequestV2, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);
    // Nullable string column outside the unique combination, so two requests on the same
    // discussion, identity and message cannot coexist whatever their bodies.
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;

    // endregion

    // region Enrichments

    // region getters

    public Optional<String> getBody() {
        // A null body, e.g. from the no-argument constructor, gives Optional.empty().
        return Optional.ofNullable(body);
    }

    // endregion

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("RemoteEditRequest[%s]", this.getItemId());
    }

    // endregion

    // region Check contents

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        RemoteEditRequestV2 casted = getClazz().cast(obj);
        // The parent check runs first; body is compared with Objects.equals, so two null bodies
        // count as equal.
        return super.areContentTheSame(obj)
                && Objects.equals(this.body, casted.body);
    }

    // endregion

    @SuppressWarnings("unchecked")
    @Override
    protected Class<RemoteEditRequestV2> getClazz() {
        // Class the parent uses for its cast.
        return RemoteEditRequestV2.class;
    }

}
