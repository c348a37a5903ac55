/*
 * Shared ORMLite mapping for a request row keyed by a discussion, an identity reference and a
 * message reference, plus a long timestamp. The shown delete, edit and reaction request classes
 * extend it, and two of them add one payload column. The three foreign keys are NOT NULL, cascade
 * on delete and form one uniqueCombo, so each concrete table keeps at most one row per discussion,
 * identity and message. Subclasses provide getClazz, which areContentTheSame uses for its cast,
 * and they chain their own field checks after the parent's.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.MessageRefV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * The self-referencing type parameter makes getClazz().cast return T, so the other instance's
 * protected fields can be read directly.
 */
public abstract class AbstractRemoteRequestV11<T extends AbstractRemoteRequestV11<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractRemoteRequestV11<?>, DiscussionV11> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV11<?>, IdentityRefV11> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV11<?>, MessageRefV11> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractRemoteRequestV11<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


    // region Fields


    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV11 fkDiscussion;

    /**
     * Cascade here means that deleting an identity_ref_table row also deletes every request
     * pointing at it in these tables.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV11 fkIdentityRef;

    /**
     * Likewise, deleting a message_ref_table row removes the requests that reference it.
     */
    @DatabaseField(columnName = FK_MESSAGE_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_REF_NAME + " NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
    protected MessageRefV11 fkMessageRef;

    /**
     * Not part of the uniqueCombo, so a second request with the same discussion, identity and
     * message still collides even with a different timestamp, for example 1000 against 2000.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    // endregion
    // region Constructor


    public AbstractRemoteRequestV11() { /* Needed by ORMLite */ }

    /**
     * Sets only the id; the three references stay null and the timestamp stays 0.
     */
    protected AbstractRemoteRequestV11(long genId) {
        super(genId);
    }

    protected AbstractRemoteRequestV11(long genId, DiscussionV11 discussion, IdentityRefV11 identityRef, MessageRefV11 messageRef, long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }


    // endregion
    // region Getters


    public Id<DiscussionV11> getDiscussionId() {
        // Each id getter dereferences its foreign object and throws NullPointerException when that
        // field is unset, as after the id-only constructor.
        return fkDiscussion.getItemId();
    }

    public Id<IdentityRefV11> getIdentityRefId() {
        return fkIdentityRef.getItemId();
    }

    public Id<MessageRefV11> getMessageRefId() {
        return fkMessageRef.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }


    // endregion
    // region Object Overrides


    @Override
    public String toString() {
        // Shows only the item id; each subclass overrides this with its own label.
        return String.format("AbstractRemoteRequest[%s]", getItemId());
    }


    // endregion
    // region Table Implementation


    @Override
    public boolean areContentTheSame(Object obj) {
        // Fields are compared only once equals holds; otherwise the result is false without
        // reading obj's content.
        if (!this.equals(obj))
            return false;

        // getClazz comes from the concrete subclass, so a wrong type of obj ends in
        // ClassCastException here.
        T casted = getClazz().cast(obj);

        // Objects.equals on each reference counts two nulls as equal; the timestamps must be
        // identical.
        return Objects.equals(fkDiscussion, casted.fkDiscussion)
                && Objects.equals(fkIdentityRef, casted.fkIdentityRef)
                && Objects.equals(fkMessageRef, casted.fkMessageRef)
                && timestamp == casted.timestamp;
    }


    // endregion
}
