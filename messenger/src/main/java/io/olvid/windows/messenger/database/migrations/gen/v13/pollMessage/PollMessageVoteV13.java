/*
 * Maps one vote row in poll_message_vote_table, linking a poll message, an optional choice, the
 * voting identity and an optional group to a timestamp, a voted flag and a version number. Three
 * generated virtual columns turn a null poll, choice or identity key into 0 and form a unique
 * combination, so the database holds at most one row for each such triple. In SQL a unique
 * constraint treats NULLs as distinct, so without the COALESCE two rows for poll 5, no choice and
 * identity 7 could both be stored; with it, both become (5, 0, 7) and the second write fails.
 * Deleting the poll, the choice or the identity deletes the vote, while deleting the group only
 * sets fk_group to null. Timestamp, voted, version and choice have setters, so a loaded row can be
 * changed and written back.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.GroupV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = PollMessageVoteV13.TABLE_NAME)
public class PollMessageVoteV13 extends AbstractTableGenerated<PollMessageVoteV13> implements Table {
    public static final String TABLE_NAME = "poll_message_vote_table";

    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    public static final Column.ForeignColumn<PollMessageVoteV13, PollMessageV13> FK_POLL_MESSAGE =
        new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

    private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
    public static final Column.ForeignColumn<PollMessageVoteV13, PollMessageChoiceV13> FK_POLL_MESSAGE_CHOICE =
        new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);

    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<PollMessageVoteV13, IdentityRefV13> FK_IDENTITY_REF =
        new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<PollMessageVoteV13, GroupV13> FK_GROUP =
        new Column.ForeignColumn<>(FK_GROUP_NAME, true);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.ObjectColumn<PollMessageVoteV13, Long> TIMESTAMP =
        new Column.ObjectColumn<>(TIMESTAMP_NAME, false);

    private static final String VOTED_NAME = "voted";
    public static final Column.booleanColumn<PollMessageVoteV13> VOTED =
        new Column.booleanColumn<>(VOTED_NAME);

    private static final String VERSION_NAME = "version";
    public static final Column.intColumn<PollMessageVoteV13> VERSION =
        new Column.intColumn<>(VERSION_NAME);


    /**
     * The REFERENCES clauses here and below name their tables as literal text, so a table rename
     * has to be made in these strings as well.
     */
    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true,
            index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
    protected PollMessageV13 fkPollMessage;

    /**
     * foreignAutoRefresh makes ORMLite load the whole choice row each time a vote is read. That is
     * why getPollMessageChoice returns the full object, while the other foreign getters return
     * only ids.
     */
    @DatabaseField(columnName = FK_POLL_MESSAGE_CHOICE_NAME, foreign = true, foreignAutoRefresh = true,
            index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message_choice REFERENCES poll_message_choice_table(gen_id) ON DELETE CASCADE")
    protected PollMessageChoiceV13 fkPollMessageChoice;

    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true,
            index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV13 fkIdentityRef;

    /**
     * Unlike the other foreign keys, this one uses ON DELETE SET NULL, so a vote survives the
     * deletion of its group and then has no group.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true,
            index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV13 fkGroup;

    /**
     * Stored as a Long object but declared non-null, so a null passed to the constructor or
     * setTimestamp is rejected by the NOT NULL column on write.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, canBeNull = false, dataType = DataType.LONG_OBJ)
    protected Long timestamp;

    @DatabaseField(columnName = VOTED_NAME, dataType = DataType.BOOLEAN)
    protected boolean voted;

    /**
     * version is a plain int with no constraint of its own. It is compared in areContentTheSame
     * but is not part of the unique combination.
     */
    @DatabaseField(columnName = VERSION_NAME, dataType = DataType.INTEGER)
    protected int version;

    //Used in constraint
    @DatabaseField(columnName = "virtual_fk_poll_message", uniqueCombo = true, readOnly = true,
        columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_poll_message, 0)) VIRTUAL")
    private long virtualPollMessage;

    //Used in constraint
    @DatabaseField(columnName = "virtual_fk_poll_message_choice", uniqueCombo = true, readOnly = true,
        columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_poll_message_choice, 0)) VIRTUAL")
    private long virtualPollMessageChoice;

    //Used in constraint
    @DatabaseField(columnName = "virtual_fk_identity_ref", uniqueCombo = true, readOnly = true,
        columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_identity_ref, 0)) VIRTUAL")
    private long virtualIdentityRef;


    /**
     * No-argument constructor for ORMLite. The three virtual columns are computed by the database
     * and marked readOnly, so ORMLite never writes them from their fields.
     */
    public PollMessageVoteV13() {
    }

    public PollMessageVoteV13(long id) {
        super(id);
    }

    /**
     * Every argument is stored as given. A null poll message, choice or identity is written as a
     * NULL key, which the virtual columns read as 0 in the unique combination.
     */
    public PollMessageVoteV13(long id, PollMessageV13 pollMessage,
                              PollMessageChoiceV13 pollMessageChoice,
                              IdentityRefV13 identityRef,
                              GroupV13 group,
                              Long timestamp,
                              boolean voted,
                              int version) {
        super(id);
        this.fkPollMessage = pollMessage;
        this.fkPollMessageChoice = pollMessageChoice;
        this.fkIdentityRef = identityRef;
        this.fkGroup = group;
        this.timestamp = timestamp;
        this.voted = voted;
        this.version = version;
    }

    public Optional<Id<PollMessageV13>> getPollMessageId() {
        return Optional.ofNullable(fkPollMessage)
            .map(AbstractTableGenerated::getItemId);
    }

    public Optional<PollMessageChoiceV13> getPollMessageChoice() {
        return Optional.ofNullable(fkPollMessageChoice);
    }

    /**
     * The Optional itself must be non-null, because orElse is called on it; an empty one stores
     * null and clears the choice, which then counts as 0 in the unique combination.
     */
    public void setPollMessageChoice(Optional<PollMessageChoiceV13> pollMessageChoice) {
        this.fkPollMessageChoice = pollMessageChoice.orElse(null);
    }

    public Optional<Id<IdentityRefV13>> getIdentityRefId() {
        return Optional.ofNullable(fkIdentityRef)
            .map(AbstractTableGenerated::getItemId);
    }

    /**
     * Empty when no group was set, and also for a row read after its group was deleted and
     * fk_group was set to null.
     */
    public Optional<Id<GroupV13>> getGroupId() {
        return Optional.ofNullable(fkGroup)
            .map(AbstractTableGenerated::getItemId);
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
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
        this.version = version;
    }

    // region Diff utils methods
    @Override
    public String toString() {
        return String.format("PollMessageVote[%s]", getItemId());
    }
    @Override
    public boolean areContentTheSame(Object other) {
        // After the base-class equals check, the foreign objects are compared with their own
        // equals, the timestamp null-safely, and the flag and version with ==.
        if (!equals(other)) {
            return false;
        }
        PollMessageVoteV13 compared = getClazz().cast(other);

        return Objects.equals(fkPollMessage, compared.fkPollMessage)
                && Objects.equals(fkPollMessageChoice, compared.fkPollMessageChoice)
                && Objects.equals(fkIdentityRef, compared.fkIdentityRef)
                && Objects.equals(fkGroup, compared.fkGroup)
                && Objects.equals(timestamp, compared.timestamp)
                && voted == compared.voted
                && version == compared.version;
    }
    // endregion Diff utils methods

    // region binding
    @Override
    protected Class<PollMessageVoteV13> getClazz() {
        return PollMessageVoteV13.class;
    }

    // endregion binding
}
