/*
 * Holds the columns shared by every remote request table: required references to a discussion, an
 * identity and a message, plus a long timestamp. Concrete subclasses bind the type parameter to
 * themselves, give the table name, add their own payload column if they have one and return their
 * class from getClazz, which the shared content check uses for its cast. Getters expose only the
 * ids of the referenced rows.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.MessageRefV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public abstract class AbstractRemoteRequestV2<T extends AbstractRemoteRequestV2<T>> extends AbstractTableGenerated<T> implements Table {

    // ORMLite builds rows it reads back through this constructor; all references stay null until
    // it sets them.
    public AbstractRemoteRequestV2() {
        super();
    }

    protected AbstractRemoteRequestV2(long genId) {
        super(genId);
    }

    protected AbstractRemoteRequestV2(long genId,
                                      DiscussionV2 discussion,
                                      IdentityRefV2 identityRef,
                                      MessageRefV2 messageRef,
                                      long timestamp) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkIdentityRef = identityRef;
        this.fkMessageRef = messageRef;
        this.timestamp = timestamp;
    }

    // region generated

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractRemoteRequestV2<?>, DiscussionV2> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    // All three foreign keys are uniqueCombo, so each subclass table allows one row per
    // discussion, identity and message triple: a second request with discussion 3, identity 5 and
    // message 9 is rejected even with a different timestamp, since timestamp is not part of the
    // combination.
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV2 fkDiscussion;

    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV2<?>, IdentityRefV2> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
    // ON DELETE CASCADE, as on the other two references, removes the request when the referenced
    // identity row is deleted.
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV2 fkIdentityRef;

    private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
    public static final Column.ForeignColumn<AbstractRemoteRequestV2<?>, MessageRefV2> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
    @DatabaseField(columnName = FK_MESSAGE_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_REF_NAME + " NOT NULL REFERENCES message_ref_table(gen_id) ON DELETE CASCADE")
    protected MessageRefV2 fkMessageRef;

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractRemoteRequestV2<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    // Plain long with no constraint; it lies outside the unique combination and matters only to
    // areContentTheSame.
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    // endregion

    // region Enrichments

    // region getters

    public Id<DiscussionV2> getDiscussionId() {
        // Each id getter reads only the id of the referenced row, which ORMLite sets on foreign
        // fields without loading the rest, and throws if the reference is null.
        return fkDiscussion.getItemId();
    }

    public Id<IdentityRefV2> getIdentityRefId() {
        return fkIdentityRef.getItemId();
    }

    public Id<MessageRefV2> getMessageRefId() {
        return fkMessageRef.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }

    // endregion

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("AbstractRemoteRequest[%s]", this.getItemId());
    }

    // endregion

    // region Check contents

    @Override
    public boolean areContentTheSame(Object obj) {
        // Fails fast on the inherited equals before casting through getClazz, then requires all
        // three references and the timestamp to match.
        if (!this.equals(obj)) return false;
        T casted = getClazz().cast(obj);
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && Objects.equals(this.fkIdentityRef, casted.fkIdentityRef)
                && Objects.equals(this.fkMessageRef, casted.fkMessageRef)
                && this.timestamp == casted.timestamp;
    }

    // endregion
}
