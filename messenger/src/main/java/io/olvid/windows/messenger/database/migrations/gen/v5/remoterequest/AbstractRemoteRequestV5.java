/*
 * Maps a request row that ties a discussion, an identity reference and a message reference to a
 * timestamp. Concrete subclasses add one payload column, such as an edit body or an emoji, and
 * each supplies its own class through getClazz for the cast in areContentTheSame. All three
 * references cascade on delete, so removing any referenced row removes the requests that point at
 * it. The same three columns form one unique combination, which caps each concrete table at one
 * row per discussion, identity and message.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.MessageRefV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings("unused")
public abstract class AbstractRemoteRequestV5<T extends AbstractRemoteRequestV5<T>> extends AbstractTableGenerated<T> implements Table {

    private static final String FK_DISCUSSION_NAME = "fk_discussion";

    public static final Column.ForeignColumn<AbstractRemoteRequestV5<?>, DiscussionV5>  FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";

    public static final Column.ForeignColumn<AbstractRemoteRequestV5<?>, IdentityRefV5>  FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";

    public static final Column.ForeignColumn<AbstractRemoteRequestV5<?>, MessageRefV5>  FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";

    public static final Column.longColumn<AbstractRemoteRequestV5<?>>  TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * All three foreign keys are uniqueCombo fields and form a single UNIQUE constraint, while
     * timestamp is not part of it. A request for discussion 4, identity 9 and message 12 stored at
     * time 100 therefore blocks a second row for that triple at time 200; the insert fails instead
     * of adding a row.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV5 fkDiscussion;

    /**
     * Throws NullPointerException when fkDiscussion is unset, as on an object made with only a
     * genId.
     */
    public Id<DiscussionV5> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    /**
     * Deleting the referenced identity row cascades to this row as well.
     */
    @DatabaseField(
            columnName = FK_IDENTITY_REF_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE"
    )
    protected IdentityRefV5 fkIdentityRef;

    public Id<IdentityRefV5> getIdentityRefId() {
        return fkIdentityRef.getItemId();
    }

    /**
     * Points at the message reference table rather than at a concrete inbound or outbound message
     * table; deleting that reference also removes the request.
     */
    @DatabaseField(
            columnName = FK_MESSAGE_REF_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_REF_NAME + " NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE"
    )
    protected MessageRefV5 fkMessageRef;

    public Id<MessageRefV5> getMessageRefId() {
        return fkMessageRef.getItemId();
    }

    /**
     * Primitive long, so a row built through the no-arg constructor holds 0 until ORMLite or a
     * caller sets it.
     */
    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Public no-arg constructor that ORMLite uses to instantiate rows before filling in the
     * annotated fields.
     */
    public AbstractRemoteRequestV5() {}

    protected AbstractRemoteRequestV5(long genId) {
        super(genId);
    }

    /**
     * Assigns references without checks; every foreign column is declared NOT NULL, so a null
     * reference is rejected only when the row is written.
     */
    protected AbstractRemoteRequestV5(long genId, DiscussionV5 discussion, IdentityRefV5 identityRef, MessageRefV5 messageRef, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return String.format("AbstractRemoteRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Objects that equals rejects give false at once, and the cast below is reached only after
        // equals returns true.
        if (!this.equals(other)) {
            return false;
        }
        T otherTable = getClazz().cast(other);
        // Each foreign reference is compared with Objects.equals, so two nulls match, and the
        // timestamp is compared numerically.
        return Objects.equals(this.fkDiscussion, otherTable.fkDiscussion)
            && Objects.equals(this.fkIdentityRef, otherTable.fkIdentityRef)
            && Objects.equals(this.fkMessageRef, otherTable.fkMessageRef)
            && this.timestamp == otherTable.timestamp;
    }

}
