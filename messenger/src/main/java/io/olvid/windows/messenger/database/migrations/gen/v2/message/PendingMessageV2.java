/*
 * Maps pending_message_table through ORMLite: each row ties an outbound message in a discussion to
 * one contact ref. All three links are NOT NULL and together form a unique combination, so each
 * discussion, message and contact triple appears only once. Deleting any referenced row deletes
 * the pending row through CASCADE. The getters dereference the links directly, and
 * areContentTheSame compares the three links once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.ContactRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * The annotation literal must stay equal to TABLE_NAME below.
 */
@DatabaseTable(tableName = "pending_message_table")
public class PendingMessageV2 extends AbstractTableGenerated<PendingMessageV2> implements Table {
    // region Constants

    public static final String TABLE_NAME = "pending_message_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<PendingMessageV2, DiscussionV2> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Although the column is named fk_message, it links to OutboundMessageV2 rows only.
     */
    public static final Column.ForeignColumn<PendingMessageV2, OutboundMessageV2> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingMessageV2, ContactRefV2> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

    // endregion

    // region Fields

    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV2 fkDiscussion;
    /**
     * Unlike MessageRefV2's SET NULL, CASCADE here means deleting an outbound message also removes
     * every pending row for it.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES " + OutboundMessageV2.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV2 fkMessage;
    /**
     * The contact table is named by a literal and must track ContactRefV2's table name.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV2 fkContactRef;

    // endregion

    // region Constructors

    /**
     * Empty constructor for ORMLite
     */
    public PendingMessageV2() {
        // ORMLite calls this and then fills the three links by reflection.
        super();
    }

    public PendingMessageV2(long itemId) {
        super(itemId);
    }

    /**
     * Links are stored unchecked; nulls are only refused by NOT NULL at insert.
     */
    public PendingMessageV2(long itemId,
                            DiscussionV2 discussion,
                            OutboundMessageV2 message,
                            ContactRefV2 contactRef) {
        super(itemId);
        this.fkDiscussion = discussion;
        this.fkMessage = message;
        this.fkContactRef = contactRef;
    }

    // endregion

    // region Getters/Setters

    public Id<DiscussionV2> getDiscussionId() {
        // This and the other two getters throw NullPointerException when their link is unset, as
        // on an instance from the empty or id-only constructor.
        return fkDiscussion.getItemId();
    }

    public Id<OutboundMessageV2> getMessageId() {
        return fkMessage.getItemId();

    }

    public Id<ContactRefV2> getContactRefId() {
        return fkContactRef.getItemId();
    }

    // endregion

    @Override
    public String toString() {
        // Shows only the id and none of the three links.
        return String.format("PendingMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        PendingMessageV2 casted = getClazz().cast(obj);
        // All three links must match, each compared null-safely with Objects.equals.
        return Objects.equals(fkDiscussion, casted.fkDiscussion)
                && Objects.equals(fkMessage, casted.fkMessage)
                && Objects.equals(fkContactRef, casted.fkContactRef);
    }

    @Override
    protected Class<PendingMessageV2> getClazz() {
        // Provides the class used for the cast in areContentTheSame.
        return PendingMessageV2.class;
    }
}
