/*
 * Entity for poll_message_choice_table: one answer option of a PollMessage, identified externally
 * by a UUID and shown with a label. Besides the persisted fields from the generated base, it
 * carries two JavaFX properties for the selection state and the vote count. These start at false
 * and 0 on every instance and are set by no constructor or by of(), so they stay separate from the
 * stored data while UI bindings observe them.
 */
package io.olvid.windows.messenger.database.tables.pollMessage;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.datatypes.json.JsonPollCandidate;
import io.olvid.windows.messenger.database.tables.gen.pollMessage.PollMessageChoiceGenerated;

import java.util.Optional;
import java.util.UUID;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;

@DatabaseTable(tableName = "poll_message_choice_table")
public class PollMessageChoice extends PollMessageChoiceGenerated<PollMessageChoice> {

    /**
     * The constant that isNilChoice compares against.
     */
    private static final UUID UUID_NIL = new UUID(0, 0);

    private final BooleanProperty selected = new SimpleBooleanProperty(false);
    private final IntegerProperty voteCount = new SimpleIntegerProperty(0);

    public PollMessageChoice() {
        super();
    }

    public PollMessageChoice(Long id) {
        super(id);
    }

    public PollMessageChoice(PollMessage fkPollMessage, UUID externalIdentifier, String label) {
        this.fkPollMessage = fkPollMessage;
        this.externalIdentifier = externalIdentifier;
        this.label = label;
    }

    @Override
    protected Class<PollMessageChoice> getClazz() {
        return PollMessageChoice.class;
    }

    /**
     * Returns empty only for a null candidate. Otherwise it copies the candidate's uuid and text
     * and links the given poll, which is not checked for null.
     */
    public static Optional<PollMessageChoice> of(final JsonPollCandidate candidate, final PollMessage pollMessage) {
        if (candidate == null) return Optional.empty();
        var option = new PollMessageChoice();
        option.fkPollMessage = pollMessage;
        option.externalIdentifier = candidate.uuid;
        option.label = candidate.text;
        return Optional.of(option);
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    public boolean isSelected() {
        return selected.get();
    }

    public void setSelected(boolean selected) {
        this.selected.set(selected);
    }

    public IntegerProperty voteCountProperty() {
        return voteCount;
    }

    public int getVoteCount() {
        return voteCount.get();
    }

    public void setVoteCount(int voteCount) {
        this.voteCount.set(voteCount);
    }

    /**
     * Calls equals on UUID_NIL, so a null external identifier yields false rather than an
     * exception.
     */
    public boolean isNilChoice() {
        return UUID_NIL.equals(getExternalIdentifier());
    }
}
