/*
 * Holds the columns shared by the version 7 remote request tables: required references to a
 * discussion, an identity and a message reference, plus a long timestamp. Subclasses add an
 * optional payload column, a table name and getClazz. They chain their constructors and
 * areContentTheSame into this class. The self-bounded parameter T lets getClazz().cast return the
 * concrete type, which gives direct access to the other row's protected fields. The three
 * references form one uniqueCombo, so each table holds at most one request per discussion,
 * identity and message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.MessageRefV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class AbstractRemoteRequestV7<T extends AbstractRemoteRequestV7<T>> extends AbstractTableGenerated<T> implements Table {

    // region discussion

    private final static String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractRemoteRequestV7<?>, DiscussionV7> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    // The three foreign keys all carry uniqueCombo, so uniqueness applies to the triple rather
    // than to each column. For example, two rows may share a discussion and an identity if their
    // message references differ. ON DELETE CASCADE drops the request when its discussion is
    // deleted.
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV7 fkDiscussion;

    // endregion

    // region identity ref

    private final static String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV7<?>, IdentityRefV7> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

    // Unlike the reaction tables' sender column, this identity reference cascades. Deleting the
    // identity_ref_table row therefore also deletes the requests that point to it.
    @DatabaseField(
            columnName = FK_IDENTITY_REF_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE"
    )
    protected IdentityRefV7 fkIdentityRef;

    // endregion

    // region message ref

    private final static String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV7<?>, MessageRefV7>FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

    // The message reference is the third member of the unique triple. It cascades from
    // message_ref_table in the same way as the other two references.
    @DatabaseField(
            columnName = FK_MESSAGE_REF_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_REF_NAME + " NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE"
    )
    protected MessageRefV7 fkMessageRef;

    // endregion

    // region timestamp

    private final static String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractRemoteRequestV7<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    // This is a primitive long, so a row built through the id-only or no-argument constructor
    // carries 0 until a value is set or loaded.
    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long timestamp;

    // endregion

    // region constructors

    public AbstractRemoteRequestV7() { }

    protected AbstractRemoteRequestV7(long genId) {
        super(genId);
    }

    protected AbstractRemoteRequestV7(long genId, DiscussionV7 discussion, IdentityRefV7 identityRef, MessageRefV7 messageRef, long timestamp) {
        super(genId);

        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }

    // endregion

    // region methods

    public Id<DiscussionV7> getDiscussionId() {
        // Each id getter dereferences its foreign object. It throws NullPointerException if that
        // reference was never set.
        return fkDiscussion.getItemId();
    }

    public Id<IdentityRefV7> getIdentityRefId() {
        return fkIdentityRef.getItemId();
    }

    public Id<MessageRefV7> getMessageRefId() {
        return fkMessageRef.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("AbstractRemoteRequest[%s]", getItemId());
    }

    // endregion

    // region areContentTheSame

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;

        T casted = getClazz().cast(obj);

        // The three references are compared with Objects.equals, so two null references count as
        // equal, and the timestamp is compared by value. Subclass payloads are compared by the
        // overriding methods after this returns true.
        return Objects.equals(fkDiscussion, casted.fkDiscussion)
                && Objects.equals(fkIdentityRef, casted.fkIdentityRef)
                && Objects.equals(fkMessageRef, casted.fkMessageRef)
                && timestamp == casted.timestamp;
    }

    // endregion

}
