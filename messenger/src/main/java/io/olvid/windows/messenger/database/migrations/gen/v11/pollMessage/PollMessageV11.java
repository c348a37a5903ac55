/*
 * Maps one row of poll_message_table in the v11 schema: a poll's answer type, question,
 * multiple-choice flag and optional expiration. The static Column constants give typed handles on
 * the column names that the annotated fields also use. Choice and vote rows point back to this
 * table by its gen_id, and they are deleted with it through their ON DELETE CASCADE definitions.
 * Instances are read-only after construction, and areContentTheSame compares all four stored
 * values.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = PollMessageV11.TABLE_NAME)
public class PollMessageV11 extends AbstractTableGenerated<PollMessageV11> implements Table {
    public static final String TABLE_NAME = "poll_message_table";

    private static final String ANSWER_TYPE_NAME = "answer_type";
    /**
     * The flag is false here and on QUESTION, whose fields are declared canBeNull = false. It is
     * true on EXPIRATION, the one column here that may hold null.
     */
    public static final Column.ObjectColumn<PollMessageV11, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);

    private static final String QUESTION_NAME = "question";
    public static final Column.ObjectColumn<PollMessageV11, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);

    private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
    /**
     * Stored as a primitive boolean, so an instance made by the no-arg constructor reads false
     * until ORMLite sets it.
     */
    public static final Column.booleanColumn<PollMessageV11> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);

    private static final String EXPIRATION_NAME = "expiration";
    /**
     * The column is nullable. A poll with no stored expiration keeps null here, and getExpiration
     * turns that into an empty Optional.
     */
    public static final Column.ObjectColumn<PollMessageV11, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);


    // region fields

    @DatabaseField(columnName = ANSWER_TYPE_NAME,
            canBeNull = false,
            dataType = DataType.STRING)
    protected String answerType;

    @DatabaseField(columnName = QUESTION_NAME,
            canBeNull = false,
            dataType = DataType.STRING)
    protected String question;

    /**
     * No canBeNull is given. The Java field is primitive, so it can never carry null back to the
     * caller.
     */
    @DatabaseField(columnName = MULTIPLE_CHOICE_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean multipleChoice;

    /**
     * LONG_OBJ maps to a boxed Long, which is what lets the column stay null.
     */
    @DatabaseField(columnName = EXPIRATION_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long expiration;


    // endregion


    // region constructors

    @SuppressWarnings("unused")
    public PollMessageV11() {}

    /**
     * Sets only the id. The other fields keep Java defaults: null strings, false and null
     * expiration.
     */
    public PollMessageV11(long genId) {
        super(genId);
    }

    /**
     * Expiration may be null, and answerType and question must not be null when the row is saved.
     */
    public PollMessageV11(long genId,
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

    // endregion


    // region getters & setters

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
        // Wraps the nullable field, so callers never see null directly.
        return Optional.ofNullable(expiration);
    }


    @Override
    public String toString() {
        return String.format("PollMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is compared only after equals returns true.
        if (!this.equals(obj)) {
            return false;
        }
        final PollMessageV11 casted = getClazz().cast(obj);
        // The strings and the boxed expiration use Objects.equals so that two nulls match. The
        // primitive flag uses ==.
        return Objects.equals(this.answerType, casted.answerType) &&
                Objects.equals(this.question, casted.question) &&
                this.multipleChoice == casted.multipleChoice &&
                Objects.equals(this.expiration, casted.expiration);
    }

    // endregion


    @Override
    protected Class<PollMessageV11> getClazz() {
        return PollMessageV11.class;
    }
}
