/*
 * Maps one row of poll_message_choice_table in the v11 schema. Each row is a poll choice with a
 * non-null UUID and label, linked by a foreign key to a PollMessageV11 row. The static Column
 * constants pair each column name with a typed handle, and the annotated fields reuse the same
 * names so ORMLite maps them. ORMLite builds instances through the no-arg constructor, and code
 * can also build them through the full constructor. There is no setter, so a choice's content is
 * only read after construction.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage;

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

@DatabaseTable(tableName = PollMessageChoiceV11.TABLE_NAME)
public class PollMessageChoiceV11 extends AbstractTableGenerated<PollMessageChoiceV11> implements Table {
    public static final String TABLE_NAME = "poll_message_choice_table";

    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    /**
     * The second argument is true for this foreign column and false for the two columns below that
     * are declared canBeNull = false. The field's column definition adds ON DELETE CASCADE, so
     * deleting the parent poll_message_table row deletes its choices too.
     */
    public static final Column.ForeignColumn<PollMessageChoiceV11, PollMessageV11> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

    private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
    public static final Column.ObjectColumn<PollMessageChoiceV11, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);

    private static final String LABEL_NAME = "label";
    public static final Column.ObjectColumn<PollMessageChoiceV11, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);


    // region fields

    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_POLL_MESSAGE_NAME + " REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
    protected PollMessageV11 fkPollMessage;

    /**
     * Stored with DataType.UUID and declared not null, so a choice saved without an identifier is
     * rejected by the database.
     */
    @DatabaseField(columnName = EXTERNAL_IDENTIFIER_NAME,
            canBeNull = false,
            dataType = DataType.UUID)
    protected UUID externalIdentifier;

    @DatabaseField(columnName = LABEL_NAME,
            canBeNull = false,
            dataType = DataType.STRING)
    protected String label;


    // endregion


    // region constructors

    @SuppressWarnings("unused")
    public PollMessageChoiceV11() {}

    /**
     * Passes only the id to the superclass, so the parent, identifier and label stay null until
     * ORMLite fills them.
     */
    public PollMessageChoiceV11(long genId) {
        super(genId);
    }

    public PollMessageChoiceV11(long genId,
                                PollMessageV11 pollMessage,
                                UUID externalIdentifier,
                                String label) {
        super(genId);
        this.fkPollMessage = pollMessage;
        this.externalIdentifier = externalIdentifier;
        this.label = label;
    }

    // endregion


    // region getters & setters

    public Optional<Id<PollMessageV11>> getPollMessageId() {
        // A null parent gives an empty Optional. Otherwise only the parent's item id is read,
        // which is the part ORMLite fills in a foreign field that has no foreignAutoRefresh.
        return Optional.ofNullable(fkPollMessage).map(AbstractTableGenerated::getItemId);
    }

    public UUID getExternalIdentifier() {
        return externalIdentifier;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        // Prints only the item id, not the label or identifier.
        return String.format("PollMessageChoice[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is compared only after equals returns true, and the cast below relies on that
        // check having passed.
        if (!this.equals(obj)) {
            return false;
        }
        final PollMessageChoiceV11 casted = getClazz().cast(obj);
        // The parent is compared with PollMessageV11's own equals, not field by field.
        return Objects.equals(this.fkPollMessage, casted.fkPollMessage) &&
                Objects.equals(this.externalIdentifier, casted.externalIdentifier) &&
                Objects.equals(this.label, casted.label);
    }

    // endregion


    @Override
    protected Class<PollMessageChoiceV11> getClazz() {
        return PollMessageChoiceV11.class;
    }
}
