/*
 * Maps one row of poll_message_option_table through ORMLite: each option points at a poll message
 * row through fk_poll_message and stores a non-null option text. The Column constants name the
 * columns for typed queries, and the annotated fields carry the stored values. The class exposes
 * only getters, so option rows get their text through the full constructor or are loaded by
 * ORMLite through the no-argument one.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "poll_message_option_table")
public class PollMessageOptionV10 extends AbstractTableGenerated<PollMessageOptionV10> implements Table {
    public static final String TABLE_NAME = "poll_message_option_table";

    // Fields
    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    /**
     * Backs fkPollMessage, whose column is declared with ON DELETE CASCADE on
     * poll_message_table(gen_id), so options are removed along with their poll message.
     */
    public static final Column.ForeignColumn<PollMessageOptionV10, PollMessageV10> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
    private static final String OPTION_TEXT_NAME = "option_text";
    public static final Column.ObjectColumn<PollMessageOptionV10, String> OPTION_TEXT = new Column.ObjectColumn<>(OPTION_TEXT_NAME, false);

    // Object members
    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
    protected PollMessageV10 fkPollMessage;

    @DatabaseField(columnName = OPTION_TEXT_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String optionText;


    // Constructor for ORMLite
    public PollMessageOptionV10() { super(); }

    public PollMessageOptionV10(long genId) { super(genId); }

    public PollMessageOptionV10(long genId, PollMessageV10 fkPollMessage, String optionText) {
        super(genId);
        this.fkPollMessage = fkPollMessage;
        this.optionText = optionText;
    }

    // Simple getters

    public Optional<Id<PollMessageV10>> getPollMessageId() { return Optional.ofNullable(fkPollMessage).map(AbstractTableGenerated::getItemId); }

    public String getOptionText() { return this.optionText; }

    // @formatter:off
    @Override
    public String toString() {
        // Only the row id is printed; the option text is left out.
        return String.format("PollMessageOption[%s]", getItemId());
    }
    // @formatter:on

    @Override
    public boolean areContentTheSame(Object other) {
        // Returns false at once when equals fails, so the cast never meets an object that equals
        // rejected; after that, the poll message reference and the text must both match.
        if (!this.equals(other)) return false;

        PollMessageOptionV10 that = getClazz().cast(other);

        return Objects.equals(this.fkPollMessage, that.fkPollMessage)
                && Objects.equals(this.optionText, that.optionText);
    }

    @Override
    protected Class<PollMessageOptionV10> getClazz() {
        return PollMessageOptionV10.class;
    }
}
