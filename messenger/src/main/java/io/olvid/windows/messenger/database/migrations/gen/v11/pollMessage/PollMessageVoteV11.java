/*
 * Maps one row of poll_message_vote_table in the v11 schema. Each row records one identity's vote
 * state for one choice of one poll: a timestamp, a voted flag and an int version, with an optional
 * group. Foreign keys reach PollMessageV11, PollMessageChoiceV11, IdentityRefV11 and GroupV11.
 * Three generated virtual columns form a unique combination, so the database keeps at most one row
 * per poll, choice and identity, even when some of those keys are null. Unlike the other two poll
 * tables, this one has setters for the choice, timestamp, voted flag and version, so a loaded row
 * can be changed in memory before being saved again.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.GroupV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = PollMessageVoteV11.TABLE_NAME)
public class PollMessageVoteV11 extends AbstractTableGenerated<PollMessageVoteV11> implements Table {
    public static final String TABLE_NAME = "poll_message_vote_table";

    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    /**
     * All four foreign columns pass true, matching foreign fields that have no canBeNull = false.
     */
    public static final Column.ForeignColumn<PollMessageVoteV11, PollMessageV11> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

    private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
    public static final Column.ForeignColumn<PollMessageVoteV11, PollMessageChoiceV11> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);

    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<PollMessageVoteV11, IdentityRefV11> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<PollMessageVoteV11, GroupV11> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

    private static final String TIMESTAMP_NAME = "timestamp";
    /**
     * The flag is false, as the timestamp field is declared not null.
     */
    public static final Column.ObjectColumn<PollMessageVoteV11, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);

    private static final String VOTED_NAME = "voted";
    public static final Column.booleanColumn<PollMessageVoteV11> VOTED = new Column.booleanColumn<>(VOTED_NAME);

    private static final String VERSION_NAME = "version";
    /**
     * A primitive int column, so a row built by the no-arg constructor reads 0 until ORMLite sets
     * it.
     */
    public static final Column.intColumn<PollMessageVoteV11> VERSION = new Column.intColumn<>(VERSION_NAME);


    // region fields

    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_POLL_MESSAGE_NAME + " REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
    protected PollMessageV11 fkPollMessage;

    /**
     * foreignAutoRefresh makes ORMLite load the full choice row when a vote is read, so
     * getPollMessageChoice returns a populated object. The other foreign fields hold only an id.
     * ON DELETE CASCADE removes the vote when its choice is deleted.
     */
    @DatabaseField(columnName = FK_POLL_MESSAGE_CHOICE_NAME,
            foreign = true,
            foreignAutoRefresh = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_POLL_MESSAGE_CHOICE_NAME + " REFERENCES poll_message_choice_table(gen_id) ON DELETE CASCADE")
    protected PollMessageChoiceV11 fkPollMessageChoice;

    /**
     * Unlike the other foreign keys here, this one has no ON DELETE clause, so deleting an
     * identity does not cascade to its votes.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV11 fkIdentityRef;

    /**
     * ON DELETE SET NULL keeps the vote when its group is deleted, leaving fk_group null, which
     * getGroupId reports as empty.
     */
    @DatabaseField(columnName = FK_GROUP_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV11 fkGroup;

    /**
     * A boxed Long whose column is not null: setTimestamp(null) leaves a row that the database
     * rejects on save.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME,
            canBeNull = false,
            dataType = DataType.LONG_OBJ)
    protected Long timestamp;

    @DatabaseField(columnName = VOTED_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean voted;

    @DatabaseField(columnName = VERSION_NAME,
            dataType = DataType.INTEGER)
    protected int version;

    /**
     * SQL unique constraints treat nulls as distinct, so a combo on the raw foreign keys would let
     * duplicate rows in. COALESCE maps null to 0 first. For example, two votes for poll 5 and
     * choice 9 with no identity both compute (5, 9, 0), and the second one is rejected. readOnly
     * keeps ORMLite from writing these columns, which SQLite computes itself.
     */
    @DatabaseField(columnName = "virtual_fk_poll_message",
            uniqueCombo = true,
            readOnly = true,
            columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_poll_message, 0)) VIRTUAL")
    private long virtualPollMessage;

    /**
     * Second part of the unique combination. A vote whose choice is cleared through
     * setPollMessageChoice counts here as choice 0.
     */
    @DatabaseField(columnName = "virtual_fk_poll_message_choice",
                   uniqueCombo = true,
                   readOnly = true,
                   columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_poll_message_choice, 0)) VIRTUAL")
    private long virtualPollMessageChoice;

    /**
     * Third part of the unique combination, so one identity holds one row per poll and choice.
     */
    @DatabaseField(columnName = "virtual_fk_identity_ref",
                   uniqueCombo = true,
                   readOnly = true,
                   columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_identity_ref, 0)) VIRTUAL")
    private long virtualIdentityRef;


    // endregion


    // region constructors

    @SuppressWarnings("unused")
    public PollMessageVoteV11() {}

    /**
     * Sets only the id. The foreign fields and timestamp stay null, voted is false and version is
     * 0.
     */
    public PollMessageVoteV11(long genId) {
        super(genId);
    }

    /**
     * group may be null. timestamp must not be null when the row is saved.
     */
    public PollMessageVoteV11(long genId,
                              PollMessageV11 pollMessage,
                              PollMessageChoiceV11 pollMessageChoice,
                              IdentityRefV11 identityRef,
                              GroupV11 group,
                              Long timestamp,
                              boolean voted,
                              int version) {
        super(genId);
        this.fkPollMessage = pollMessage;
        this.fkPollMessageChoice = pollMessageChoice;
        this.fkIdentityRef = identityRef;
        this.fkGroup = group;
        this.timestamp = timestamp;
        this.voted = voted;
        this.version = version;
    }

    // endregion


    // region getters & setters

    public Optional<Id<PollMessageV11>> getPollMessageId() {
        // Only the parent's id is read, since this foreign field is not auto-refreshed.
        return Optional.ofNullable(fkPollMessage).map(AbstractTableGenerated::getItemId);
    }

    public Optional<PollMessageChoiceV11> getPollMessageChoice() {
        // Returns the refreshed choice object, or empty when the column is null.
        return Optional.ofNullable(fkPollMessageChoice);
    }

    public void setPollMessageChoice(Optional<PollMessageChoiceV11> fkPollMessageChoice) {
        // An empty Optional stores null, which the virtual column then reads as 0. Passing a null
        // Optional reference throws NullPointerException.
        this.fkPollMessageChoice = fkPollMessageChoice.orElse(null);
    }

    public Optional<Id<IdentityRefV11>> getIdentityRefId() {
        // Gives the identity's item id, or empty when the column is null.
        return Optional.ofNullable(fkIdentityRef).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<GroupV11>> getGroupId() {
        // Empty when no group was set or the group was deleted.
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        // Changes only the in-memory value. The row changes only when it is saved.
        this.timestamp = timestamp;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        // Like the other setters, this has no effect on the database until the row is saved.
        this.version = version;
    }


    @Override
    public String toString() {
        // Prints only the item id.
        return String.format("PollMessageVote[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is compared only after equals returns true.
        if (!this.equals(obj)) {
            return false;
        }
        final PollMessageVoteV11 casted = getClazz().cast(obj);
        // The foreign objects are compared through their own equals. The boxed timestamp uses
        // Objects.equals, and the primitives use ==.
        return Objects.equals(this.fkPollMessage, casted.fkPollMessage) &&
                Objects.equals(this.fkPollMessageChoice, casted.fkPollMessageChoice) &&
                Objects.equals(this.fkIdentityRef, casted.fkIdentityRef) &&
                Objects.equals(this.fkGroup, casted.fkGroup) &&
                Objects.equals(this.timestamp, casted.timestamp) &&
                this.voted == casted.voted &&
                this.version == casted.version;
    }

    // endregion


    @Override
    protected Class<PollMessageVoteV11> getClazz() {
        return PollMessageVoteV11.class;
    }
}
