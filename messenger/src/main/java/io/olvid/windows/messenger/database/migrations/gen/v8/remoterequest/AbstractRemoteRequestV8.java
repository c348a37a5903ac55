/*
 * Holds the columns shared by V8 remote request rows: the discussion, identity reference and
 * message reference that a request concerns, plus a timestamp. All three foreign keys are
 * uniqueCombo, so ORMLite builds one unique index over the triple and each table admits one
 * request per discussion, identity and message combination. Each foreign key is declared ON DELETE
 * CASCADE, so where foreign keys are enforced, removing the referenced discussion, identity or
 * message reference row drops its requests. Subclasses name the table, may add a payload column
 * and supply getClazz for the shared content comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.MessageRefV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings({"unused", "RedundantSuppression"})
public abstract class AbstractRemoteRequestV8<T extends AbstractRemoteRequestV8<T>> extends AbstractTableGenerated<T> implements Table {
    // region Columns
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    // The descriptors share their name constants with the field annotations below, which keeps the
    // column names in query code and in the schema identical.
    public static final Column.ForeignColumn<AbstractRemoteRequestV8<?>, DiscussionV8> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV8<?>, IdentityRefV8> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV8<?>, MessageRefV8> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractRemoteRequestV8<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    // endregion

    // region Fields
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV8 fkDiscussion;


    // Part of the unique triple: inserting a second request for the same identity, message
    // reference and discussion violates the index.
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV8 fkIdentityRef;


    @DatabaseField(columnName = FK_MESSAGE_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_REF_NAME + " NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
    protected MessageRefV8 fkMessageRef;

    // The timestamp is a primitive, so an instance built by the id-only constructor reports 0
    // rather than null.
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;
    // endregion

    public AbstractRemoteRequestV8() {
        super();
    }

    // Leaves all three references null, so getDiscussionId, getIdentityRefId and getMessageRefId
    // throw NullPointerException until ORMLite or a caller fills them.
    protected AbstractRemoteRequestV8(long genId) {
        super(genId);
    }

    protected AbstractRemoteRequestV8(
        long genId,
        DiscussionV8 discussion,
        IdentityRefV8 identityRef,
        MessageRefV8 messageRef,
        long timestamp
    ) {
        super(genId);

        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;

        this.timestamp = timestamp;
    }

    // region getters

    public Id<DiscussionV8> getDiscussionId() {
        return this.fkDiscussion.getItemId();
    }

    public Id<IdentityRefV8> getIdentityRefId() {
        return this.fkIdentityRef.getItemId();
    }

    public Id<MessageRefV8> getMessageRefId() {
        return this.fkMessageRef.getItemId();
    }

    public long getTimestamp() {
        return this.timestamp;
    }
    // endregion

    @Override
    public String toString() {
        return String.format("AbstractRemoteRequest[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false as soon as equals does. Otherwise it compares the three references with
        // Objects.equals and the timestamps numerically, so the same row with timestamps 5 and 7
        // gives false.
        if (!this.equals(obj)) return false;

        final var casted = this.getClazz().cast(obj);

        return Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
            Objects.equals(this.fkIdentityRef, casted.fkIdentityRef) &&
            Objects.equals(this.fkMessageRef, casted.fkMessageRef) &&
            this.timestamp == casted.timestamp;
    }

}
