/*
 * Maps one pending request in the version-10 schema that targets a message. Each row holds a
 * discussion, an identity ref, a message ref and a long timestamp, and is shared by the delete,
 * edit and reaction request tables. All three foreign columns are NOT NULL, uniqueCombo and ON
 * DELETE CASCADE. So each table keeps at most one row per discussion, identity and message triple,
 * and drops it when any of the three referenced rows is deleted. areContentTheSame casts through
 * the subclass's getClazz via the self-referencing type T, and subclasses add their own fields to
 * the comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.MessageRefV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractRemoteRequestV10<T extends AbstractRemoteRequestV10<T>> extends AbstractTableGenerated<T> implements Table {

    ////////////////////////////////////////////////////////////
    /// COLUMN DEFINITIONS
    ////////////////////////////////////////////////////////////
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * Declared on the wildcard base so the constant applies to every request subclass. The column
     * references discussion_table(gen_id).
     */
    public static final Column.ForeignColumn<AbstractRemoteRequestV10<?>, DiscussionV10> FK_DISCUSSION = new Column.ForeignColumn<>(
            FK_DISCUSSION_NAME, false);

    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV10<?>, IdentityRefV10> FK_IDENTITY_REF = new Column.ForeignColumn<>(
            FK_IDENTITY_REF_NAME, false);

    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV10<?>, MessageRefV10> FK_MESSAGE_REF = new Column.ForeignColumn<>(
            FK_MESSAGE_REF_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractRemoteRequestV10<?>> TIMESTAMP = new Column.longColumn<>(
            TIMESTAMP_NAME);

    ////////////////////////////////////////////////////////////
    /// FIELDS
    ////////////////////////////////////////////////////////////
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV10 fkDiscussion;

    /**
     * References identity_ref_table(gen_id). Here, unlike fk_sender on reactions, deleting the
     * identity ref cascades to the request.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV10 fkIdentityRef;

    /**
     * The third member of the unique combination. A second row in the same table with the same
     * discussion, identity ref and message ref violates the unique constraint, whatever its
     * timestamp or subclass fields.
     */
    @DatabaseField(columnName = FK_MESSAGE_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message_ref NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
    protected MessageRefV10 fkMessageRef;

    /**
     * Not part of the unique combination, and a primitive, so it is 0 unless set through the full
     * constructor or loaded.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    ////////////////////////////////////////////////////////////
    /// CONSTRUCTORS
    ////////////////////////////////////////////////////////////
    public AbstractRemoteRequestV10() { }

    /**
     * Leaves all three links null, so the id getters below throw NullPointerException on such an
     * instance.
     */
    protected AbstractRemoteRequestV10(long genId) {
        super(genId);
    }

    /**
     * Subclasses pass their shared fields through here and set only their own columns. The
     * database rejects null links, since all three columns are NOT NULL.
     */
    protected AbstractRemoteRequestV10(long genId, DiscussionV10 discussion, IdentityRefV10 identityRef, MessageRefV10 messageRef, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }


    ////////////////////////////////////////////////////////////
    /// GETTERS/SETTERS
    ////////////////////////////////////////////////////////////
    public Id<DiscussionV10> getDiscussionId() {
        // Dereferences fkDiscussion, so it throws NullPointerException if that field was never
        // set.
        return fkDiscussion.getItemId();
    }
    public Id<IdentityRefV10> getIdentityRefId() {
        return fkIdentityRef.getItemId();
    }
    public Id<MessageRefV10> getMessageRefId() {
        return fkMessageRef.getItemId();
    }
    public long getTimestamp() {
        return timestamp;
    }


    @Override
    public String toString() {
        return String.format("AbstractRemoteRequest[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The field comparison below is reached only after equals has matched obj.
        if (!this.equals(obj)) {
            return false;
        }

        // The cast target comes from the subclass's getClazz. Example: two requests that pass
        // equals with the same three links but timestamps 5 and 6 give false at the last
        // condition.
        T casted = getClazz().cast(obj);

        //noinspection RedundantIfStatement
        if (!(
                Objects.equals(fkDiscussion, casted.fkDiscussion)
                && Objects.equals(fkIdentityRef, casted.fkIdentityRef)
                && Objects.equals(fkMessageRef, casted.fkMessageRef)
                && timestamp == casted.timestamp
        )) {
            return false;
        }

        return true;
    }
}
