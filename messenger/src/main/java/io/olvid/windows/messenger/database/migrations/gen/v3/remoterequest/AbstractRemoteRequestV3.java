/*
 * Maps a remote request row for ORMLite: the discussion, identity reference and message reference
 * it concerns, plus a long timestamp. The delete, edit and reaction request classes extend it.
 * Getters return the id of each referenced object, and areContentTheSame compares all four fields
 * once equals has matched the rows. Subclasses add their own columns and extend that comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.MessageRefV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * T is the concrete subclass, which lets getClazz() cast the compared object so that its protected
 * fields can be read.
 */
public abstract class AbstractRemoteRequestV3<T extends AbstractRemoteRequestV3<T>> extends AbstractTableGenerated<T> implements Table {
    /**
     * Annotation attributes need compile-time constants, so each name string serves both the
     * annotation and its Column object.
     */
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractRemoteRequestV3<?>, DiscussionV3> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV3<?>, IdentityRefV3> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV3<?>, MessageRefV3> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractRemoteRequestV3<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * All three foreign columns carry uniqueCombo, so each concrete table holds at most one row
     * per discussion, identity and message triple. For example, inserting a second row with the
     * same three ids and a newer timestamp violates the unique constraint rather than adding a
     * row.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV3 fkDiscussion;

    /**
     * NOT NULL with ON DELETE CASCADE: deleting the referenced identity row removes this request.
     */
    @DatabaseField(
            columnName = FK_IDENTITY_REF_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE"
    )
    protected IdentityRefV3 fkIdentityRef;

    /**
     * Likewise cascades from the message reference, so deleting any one of the three referenced
     * rows removes the request.
     */
    @DatabaseField(
            columnName = FK_MESSAGE_REF_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_REF_NAME + " NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE"
    )
    protected MessageRefV3 fkMessageRef;

    /**
     * A plain long, so it is 0 rather than null when the genId-only constructor is used.
     */
    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long timestamp;

    public AbstractRemoteRequestV3() { /* empty constructor needed by ormlite */ }

    /**
     * Leaves all three references null, so the id getters throw NullPointerException until they
     * are set.
     */
    protected AbstractRemoteRequestV3(long genId) {
        super(genId);
    }

    protected AbstractRemoteRequestV3(long genId, DiscussionV3 discussion, IdentityRefV3 identityRef, MessageRefV3 messageRef, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }



    /**
     * Each getter reads the id from the referenced object and throws NullPointerException if that
     * reference is null.
     */
    public Id<DiscussionV3> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public Id<IdentityRefV3> getIdentityRefId() {
        return fkIdentityRef.getItemId();
    }

    public Id<MessageRefV3> getMessageRefId() {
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
    public boolean areContentTheSame(Object toCompare) {
        if (!equals(toCompare)) {
            return false;
        }
        T o = getClazz().cast(toCompare);
        // The three references are compared with Objects.equals, which delegates to each
        // referenced object's equals, and the timestamps are compared by value.
        return Objects.equals(fkDiscussion, o.fkDiscussion) &&
                Objects.equals(fkIdentityRef, o.fkIdentityRef) &&
                Objects.equals(fkMessageRef, o.fkMessageRef) &&
                timestamp == o.timestamp;
    }
}
