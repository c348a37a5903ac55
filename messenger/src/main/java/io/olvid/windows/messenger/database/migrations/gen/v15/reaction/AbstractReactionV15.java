/*
 * Shared ORMLite mapping for a reaction row, which holds a sender reference, an optional emoji and
 * a timestamp. Each concrete reaction table inherits these columns and adds its own message
 * reference. The static Column descriptors name the same columns for query code, while the
 * annotated fields drive the mapping. Subclasses supply getClazz so that areContentTheSame here
 * can cast the other object and compare fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
public abstract class AbstractReactionV15<T extends AbstractReactionV15<T>> extends AbstractTableGenerated<T> implements Table {
	private static final String FK_SENDER_NAME = "fk_sender";
	public static final Column.ForeignColumn<AbstractReactionV15<?>, IdentityRefV15> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
	private static final String EMOJI_NAME = "emoji";
	public static final Column.ObjectColumn<AbstractReactionV15<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<AbstractReactionV15<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

	/**
	 * Marked uniqueCombo like each subclass's fk_message, so ORMLite builds one unique index over
	 * both columns and a second row for the same sender and message is rejected. NOT NULL means a
	 * row cannot be saved without a sender, and deleting the identity_ref_table row cascades to
	 * its reactions.
	 */
	@DatabaseField(columnName = "fk_sender", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
	protected IdentityRefV15 fkSender;

	/**
	 * Has no NOT NULL, so a null emoji is stored as NULL and getEmoji returns it as
	 * Optional.empty().
	 */
	@DatabaseField(columnName = "emoji", dataType = DataType.STRING)
	protected String emoji;

	@DatabaseField(columnName = "timestamp", dataType = DataType.LONG)
	protected long timestamp;

	//region Constructors

	public AbstractReactionV15() {
	}

	/**
	 * Sets only the id. The sender stays null, so getSenderId throws NullPointerException until a
	 * sender is assigned.
	 */
	protected AbstractReactionV15(long genId) {
		super(genId);
	}

	protected AbstractReactionV15(long genId,
	                              IdentityRefV15 sender,
	                              String emoji,
	                              long timestamp) {
		super(genId);
		this.fkSender = sender;
		this.emoji = emoji;
		this.timestamp = timestamp;
	}

	//endregion

	//region Getters

	public Id<IdentityRefV15> getSenderId() {
		return fkSender.getItemId();
	}

	public Optional<String> getEmoji() {
		return Optional.ofNullable(emoji);
	}

	public long getTimestamp() {
		return timestamp;
	}

	//endregion

	//region Misc

	@Override
	public String toString() {
		return String.format("AbstractReaction[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		// Reached only after equals(o) held. getClazz gives the concrete class, so that exposes
		// the same protected fields. Sender equality rests on IdentityRefV15.equals, and emoji
		// comparison treats two nulls as equal.
		T that = getClazz().cast(o);
		return Objects.equals(this.fkSender, that.fkSender)
				&& Objects.equals(this.emoji, that.emoji)
				&& (this.timestamp == that.timestamp);
	}

	//endregion
}
