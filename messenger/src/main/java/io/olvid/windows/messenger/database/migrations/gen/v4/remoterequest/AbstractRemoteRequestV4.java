/*
 * Maps one request row linked to a discussion, an identity reference and a message reference, and
 * serves as the shared base of the delete, edit and reaction request tables. Each row holds three
 * required foreign keys, into discussion_table, identity_ref_table and message_ref_table, plus a
 * long timestamp, each mirrored by a Column descriptor built from the same name constant.
 * Subclasses choose the table, may add a payload column and override getClazz so that
 * areContentTheSame can cast the other object to the concrete type.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.MessageRefV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractRemoteRequestV4<T extends AbstractRemoteRequestV4<T>> extends AbstractTableGenerated<T> implements Table {

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractRemoteRequestV4<?>, DiscussionV4> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV4<?>, IdentityRefV4> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV4<?>, MessageRefV4> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractRemoteRequestV4<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


    /**
     * All three foreign keys share uniqueCombo, so ORMLite adds a unique constraint over
     * discussion, identity ref and message ref: within one subclass table, a given identity holds
     * at most one request per message in a discussion.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV4 fkDiscussion;

    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV4 fkIdentityRef;

    /**
     * Each key cascades on delete, so removing the discussion, identity ref or message ref also
     * removes the request row.
     */
    @DatabaseField(columnName = FK_MESSAGE_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message_ref NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
    protected MessageRefV4 fkMessageRef;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    // empty constructor needed by ORMlite
    public AbstractRemoteRequestV4() {
        super();
    }

    /**
     * Leaves all three references null and the timestamp zero; the id getters below throw
     * NullPointerException until the fields are set.
     */
    protected AbstractRemoteRequestV4(long genId) {
        super(genId);
    }
    protected AbstractRemoteRequestV4(long genId, DiscussionV4 discussion, IdentityRefV4 identityRef, MessageRefV4 messageRef, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }

    //region Getters
    public Id<DiscussionV4> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public Id<IdentityRefV4> getIdentityRefId() {
        return fkIdentityRef.getItemId();
    }

    public Id<MessageRefV4> getMessageRefId() {
        return fkMessageRef.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }
    //endregion

    //region Functionalities
    @Override
    public String toString() {
        return String.format("AbstractRemoteRequest[%s]", this.getItemId());
    }

    /**
     * True only when equals holds and the discussion, identity ref, message ref and timestamp all
     * match. The references are compared with Objects.equals after the other object is cast
     * through the subclass's getClazz.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        // check equality
        if(!this.equals(obj)) {
            return false;
        }

        // check content
        T casted = this.getClazz().cast(obj);

        // check each attribute value
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && Objects.equals(this.fkIdentityRef, casted.fkIdentityRef)
                && Objects.equals(this.fkMessageRef, casted.fkMessageRef)
                && this.timestamp == casted.timestamp;
    }
    //endregion
}
