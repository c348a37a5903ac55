/*
 * Maps one vote row of poll_message_vote_table with ORMLite. A vote links a poll, an optional
 * chosen option, the voter's identity reference and an optional group, and also holds a timestamp,
 * a voted flag and a version number. Three virtual columns turn null foreign keys into 0, so a
 * unique constraint across them treats missing references as equal and allows each voter one row
 * per poll and choice. Deleting the poll, the choice or the identity deletes the vote, while
 * deleting the group only clears fk_group. The choice is loaded in full when a vote is read, and
 * it can be replaced through a setter.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.GroupV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "poll_message_vote_table")
public class PollMessageVoteV12   extends AbstractTableGenerated<PollMessageVoteV12> implements Table {

    public PollMessageVoteV12() {
        super();
    }

    public PollMessageVoteV12(long genId) {
        super(genId);
    }

    /**
     * Builds a vote row. The timestamp must be non-null because its column is declared not null,
     * while the choice and the group may be null.
     */
    public PollMessageVoteV12(long genId, PollMessageV12 pollMessage, PollMessageChoiceV12 pollMessageChoice, IdentityRefV12 identityRef, GroupV12 group, Long timestamp, boolean voted, int version) {
        super(genId);
        fkPollMessage = pollMessage;
        fkPollMessageChoice = pollMessageChoice;
        fkIdentityRef = identityRef;
        fkGroup = group;
        this.timestamp = timestamp;
        this.voted = voted;
        this.version = version;
    }

    public static final String TABLE_NAME =  "poll_message_vote_table";

    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    public static final Column.ForeignColumn<PollMessageVoteV12,PollMessageV12> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE CASCADE")
    protected PollMessageV12 fkPollMessage;
    private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
    public static final Column.ForeignColumn<PollMessageVoteV12,PollMessageChoiceV12> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);
    /**
     * foreignAutoRefresh makes ORMLite load the full choice row when a vote is read, so
     * getPollMessageChoice returns a choice with its label and identifier set, at the cost of an
     * extra query per vote.
     */
    @DatabaseField(columnName = FK_POLL_MESSAGE_CHOICE_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT fk_poll_message_choice REFERENCES poll_message_choice_table(gen_id) ON DELETE CASCADE")
    protected PollMessageChoiceV12 fkPollMessageChoice;
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<PollMessageVoteV12,IdentityRefV12> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV12 fkIdentityRef;
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<PollMessageVoteV12,GroupV12> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    /**
     * Deleting the group keeps the vote and sets this column to null.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV12 fkGroup;
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.ObjectColumn<PollMessageVoteV12,Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);
    @DatabaseField(columnName = TIMESTAMP_NAME, canBeNull = false, dataType = DataType.LONG_OBJ)
    protected Long timestamp;
    private static final String VOTED_NAME = "voted";
    public static final Column.booleanColumn<PollMessageVoteV12> VOTED = new Column.booleanColumn<>(VOTED_NAME);
    @DatabaseField(columnName = VOTED_NAME, dataType = DataType.BOOLEAN)
    protected boolean voted;
    private static final String VERSION_NAME = "version";
    public static final Column.intColumn<PollMessageVoteV12> VERSION = new Column.intColumn<>(VERSION_NAME);
    @DatabaseField(columnName = VERSION_NAME, dataType = DataType.INTEGER)
    protected int version;

    /**
     * This column is generated from fk_poll_message with null mapped to 0. readOnly keeps ORMLite
     * from writing it, and uniqueCombo joins it with the two columns below in one unique
     * constraint. SQL treats NULLs as distinct in a unique index, so two rows with (poll 5, no
     * choice, identity 7) would both be accepted on the raw columns. Here both become (5, 0, 7),
     * and the second insert is rejected.
     */
    @DatabaseField(columnName = "virtual_fk_poll_message", readOnly = true, uniqueCombo = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_poll_message, 0)) VIRTUAL")
    private long virtualPollMessage;

    /**
     * A vote with no choice stores 0 here, so a voter can have at most one row without a choice
     * per poll.
     */
    @DatabaseField(columnName = "virtual_fk_poll_message_choice", readOnly = true, uniqueCombo = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_poll_message_choice, 0)) VIRTUAL")
    private long virtualPollMessageChoice;

    @DatabaseField(columnName = "virtual_fk_identity_ref", readOnly = true, uniqueCombo = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_identity_ref, 0)) VIRTUAL")
    private long virtualIdentityRef;


        public Optional<Id<PollMessageV12>> getPollMessageId() { return Optional.ofNullable(fkPollMessage).map(PollMessageV12::getItemId); }
        public Optional<PollMessageChoiceV12> getPollMessageChoice() { return Optional.ofNullable(fkPollMessageChoice); }
        /**
         * Passing empty clears the reference, which the virtual column then records as 0.
         */
        public void setPollMessageChoice(Optional<PollMessageChoiceV12> choice) { fkPollMessageChoice = choice.orElse(null); }

        public Optional<Id<IdentityRefV12>> getIdentityRefId() { return Optional.ofNullable(fkIdentityRef).map(IdentityRefV12::getItemId); }

        public Optional<Id<GroupV12>> getGroupId() { return Optional.ofNullable(fkGroup).map(GroupV12::getItemId); }

        public Long getTimestamp() { return timestamp; }
        /**
         * A null timestamp is accepted here but fails the column's not-null rule when the row is
         * written.
         */
        public void setTimestamp(Long ts) { timestamp = ts; }

        public boolean isVoted() { return voted; }
        public void setVoted(boolean voted) { this.voted = voted; }

        public int getVersion() { return version; }
        public void setVersion(int version) { this.version = version; }


    @Override
    public String toString() { return String.format("PollMessageVote[%s]", getItemId()); }

    @Override
    public boolean areContentTheSame(Object object) {
        // Returns false unless equals accepts the object. The foreign fields are then compared
        // with their own equals. The virtual columns are left out because they are derived from
        // the stored keys.
        if (!equals(object)) {
            return false;
        }
        PollMessageVoteV12 other = getClazz().cast(object);
        return Objects.equals(fkPollMessage, other.fkPollMessage)
&& Objects.equals(fkPollMessageChoice, other.fkPollMessageChoice)
&& Objects.equals(fkIdentityRef, other.fkIdentityRef)
&& Objects.equals(fkGroup, other.fkGroup)
&& Objects.equals(timestamp, other.timestamp)
&& voted == other.voted
&& version == other.version
;
    }

    @Override
    protected Class<PollMessageVoteV12> getClazz() { return PollMessageVoteV12.class; }


}
