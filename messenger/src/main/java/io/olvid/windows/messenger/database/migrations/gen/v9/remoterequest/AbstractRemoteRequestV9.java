/*
 * Base mapping shared by RemoteDeleteRequestV9, RemoteEditRequestV9 and RemoteReactionRequestV9:
 * each row ties a discussion, an identity ref and a message ref to a timestamp. Subclasses may add
 * a payload column, and they return their concrete class from getClazz, which areContentTheSame
 * uses to cast the compared object. All three foreign keys cascade on delete, so removing a
 * referenced discussion, identity ref or message ref also removes the request rows that point to
 * it. ORMLite uses the no-argument constructor when it reads rows. The full constructor sets every
 * shared column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.MessageRefV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractRemoteRequestV9<T extends AbstractRemoteRequestV9<T>> extends AbstractTableGenerated<T> implements Table {

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<AbstractRemoteRequestV9<?>, DiscussionV9> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<AbstractRemoteRequestV9<?>, IdentityRefV9> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<AbstractRemoteRequestV9<?>, MessageRefV9> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    @SuppressWarnings("unused")
    public static final Column.longColumn<AbstractRemoteRequestV9<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * fk_discussion, fk_identity_ref and fk_message_ref share one uniqueCombo, so each table holds
     * at most one request per discussion, identity and message ref. The timestamp and any subclass
     * payload are outside the constraint, so a second request for the same triple conflicts with
     * the existing row instead of adding another.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV9 fkDiscussion;

    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV9 fkIdentityRef;

    @DatabaseField(columnName = FK_MESSAGE_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_REF_NAME + " NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
    protected MessageRefV9 fkMessageRef;

    /**
     * Holds 0 on instances that were neither built with the full constructor nor loaded from a
     * row.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    public AbstractRemoteRequestV9() {
    }

    protected AbstractRemoteRequestV9(long genId) {
        super(genId);
    }

    protected AbstractRemoteRequestV9(long genId, DiscussionV9 discussion, IdentityRefV9 identityRef, MessageRefV9 messageRef, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }

    /**
     * Each id getter here dereferences its foreign object and throws NullPointerException if that
     * reference was never set.
     */
    public Id<DiscussionV9> getDiscussionId() {
        return this.fkDiscussion.getItemId();
    }

    public Id<IdentityRefV9> getIdentityRefId() {
        return this.fkIdentityRef.getItemId();
    }

    public Id<MessageRefV9> getMessageRefId() {
        return this.fkMessageRef.getItemId();
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        return String.format("AbstractRemoteRequest[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Objects that equals rejects are reported as different before the cast is attempted.
        if (!this.equals(obj)) {
            return false;
        }

        @SuppressWarnings("unchecked")
        T casted = getClazz().cast(obj);

        // All four shared columns must match. Foreign objects are compared through their own
        // equals, and Objects.equals treats two nulls as equal.
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
                Objects.equals(this.fkIdentityRef, casted.fkIdentityRef) &&
                Objects.equals(this.fkMessageRef, casted.fkMessageRef) &&
                this.timestamp == casted.timestamp;
    }
}
