/*
 * Maps a row of the version 3 pending message table, tying one outbound message to one contact
 * reference within a discussion. All three links are required and together form a unique
 * combination. Each link cascades on delete, so a row lives only as long as its discussion,
 * message and contact reference. Getters return the linked ids, and areContentTheSame compares the
 * three links after the inherited equals.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.message;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.ContactRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings("Duplicates")
@DatabaseTable(tableName = PendingMessageV3.TABLE_NAME)
public class PendingMessageV3 extends AbstractTableGenerated<PendingMessageV3> implements Table {
	public static final String TABLE_NAME = "pending_message_table";

	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<PendingMessageV3, DiscussionV3> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<PendingMessageV3, OutboundMessageV3> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
	public static final Column.ForeignColumn<PendingMessageV3, ContactRefV3> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);



	/**
	 * The three foreign keys share one uniqueCombo, so a given message and contact ref pair
	 * appears at most once per discussion; deleting any referenced row deletes this one too.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV3 fkDiscussion;

	@DatabaseField(columnName = FK_MESSAGE_NAME, uniqueCombo = true, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES " + OutboundMessageV3.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV3 fkMessage;

	@DatabaseField(columnName = FK_CONTACT_REF_NAME, uniqueCombo = true, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_REF_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE")
	protected ContactRefV3 fkContactRef;

	public PendingMessageV3() {
	}

	public PendingMessageV3(long gen_id) {
		super(gen_id);
	}

	/**
	 * Stores the given objects as they are; ORMLite writes only their ids into the three columns.
	 */
	public PendingMessageV3(long gen_id, DiscussionV3 fkDiscussion, OutboundMessageV3 fkMessage, ContactRefV3 fkContactRef) {
		super(gen_id);
		this.fkDiscussion = fkDiscussion;
		this.fkMessage = fkMessage;
		this.fkContactRef = fkContactRef;
	}

	/**
	 * Each id getter dereferences its link with no null check, so it throws NullPointerException
	 * on an instance created by either short constructor.
	 */
	public Id<DiscussionV3> getDiscussionId() {
		return fkDiscussion.getItemId();
	}

	public Id<OutboundMessageV3> getMessageId() {
		return fkMessage.getItemId();
	}

	public Id<ContactRefV3> getContactRefId() {
		return fkContactRef.getItemId();
	}





	@Override
	public String toString() {
		return String.format("PendingMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object that) {
		if (!equals(that)) return false;
		PendingMessageV3 casted = getClazz().cast(that);

		// Links are compared through their own equals, so the result depends on how the referenced
		// entities define equality.
		return Objects.equals(fkDiscussion, casted.fkDiscussion) &&
		       Objects.equals(fkMessage, casted.fkMessage) &&
		       Objects.equals(fkContactRef, casted.fkContactRef);
	}

	@Override
	protected Class<PendingMessageV3> getClazz() {
		return PendingMessageV3.class;
	}
}
