/*
 * Maps one row of poll_message_table with ORMLite, holding a poll's answer type, question text, a
 * multiple-choice flag and an optional expiration. Choice and vote rows reference this table's
 * gen_id and are removed with it through their cascading foreign keys. Each column has a static
 * descriptor for building queries, alongside the annotated field that holds its value.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "poll_message_table")
public class PollMessageV12   extends AbstractTableGenerated<PollMessageV12> implements Table {

    public PollMessageV12() {
        super();
    }

    public PollMessageV12(long genId) {
        super(genId);
    }

    /**
     * Expiration may be null for a poll that has none. Answer type and question are declared not
     * null and must be set before the row is written.
     */
    public PollMessageV12(long genId, String answerType, String question, boolean multipleChoice, Long expiration) {
        super(genId);
        this.answerType = answerType;
        this.question = question;
        this.multipleChoice = multipleChoice;
        this.expiration = expiration;
    }

    public static final String TABLE_NAME =  "poll_message_table";

    private static final String ANSWER_TYPE_NAME = "answer_type";
    public static final Column.ObjectColumn<PollMessageV12,String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);
    @DatabaseField(columnName = ANSWER_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String answerType;
    private static final String QUESTION_NAME = "question";
    public static final Column.ObjectColumn<PollMessageV12,String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);
    @DatabaseField(columnName = QUESTION_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String question;
    private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
    public static final Column.booleanColumn<PollMessageV12> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);
    /**
     * This is a primitive field, so an unset value reads as false rather than null.
     */
    @DatabaseField(columnName = MULTIPLE_CHOICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean multipleChoice;
    private static final String EXPIRATION_NAME = "expiration";
    public static final Column.ObjectColumn<PollMessageV12,Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);
    /**
     * LONG_OBJ keeps a SQL NULL as a Java null instead of turning it into 0.
     */
    @DatabaseField(columnName = EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long expiration;


        public String getAnswerType() { return answerType; }

        public String getQuestion() { return question; }

        public boolean isMultipleChoice() { return multipleChoice; }

        /**
         * Wraps the nullable column so callers see empty when no expiration is stored.
         */
        public Optional<Long> getExpiration() { return Optional.ofNullable(expiration); }


    @Override
    public String toString() { return String.format("PollMessage[%s]", getItemId()); }

    @Override
    public boolean areContentTheSame(Object object) {
        // Returns false unless equals accepts the object. After that, all four stored values must
        // match, with the boolean compared directly because it cannot be null.
        if (!equals(object)) {
            return false;
        }
        PollMessageV12 other = getClazz().cast(object);
        return Objects.equals(answerType, other.answerType)
&& Objects.equals(question, other.question)
&& (multipleChoice == other.multipleChoice)
&& Objects.equals(expiration, other.expiration)
;
    }

    @Override
    protected Class<PollMessageV12> getClazz() { return PollMessageV12.class; }


}
