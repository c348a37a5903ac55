/*
 * Binds remote edit requests to remote_edit_request_table, adding an optional body string to the
 * inherited discussion, identity, message and timestamp columns. getClazz() returns this class so
 * the base comparison can cast to it.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.remoterequest;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.MessageRefV13;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"unused", "RedundantSuppression", "UnnecessaryUnboxing"})
@DatabaseTable(tableName = RemoteEditRequestV13.TABLE_NAME)
public class RemoteEditRequestV13 extends AbstractRemoteRequestV13<RemoteEditRequestV13> implements io.olvid.windows.messenger.database.tables.Table {
    public final static String TABLE_NAME = "remote_edit_request_table";
    private static final String BODY_NAME = "body";
    public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<RemoteEditRequestV13, String> BODY = new io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn<>(BODY_NAME, true);

    // The body column has no NOT NULL definition and no uniqueCombo flag, so it can hold null and
    // plays no part in the combined key.
    @DatabaseField(columnName = BODY_NAME, dataType = com.j256.ormlite.field.DataType.STRING)
    protected String body;

    @Override
    protected Class<RemoteEditRequestV13> getClazz() {
        return RemoteEditRequestV13.class;
    }

    public RemoteEditRequestV13() {
        // for ORMLite
    }
    public RemoteEditRequestV13(long genId) {
        super(genId);
    }
    public RemoteEditRequestV13(long genId, DiscussionV13 discussion, IdentityRefV13 identityRef, MessageRefV13 messageRef, long timestamp, String body) {
        super(genId, discussion, identityRef, messageRef, timestamp);
        this.body = body;
    }

    // Turns a null body into Optional.empty() instead of returning null.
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
        RemoteEditRequestV13 o = getClazz().cast(obj);
        // Base fields are checked first through super, which repeats the equals test. The body is
        // then compared null-safely, so two null bodies match while null and "x" do not.
        return super.areContentTheSame(obj) &&
                Objects.equals(body, o.body);
    }

}
