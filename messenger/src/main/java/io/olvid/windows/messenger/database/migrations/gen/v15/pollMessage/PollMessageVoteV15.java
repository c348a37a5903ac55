/*
 * Maps one row of poll_message_vote_table through ORMLite. A vote ties together a poll message,
 * one of its choices, the voting identity and an optional group, along with a timestamp, a voted
 * flag and a version counter. Three generated columns feed one unique index, so the table holds at
 * most one row per poll, choice and identity, even when some of those references are null. The
 * choice is loaded in full on read, while poll, identity and group expose only their ids. Setters
 * change the choice, timestamp, flag and version of an existing instance in place.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.GroupV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "poll_message_vote_table")
public class PollMessageVoteV15
		extends AbstractTableGenerated<PollMessageVoteV15>
		implements Table {

	public static final String TABLE_NAME = "poll_message_vote_table";

	private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
	/**
	 * Because of the cascade, deleting the poll message, or the referenced choice below, also
	 * deletes this vote.
	 */
	public static final Column.ForeignColumn<PollMessageVoteV15, PollMessageV15> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
	@SuppressWarnings("all")
	@DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
	protected PollMessageV15 fkPollMessage;

	private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
	public static final Column.ForeignColumn<PollMessageVoteV15, PollMessageChoiceV15> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);
	/**
	 * foreignAutoRefresh makes ORMLite load the whole choice row when a vote is read, so
	 * getPollMessageChoice returns a choice with its label and identifier, not just an id.
	 */
	@SuppressWarnings("all")
	@DatabaseField(columnName = FK_POLL_MESSAGE_CHOICE_NAME, foreign = true, index = true, foreignAutoRefresh = true, columnDefinition = "LONG CONSTRAINT fk_poll_message_choice REFERENCES poll_message_choice_table(gen_id) ON DELETE CASCADE")
	protected PollMessageChoiceV15 fkPollMessageChoice;

	private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
	public static final Column.ForeignColumn<PollMessageVoteV15, IdentityRefV15> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
	/**
	 * Deleting the identity_ref row removes all votes that point to it through the cascade.
	 */
	@SuppressWarnings("all")
	@DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
	protected IdentityRefV15 fkIdentityRef;

	private static final String FK_GROUP_NAME = "fk_group";
	public static final Column.ForeignColumn<PollMessageVoteV15, GroupV15> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
	/**
	 * ON DELETE SET NULL keeps the vote when its group row is deleted, and getGroupId then returns
	 * an empty Optional.
	 */
	@SuppressWarnings("all")
	@DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE SET NULL")
	protected GroupV15 fkGroup;

	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.ObjectColumn<PollMessageVoteV15, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);
	/**
	 * The Java type is a nullable Long, but the column is NOT NULL, so a vote holding a null
	 * timestamp fails on insert or update.
	 */
	@DatabaseField(columnName = TIMESTAMP_NAME, canBeNull = false, dataType = DataType.LONG_OBJ)
	protected Long timestamp;

	private static final String VOTED_NAME = "voted";
	public static final Column.booleanColumn<PollMessageVoteV15> VOTED = new Column.booleanColumn<>(VOTED_NAME);
	@DatabaseField(columnName = VOTED_NAME, dataType = DataType.BOOLEAN)
	protected boolean voted;

	private static final String VERSION_NAME = "version";
	public static final Column.intColumn<PollMessageVoteV15> VERSION = new Column.intColumn<>(VERSION_NAME);
	/**
	 * As a primitive int this starts at 0 unless given through the full constructor; within this
	 * class, only setVersion changes it.
	 */
	@DatabaseField(columnName = VERSION_NAME, dataType = DataType.INTEGER)
	protected int version;

	/**
	 * The database computes these three columns from the foreign keys, and readOnly keeps ORMLite
	 * from writing them; uniqueCombo joins them into one unique index. COALESCE turns NULL into 0
	 * because NULLs never collide in a unique index. For example, two votes for poll 5 by identity
	 * 9 with no choice would both store NULL and both be accepted, but here both become (5, 0, 9),
	 * so the second insert is rejected.
	 */
	@DatabaseField(
			columnName = "virtual_fk_poll_message",
			readOnly = true,
			uniqueCombo = true,
			columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_poll_message, 0)) VIRTUAL"
	)
	private long virtualPollMessage;
	@DatabaseField(
			columnName = "virtual_fk_poll_message_choice",
			readOnly = true,
			uniqueCombo = true,
			columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_poll_message_choice, 0)) VIRTUAL"
	)
	private long virtualPollMessageChoice;
	@DatabaseField(
			columnName = "virtual_fk_identity_ref",
			readOnly = true,
			uniqueCombo = true,
			columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_identity_ref, 0)) VIRTUAL"
	)
	private long virtualIdentityRef;

	/**
	 * No-argument constructor that ORMLite uses to create instances before filling fields by
	 * reflection.
	 */
	public PollMessageVoteV15() { }

	public PollMessageVoteV15(long genId) {
		super(genId);
	}

	/**
	 * Stores every argument as given, including nulls; the generated columns are not set here
	 * because the database derives them.
	 */
	public PollMessageVoteV15(
			long genId,
			PollMessageV15 pollMessage,
			PollMessageChoiceV15 pollMessageChoice,
			IdentityRefV15 identityRef,
			GroupV15 group,
			Long timestamp,
			boolean voted,
			int version
	) {
		super(genId);
		this.fkPollMessage = pollMessage;
		this.fkPollMessageChoice = pollMessageChoice;
		this.fkIdentityRef = identityRef;
		this.fkGroup = group;
		this.timestamp = timestamp;
		this.voted = voted;
		this.version = version;
	}

	/**
	 * Without foreignAutoRefresh, the poll, identity and group references hold only their ids
	 * after a read, so these getters expose only ids, and an empty Optional when the reference is
	 * null.
	 */
	public Optional<Id<PollMessageV15>> getPollMessageId() {
		return Optional.ofNullable(fkPollMessage)
				.map(PollMessageV15::getItemId);
	}

	public Optional<PollMessageChoiceV15> getPollMessageChoice() {
		return Optional.ofNullable(fkPollMessageChoice);
	}

	/**
	 * An empty Optional stores null, which the generated column maps to 0 in the unique index;
	 * this changes only the field in memory.
	 */
	public void setPollMessageChoice(Optional<PollMessageChoiceV15> pollMessageChoice) {
		this.fkPollMessageChoice = pollMessageChoice.orElse(null);
	}

	public Optional<Id<IdentityRefV15>> getIdentityRefId() {
		return Optional.ofNullable(fkIdentityRef)
				.map(IdentityRefV15::getItemId);
	}

	public Optional<Id<GroupV15>> getGroupId() {
		return Optional.ofNullable(fkGroup)
				.map(GroupV15::getItemId);
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Uses only the item id, so vote details stay out of this string.
		return String.format("PollMessageVote[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// All seven stored fields are compared only after equals succeeds; the generated columns
		// are left out because the database derives them from the foreign keys.
		if (!equals(obj)) {
			return false;
		}
		PollMessageVoteV15 casted = getClazz().cast(obj);

		return Objects.equals(fkPollMessage, casted.fkPollMessage) && Objects.equals(fkPollMessageChoice, casted.fkPollMessageChoice) && Objects.equals(fkIdentityRef, casted.fkIdentityRef) && Objects.equals(fkGroup, casted.fkGroup) && Objects.equals(timestamp, casted.timestamp) && voted == casted.voted && version == casted.version;
	}

	@Override
	protected Class<PollMessageVoteV15> getClazz() {
		return PollMessageVoteV15.class;
	}
}
