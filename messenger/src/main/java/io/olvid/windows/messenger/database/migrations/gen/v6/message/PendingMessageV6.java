/*
 * Maps rows of pending_message_table through ORMLite, each tying one outbound message to one
 * discussion and one contact reference. All three links are required and indexed, and they cascade
 * on delete, so removing a referenced discussion, outbound message or contact reference also
 * removes the matching pending rows. All three columns are marked uniqueCombo, so the table holds
 * at most one row per (discussion, message, contact reference) triple. The getters return the
 * linked ids directly, without an Optional.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.ContactRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PendingMessageV6.TABLE_NAME)
public class PendingMessageV6 extends AbstractTableGenerated<io.olvid.windows.messenger.database.migrations.gen.v6.message.PendingMessageV6> implements Table {
    // region Database Columns

    public static final String TABLE_NAME = "pending_message_table";
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * The false flag goes with a NOT NULL column, as it does for the other two links below.
     */
    public static final Column.ForeignColumn<io.olvid.windows.messenger.database.migrations.gen.v6.message.PendingMessageV6, DiscussionV6> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<io.olvid.windows.messenger.database.migrations.gen.v6.message.PendingMessageV6, OutboundMessageV6> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingMessageV6, ContactRefV6> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    // endregion

    // region Fields

    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV6 fkDiscussion;
    /**
     * Part of the same unique combination as fk_discussion and fk_contact_ref. A second row with
     * all three values equal is rejected, but rows that differ in any one of them are allowed.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV6 fkMessage;
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV6 fkContactRef;

    // endregion

    // region Constructors

    public PendingMessageV6() {
        super();
    }

    public PendingMessageV6(long genId) {
        super(genId);
    }

    /**
     * Sets the id and all three links. Each link must be non-null before saving, because each
     * column is declared NOT NULL.
     */
    public PendingMessageV6(long genId, DiscussionV6 discussion, OutboundMessageV6 message, ContactRefV6 contactRef) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkMessage = message;
        this.fkContactRef = contactRef;
    }

    // endregion

    // region Getters && Finders

    public Id<DiscussionV6> getDiscussionId() {
        // Dereferences the link directly, so fkDiscussion must be set. An instance built with the
        // no-arg or id-only constructor has it null. The other two getters below have the same
        // requirement.
        return fkDiscussion.getItemId();
    }
    public Id<OutboundMessageV6> getMessageId() {
        return fkMessage.getItemId();
    }
    public Id<ContactRefV6> getContactRefId() {
        return fkContactRef.getItemId();
    }

    // endregion

    // region Table

    @Override
    protected Class<io.olvid.windows.messenger.database.migrations.gen.v6.message.PendingMessageV6> getClazz() {
        return io.olvid.windows.messenger.database.migrations.gen.v6.message.PendingMessageV6.class;
    }

    @Override
    public String toString() {
        return String.format("PendingMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Compares only the three links. Unlike the message classes, it does not chain to a
        // parent's areContentTheSame.
        if (!equals(obj)) {
            return false;
        }
        io.olvid.windows.messenger.database.migrations.gen.v6.message.PendingMessageV6 casted = getClazz().cast(obj);
        return Objects.equals(fkDiscussion, casted.fkDiscussion)
                && Objects.equals(fkMessage, casted.fkMessage)
                && Objects.equals(fkContactRef, casted.fkContactRef);
    }

    // endregion
}
