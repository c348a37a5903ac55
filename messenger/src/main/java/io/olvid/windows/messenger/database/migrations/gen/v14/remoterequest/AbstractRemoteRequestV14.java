/*
 * Holds the columns shared by remote delete, edit and reaction request rows: references to a
 * discussion, an identity and a message reference, plus a timestamp. Each concrete subclass names
 * its own table, and two of the three add one content column; ORMLite maps these inherited fields
 * into each table. getClazz is supplied by the subclass and lets areContentTheSame read another
 * instance's fields through the type parameter T. The id getters only work once the foreign fields
 * are set, by the full constructor or by ORMLite loading a row.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.MessageRefV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings("unused")
public abstract class AbstractRemoteRequestV14<T extends AbstractRemoteRequestV14<T>> extends AbstractTableGenerated<T> implements Table {
    /**
     * The private names are shared by the annotations and the public Column descriptors, so each
     * column name is written once.
     */
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractRemoteRequestV14<?>, DiscussionV14> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV14<?>, IdentityRefV14> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV14<?>, MessageRefV14> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractRemoteRequestV14<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


    /**
     * All three foreign keys are marked uniqueCombo, so each subclass table allows at most one row
     * per discussion, identity and message reference. The timestamp is outside that key, so a
     * second request for the same triple breaks the unique constraint instead of adding a row.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV14 fkDiscussion;

    /**
     * Like fk_discussion, this column is non-null, indexed and cascades deletes, here from
     * identity_ref_table.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV14 fkIdentityRef;

    /**
     * Deleting the referenced message_ref_table row removes the request through ON DELETE CASCADE.
     */
    @DatabaseField(columnName = FK_MESSAGE_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message_ref NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
    protected MessageRefV14 fkMessageRef;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    /**
     * ORMLite calls this when it instantiates rows read from a subclass table.
     */
    public AbstractRemoteRequestV14() { }

    @SuppressWarnings("WeakerAccess")
    protected AbstractRemoteRequestV14(
        long genId
    ) {
        super(genId);
    }

    /**
     * References are stored as given with no null check. The NOT NULL column definitions reject a
     * null only when the row is written.
     */
    protected AbstractRemoteRequestV14(
        long genId,
        DiscussionV14 discussion,
        IdentityRefV14 identityRef,
        MessageRefV14 messageRef,
        long timestamp
    ) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }


    /**
     * Each id getter dereferences its foreign field, so it throws NullPointerException on an
     * instance made by the id-only constructor.
     */
    public Id<DiscussionV14> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public Id<IdentityRefV14> getIdentityRefId() {
        return fkIdentityRef.getItemId();
    }

    public Id<MessageRefV14> getMessageRefId() {
        return fkMessageRef.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }




    @SuppressWarnings("unused")
    @Override
    public String toString() {
        // Only the row id is shown; subclasses override this with their own label.
        return String.format("AbstractRemoteRequest[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        // Each foreign object is compared with its own equals and the timestamp by value, only
        // after equals has accepted obj.
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion) && Objects.equals(this.fkIdentityRef, casted.fkIdentityRef) && Objects.equals(this.fkMessageRef, casted.fkMessageRef) && this.timestamp == casted.timestamp;
    }
}
