/*
 * Maps remote reaction requests to remote_reaction_request_table. Each row holds the inherited
 * discussion, identity and message references and timestamp, plus an optional emoji. Content
 * comparison runs the base checks and then compares the emoji.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.remoterequest;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.MessageRefV15;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = RemoteReactionRequestV15.TABLE_NAME)
@SuppressWarnings("unused")
public class RemoteReactionRequestV15 extends AbstractRemoteRequestV15<RemoteReactionRequestV15> implements Table {
	public static final String TABLE_NAME = "remote_reaction_request_table";
	private static final String EMOJI_NAME = "emoji";
	/**
	 * Names the emoji column by its own literal, which must match the annotated field below. It is
	 * distinct from the identically named descriptor in the reaction tables.
	 */
	public static final Column.ObjectColumn<RemoteReactionRequestV15, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

	/**
	 * Outside the unique key, so each discussion, identity and message triple keeps one request
	 * row, and that row holds at most one emoji. Null is stored as NULL.
	 */
	@DatabaseField(columnName = "emoji", dataType = DataType.STRING)
	protected String emoji;

	//region Constructors

	public RemoteReactionRequestV15() {
	}

	public RemoteReactionRequestV15(long genId) {
		super(genId);
	}

	public RemoteReactionRequestV15(long genId,
	                                DiscussionV15 discussion,
	                                IdentityRefV15 identityRef,
	                                MessageRefV15 messageRef,
	                                long timestamp,
	                                String emoji) {
		super(genId, discussion, identityRef, messageRef, timestamp);
		this.emoji = emoji;
	}

	//endregion

	//region Getters

	public Optional<String> getEmoji() {
		// Returns Optional.empty() when no emoji was stored.
		return Optional.ofNullable(emoji);
	}

	//endregion

	//region Misc


	@Override
	protected Class<RemoteReactionRequestV15> getClazz() {
		return RemoteReactionRequestV15.class;
	}

	@Override
	public String toString() {
		return String.format("RemoteReactionRequest[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}
		RemoteReactionRequestV15 that = getClazz().cast(o);
		// The base repeats the equals check and compares the three references and the timestamp;
		// the emoji follows, with two nulls counted as equal.
		return super.areContentTheSame(that)
				&& Objects.equals(this.emoji, that.emoji);
	}

	//endregion
}
