/*
 * Maps the columns shared by the remote request tables: required links to a discussion, an
 * identity reference and a message reference, plus a timestamp. OrmLite persists them in each
 * concrete subclass's own table. Static Column descriptors and ALL_FIELDS give the column names to
 * query code, and the annotated fields hold one row's values. Each subclass adds zero or one extra
 * column, appends its name to ALL_FIELDS, and builds its areContentTheSame on this one.
 */
package io.olvid.windows.messenger.database.tables.gen.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class AbstractRemoteRequestGenerated<T extends AbstractRemoteRequestGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    // region Properties

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * Each name constant is used by its descriptor, ALL_FIELDS and the annotation alike, so a
     * change to one constant changes the column in all three places.
     */
    public static final Column.ForeignColumn<AbstractRemoteRequestGenerated<?>, Discussion> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestGenerated<?>, IdentityRef> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestGenerated<?>, MessageRef> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractRemoteRequestGenerated<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


    // endregion

    // region Fields

    public static final List<String> ALL_FIELDS = List.copyOf(new ArrayList<>(AbstractTableGenerated.ALL_FIELDS) {{
        // The order is the base names, then fk_discussion, fk_identity_ref, fk_message_ref,
        // timestamp; List.copyOf makes the list unmodifiable.
        add(FK_DISCUSSION_NAME);
        add(FK_IDENTITY_REF_NAME);
        add(FK_MESSAGE_REF_NAME);
        add(TIMESTAMP_NAME);
    }});

    /**
     * All three foreign keys are NOT NULL, indexed and ON DELETE CASCADE, so deleting the
     * discussion, identity ref or message ref row deletes the request. Marked uniqueCombo
     * together, they allow one row per discussion, identity and message combination in each
     * subclass table.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected Discussion fkDiscussion;
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRef fkIdentityRef;
    @DatabaseField(columnName = FK_MESSAGE_REF_NAME, foreign = true, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT fk_message_ref NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
    protected MessageRef fkMessageRef;
    /**
     * A plain long with no constraint, and it is not part of the unique combination.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    // endregion

    // region Constructors

    /// OrmLite constructor
    public AbstractRemoteRequestGenerated() {
        super();
    }

    /// Database fetch constructor
    protected AbstractRemoteRequestGenerated(long genId) {
        // Sets only the id; all three links stay null, so the id getters throw until the links are
        // set.
        super(genId);
    }

    /// Item constructor
    protected AbstractRemoteRequestGenerated(long genId, Discussion fkDiscussion, IdentityRef fkIdentityRef, MessageRef fkMessageRef, long timestamp) {
        // Values are stored as given, with no null checks; the NOT NULL constraints reject a
        // missing link only when the row is written.
        super(genId);

        this.fkDiscussion = fkDiscussion;
        this.fkIdentityRef = fkIdentityRef;
        this.fkMessageRef = fkMessageRef;
        this.timestamp = timestamp;
    }

    // endregion

    // region Getters & Setter

    public Id<Discussion> getDiscussionId() {
        // Each id getter dereferences its link and throws NullPointerException when that link is
        // null.
        return fkDiscussion.getItemId();
    }

    public Id<IdentityRef> getIdentityRefId() {
        return fkIdentityRef.getItemId();
    }

    public Id<MessageRef> getMessageRefId() {
        return fkMessageRef.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }

    // endregion

    // region Override Methods

    @Override
    public String toString() {
        return String.format("AbstractRemoteRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Content is compared only after equals, defined in the base class, holds; a null or
        // unequal other returns false.
        if (!Objects.equals(this, other)) {
            return false;
        }

        // Class.cast would throw ClassCastException for a foreign type, but the equals guard runs
        // first.
        @SuppressWarnings("unchecked")
        T casted = getClazz().cast(other);

        // Compares every column this class declares; the timestamps must be identical.
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
                Objects.equals(this.fkIdentityRef, casted.fkIdentityRef) &&
                Objects.equals(this.fkMessageRef, casted.fkMessageRef) &&
                this.timestamp == casted.timestamp;
    }

    // endregion
}
