/*
 * Maps the columns that every remote request row shares: three required foreign keys, to a
 * discussion, an identity reference and a message reference, plus a timestamp. Each column has a
 * static Column descriptor built from the same name constant. Subclasses name the table, may add
 * one payload column, and return their class from getClazz(), which areContentTheSame uses to cast
 * before comparing fields. All three foreign keys carry uniqueCombo, so the discussion, identity
 * and message triple forms one combined unique key in each subclass table.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.remoterequest;

import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.MessageRefV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings({"unused", "RedundantSuppression", "UnnecessaryUnboxing"})
public abstract class AbstractRemoteRequestV13<T extends AbstractRemoteRequestV13<T>> extends AbstractTableGenerated<T> implements io.olvid.windows.messenger.database.tables.Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<AbstractRemoteRequestV13<?>, DiscussionV13> FK_DISCUSSION = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<AbstractRemoteRequestV13<?>, IdentityRefV13> FK_IDENTITY_REF = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<AbstractRemoteRequestV13<?>, MessageRefV13> FK_MESSAGE_REF = new io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final io.olvid.windows.messenger.database.dao.common.gen.Column.longColumn<AbstractRemoteRequestV13<?>> TIMESTAMP = new io.olvid.windows.messenger.database.dao.common.gen.Column.longColumn<>(TIMESTAMP_NAME);

    // All three foreign columns are declared the same way: NOT NULL, indexed and ON DELETE
    // CASCADE. Deleting the referenced discussion, identity or message row therefore deletes the
    // request too, wherever foreign keys are enforced.
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV13 fkDiscussion;
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV13 fkIdentityRef;
    @DatabaseField(columnName = FK_MESSAGE_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_REF_NAME + " NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
    protected MessageRefV13 fkMessageRef;
    // A primitive long, so it is never null and stays 0 on instances made with the no-argument or
    // genId-only constructors.
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = com.j256.ormlite.field.DataType.LONG)
    protected long timestamp;

    public AbstractRemoteRequestV13() {
        // for ORMLite
    }
    protected AbstractRemoteRequestV13(long genId) {
        super(genId);
    }
    protected AbstractRemoteRequestV13(long genId, DiscussionV13 discussion, IdentityRefV13 identityRef, MessageRefV13 messageRef, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }

    // This getter and the two below it dereference their foreign object, so each throws
    // NullPointerException while that object is unset, as after the genId-only constructor.
    public Id<DiscussionV13> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public Id<IdentityRefV13> getIdentityRefId() {
        return fkIdentityRef.getItemId();
    }

    public Id<MessageRefV13> getMessageRefId() {
        return fkMessageRef.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }


    @Override
    public String toString() {
        return String.format("AbstractRemoteRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        // The cast happens only once equals has accepted obj. Every foreign key is then compared
        // null-safely and the timestamp exactly, so two requests with the same id but timestamps
        // 10 and 11 are not the same.
        T o = getClazz().cast(obj);
        return Objects.equals(fkDiscussion, o.fkDiscussion) &&
                Objects.equals(fkIdentityRef, o.fkIdentityRef) &&
                Objects.equals(fkMessageRef, o.fkMessageRef) &&
                timestamp == o.timestamp;
    }

}
