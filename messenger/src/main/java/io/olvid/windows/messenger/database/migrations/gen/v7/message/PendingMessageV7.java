/*
 * Maps pending_message_table for schema version 7. Each row links one discussion, one outbound
 * message and one contact ref, and all three links are required. The three foreign columns share
 * one uniqueCombo, so the same triple cannot be stored twice. Deleting any referenced row cascades
 * and deletes the pending row too. Getters return the ids of the linked rows, and
 * areContentTheSame compares the three links once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.ContactRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PendingMessageV7.TABLE_NAME)
public class PendingMessageV7 extends AbstractTableGenerated<PendingMessageV7> implements Table {
    public static final String TABLE_NAME = "pending_message_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * False here matches the NOT NULL in the column definitions of all three foreign keys.
     */
    public static final Column.ForeignColumn<PendingMessageV7, DiscussionV7> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<PendingMessageV7, OutboundMessageV7> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingMessageV7, ContactRefV7> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    // region Foreign key fields
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV7 fkDiscussion;
    /**
     * ON DELETE CASCADE: deleting an outbound message also deletes every pending row that points
     * at it.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV7 fkMessage;
    /**
     * Uniqueness covers the three columns together. One message can therefore have many pending
     * rows, for example one per contact ref, but never two for the same discussion and contact.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV7 fkContactRef;

    // endregion

    // region constructors

    @SuppressWarnings("unused") // needed by ormlite
    public PendingMessageV7() {}

    /**
     * Leaves all three links null. The getters below then throw NullPointerException, and
     * inserting such a row breaks the NOT NULL constraints.
     */
    public PendingMessageV7(long genId) {
        super(genId);
    }

    /**
     * All three references must be non-null before insert to satisfy the NOT NULL column
     * definitions.
     */
    public PendingMessageV7(long genId, DiscussionV7 discussion, OutboundMessageV7 message, ContactRefV7 contactRef) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkMessage = message;
        this.fkContactRef = contactRef;
    }

    // endregion

    // region getters

    public Id<DiscussionV7> getDiscussionId() {
        // There is no null check, so this only works after a link has been set or loaded. Each of
        // the three getters follows the same pattern.
        return fkDiscussion.getItemId();
    }
    public Id<OutboundMessageV7> getMessageId() {
        return fkMessage.getItemId();
    }
    public Id<ContactRefV7> getContactRefId() {
        return fkContactRef.getItemId();
    }

    // endregion

    @Override
    public String toString() {
        // Shows only the row id, not the linked rows.
        return String.format("PendingMessage[%s]", getItemId());
    }

    // region areContentTheSame
    @Override
    public boolean areContentTheSame(Object o) {
        // The cast below is reached only when equals accepts o.
        if (!equals(o)) {
            return false;
        }
        PendingMessageV7 other = getClazz().cast(o);
        // Objects.equals compares the linked objects through their own equals rather than by
        // reference.
        return (Objects.equals(fkDiscussion, other.fkDiscussion)
                && Objects.equals(fkMessage, other.fkMessage)
                && Objects.equals(fkContactRef, other.fkContactRef)
        );
    }

    /**
     * Gives the concrete class used for the cast in areContentTheSame.
     */
    @Override
    protected Class<PendingMessageV7> getClazz() {
        return PendingMessageV7.class;
    }
    // endregion
}
