/*
 * Holds the columns shared by remote delete, edit and reaction requests in schema version 6:
 * required references to a discussion, an identity and a message reference, plus a long timestamp.
 * The edit and reaction subclasses each add one text column, while the delete subclass adds none.
 * Each subclass names its table and returns its class from getClazz for the cast in
 * areContentTheSame. Subclass comparisons call this one after their own equals check and then
 * compare their extra field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.MessageRefV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

// This Entity is Immutable

public abstract class AbstractRemoteRequestV6<T extends AbstractRemoteRequestV6<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractRemoteRequestV6<?>, DiscussionV6> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV6<?>, IdentityRefV6> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV6<?>, MessageRefV6> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractRemoteRequestV6<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * All three foreign keys are uniqueCombo, so ORMLite builds one unique index over discussion,
     * identity and message reference, and a second insert for the same triple fails. Each
     * reference also has ON DELETE CASCADE, so removing any referenced row removes the request.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV6 fkDiscussion;

    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV6 fkIdentityRef;

    @DatabaseField(columnName = FK_MESSAGE_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message_ref NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
    protected MessageRefV6 fkMessageRef;

    /**
     * The timestamp is not part of the unique combination, so a newer request for the same triple
     * cannot sit beside an older one in the same table.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    // Necessary for ORMLite
    public AbstractRemoteRequestV6() { super(); }

    // For Fast Objects
    protected AbstractRemoteRequestV6(long genId) { super(genId); }

    /**
     * The senderRef argument is stored as fkIdentityRef. Fields left unset by the id-only
     * constructor make the id getters below throw NullPointerException.
     */
    @SuppressWarnings("unused")
    protected AbstractRemoteRequestV6(long genId, DiscussionV6 discussion, IdentityRefV6 senderRef, MessageRefV6 messageRef, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkIdentityRef = senderRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }

    public Id<DiscussionV6> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public Id<IdentityRefV6> getIdentityRefId() {
        return fkIdentityRef.getItemId();
    }

    public Id<MessageRefV6> getMessageRefId() {
        return fkMessageRef.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }

    // For Easier Debugging
    @Override
    public String toString() {
        return String.format("AbstractRemoteRequest[%s]", getItemId());
    }

    // For Checking if Two Objects Contain The Same Data
    @Override
    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "RedundantSuppression"})
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        // The cast runs only after the inherited equals returns true, and throws
        // ClassCastException if obj is not of the class getClazz returns. The three references are
        // compared with their own equals, the timestamp by value.
        T other = this.getClazz().cast(obj);
        return Objects.equals(fkDiscussion, other.fkDiscussion)
                && Objects.equals(fkIdentityRef, other.fkIdentityRef)
                && Objects.equals(fkMessageRef, other.fkMessageRef)
                && timestamp == other.timestamp;
    }
}
