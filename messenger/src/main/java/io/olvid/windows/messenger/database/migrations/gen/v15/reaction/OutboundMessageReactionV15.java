/*
 * Maps reactions on outbound messages to outbound_message_reaction_table. Each row carries the
 * inherited sender, emoji and timestamp plus a required reference into outbound_message_table.
 * Content comparison first runs the base checks, then compares that message reference.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.OutboundMessageV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageReactionV15.TABLE_NAME)
@SuppressWarnings("unused")
public class OutboundMessageReactionV15 extends AbstractReactionV15<OutboundMessageReactionV15> implements Table {
	public static final String TABLE_NAME = "outbound_message_reaction_table";
	private static final String FK_MESSAGE_NAME = "fk_message";
	/**
	 * Uses the same column name as the fk_message annotation below, written as a separate literal;
	 * renaming one without the other leaves queries built from this descriptor on a column that is
	 * not mapped.
	 */
	public static final Column.ForeignColumn<OutboundMessageReactionV15, OutboundMessageV15> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	/**
	 * Together with the inherited fk_sender this is the unique key, so a given sender can store
	 * only one reaction on a given outbound message. Removing the message row cascades to its
	 * reactions.
	 */
	@DatabaseField(columnName = "fk_message", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV15 fkMessage;

	//region Constructors

	public OutboundMessageReactionV15() {
	}

	/**
	 * Leaves fkMessage null, so getMessageId throws until the reference is set.
	 */
	public OutboundMessageReactionV15(long genId) {
		super(genId);
	}

	public OutboundMessageReactionV15(long genId,
	                                  IdentityRefV15 sender,
	                                  String emoji,
	                                  long timestamp,
	                                  OutboundMessageV15 message) {
		super(genId, sender, emoji, timestamp);
		this.fkMessage = message;
	}

	//endregion

	//region Getters

	public Id<OutboundMessageV15> getMessageId() {
		return fkMessage.getItemId();
	}

	//endregion

	//region Misc


	@Override
	protected Class<OutboundMessageReactionV15> getClazz() {
		return OutboundMessageReactionV15.class;
	}

	@Override
	public String toString() {
		return String.format("OutboundMessageReaction[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		OutboundMessageReactionV15 that = getClazz().cast(o);
		// The base call repeats the equals check and the cast, then compares sender, emoji and
		// timestamp; only after that is the message reference compared.
		return super.areContentTheSame(that) && Objects.equals(this.fkMessage, that.fkMessage);
	}

	//endregion
}
