/*
 * Maps reactions placed on inbound messages to inbound_message_reaction_table. It adds a required
 * link to the reacted message to the inherited sender, emoji and timestamp. Content comparison
 * runs the base checks of sender, emoji and timestamp first, then compares the message link.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.InboundMessageV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageReactionV15.TABLE_NAME)
@SuppressWarnings("unused")
public class InboundMessageReactionV15 extends AbstractReactionV15<InboundMessageReactionV15> implements Table {
	public static final String TABLE_NAME = "inbound_message_reaction_table";
	private static final String FK_MESSAGE_NAME = "fk_message";
	/**
	 * Names the same column as the annotation literal below, but through a separate string, so the
	 * two must stay in step for queries built from this descriptor to reach the mapped column.
	 */
	public static final Column.ForeignColumn<InboundMessageReactionV15, InboundMessageV15> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	/**
	 * Forms the table's unique pair together with fk_sender, so one sender holds at most one
	 * reaction row per inbound message. Deleting the inbound_message_table row deletes its
	 * reactions.
	 */
	@DatabaseField(columnName = "fk_message", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
	protected InboundMessageV15 fkMessage;

	//region Constructors

	public InboundMessageReactionV15() {
	}

	/**
	 * Only the id is set; getMessageId dereferences fkMessage and throws until a message is
	 * assigned.
	 */
	public InboundMessageReactionV15(long genId) {
		super(genId);
	}

	public InboundMessageReactionV15(long genId,
	                                 IdentityRefV15 sender,
	                                 String emoji,
	                                 long timestamp,
	                                 InboundMessageV15 message) {
		super(genId, sender, emoji, timestamp);
		this.fkMessage = message;
	}

	//endregion

	//region Getters

	public Id<InboundMessageV15> getMessageId() {
		return fkMessage.getItemId();
	}

	//endregion

	//region Misc


	@Override
	protected Class<InboundMessageReactionV15> getClazz() {
		return InboundMessageReactionV15.class;
	}

	@Override
	public String toString() {
		return String.format("InboundMessageReaction[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		InboundMessageReactionV15 that = getClazz().cast(o);
		// super re-runs equals and the cast before checking the shared fields. The message
		// references are then compared through their own equals.
		return super.areContentTheSame(that) && Objects.equals(this.fkMessage, that.fkMessage);
	}

	//endregion
}
