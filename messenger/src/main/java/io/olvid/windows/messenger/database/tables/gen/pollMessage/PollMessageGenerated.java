/*
 * Maps a poll to a row of poll_message_table with ORMLite, storing its answer type, question text,
 * whether several choices may be picked and an optional expiration. Column constants and
 * ALL_FIELDS give query code the column names. The references list names each table that holds a
 * fk_poll_message column pointing back at a poll: the inbound, owned and outbound message tables
 * plus the choice and vote tables. areContentTheSame compares the stored content only after equals
 * has matched the row.
 */
package io.olvid.windows.messenger.database.tables.gen.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public abstract class PollMessageGenerated<T extends PollMessageGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public final static String TABLE_NAME = "poll_message_table";

    // region ANSWER_TYPE
    private static final String ANSWER_TYPE_NAME = "answer_type";
    public static final Column.ObjectColumn<PollMessage, String> ANSWER_TYPE = new Column.ObjectColumn<>(ANSWER_TYPE_NAME, false);
    // endregion

    // region QUESTION
    private static final String QUESTION_NAME = "question";
    public static final Column.ObjectColumn<PollMessage, String> QUESTION = new Column.ObjectColumn<>(QUESTION_NAME, false);
    // endregion

    // region MULTIPLE_CHOICE
    private static final String MULTIPLE_CHOICE_NAME = "multiple_choice";
    /**
     * Unlike the object columns, booleanColumn takes only a name; the backing field is a primitive
     * boolean, so it reads as false when unset.
     */
    public static final Column.booleanColumn<PollMessage> MULTIPLE_CHOICE = new Column.booleanColumn<>(MULTIPLE_CHOICE_NAME);
    // endregion

    // region EXPIRATION
    private static final String EXPIRATION_NAME = "expiration";
    /**
     * Expiration is the only column in this table that may hold null: its field is a Long and its
     * annotation has no canBeNull=false.
     */
    public static final Column.ObjectColumn<PollMessage, Long> EXPIRATION = new Column.ObjectColumn<>(EXPIRATION_NAME, true);
    // endregion

    public static final List<String> ALL_FIELDS;
    static {
        // Inherited field names come first, then this table's four in declaration order;
        // List.copyOf freezes the result.
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(ANSWER_TYPE_NAME);
        fields.add(QUESTION_NAME);
        fields.add(MULTIPLE_CHOICE_NAME);
        fields.add(EXPIRATION_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    /**
     * No-argument constructor used by ORMLite when it builds an instance from a result row.
     */
    public PollMessageGenerated() {
    }

    public PollMessageGenerated(long genId) {
        super(genId);
    }

    /**
     * expiration may be null for a poll without one, while answerType and question must be set
     * before saving because their columns reject null.
     */
    public PollMessageGenerated(long genId, String answerType, String question, boolean multipleChoice, Long expiration) {
        super(genId);
        this.answerType = answerType;
        this.question = question;
        this.multipleChoice = multipleChoice;
        this.expiration = expiration;
    }

    // region ANSWER_TYPE
    @DatabaseField(columnName = ANSWER_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String answerType;

    public String getAnswerType() {
        return this.answerType;
    }
    // endregion

    // region QUESTION
    @DatabaseField(columnName = QUESTION_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String question;

    public String getQuestion() {
        return this.question;
    }
    // endregion

    // region MULTIPLE_CHOICE
    @DatabaseField(columnName = MULTIPLE_CHOICE_NAME, dataType = DataType.BOOLEAN)
    protected boolean multipleChoice;

    public boolean isMultipleChoice() {
        return this.multipleChoice;
    }
    // endregion

    // region EXPIRATION
    @DatabaseField(columnName = EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long expiration;

    /**
     * Returns Optional.empty() when no expiration is stored, so callers never unbox a null Long.
     */
    public Optional<Long> getExpiration() {
        return Optional.ofNullable(this.expiration);
    }
    // endregion

    public static final List<TableReference<?, PollMessage>> references;
    static {
        List<TableReference<?, PollMessage>> refs = new ArrayList<>();

        // Each entry pairs a referencing class with its foreign column and a lambda that reads the
        // poll id from one of its rows; all five classes expose the same getPollMessageId
        // accessor.
        refs.add(new TableReference<>(InboundMessage.class, InboundMessage.FK_POLL_MESSAGE, x -> x.getPollMessageId()));
        refs.add(new TableReference<>(OwnedMessage.class, OwnedMessage.FK_POLL_MESSAGE, x -> x.getPollMessageId()));
        refs.add(new TableReference<>(OutboundMessage.class, OutboundMessage.FK_POLL_MESSAGE, x -> x.getPollMessageId()));
        refs.add(new TableReference<>(PollMessageChoice.class, PollMessageChoice.FK_POLL_MESSAGE, x -> x.getPollMessageId()));
        refs.add(new TableReference<>(PollMessageVote.class, PollMessageVote.FK_POLL_MESSAGE, x -> x.getPollMessageId()));

        references = List.copyOf(refs);
    }

    @Override
    public String toString() {
        return String.format("PollMessage[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Equality is checked first, so the cast only runs on a matching row; multipleChoice is a
        // primitive compared with ==, and the other fields are compared null-safely with
        // Objects.equals.
        if (!this.equals(obj)) return false;
        T casted = this.getClazz().cast(obj);
        return Objects.equals(this.answerType, casted.answerType)
            && Objects.equals(this.question, casted.question)
            && this.multipleChoice == casted.multipleChoice
            && Objects.equals(this.expiration, casted.expiration)
        ;
    }
}
