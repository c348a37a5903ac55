/*
 * Maps rows of pending_message_table, each tying one outbound message to one discussion and one
 * contact reference through three required foreign keys. The keys form a unique combination and
 * cascade on delete, so a row lasts only while all three referenced rows exist. Getters return the
 * ids of the referenced rows, and areContentTheSame compares the three links after an equals
 * check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.ContactRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = "pending_message_table")
public class PendingMessageV12 extends AbstractTableGenerated<PendingMessageV12> implements Table {
	public static final String TABLE_NAME = "pending_message_table";

	public PendingMessageV12() {
        super();
    }

    public PendingMessageV12(long genId) {
        super(genId);
    }

    /**
     * Stores the three references as given; all three columns are declared NOT NULL, so a null
     * argument is refused by the database when the row is written.
     */
    public PendingMessageV12(long genId, DiscussionV12 discussion, OutboundMessageV12 message, ContactRefV12 contactRef) {
        super(genId);
        this.fkDiscussion = discussion;
        this.fkMessage = message;
        this.fkContactRef = contactRef;
	}

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<PendingMessageV12, DiscussionV12> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    /**
     * uniqueCombo on all three key fields makes the database reject a second row with the same
     * discussion, message and contact: a second insert of (discussion 4, message 9, contact 2)
     * fails, while (4, 9, 3) is accepted.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV12 fkDiscussion;

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<PendingMessageV12, OutboundMessageV12> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV12 fkMessage;

    private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
    public static final Column.ForeignColumn<PendingMessageV12, ContactRefV12> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
    @DatabaseField(columnName = FK_CONTACT_REF_NAME, foreign = true, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT fk_contact_ref NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
    protected ContactRefV12 fkContactRef;

    /**
     * No null check: rows read from the table always carry the key, but an instance built with
     * only a genId throws NullPointerException here and in the two getters below.
     */
    public Id<DiscussionV12> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public Id<OutboundMessageV12> getMessageId() {
        return fkMessage.getItemId();
    }

    public Id<ContactRefV12> getContactRefId() {
        return fkContactRef.getItemId();
    }

    @Override
    protected Class<PendingMessageV12> getClazz() {
        return PendingMessageV12.class;
    }

    @Override
    public String toString() {
        return String.format("PendingMessage[%s]", getItemId());
    }

	@Override
	public boolean areContentTheSame(Object obj) {
    	// No parent comparison is chained here; once equals passes, only the three links decide,
    	// each compared through Objects.equals.
    	if (!this.equals(obj)) { return false; }
		PendingMessageV12 casted = getClazz().cast(obj);
		return Objects.equals(fkDiscussion, casted.fkDiscussion)
				&& Objects.equals(fkMessage, casted.fkMessage)
				&& Objects.equals(fkContactRef, casted.fkContactRef);
	}

}
