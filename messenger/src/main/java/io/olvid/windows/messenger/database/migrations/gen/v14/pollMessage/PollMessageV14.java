/*
 * Maps one row of the poll-message table: the question text, an answer-type string, whether
 * several choices may be picked, and an optional expiration. Choice rows and vote rows reference
 * this table's gen_id, and their cascading constraints delete them together with the poll. The
 * getters return the stored values unchanged and wrap the nullable expiration in an Optional. Once
 * equals holds, areContentTheSame compares every stored column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = PollMessageV14.TABLE_NAME)
public class PollMessageV14 extends AbstractTableGenerated<PollMessageV14> implements Table {

    public PollMessageV14() {
        // for Ormlite
    }

    public PollMessageV14(long genId) {
        super(genId);
    }

    /**
     * expiration may be null and is then stored as SQL NULL. It is boxed so that the column can
     * hold NULL, unlike multipleChoice.
     */
    public PollMessageV14(long genId,
                         String answerType,
                         String question,
                         boolean multipleChoice,
                         Long expiration) {
        super(genId);
        this.answerType = answerType;
        this.question = question;
        this.multipleChoice = multipleChoice;
        this.expiration = expiration;
    }

    // Table implementation

    public static final String TABLE_NAME = "poll_message_table";

    // columns

    private static final String ANSWER_TYPE_NAME = "answer_type";
    public static final Column.ObjectColumn<PollMessageV14, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);

    private static final String QUESTION_NAME = "question";
    public static final Column.ObjectColumn<PollMessageV14, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);

    private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
    public static final Column.booleanColumn<PollMessageV14> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);

    private static final String EXPIRATION_NAME = "expiration";
    public static final Column.ObjectColumn<PollMessageV14, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);

    // attributes

    @DatabaseField(columnName = ANSWER_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String answerType;

    /**
     * Like answerType, the question column is NOT NULL, so saving a null question fails when the
     * row is inserted.
     */
    @DatabaseField(columnName = QUESTION_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String question;

    /**
     * A primitive boolean always holds a value, so Java never writes NULL to this column. A row
     * built with the genId-only constructor stores false.
     */
    @DatabaseField(columnName = MULTIPLE_CHOICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean multipleChoice;

    /**
     * LONG_OBJ maps the boxed Long, which lets the column stay NULL. getExpiration turns that NULL
     * into an empty Optional.
     */
    @DatabaseField(columnName = EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long expiration;

    // getters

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

    // Table/Entity implementation

    @Override
    public String toString() {
        return String.format("PollMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        PollMessageV14 that = getClazz().cast(obj);
        // multipleChoice is primitive and is compared with ==. The nullable fields use
        // Objects.equals, which treats two nulls as equal, so two polls that both have a null
        // expiration match on that column.
        return Objects.equals(this.answerType, that.answerType)
                && Objects.equals(this.question, that.question)
                && this.multipleChoice == that.multipleChoice
                && Objects.equals(this.expiration, that.expiration);
    }

    @Override
    protected Class<PollMessageV14> getClazz() {
        return PollMessageV14.class;
    }
}
