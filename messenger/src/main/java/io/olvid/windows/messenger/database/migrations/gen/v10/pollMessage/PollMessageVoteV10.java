/*
 * Maps one row of poll_message_vote_table, which links a poll message, one of its choices, the
 * identity that voted and, optionally, a group, along with a timestamp, a voted flag and an
 * integer version. Unlike the other poll rows, this one has setters that change the choice,
 * timestamp, flag and version of an object in place. Three generated virtual columns turn the
 * nullable foreign keys into a unique triple, allowing at most one row per poll message, choice
 * and identity, with null keys counted as 0. The choice is loaded in full on read, whereas the
 * other foreign objects carry only their ids.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.GroupV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "poll_message_vote_table")
public class PollMessageVoteV10 extends AbstractTableGenerated<PollMessageVoteV10> implements Table {
    public static final String TABLE_NAME = "poll_message_vote_table";

    // Fields
    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    /**
     * Backs fkPollMessage; deleting the poll message row deletes its votes through ON DELETE
     * CASCADE.
     */
    public static final Column.ForeignColumn<PollMessageVoteV10, PollMessageV10> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
    private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
    /**
     * Backs fkPollMessageChoice, which cascades when the choice is deleted and sets
     * foreignAutoRefresh, so ORMLite loads the whole choice row whenever a vote is read and
     * getPollMessageChoice returns a populated object.
     */
    public static final Column.ForeignColumn<PollMessageVoteV10, PollMessageChoiceV10> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    /**
     * Backs fkIdentityRef, whose constraint names no ON DELETE action, unlike the other three
     * foreign keys.
     */
    public static final Column.ForeignColumn<PollMessageVoteV10, IdentityRefV10> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
    private static final String FK_GROUP_NAME = "fk_group";
    /**
     * Backs fkGroup; deleting a group sets this column to NULL but keeps the vote, and the group
     * takes no part in the uniqueness rule.
     */
    public static final Column.ForeignColumn<PollMessageVoteV10, GroupV10> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.ObjectColumn<PollMessageVoteV10, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);
    private static final String VOTED_NAME = "voted";
    public static final Column.booleanColumn<PollMessageVoteV10> VOTED = new Column.booleanColumn<>(VOTED_NAME);
    private static final String VERSION_NAME = "version";
    public static final Column.intColumn<PollMessageVoteV10> VERSION = new Column.intColumn<>(VERSION_NAME);

    // Object members
    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
    protected PollMessageV10 fkPollMessage;

    @DatabaseField(columnName = FK_POLL_MESSAGE_CHOICE_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message_choice REFERENCES poll_message_choice_table(gen_id) ON DELETE CASCADE")
    protected PollMessageChoiceV10 fkPollMessageChoice;

    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id)")
    protected IdentityRefV10 fkIdentityRef;

    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV10 fkGroup;

    /**
     * Declared not null even though it is held as a Long object, so a vote must carry a timestamp
     * before it is written.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, canBeNull = false, dataType = DataType.LONG_OBJ)
    protected Long timestamp;

    @DatabaseField(columnName = VOTED_NAME, dataType = DataType.BOOLEAN)
    protected boolean voted;

    @DatabaseField(columnName = VERSION_NAME, dataType = DataType.INTEGER)
    protected int version;

    // To enforce unicity even with null values
    @DatabaseField(columnName = "virtual_fk_poll_message", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_poll_message, 0)) VIRTUAL")
    @SuppressWarnings("unused")
    private long virtualPollMessage;

    /**
     * SQL unique constraints treat NULLs as distinct, so COALESCE maps a null key to 0: two rows
     * for poll 5, choice 12 and no identity both become (5, 12, 0), and the second is rejected.
     * readOnly keeps ORMLite from writing these columns, which the database computes.
     */
    @DatabaseField(columnName = "virtual_fk_poll_message_choice", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_poll_message_choice, 0)) VIRTUAL")
    @SuppressWarnings("unused")
    private long virtualPollMessageChoice;

    @DatabaseField(columnName = "virtual_fk_identity_ref", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_identity_ref, 0)) VIRTUAL")
    @SuppressWarnings("unused")
    private long virtualIdentityRef;


    // Constructor for ORMLite
    public PollMessageVoteV10() {
        super();
    }

    public PollMessageVoteV10(long genId) {
        super(genId);
    }

    public PollMessageVoteV10(long genId, PollMessageV10 fkPollMessage, PollMessageChoiceV10 fkPollMessageChoice, IdentityRefV10 fkIdentityRef, GroupV10 fkGroup, Long timestamp, boolean voted, int version) {
        super(genId);
        this.fkPollMessage = fkPollMessage;
        this.fkPollMessageChoice = fkPollMessageChoice;
        this.fkIdentityRef = fkIdentityRef;
        this.fkGroup = fkGroup;
        this.timestamp = timestamp;
        this.voted = voted;
        this.version = version;
    }

    // Simple getters

    public Optional<Id<PollMessageV10>> getPollMessageId() { return Optional.ofNullable(fkPollMessage).map(AbstractTableGenerated::getItemId); }

    /**
     * Returns the auto-refreshed choice object itself rather than just its id, or an empty
     * Optional when the foreign key is null.
     */
    public Optional<PollMessageChoiceV10> getPollMessageChoice() { return Optional.ofNullable(fkPollMessageChoice); }

    /**
     * An empty Optional clears the choice by storing null; this only sets the field on the object.
     */
    public void setPollMessageChoice(Optional<PollMessageChoiceV10> fkPollMessageChoice) { this.fkPollMessageChoice = fkPollMessageChoice.orElse(null); }

    public Optional<Id<IdentityRefV10>> getIdentityRefId() { return Optional.ofNullable(fkIdentityRef).map(AbstractTableGenerated::getItemId); }

    public Optional<Id<GroupV10>> getGroupId() { return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId); }

    public Long getTimestamp() { return this.timestamp; }

    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }

    public boolean isVoted() { return this.voted; }

    public void setVoted(boolean voted) { this.voted = voted; }

    public int getVersion() { return this.version; }

    public void setVersion(int version) { this.version = version; }

    // @formatter:off
    @Override
    public String toString() {
        return String.format("PollMessageVote[%s]", getItemId());
    }
    // @formatter:on

    @Override
    public boolean areContentTheSame(Object other) {
        // Compares all seven stored values once the base equals has matched, with the foreign
        // objects compared through their own equals.
        if (!this.equals(other)) return false;

        PollMessageVoteV10 that = getClazz().cast(other);

        return Objects.equals(this.fkPollMessage, that.fkPollMessage)
                && Objects.equals(this.fkPollMessageChoice, that.fkPollMessageChoice)
                && Objects.equals(this.fkIdentityRef, that.fkIdentityRef)
                && Objects.equals(this.fkGroup, that.fkGroup)
                && Objects.equals(this.timestamp, that.timestamp)
                && this.voted == that.voted
                && this.version == that.version;
    }

    @Override
    protected Class<PollMessageVoteV10> getClazz() {
        return PollMessageVoteV10.class;
    }
}
