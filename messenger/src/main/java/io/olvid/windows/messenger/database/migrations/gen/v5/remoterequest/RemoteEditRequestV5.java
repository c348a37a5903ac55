/*
 * Concrete ORMLite table for edit requests, adding a nullable body column to the discussion,
 * identity, message and timestamp columns inherited from AbstractRemoteRequestV5. The unique
 * combination inherited from the parent allows at most one edit request per discussion, identity
 * and message in this table. areContentTheSame extends the parent comparison with the body.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.MessageRefV5;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteEditRequestV5.TABLE_NAME)
@SuppressWarnings("unused")
public class RemoteEditRequestV5 extends AbstractRemoteRequestV5<RemoteEditRequestV5> implements Table {

    public static final String TABLE_NAME = "remote_edit_request_table";

    private static final String BODY_NAME = "body";

    public static final Column.ObjectColumn<RemoteEditRequestV5, String>  BODY = new Column.ObjectColumn<>(BODY_NAME, true);

    /**
     * canBeNull allows a NULL body, which getBody reports as an empty Optional.
     */
    @DatabaseField(
            columnName = BODY_NAME,
            dataType = DataType.STRING,
            canBeNull = true
    )
    protected String body;

    public Optional<String> getBody() {
        return Optional.ofNullable(body);
    }

    public RemoteEditRequestV5() {
        super();
    }

    public RemoteEditRequestV5(long genId) {
        super(genId);
    }

    /**
     * Passes the three references and the timestamp to the parent and keeps the body as given,
     * null included.
     */
    public RemoteEditRequestV5(long genId, DiscussionV5 fkDiscussion, IdentityRefV5 fkIdentityRef, MessageRefV5 fkMessageRef, long timestamp, String body) {
        super(genId, fkDiscussion, fkIdentityRef, fkMessageRef, timestamp);
        this.body = body;
    }

    @Override
    public String toString() {
        return String.format("RemoteEditRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        RemoteEditRequestV5 otherTable = getClazz().cast(other);
        // The parent repeats the equals check and compares the references and the timestamp; the
        // body comparison treats two nulls as equal.
        return super.areContentTheSame(otherTable)
            && Objects.equals(this.body, otherTable.body);
    }

    /**
     * Provides the class used to cast the argument in AbstractRemoteRequestV5.areContentTheSame.
     */
    @Override
    protected Class<RemoteEditRequestV5> getClazz() {
        return RemoteEditRequestV5.class;
    }

}
