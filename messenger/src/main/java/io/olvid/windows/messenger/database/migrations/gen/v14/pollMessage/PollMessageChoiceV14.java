/*
 * Maps one row of the poll-choice table through ORMLite. Each choice belongs to a poll-message row
 * and carries a UUID identifier and a label, which the getters return unchanged. The poll link is
 * held as a foreign object, and callers get only its id through getPollMessageId. Deleting the
 * poll row removes its choices inside the database. areContentTheSame lets callers tell a row that
 * equals another but holds different stored values from one that matches it fully.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.pollMessage;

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

@DatabaseTable(tableName = PollMessageChoiceV14.TABLE_NAME)
public class PollMessageChoiceV14 extends AbstractTableGenerated<PollMessageChoiceV14> implements Table {

    public PollMessageChoiceV14() {
        // for Ormlite
    }

    public PollMessageChoiceV14(long genId) {
        super(genId);
    }

    /**
     * Takes the poll row as an object. When the row is saved, only that object's id is written to
     * fk_poll_message.
     */
    public PollMessageChoiceV14(long genId,
                                PollMessageV14 pollMessage,
                                UUID externalIdentifier,
                                String label) {
        super(genId);
        this.fkPollMessage = pollMessage;
        this.externalIdentifier = externalIdentifier;
        this.label = label;
    }

    // Table implementation

    public static final String TABLE_NAME = "poll_message_choice_table";

    // columns

    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    /**
     * The matching field's column definition replaces ORMLite's generated type with a SQL
     * foreign-key constraint. Deleting a poll-message row cascades to every choice row that points
     * at it, and the index speeds up lookups by poll.
     */
    public static final Column.ForeignColumn<PollMessageChoiceV14, PollMessageV14> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

    private static final String EXTERNAL_IDENTIFIER_NAME = "external_identifier";
    public static final Column.ObjectColumn<PollMessageChoiceV14, UUID> EXTERNAL_IDENTIFIER = new Column.ObjectColumn<>(EXTERNAL_IDENTIFIER_NAME, false);

    private static final String LABEL_NAME = "label";
    public static final Column.ObjectColumn<PollMessageChoiceV14, String> LABEL = new Column.ObjectColumn<>(LABEL_NAME, false);


    // attributes

    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_POLL_MESSAGE_NAME + " REFERENCES " + PollMessageV14.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected PollMessageV14 fkPollMessage;

    /**
     * canBeNull = false adds NOT NULL, so saving a choice with a null identifier or label fails in
     * the database rather than in Java.
     */
    @DatabaseField(columnName = EXTERNAL_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.UUID)
    protected UUID externalIdentifier;

    @DatabaseField(columnName = LABEL_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String label;

    // getters

    public Optional<Id<PollMessageV14>> getPollMessageId() {
        // Returns empty when no poll is linked. The linked object is not auto-refreshed, so after
        // a query only its id is filled in, and that id is all this getter exposes.
        return Optional.ofNullable(fkPollMessage)
                .map(PollMessageV14::getItemId);
    }

    public UUID getExternalIdentifier() {
        return externalIdentifier;
    }

    public String getLabel() {
        return label;
    }

    // Table/Entity implementation


    @Override
    public String toString() {
        return String.format("PollMessageChoice[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        // The cast relies on equals having accepted obj. For any object that is not a
        // PollMessageChoiceV14, getClazz().cast throws ClassCastException.
        PollMessageChoiceV14 that = getClazz().cast(obj);
        // The poll link is compared through the linked objects' own equals, not through raw column
        // values.
        return Objects.equals(this.fkPollMessage, that.fkPollMessage)
                && Objects.equals(this.externalIdentifier, that.externalIdentifier)
                && Objects.equals(this.label, that.label);
    }

    @Override
    protected Class<PollMessageChoiceV14> getClazz() {
        return PollMessageChoiceV14.class;
    }
}
