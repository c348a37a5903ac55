/*
 * Maps the columns shared by the remote delete, edit and reaction request tables. These are
 * required foreign keys to a discussion, an identity reference and a message reference, plus a
 * long timestamp. Concrete subclasses name the table, may add a payload column and supply getClazz
 * for the cast inside areContentTheSame. The three foreign keys share one uniqueCombo, so each
 * table holds at most one request per discussion, identity reference and message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.MessageRefV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings("unused")
abstract public class AbstractRemoteRequestV1<T extends AbstractRemoteRequestV1<T>> extends AbstractTableGenerated<T>
        implements Table {

    /**
     * Each public handle pairs a column name with the row and value types. The private name
     * strings feed the DatabaseField annotations so the two cannot drift apart.
     */
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractRemoteRequestV1<?>, DiscussionV1> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV1<?>, IdentityRefV1> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV1<?>, MessageRefV1> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractRemoteRequestV1<?>> TIMESTAMP = new Column.longColumn<AbstractRemoteRequestV1<?>>(TIMESTAMP_NAME);


    /**
     * All three foreign-key definitions declare ON DELETE CASCADE. Deleting the referenced
     * discussion, identity or message reference row therefore deletes every request row pointing
     * at it.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign=true, index=true, columnDefinition="LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV1 fkDiscussion;
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, uniqueCombo = true, foreign=true, index=true, columnDefinition="LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV1 fkIdentityRef;
    @DatabaseField(columnName = FK_MESSAGE_REF_NAME, uniqueCombo = true, foreign=true, index=true, columnDefinition="LONG CONSTRAINT " + FK_MESSAGE_REF_NAME + " NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
    protected MessageRefV1 fkMessageRef;
    /**
     * timestamp is outside the unique combination. A second request for the same three references
     * with a new timestamp collides with the existing row instead of adding one.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * ORMLite instantiates rows through this no-argument constructor.
     */
    public AbstractRemoteRequestV1() {}

    protected AbstractRemoteRequestV1(long genId) {
        super(genId);
    }

    /**
     * Stores the references as given, without checking for null. The NOT NULL column definitions
     * reject a missing reference only when the row is written.
     */
    protected AbstractRemoteRequestV1(long genId, DiscussionV1 discussion, IdentityRefV1 identityRef, MessageRefV1 messageRef, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }

    /**
     * Each id getter dereferences its foreign object. It throws NullPointerException if that field
     * is unset, as after the genId-only constructor.
     */
    public Id<DiscussionV1> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public Id<IdentityRefV1> getIdentityRefId() {
        return fkIdentityRef.getItemId();
    }

    public Id<MessageRefV1> getMessageRefId() {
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
        // Returns false unless the base class's equals accepts obj. Only then does it cast to T
        // and compare all three references and the timestamp. Example: same references, timestamps
        // 500 and 600, gives false.
        if (!this.equals(obj)) {
            return false;
        }
        T other = getClazz().cast(obj);
        return Objects.equals(fkDiscussion, other.fkDiscussion) &&
                Objects.equals(fkIdentityRef, other.fkIdentityRef) &&
                Objects.equals(fkMessageRef, other.fkMessageRef) &&
                timestamp == other.timestamp;

    }


}
