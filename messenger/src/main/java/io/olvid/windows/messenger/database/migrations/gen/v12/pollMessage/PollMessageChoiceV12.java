/*
 * Maps one row of poll_message_choice_table with ORMLite. A choice has a required UUID and a
 * required label, and points to its parent poll through fk_poll_message, whose SQL definition
 * deletes the choice when that poll row is deleted. Each column has a static descriptor that pairs
 * its name with a typed handle for queries, while the annotated fields hold the row values. The
 * getter exposes the parent only as its id.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage;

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
public class PollMessageChoiceV12   extends AbstractTableGenerated<PollMessageChoiceV12> implements Table {

    public PollMessageChoiceV12() {
        super();
    }

    public PollMessageChoiceV12(long genId) {
        super(genId);
    }

    /**
     * Builds a choice for an existing poll row. The label and identifier must be non-null before
     * the row is inserted, because both columns are declared not null.
     */
    public PollMessageChoiceV12(long genId, PollMessageV12 pollMessage, UUID externalIdentifier, String label) {
        super(genId);
        fkPollMessage = pollMessage;
        this.externalIdentifier = externalIdentifier;
        this.label = label;
    }

    public static final String TABLE_NAME =  "poll_message_choice_table";

    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    public static final Column.ForeignColumn<PollMessageChoiceV12,PollMessageV12> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
    /**
     * ORMLite stores only the referenced poll's key here. Without foreignAutoRefresh, a loaded
     * choice carries a poll object with only its id populated.
     */
    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
    protected PollMessageV12 fkPollMessage;
    private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
    public static final Column.ObjectColumn<PollMessageChoiceV12,UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);
    @DatabaseField(columnName = EXTERNAL_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID externalIdentifier;
    private static final String LABEL_NAME = "label";
    public static final Column.ObjectColumn<PollMessageChoiceV12,String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);
    @DatabaseField(columnName = LABEL_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String label;


        /**
         * Returns empty when no parent is attached, and otherwise the parent's id, which is
         * available even when the parent row was not fully loaded.
         */
        public Optional<Id<PollMessageV12>> getPollMessageId() { return Optional.ofNullable(fkPollMessage).map(PollMessageV12::getItemId); }

        public UUID getExternalIdentifier() { return externalIdentifier; }

        public String getLabel() { return label; }


    @Override
    public String toString() { return String.format("PollMessageChoice[%s]", getItemId()); }

    @Override
    public boolean areContentTheSame(Object object) {
        // Content is compared only after equals accepts the object, so the cast below relies on
        // that check. After that, the parent, identifier and label must all match.
        if (!equals(object)) {
            return false;
        }
        PollMessageChoiceV12 other = getClazz().cast(object);
        return Objects.equals(fkPollMessage, other.fkPollMessage)
&& Objects.equals(externalIdentifier, other.externalIdentifier)
&& Objects.equals(label, other.label)
;
    }

    @Override
    protected Class<PollMessageChoiceV12> getClazz() { return PollMessageChoiceV12.class; }


}
