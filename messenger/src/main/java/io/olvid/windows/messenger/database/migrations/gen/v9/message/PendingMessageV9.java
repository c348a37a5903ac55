/*
 * Maps pending_message_table for the v9 schema: each row ties one outbound message in a discussion
 * to one contact reference. All three foreign keys are NOT NULL, cascade on delete, and share
 * uniqueCombo. So a given discussion, message and contact triple can be stored only once, and the
 * row is removed as soon as any of the three referenced rows is deleted. The getters expose only
 * the ids of the linked rows.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.ContactRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = PendingMessageV9.TABLE_NAME)
public class PendingMessageV9 extends AbstractTableGenerated<PendingMessageV9> implements Table {
    public static final String TABLE_NAME = "pending_message_table";

    // region associations

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<PendingMessageV9, DiscussionV9> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<PendingMessageV9, OutboundMessageV9> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingMessageV9, ContactRefV9> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    // endregion

    // region database fields

    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV9 fkDiscussion;

    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV9 fkMessage;

    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV9 fkContactRef;

    // endregion

    // region constructors

    public PendingMessageV9() {}

    public PendingMessageV9(long genId) {
        super(genId);
    }

    /**
     * Stores the three links without checks; a null is rejected only when the row is written, by
     * the NOT NULL constraints.
     */
    public PendingMessageV9(long genId, DiscussionV9 discussion, OutboundMessageV9 message, ContactRefV9 contactRef) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkMessage = message;
        this.fkContactRef = contactRef;
    }

    // endregion

    // region getters & setters

    public Id<DiscussionV9> getDiscussionId() {
        // Dereferences the linked object directly, so this throws NullPointerException on an
        // instance made by the no-argument or genId-only constructor and never filled in.
        return fkDiscussion.getItemId();
    }
    public Id<OutboundMessageV9> getMessageId() {
        return fkMessage.getItemId();
    }

    public Id<ContactRefV9> getContactRefId() {
        return fkContactRef.getItemId();
    }

    // endregion

    // region overrides

    @Override
    public String toString() {
        return String.format("PendingMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) return false;
        PendingMessageV9 casted = getClazz().cast(obj);
        // There is no parent content to compare here, so once equals accepts obj only the three
        // links are checked.
        return Objects.equals(fkDiscussion, casted.fkDiscussion)
                && Objects.equals(fkMessage, casted.fkMessage)
                && Objects.equals(fkContactRef, casted.fkContactRef);
    }

    @Override
    protected Class<PendingMessageV9> getClazz() {
        return PendingMessageV9.class;
    }

    // endregion

}
