/*
 * Maps one choice of a poll to a row of poll_message_choice_table through ORMLite annotations,
 * holding the poll it belongs to, an external UUID and a label. The static Column constants and
 * ALL_FIELDS give query code the column names, and the references list records that vote rows
 * point at choices. The class is abstract and parameterized by its own subclass, so
 * areContentTheSame can cast to that subclass and read the protected fields directly.
 */
package io.olvid.windows.messenger.database.tables.gen.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public abstract class PollMessageChoiceGenerated<T extends PollMessageChoiceGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public final static String TABLE_NAME = "poll_message_choice_table";

    // region FK_POLL_MESSAGE
    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    public static final Column.ForeignColumn<PollMessageChoice, PollMessage> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
    // endregion

    // region EXTERNAL_IDENTIFIER
    private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
    public static final Column.ObjectColumn<PollMessageChoice, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);
    // endregion

    // region LABEL
    private static final String LABEL_NAME = "label";
    public static final Column.ObjectColumn<PollMessageChoice, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);
    // endregion

    public static final List<String> ALL_FIELDS;
    static {
        // Starts from the base table's field names so the inherited columns come first, then
        // appends this table's three names in declaration order; List.copyOf makes the published
        // list unmodifiable.
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(FK_POLL_MESSAGE_NAME);
        fields.add(EXTERNAL_IDENTIFIER_NAME);
        fields.add(LABEL_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    /**
     * No-argument constructor used by ORMLite, which creates an empty instance and then fills its
     * fields from a result row.
     */
    public PollMessageChoiceGenerated() {
    }

    public PollMessageChoiceGenerated(long genId) {
        super(genId);
    }

    /**
     * externalIdentifier and label must be non-null before the row is saved, since both columns
     * are declared canBeNull=false.
     */
    public PollMessageChoiceGenerated(long genId, PollMessage pollMessage, UUID externalIdentifier, String label) {
        super(genId);
        this.fkPollMessage = pollMessage;
        this.externalIdentifier = externalIdentifier;
        this.label = label;
    }

    // region FK_POLL_MESSAGE
    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
    protected PollMessage fkPollMessage;

    /**
     * The foreign field has no foreignAutoRefresh, so only the referenced poll's id is loaded and
     * only that id is exposed; the result is empty when the column is null. Deleting the poll
     * deletes this row through ON DELETE CASCADE.
     */
    public Optional<Id<PollMessage>> getPollMessageId() {
        return Optional.ofNullable(this.fkPollMessage).map(PollMessage::getItemId);
    }
    // endregion

    // region EXTERNAL_IDENTIFIER
    @DatabaseField(columnName = EXTERNAL_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID externalIdentifier;

    public UUID getExternalIdentifier() {
        return this.externalIdentifier;
    }
    // endregion

    // region LABEL
    @DatabaseField(columnName = LABEL_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String label;

    public String getLabel() {
        return this.label;
    }
    // endregion

    public static final List<TableReference<?, PollMessageChoice>> references;
    static {
        List<TableReference<?, PollMessageChoice>> refs = new ArrayList<>();

        // Vote rows hold the whole choice object rather than an id accessor, so the extractor maps
        // the optional choice to its item id.
        refs.add(new TableReference<>(PollMessageVote.class, PollMessageVote.FK_POLL_MESSAGE_CHOICE, x -> x.getPollMessageChoice().map(PollMessageChoice::getItemId)));

        references = List.copyOf(refs);
    }

    @Override
    public String toString() {
        return String.format("PollMessageChoice[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The cast is only reached after equals accepts obj; the fields are then compared
        // null-safely, and the poll is compared with its own equals, not just by id.
        if (!this.equals(obj)) return false;
        T casted = this.getClazz().cast(obj);
        return Objects.equals(this.fkPollMessage, casted.fkPollMessage)
            && Objects.equals(this.externalIdentifier, casted.externalIdentifier)
            && Objects.equals(this.label, casted.label)
        ;
    }
}
