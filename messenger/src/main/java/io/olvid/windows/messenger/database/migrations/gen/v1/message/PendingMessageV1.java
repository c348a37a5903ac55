/*
 * Maps rows of pending_message_table, where each row ties one outbound message to one discussion
 * and one contact reference in the version-one schema. All three links are required foreign keys
 * and together form a unique combination. A given message can therefore appear at most once per
 * contact in a discussion. The row is deleted whenever any of the three referenced rows is
 * deleted. The id getters read the linked objects directly and rely on those columns being
 * non-null.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.ContactRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PendingMessageV1.TABLE_NAME)
public class PendingMessageV1 extends AbstractTableGenerated<PendingMessageV1> implements Table {
    public static final String TABLE_NAME = "pending_message_table";
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<PendingMessageV1, DiscussionV1> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<PendingMessageV1, OutboundMessageV1> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingMessageV1, ContactRefV1> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    /**
     * uniqueCombo on all three foreign fields makes ORMLite declare one unique constraint across
     * them. For example, inserting a second row with the same discussion, message and contact ref
     * fails.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV1 fkDiscussion;

    /**
     * Builds the reference from OutboundMessageV1's table-name constant, so this constraint
     * follows that table's name.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES " + OutboundMessageV1.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV1 fkMessage;

    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV1 fkContactRef;

    /**
     * Leaves all three links null, as for rows that ORMLite fills from a query. The id getters
     * below must not run before the links are set.
     */
    public PendingMessageV1() {
    }

    public PendingMessageV1(long genId) {
        super(genId);
    }

    public PendingMessageV1(long genId, DiscussionV1 discussion, OutboundMessageV1 message, ContactRefV1 contactRef) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkMessage = message;
        this.fkContactRef = contactRef;
    }

    /**
     * Unwraps without a null check and throws NullPointerException if the link is unset. The NOT
     * NULL column rules this out for rows read from the table.
     */
    public Id<DiscussionV1> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public Id<OutboundMessageV1> getMessageId() {
        return fkMessage.getItemId();
    }

    public Id<ContactRefV1> getContactRefId() {
        return fkContactRef.getItemId();
    }

    @Override
    public String toString() {
        return String.format("PendingMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        PendingMessageV1 casted = getClazz().cast(obj);
        // No super call: identity and these three links are the whole content of a pending row.
        return Objects.equals(fkDiscussion, casted.fkDiscussion) &&
            Objects.equals(fkMessage, casted.fkMessage) &&
            Objects.equals(fkContactRef, casted.fkContactRef);
    }

    @Override
    protected Class<PendingMessageV1> getClazz() {
        return PendingMessageV1.class;
    }
}
