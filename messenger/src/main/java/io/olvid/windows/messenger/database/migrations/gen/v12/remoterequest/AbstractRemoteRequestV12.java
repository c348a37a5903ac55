/*
 * Maps the columns shared by v12 requests that concern a message. These are three non-null
 * cascading foreign keys (discussion, identity ref and message ref) plus a long timestamp. The
 * three keys are all marked uniqueCombo, so each concrete table stores at most one request per
 * (discussion, identity, message) triple, and the timestamp is not part of that uniqueness.
 * Subclasses supply the table name, any payload column and getClazz(). areContentTheSame compares
 * the four shared fields after equals holds, and the subclasses chain to it before comparing their
 * payload.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRefV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractRemoteRequestV12<T extends AbstractRemoteRequestV12<T>>
    extends AbstractTableGenerated<T>
    implements Table
{
    /**
     * The same constant names both the column and the SQL constraint in columnDefinition below.
     */
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractRemoteRequestV12<?>, DiscussionV12> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV12<?>, IdentityRefV12> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV12<?>, MessageRefV12> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractRemoteRequestV12<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * This column is non-null and refers to discussion_table(gen_id). Deleting the discussion
     * deletes its requests. It is the first member of the three-column unique combination.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME,
                   foreign = true,
                   uniqueCombo = true,
                   index = true,
                   columnDefinition = "LONG CONSTRAINT "+FK_DISCUSSION_NAME+" NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV12 fkDiscussion;

    /**
     * The identity_ref_table reference is required and cascades on delete. With uniqueCombo, one
     * identity can hold only one request for a given discussion and message.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME,
                   foreign = true,
                   uniqueCombo = true,
                   index = true,
                   columnDefinition = "LONG CONSTRAINT "+FK_IDENTITY_REF_NAME+" NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV12 fkIdentityRef;

    /**
     * The column refers to message_ref_table(gen_id), and deleting that message reference also
     * removes the request. It is the third member of the unique combination.
     */
    @DatabaseField(columnName = FK_MESSAGE_REF_NAME,
                   foreign = true,
                   uniqueCombo = true,
                   index = true,
                   columnDefinition = "LONG CONSTRAINT "+FK_MESSAGE_REF_NAME+" NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
    protected MessageRefV12 fkMessageRef;

    /**
     * The timestamp is stored as a plain long with no constraint and is not in the unique
     * combination. A second request for the same triple with a newer timestamp therefore still
     * violates uniqueness.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType=DataType.LONG)
    protected long timestamp;

    // region constructor / getters

    public AbstractRemoteRequestV12() {}

    /**
     * Only the id is set, so the foreign-key getters below would call getItemId on a null
     * reference until the fields are assigned or loaded.
     */
    protected AbstractRemoteRequestV12(long id) {
        super(id);
    }

    /**
     * The references are stored as given, with no null check.
     */
    protected AbstractRemoteRequestV12(long id, DiscussionV12 discussion, IdentityRefV12 identityRef, MessageRefV12 messageRef, long timestamp) {
        super(id);
        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }

    // Column getters

    public Id<DiscussionV12> getDiscussionId() { return fkDiscussion.getItemId(); }

    /**
     * The result is derived from the referenced object's item id, so fkIdentityRef must be set.
     */
    public Id<IdentityRefV12> getIdentityRefId() { return fkIdentityRef.getItemId(); }

    /**
     * The result is read through fkMessageRef, which must be non-null.
     */
    public Id<MessageRefV12> getMessageRefId() { return fkMessageRef.getItemId(); }

    /**
     * Returns the stored value unchanged.
     */
    public long getTimestamp() { return timestamp; }

    // endregion

    // region Table implementation

    @Override
    public String toString() {
        // Produces "AbstractRemoteRequest[<item id>]", and every concrete subclass overrides this
        // label.
        return String.format("AbstractRemoteRequest[%s]", getItemId());
    }

    /**
     * The fields are compared only after equals(o) holds. The discussion, identity ref and message
     * ref are compared with Objects.equals, which relies on each referenced class's equals, and
     * the timestamp must match exactly.
     */
    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o))
        {
            return false;
        }
        else
        {
            // The concrete class returned by getClazz() provides the cast type, and a mismatched
            // object throws ClassCastException.
            T casted = getClazz().cast(o);

            return Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
                   Objects.equals(this.fkIdentityRef, casted.fkIdentityRef) &&
                   Objects.equals(this.fkMessageRef, casted.fkMessageRef) &&
                   this.timestamp == casted.timestamp;
        }
    }

    // endregion
}
