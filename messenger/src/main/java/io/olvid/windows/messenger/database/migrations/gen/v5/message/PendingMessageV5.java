/*
 * ORMLite mapping of pending_message_table at schema version 5, where each row ties one outbound
 * message to one discussion and one contact ref. All three foreign columns are NOT NULL and
 * cascade on delete, so removing any referenced row removes the pending row too. Together the
 * three columns form a unique combination, so the same message, discussion and contact triple can
 * appear only once. The getters return ids straight from the foreign objects, and
 * areContentTheSame compares only these three links once equals has accepted the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.ContactRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings("CommentedOutCode")
@DatabaseTable(tableName = PendingMessageV5.TABLE_NAME)
public class PendingMessageV5 extends AbstractTableGenerated<PendingMessageV5> implements Table {


    public static final String TABLE_NAME = "pending_message_table";


    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<PendingMessageV5, DiscussionV5> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<PendingMessageV5, OutboundMessageV5> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingMessageV5, ContactRefV5> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);




    /* Columns end here */


    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES " + "discussion_table" + "(gen_id) ON DELETE CASCADE")
    protected DiscussionV5 fkDiscussion;
    /**
     * uniqueCombo on all three fields makes the database reject a second row with the same
     * discussion, message and contact.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES " + "outbound_message_table" + "(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV5 fkMessage;
    /**
     * Deleting the contact ref cascades here, dropping its pending rows.
     */
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES " + "contact_ref_table" + "(gen_id) ON DELETE CASCADE")
    protected ContactRefV5 fkContactRef;






    public PendingMessageV5() {
        super();
    }

    public PendingMessageV5(long genId) {
        super(genId);
    }

    /**
     * The contact parameter fills fkContactRef; genId goes to AbstractTableGenerated, which has no
     * message columns.
     */
    public PendingMessageV5(long genId, DiscussionV5 discussion, OutboundMessageV5 message, ContactRefV5 contact) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkMessage = message;
        this.fkContactRef = contact;
    }

    /**
     * There is no null check. On an instance built by the no-arg or id-only constructor and never
     * loaded, fkDiscussion is null and this throws NullPointerException, as do the two getters
     * below.
     */
    public Id<DiscussionV5> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public Id<OutboundMessageV5> getMessageId() {
        return fkMessage.getItemId();
    }

    public Id<ContactRefV5> getContactRefId() {
        return fkContactRef.getItemId();
    }

    @Override
    public String toString() {
        return String.format("PendingMessage[%s]", this.getItemId());
    }

    /**
     * The parent is AbstractTableGenerated, so there are no inherited columns to compare and no
     * super call is made. Each foreign object is compared through its own equals.
     */
    @Override
    public boolean areContentTheSame(Object object) {
        if (!equals(object)) {
            return false;
        }
        @SuppressWarnings("unchecked")
        final PendingMessageV5 casted = getClazz().cast(object);
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
                Objects.equals(this.fkMessage, casted.fkMessage) &&
                Objects.equals(this.fkContactRef, casted.fkContactRef);
    }

    @Override
    protected Class<PendingMessageV5> getClazz() {
        return PendingMessageV5.class;
    }
}
