/*
 * Maps one row of poll_message_table through ORMLite, holding a poll's answer type and question as
 * non-null strings, a multiple-choice flag and an optional expiration. Choice and vote rows point
 * here through fk_poll_message with ON DELETE CASCADE, so deleting a row here also removes its
 * choices and votes. Query code names the columns through the Column constants, which share their
 * column names with the annotated fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "poll_message_table")
public class PollMessageV15
		extends AbstractTableGenerated<PollMessageV15>
		implements Table {

	public static final String TABLE_NAME = "poll_message_table";

	private static final String ANSWER_TYPE_NAME = "answer_type";
	public static final Column.ObjectColumn<PollMessageV15, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);
	/**
	 * canBeNull = false adds NOT NULL, so an insert with a null answer type or question fails in
	 * the database.
	 */
	@DatabaseField(columnName = ANSWER_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String answerType;

	private static final String QUESTION_NAME = "question";
	public static final Column.ObjectColumn<PollMessageV15, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);
	@DatabaseField(columnName = QUESTION_NAME, canBeNull = false, dataType = DataType.STRING)
	protected String question;

	private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
	public static final Column.booleanColumn<PollMessageV15> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);
	/**
	 * Because the field is a primitive boolean, any instance not built with the full constructor
	 * holds false.
	 */
	@DatabaseField(columnName = MULTIPLE_CHOICE_NAME, dataType = DataType.BOOLEAN)
	protected boolean multipleChoice;

	private static final String EXPIRATION_NAME = "expiration";
	public static final Column.ObjectColumn<PollMessageV15, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);
	/**
	 * LONG_OBJ with no canBeNull restriction lets this column store NULL, which getExpiration
	 * turns into an empty Optional.
	 */
	@DatabaseField(columnName = EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long expiration;

	/**
	 * No-argument constructor that ORMLite needs to create instances before it sets fields by
	 * reflection.
	 */
	public PollMessageV15() { }

	/**
	 * Passes only genId to the base class: the strings and expiration stay null, and
	 * multipleChoice stays false.
	 */
	public PollMessageV15(long genId) {
		super(genId);
	}

	public PollMessageV15(
			long genId,
			String answerType,
			String question,
			boolean multipleChoice,
			Long expiration
	) {
		super(genId);
		this.answerType = answerType;
		this.question = question;
		this.multipleChoice = multipleChoice;
		this.expiration = expiration;
	}

	public String getAnswerType() {
		return answerType;
	}

	public String getQuestion() {
		return question;
	}

	public boolean isMultipleChoice() {
		return multipleChoice;
	}

	public Optional<Long> getExpiration() {
		return Optional.ofNullable(expiration);
	}

	@Override
	public String toString() {
		return String.format("PollMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Fields are compared only after equals succeeds. multipleChoice uses == because it is
		// primitive, while the nullable expiration goes through Objects.equals, so two nulls
		// match.
		if (!equals(obj)) {
			return false;
		}
		PollMessageV15 casted = getClazz().cast(obj);

		return Objects.equals(answerType, casted.answerType) && Objects.equals(question, casted.question) && multipleChoice == casted.multipleChoice && Objects.equals(expiration, casted.expiration);
	}

	@Override
	protected Class<PollMessageV15> getClazz() {
		return PollMessageV15.class;
	}
}
