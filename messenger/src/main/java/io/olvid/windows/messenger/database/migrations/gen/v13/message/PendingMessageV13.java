/*
 * Maps pending_message_table, where each row ties one discussion, one outbound message and one
 * contact reference together. All three columns are NOT NULL foreign keys with ON DELETE CASCADE,
 * so deleting any referenced row also deletes the pending rows that point to it. uniqueCombo on
 * all three fields makes ORMLite declare a single composite uniqueness over them, so the same
 * triple cannot be stored twice. Getters return the id of each referenced row, and
 * areContentTheSame compares the three references once equals has accepted the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.ContactRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = "pending_message_table")
public class PendingMessageV13 extends AbstractTableGenerated<PendingMessageV13> implements Table {
    public static final String TABLE_NAME = "pending_message_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * The false flag on all three Column constants matches their NOT NULL definitions.
     */
    public static final Column.ForeignColumn<PendingMessageV13, DiscussionV13> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<PendingMessageV13, OutboundMessageV13> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingMessageV13, ContactRefV13> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);



    @SuppressWarnings("unused")
    public PendingMessageV13() {
        super();
    }

    public PendingMessageV13(long genId) {
        super(genId);
    }

    /**
     * Parameter names drop the fk prefix, but each one fills the matching fk field.
     */
    public PendingMessageV13(long genId,
                            DiscussionV13 discussion,
                            OutboundMessageV13 message,
                            ContactRefV13 contactRef) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkMessage = message;
        this.fkContactRef = contactRef;
    }

    /**
     * columnDefinition replaces ORMLite's generated column type, so the NOT NULL and the cascade
     * come only from this string.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV13 fkDiscussion;
    /**
     * No null check: on an object built with the no-argument or id-only constructor, fkDiscussion
     * is null and this throws NullPointerException. The same holds for the two getters below.
     */
    public Id<DiscussionV13> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV13 fkMessage;
    public Id<OutboundMessageV13> getMessageId() {
        return fkMessage.getItemId();
    }

    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV13 fkContactRef;
    public Id<ContactRefV13> getContactRefId() {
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
        PendingMessageV13 casted = getClazz().cast(obj);
        // The class extends AbstractTableGenerated directly, so there is no inherited content to
        // compare; only the three references decide.
        return Objects.equals(fkDiscussion, casted.fkDiscussion)
                && Objects.equals(fkMessage, casted.fkMessage)
                && Objects.equals(fkContactRef, casted.fkContactRef);
    }

    @Override
    protected Class<PendingMessageV13> getClazz() {
        return PendingMessageV13.class;
    }
}
