/*
 * Maps one poll to a row of poll_message_table: its answer type, its question, a multiple-choice
 * flag and an optional expiration. The choice and vote tables point at this table's gen_id with ON
 * DELETE CASCADE, so deleting this row deletes those dependent rows in the database. Getters
 * expose the fields without setters, turning the nullable expiration into an Optional, and
 * areContentTheSame compares every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = PollMessageV13.TABLE_NAME)
public class PollMessageV13 extends AbstractTableGenerated<PollMessageV13> implements Table {
    public static final String TABLE_NAME = "poll_message_table";

    private static final String ANSWER_TYPE_NAME = "answer_type";
    public static final Column.ObjectColumn<PollMessageV13, String> ANSWER_TYPE =
        new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);

    private static final String QUESTION_NAME = "question";
    public static final Column.ObjectColumn<PollMessageV13, String> QUESTION =
        new Column.ObjectColumn<>(QUESTION_NAME, false);

    private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
    public static final Column.booleanColumn<PollMessageV13> MULTIPLE_CHOICE =
        new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);

    /**
     * Unlike answer type and question, expiration may be null; it is stored as a Long object, so a
     * missing value stays null instead of becoming 0.
     */
    private static final String EXPIRATION_NAME = "expiration";
    public static final Column.ObjectColumn<PollMessageV13, Long> EXPIRATION =
        new Column.ObjectColumn<>(EXPIRATION_NAME, true);


    @DatabaseField(columnName = ANSWER_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String answerType;

    @DatabaseField(columnName = QUESTION_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String question;

    /**
     * This is a primitive boolean, so an instance made with the no-argument constructor reads
     * false until ORMLite or a constructor sets it.
     */
    @DatabaseField(columnName = MULTIPLE_CHOICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean multipleChoice;

    @DatabaseField(columnName = EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long expiration;


    public PollMessageV13() {
    }

    public PollMessageV13(long id) {
        super(id);
    }

    /**
     * Values are stored as given; answerType and question must be non-null before insert, because
     * their columns set canBeNull = false.
     */
    public PollMessageV13(long id, String answerType, String question, boolean multipleChoice, Long expiration) {
        super(id);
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

    /**
     * Empty when expiration is null, so callers can tell "no expiration" apart from a stored value
     * of 0.
     */
    public Optional<Long> getExpiration() {
        return Optional.ofNullable(expiration);
    }

    // region Diff utils methods
    @Override
    public String toString() {
        // Prints only the row id, so two instances with the same id but different content print
        // alike.
        return String.format("PollMessage[%s]", getItemId());
    }
    @Override
    public boolean areContentTheSame(Object other) {
        // Requires the base-class equals first, then a null-safe match of the three object fields
        // and == on the flag.
        if (!equals(other)) {
            return false;
        }
        PollMessageV13 compared = getClazz().cast(other);

        return Objects.equals(answerType, compared.answerType)
                && Objects.equals(question, compared.question)
                && multipleChoice == compared.multipleChoice
                && Objects.equals(expiration, compared.expiration);
    }
    // endregion Diff utils methods

    // region binding
    @Override
    protected Class<PollMessageV13> getClazz() {
        return PollMessageV13.class;
    }

    // endregion binding
}
