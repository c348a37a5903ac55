/*
 * Maps one row of poll_message_choice_table through ORMLite: a choice belongs to a poll message
 * row through the fk_poll_message foreign key and carries a non-null UUID and a non-null label.
 * The static Column constants pair each column name with this class for typed queries, while the
 * annotated fields hold the values ORMLite reads and writes. ORMLite builds empty objects through
 * the no-argument constructor when loading rows, and the full constructor sets every value at
 * once. The class exposes only getters, so a loaded choice is not changed through it.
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
import java.util.UUID;

@DatabaseTable(tableName = "poll_message_choice_table")
public class PollMessageChoiceV10 extends AbstractTableGenerated<PollMessageChoiceV10> implements Table {
    public static final String TABLE_NAME = "poll_message_choice_table";

    // Fields
    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    /**
     * Backs the fkPollMessage field, whose column definition references poll_message_table(gen_id)
     * with ON DELETE CASCADE, so deleting a poll message row also deletes its choices.
     */
    public static final Column.ForeignColumn<PollMessageChoiceV10, PollMessageV10> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
    private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
    public static final Column.ObjectColumn<PollMessageChoiceV10, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);
    private static final String LABEL_NAME = "label";
    public static final Column.ObjectColumn<PollMessageChoiceV10, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);

    // Object members
    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
    protected PollMessageV10 fkPollMessage;

    @DatabaseField(columnName = EXTERNAL_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID externalIdentifier;

    @DatabaseField(columnName = LABEL_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String label;


    // Constructor for ORMLite
    public PollMessageChoiceV10() {
        super();
    }

    /**
     * Creates an object that carries only the row id, with the foreign key, identifier and label
     * left null.
     */
    public PollMessageChoiceV10(long genId) {
        super(genId);
    }

    public PollMessageChoiceV10(long genId, PollMessageV10 fkPollMessage, UUID externalIdentifier, String label) {
        super(genId);
        this.fkPollMessage = fkPollMessage;
        this.externalIdentifier = externalIdentifier;
        this.label = label;
    }

    // Simple getters

    public Optional<Id<PollMessageV10>> getPollMessageId() {
        // ORMLite fills a foreign field that is not auto-refreshed with an object holding only its
        // id, so this reads the id without loading the poll message; a null foreign key gives an
        // empty Optional.
        return Optional.ofNullable(fkPollMessage).map(AbstractTableGenerated::getItemId);
    }

    public UUID getExternalIdentifier() { return this.externalIdentifier; }

    public String getLabel() { return this.label; }

    // @formatter:off
    @Override
    public String toString() {
        return String.format("PollMessageChoice[%s]", getItemId());
    }
    // @formatter:on

    @Override
    public boolean areContentTheSame(Object other) {
        // Content is compared only after equals from the base class has held, and the cast below
        // relies on that check having passed.
        if (!this.equals(other)) return false;

        PollMessageChoiceV10 that = getClazz().cast(other);

        return Objects.equals(this.fkPollMessage, that.fkPollMessage)
                && Objects.equals(this.externalIdentifier, that.externalIdentifier)
                && Objects.equals(this.label, that.label);
    }

    @Override
    protected Class<PollMessageChoiceV10> getClazz() {
        return PollMessageChoiceV10.class;
    }
}
