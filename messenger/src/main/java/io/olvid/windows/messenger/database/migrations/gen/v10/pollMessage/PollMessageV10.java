/*
 * Maps one row of poll_message_table, the parent row that the choice, option and vote tables
 * reference by gen_id with cascading deletes. A poll keeps a non-null answer type string and
 * question, a multiple-choice flag and an optional expiration stored in a nullable LONG_OBJ
 * column. ORMLite loads rows through the no-argument constructor, and the full constructor builds
 * new rows. areContentTheSame compares every stored value once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "poll_message_table")
public class PollMessageV10 extends AbstractTableGenerated<PollMessageV10> implements Table {
    public static final String TABLE_NAME = "poll_message_table";

    // Fields
    private static final String ANSWER_TYPE_NAME = "answer_type";
    public static final Column.ObjectColumn<PollMessageV10, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);
    private static final String QUESTION_NAME = "question";
    public static final Column.ObjectColumn<PollMessageV10, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);
    private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
    public static final Column.booleanColumn<PollMessageV10> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);
    private static final String EXPIRATION_NAME = "expiration";
    public static final Column.ObjectColumn<PollMessageV10, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);

    // Object members
    @DatabaseField(columnName = ANSWER_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String answerType;

    @DatabaseField(columnName = QUESTION_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String question;

    /**
     * A primitive boolean, so an object made by either short constructor holds false rather than
     * null, and that value is written if the object is saved.
     */
    @DatabaseField(columnName = MULTIPLE_CHOICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean multipleChoice;

    /**
     * Stored as LONG_OBJ so the column can hold NULL, meaning no expiration; getExpiration turns
     * that NULL into an empty Optional.
     */
    @DatabaseField(columnName = EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long expiration;


    // Constructor for ORMLite
    public PollMessageV10() {
        super();
    }

    public PollMessageV10(long genId) {
        super(genId);
    }

    /**
     * Takes expiration as a Long so that a caller can pass null for a poll with no end.
     */
    public PollMessageV10(long genId, String answerType, String question, boolean multipleChoice, Long expiration) {
        super(genId);
        this.answerType = answerType;
        this.question = question;
        this.multipleChoice = multipleChoice;
        this.expiration = expiration;
    }

    // Simple getters

    public String getAnswerType() { return this.answerType; }

    public String getQuestion() { return this.question; }

    public boolean isMultipleChoice() { return this.multipleChoice; }

    public Optional<Long> getExpiration() { return Optional.ofNullable(expiration); }

    // @formatter:off
    @Override
    public String toString() {
        return String.format("PollMessage[%s]", getItemId());
    }
    // @formatter:on

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) return false;

        PollMessageV10 that = getClazz().cast(other);

        // The flag is compared with == and the nullable expiration with Objects.equals, so two
        // polls that both have no expiration count as equal on that field.
        return Objects.equals(this.answerType, that.answerType)
                && Objects.equals(this.question, that.question)
                && this.multipleChoice == that.multipleChoice
                && Objects.equals(this.expiration, that.expiration);
    }

    @Override
    protected Class<PollMessageV10> getClazz() {
        return PollMessageV10.class;
    }
}
