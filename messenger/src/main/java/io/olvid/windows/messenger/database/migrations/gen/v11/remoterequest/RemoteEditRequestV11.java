/*
 * Maps remote_edit_request_table: the parent's discussion, identity, message and timestamp columns
 * plus a nullable text body. Comparison runs the parent's checks first and then compares body.
 * getClazz lets the parent cast to this class.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.MessageRefV11;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteEditRequestV11.TABLE_NAME)
public class RemoteEditRequestV11 extends AbstractRemoteRequestV11<RemoteEditRequestV11> implements Table {
    public static final String TABLE_NAME = "remote_edit_request_table";
    private static final String BODY_NAME = "body";
    /**
     * body is outside the parent's uniqueCombo, so two edit rows with different bodies for the
     * same discussion, identity and message still collide.
     */
    public static final Column.ObjectColumn<RemoteEditRequestV11, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);


    // region Fields


    @DatabaseField(columnName = BODY_NAME, dataType = DataType.STRING)
    protected String body;


    // endregion
    // region Constructor


    public RemoteEditRequestV11() { /* Needed by ORMLite */ }

    /**
     * Leaves body and the inherited references null; getBody then returns an empty Optional.
     */
    public RemoteEditRequestV11(long genId) {
        super(genId);
    }

    public RemoteEditRequestV11(long genId, DiscussionV11 discussion, IdentityRefV11 identityRef, MessageRefV11 messageRef, long timestamp, String body) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.body = body;
    }


    // endregion
    // region Getters


    public Optional<String> getBody() {
        // A null body comes back as Optional.empty(), never as null.
        return Optional.ofNullable(body);
    }


    // endregion
    // region Object Overrides


    @Override
    public String toString() {
        return String.format("RemoteEditRequest[%s]", getItemId());
    }


    // endregion
    // region Table Implementation


    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        RemoteEditRequestV11 casted = getClazz().cast(obj);

        // Objects.equals counts two null bodies as equal; a null body against a non-null one gives
        // false.
        return super.areContentTheSame(obj)
                && Objects.equals(body, casted.body);
    }


    // endregion
    // region Table Generation


    @Override
    protected Class<RemoteEditRequestV11> getClazz() {
        // Supplies the class the parent casts to in areContentTheSame.
        return RemoteEditRequestV11.class;
    }


    // endregion
}
