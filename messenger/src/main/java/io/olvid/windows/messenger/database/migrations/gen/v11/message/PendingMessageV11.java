/*
 * Records that an outbound message is pending for one contact ref in one discussion, as a row of
 * three required references. The three columns form a single unique combination, and each cascades
 * on delete. So a row exists only while its discussion, message and contact ref all exist, and at
 * most once per triple.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.ContactRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

import java.util.Objects;

@DatabaseTable(tableName = PendingMessageV11.TABLE_NAME)
public class PendingMessageV11 extends AbstractTableGenerated<PendingMessageV11> implements Table {
    public static final String TABLE_NAME = "pending_message_table";

    // region columns
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<PendingMessageV11, DiscussionV11> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<PendingMessageV11, OutboundMessageV11> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingMessageV11, ContactRefV11> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    // endregion
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV11 fkDiscussion;

    /**
     * Part of the unique triple: with a row (discussion 5, message 9, contact 3), a second (5, 9,
     * 3) is rejected while (5, 9, 4) is accepted.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV11 fkMessage;

    /**
     * Deleting the contact ref removes the pending row through ON DELETE CASCADE, just as deleting
     * the discussion or the outbound message does.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV11 fkContactRef;

    // region constructors

    public PendingMessageV11() {
    }

    public PendingMessageV11(long genId) {
        super(genId);
    }

    /**
     * All three references are required, because the getters dereference them without a null
     * check.
     */
    public PendingMessageV11(long genId, @NonNull DiscussionV11 discussion, @NonNull OutboundMessageV11 message, @NonNull ContactRefV11 contactRef) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkMessage = message;
        this.fkContactRef = contactRef;
    }

    // endregion

    // region getters
    public @NonNull Id<DiscussionV11> getDiscussionId() {
        // Throws NullPointerException on an instance made by the no-arg or id-only constructor
        // whose fields were never filled.
        return this.fkDiscussion.getItemId();
    }

    public @NonNull Id<OutboundMessageV11> getMessageId() {
        return this.fkMessage.getItemId();
    }

    public @NonNull Id<ContactRefV11> getContactRefId() {
        return this.fkContactRef.getItemId();
    }
    // endregion

    @Override
    public @NonNull String toString() {
        return String.format("PendingMessage[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(@Nullable Object obj) {
        // After equals passes, only the three references are compared, each through the referenced
        // entity's own equals.
        if (!this.equals(obj))
            return false;
        final PendingMessageV11 casted = this.getClazz().cast(obj);
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && Objects.equals(this.fkMessage, casted.fkMessage)
                && Objects.equals(this.fkContactRef, casted.fkContactRef);
    }

    @Override
    protected @NonNull Class<PendingMessageV11> getClazz() {
        // Class used by areContentTheSame to cast the compared object.
        return PendingMessageV11.class;
    }
}
