/*
 * Maps reactions on owned messages to owned_message_reaction_table. It adds a required link into
 * owned_message_table to the inherited sender, emoji and timestamp. Content comparison delegates
 * the shared fields to the base and then compares the message link.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.reaction;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.OwnedMessageV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageReactionV15.TABLE_NAME)
@SuppressWarnings("unused")
public class OwnedMessageReactionV15 extends AbstractReactionV15<OwnedMessageReactionV15> implements Table {
	public static final String TABLE_NAME = "owned_message_reaction_table";
	private static final String FK_MESSAGE_NAME = "fk_message";
	/**
	 * Points at the same column as the annotated fkMessage field, but by a separate string literal
	 * that must be kept equal to the annotation's columnName.
	 */
	public static final Column.ForeignColumn<OwnedMessageReactionV15, OwnedMessageV15> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	/**
	 * With fk_sender it makes up the uniqueCombo key: a second reaction from the same sender on
	 * the same owned message fails on insert. Deleting the owned message deletes these rows.
	 */
	@DatabaseField(columnName = "fk_message", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
	protected OwnedMessageV15 fkMessage;

	//region Constructors

	public OwnedMessageReactionV15() {
	}

	/**
	 * Only the id is assigned, so getMessageId throws until fkMessage is set.
	 */
	public OwnedMessageReactionV15(long genId) {
		super(genId);
	}

	public OwnedMessageReactionV15(long genId,
	                               IdentityRefV15 sender,
	                               String emoji,
	                               long timestamp,
	                               OwnedMessageV15 message) {
		super(genId, sender, emoji, timestamp);
		this.fkMessage = message;
	}

	//endregion

	//region Getters

	public Id<OwnedMessageV15> getMessageId() {
		return fkMessage.getItemId();
	}

	//endregion

	//region Misc


	@Override
	protected Class<OwnedMessageReactionV15> getClazz() {
		return OwnedMessageReactionV15.class;
	}

	@Override
	public String toString() {
		return String.format("OwnedMessageReaction[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		OwnedMessageReactionV15 that = getClazz().cast(o);
		// The base re-checks equals and compares the shared fields; the message reference is
		// compared last with its own equals.
		return super.areContentTheSame(that) && Objects.equals(this.fkMessage, that.fkMessage);
	}

	//endregion
}
