/*
 * Stores remote edit requests in remote_edit_request_table. Each row has the shared discussion,
 * identity ref, message ref and timestamp of AbstractRemoteRequestV10 plus an optional body
 * string. The body is not part of the inherited unique combination. A second edit request for the
 * same triple therefore violates the constraint even with a different body.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.MessageRefV10;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteEditRequestV10.TABLE_NAME)
public class RemoteEditRequestV10 extends AbstractRemoteRequestV10<RemoteEditRequestV10> implements Table {

    ////////////////////////////////////////////////////////////
    /// COLUMN DEFINITIONS
    ////////////////////////////////////////////////////////////
    public static final String TABLE_NAME = "remote_edit_request_table";

    private static final String BODY_NAME = "body";
    /**
     * Declared without NOT NULL, so the body may be null.
     */
    public static final Column.ObjectColumn<RemoteEditRequestV10, String> BODY = new Column.ObjectColumn<>(
            BODY_NAME, true);


    ////////////////////////////////////////////////////////////
    /// FIELDS
    ////////////////////////////////////////////////////////////
    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;


    ////////////////////////////////////////////////////////////
    /// CONSTRUCTORS
    ////////////////////////////////////////////////////////////
    public RemoteEditRequestV10() { }

    public RemoteEditRequestV10(long genId) {
        super(genId);
    }

    /**
     * Stores the body here after the base constructor has stored the three links and the
     * timestamp.
     */
    public RemoteEditRequestV10(long genId, DiscussionV10 discussion, IdentityRefV10 identityRef, MessageRefV10 messageRef, long timestamp, String body) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.body = body;
    }


    ////////////////////////////////////////////////////////////
    /// GETTERS/SETTERS
    ////////////////////////////////////////////////////////////
    public Optional<String> getBody() {
        // A null body, as after the no-argument or genId-only constructor, comes back as an empty
        // Optional.
        return Optional.ofNullable(body);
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

        // The cast uses getClazz below. The body is compared only after the inherited link and
        // timestamp check holds; two null bodies count as equal under Objects.equals.
        RemoteEditRequestV10 casted = getClazz().cast(obj);

        //noinspection RedundantIfStatement
        if (!(
                super.areContentTheSame(obj)
                        && Objects.equals(body, casted.body)
        )) {
            return false;
        }

        return true;
    }


    @Override
    protected Class<RemoteEditRequestV10> getClazz() {
        // Gives the cast in areContentTheSame, here and in the base class, its target type.
        return RemoteEditRequestV10.class;
    }

}
