/*
 * Maps one vote on a poll choice to a row of poll_message_vote_table with ORMLite. The row links
 * the poll, the choice, an IdentityRef and an optional group, and stores a timestamp, a voted flag
 * and a version number. Unlike the other poll tables, it has setters for the choice, timestamp,
 * voted flag and version, so an existing row can be changed in place and saved again. Three
 * read-only generated columns back a unique constraint over poll, choice and identity.
 * areContentTheSame compares every stored field once equals has matched.
 */
package io.olvid.windows.messenger.database.tables.gen.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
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

public abstract class PollMessageVoteGenerated<T extends PollMessageVoteGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public final static String TABLE_NAME = "poll_message_vote_table";

    // region FK_POLL_MESSAGE
    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    public static final Column.ForeignColumn<PollMessageVote, PollMessage> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
    // endregion

    // region FK_POLL_MESSAGE_CHOICE
    private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
    public static final Column.ForeignColumn<PollMessageVote, PollMessageChoice> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);
    // endregion

    // region FK_IDENTITY_REF
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<PollMessageVote, IdentityRef> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
    // endregion

    // region FK_GROUP
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<PollMessageVote, Group> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    // endregion

    // region TIMESTAMP
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.ObjectColumn<PollMessageVote, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);
    // endregion

    // region VOTED
    private static final String VOTED_NAME = "voted";
    public static final Column.booleanColumn<PollMessageVote> VOTED = new Column.booleanColumn<>(VOTED_NAME);
    // endregion

    // region VERSION
    private static final String VERSION_NAME = "version";
    /**
     * Version is a plain int column, so it reads as 0 on an instance built with the no-argument
     * constructor.
     */
    public static final Column.intColumn<PollMessageVote> VERSION = new Column.intColumn<>(VERSION_NAME);
    // endregion

    public static final List<String> ALL_FIELDS;
    static {
        // Inherited names come first, then this table's seven columns in declaration order; the
        // three virtual columns are not listed.
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(FK_POLL_MESSAGE_NAME);
        fields.add(FK_POLL_MESSAGE_CHOICE_NAME);
        fields.add(FK_IDENTITY_REF_NAME);
        fields.add(FK_GROUP_NAME);
        fields.add(TIMESTAMP_NAME);
        fields.add(VOTED_NAME);
        fields.add(VERSION_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    /**
     * No-argument constructor used by ORMLite to instantiate rows it reads.
     */
    public PollMessageVoteGenerated() {
    }

    public PollMessageVoteGenerated(long genId) {
        super(genId);
    }

    /**
     * timestamp must be non-null before saving because its column is canBeNull=false; group may be
     * null, and the database also sets it to null when the referenced group row is deleted.
     */
    public PollMessageVoteGenerated(long genId, PollMessage pollMessage, PollMessageChoice pollMessageChoice, IdentityRef identityRef, Group group, Long timestamp, boolean voted, int version) {
        super(genId);
        this.fkPollMessage = pollMessage;
        this.fkPollMessageChoice = pollMessageChoice;
        this.fkIdentityRef = identityRef;
        this.fkGroup = group;
        this.timestamp = timestamp;
        this.voted = voted;
        this.version = version;
    }

    // region FK_POLL_MESSAGE
    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
    protected PollMessage fkPollMessage;

    /**
     * Without foreignAutoRefresh, only the poll's id is loaded, so callers get just that id; the
     * result is empty when the column is null.
     */
    public Optional<Id<PollMessage>> getPollMessageId() {
        return Optional.ofNullable(this.fkPollMessage).map(PollMessage::getItemId);
    }
    // endregion

    // region FK_POLL_MESSAGE_CHOICE
    @DatabaseField(columnName = FK_POLL_MESSAGE_CHOICE_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message_choice REFERENCES poll_message_choice_table(gen_id) ON DELETE CASCADE")
    protected PollMessageChoice fkPollMessageChoice;

    /**
     * Because this foreign field has foreignAutoRefresh, ORMLite loads the full choice row when a
     * vote is read, so the returned choice carries its label and external identifier rather than
     * only an id.
     */
    public Optional<PollMessageChoice> getPollMessageChoice() {
        return Optional.ofNullable(this.fkPollMessageChoice);
    }

    /**
     * An empty Optional clears the choice to null; passing a null Optional reference throws
     * NullPointerException from orElse.
     */
    public void setPollMessageChoice(Optional<PollMessageChoice> fkPollMessageChoice) {
        this.fkPollMessageChoice = fkPollMessageChoice.orElse(null);
    }
    // endregion

    // region FK_IDENTITY_REF
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRef fkIdentityRef;

    /**
     * Deleting the referenced identity row deletes this vote through ON DELETE CASCADE, as it does
     * for the poll and the choice.
     */
    public Optional<Id<IdentityRef>> getIdentityRefId() {
        return Optional.ofNullable(this.fkIdentityRef).map(IdentityRef::getItemId);
    }
    // endregion

    // region FK_GROUP
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected Group fkGroup;

    /**
     * Deleting the group sets this column to null (ON DELETE SET NULL) instead of deleting the
     * vote, so this returns empty afterwards.
     */
    public Optional<Id<Group>> getGroupId() {
        return Optional.ofNullable(this.fkGroup).map(Group::getItemId);
    }
    // endregion

    // region TIMESTAMP
    @DatabaseField(columnName = TIMESTAMP_NAME, canBeNull = false, dataType = DataType.LONG_OBJ)
    protected Long timestamp;

    /**
     * May be null on an instance built with the no-argument constructor before any fields are set,
     * even though the column itself rejects null.
     */
    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
    // endregion

    // region VOTED
    @DatabaseField(columnName = VOTED_NAME, dataType = DataType.BOOLEAN)
    protected boolean voted;

    public boolean isVoted() {
        return this.voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }
    // endregion

    // region VERSION
    @DatabaseField(columnName = VERSION_NAME, dataType = DataType.INTEGER)
    protected int version;

    public int getVersion() {
        return this.version;
    }

    /**
     * Nothing in this class increments version; callers set the value they want stored.
     */
    public void setVersion(int version) {
        this.version = version;
    }
    // endregion

    // region virtual_fields
    @DatabaseField(columnName = "virtual_fk_poll_message", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_poll_message, 0)) VIRTUAL")
    private long virtualPollMessage;

    /**
     * SQL unique indexes treat NULLs as distinct, so each virtual column maps a null key to 0 and
     * the uniqueCombo over the three virtual columns still rejects duplicates. For example, two
     * votes with poll 5, no choice and identity 9 both become (5, 0, 9), and the second insert
     * fails. readOnly keeps ORMLite from writing these computed columns.
     */
    @DatabaseField(columnName = "virtual_fk_poll_message_choice", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_poll_message_choice, 0)) VIRTUAL")
    private long virtualPollMessageChoice;

    /**
     * Identity is the third part of the unique key, so one identity holds at most one vote row per
     * poll and choice pair.
     */
    @DatabaseField(columnName = "virtual_fk_identity_ref", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_identity_ref, 0)) VIRTUAL")
    private long virtualIdentityRef;
    // endregion

    public static final List<TableReference<?, PollMessageVote>> references;
    static {
        List<TableReference<?, PollMessageVote>> refs = new ArrayList<>();

        // Left empty, so no table is recorded as pointing at vote rows.
        references = List.copyOf(refs);
    }

    @Override
    public String toString() {
        return String.format("PollMessageVote[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Foreign fields compare the referenced objects with their own equals, and timestamp uses
        // Objects.equals because it is a boxed Long. voted and version are primitives compared
        // with ==.
        if (!this.equals(obj)) return false;
        T casted = this.getClazz().cast(obj);
        return Objects.equals(this.fkPollMessage, casted.fkPollMessage)
            && Objects.equals(this.fkPollMessageChoice, casted.fkPollMessageChoice)
            && Objects.equals(this.fkIdentityRef, casted.fkIdentityRef)
            && Objects.equals(this.fkGroup, casted.fkGroup)
            && Objects.equals(this.timestamp, casted.timestamp)
            && this.voted == casted.voted
            && this.version == casted.version
        ;
    }
}
