/*
 * Maps one choice of a poll to a row of poll_message_choice_table through ORMLite, holding its
 * parent poll message, an external UUID and a label. Each persisted field takes its column name
 * from a private constant that also feeds a public Column descriptor, so queries built from the
 * descriptors use the same names as the schema ORMLite creates. The parent link is a foreign key
 * with ON DELETE CASCADE, so deleting a poll message row deletes its choices in the database.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage;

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

@DatabaseTable(tableName = PollMessageChoiceV13.TABLE_NAME)
public class PollMessageChoiceV13 extends AbstractTableGenerated<PollMessageChoiceV13> implements Table {
    public static final String TABLE_NAME = "poll_message_choice_table";

    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    public static final Column.ForeignColumn<PollMessageChoiceV13, PollMessageV13> FK_POLL_MESSAGE =
        new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

    private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
    public static final Column.ObjectColumn<PollMessageChoiceV13, UUID> EXTERNAL_IDENTIFIER =
        new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);

    private static final String LABEL_NAME = "label";
    public static final Column.ObjectColumn<PollMessageChoiceV13, String> LABEL =
        new Column.ObjectColumn<>(LABEL_NAME, false);


    /**
     * The REFERENCES clause names poll_message_table as literal text, not through
     * PollMessageV13.TABLE_NAME, so renaming that table means editing this string too.
     */
    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true,
            index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
    protected PollMessageV13 fkPollMessage;

    @DatabaseField(columnName = EXTERNAL_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID externalIdentifier;

    @DatabaseField(columnName = LABEL_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String label;


    /**
     * ORMLite creates instances through this no-argument constructor and then fills the annotated
     * fields.
     */
    public PollMessageChoiceV13() {
    }

    public PollMessageChoiceV13(long id) {
        super(id);
    }

    public PollMessageChoiceV13(long id, PollMessageV13 pollMessage, UUID externalIdentifier, String label) {
        super(id);
        this.fkPollMessage = pollMessage;
        this.externalIdentifier = externalIdentifier;
        this.label = label;
    }

    /**
     * Returns only the parent's id, and is empty when no parent is set. Without
     * foreignAutoRefresh, a parent read by ORMLite has only its id filled in.
     */
    public Optional<Id<PollMessageV13>> getPollMessageId() {
        return Optional.ofNullable(fkPollMessage)
            .map(AbstractTableGenerated::getItemId);
    }

    public UUID getExternalIdentifier() {
        return externalIdentifier;
    }

    public String getLabel() {
        return label;
    }

    // region Diff utils methods
    @Override
    public String toString() {
        return String.format("PollMessageChoice[%s]", getItemId());
    }
    @Override
    public boolean areContentTheSame(Object other) {
        if (!equals(other)) {
            return false;
        }
        PollMessageChoiceV13 compared = getClazz().cast(other);

        return Objects.equals(fkPollMessage, compared.fkPollMessage)
                && Objects.equals(externalIdentifier, compared.externalIdentifier)
                && Objects.equals(label, compared.label);
    }
    // endregion Diff utils methods

    // region binding
    @Override
    protected Class<PollMessageChoiceV13> getClazz() {
        return PollMessageChoiceV13.class;
    }

    // endregion binding
}
