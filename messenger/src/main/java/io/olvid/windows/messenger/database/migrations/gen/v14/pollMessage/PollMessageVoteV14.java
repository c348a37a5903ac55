/*
 * Maps one row of the poll-vote table. A vote links a poll message, one of its choices, a voter
 * identity and an optional group to a timestamp, a voted flag and an integer version. Three
 * read-only virtual columns copy the poll, choice and identity keys with NULL replaced by 0 and
 * together form a unique combination, so the database keeps at most one row per poll, choice and
 * identity. Only the choice link, timestamp, voted flag and version have setters. Deleting the
 * poll, choice or identity row deletes the vote, while deleting the group only clears fk_group.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.pollMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.GroupV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = PollMessageVoteV14.TABLE_NAME)
public class PollMessageVoteV14 extends AbstractTableGenerated<PollMessageVoteV14> implements Table {

    public PollMessageVoteV14() {
        // for Ormlite
    }

    public PollMessageVoteV14(long genId) {
        super(genId);
    }

    /**
     * timestamp is boxed but its column is NOT NULL, so passing null here fails when the row is
     * saved, not at construction.
     */
    public PollMessageVoteV14(long genId,
                              PollMessageV14 pollMessage,
                              PollMessageChoiceV14 pollMessageChoice,
                              IdentityRefV14 identityRef,
                              GroupV14 group,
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

    // Table implementation

    public static final String TABLE_NAME = "poll_message_vote_table";

    // columns

    private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
    /**
     * Unlike the choice link, this poll link is not auto-refreshed, so after a query only the
     * linked poll's id is filled in. getPollMessageId relies only on that id.
     */
    public static final Column.ForeignColumn<PollMessageVoteV14, PollMessageV14> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);

    private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
    public static final Column.ForeignColumn<PollMessageVoteV14, PollMessageChoiceV14> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);

    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<PollMessageVoteV14, IdentityRefV14> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<PollMessageVoteV14, GroupV14> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.ObjectColumn<PollMessageVoteV14, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);

    private static final String VOTED_NAME = "voted";
    public static final Column.booleanColumn<PollMessageVoteV14> VOTED = new Column.booleanColumn<>(VOTED_NAME);

    private static final String VERSION_NAME = "version";
    public static final Column.intColumn<PollMessageVoteV14> VERSION = new Column.intColumn<>(VERSION_NAME);

    // attributes

    @DatabaseField(columnName = FK_POLL_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_POLL_MESSAGE_NAME + " REFERENCES " + PollMessageV14.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected PollMessageV14 fkPollMessage;

    /**
     * foreignAutoRefresh makes ORMLite load the whole choice row whenever a vote is read, so
     * getPollMessageChoice returns a choice with its label and identifier filled in.
     */
    @DatabaseField(columnName = FK_POLL_MESSAGE_CHOICE_NAME, foreign = true, foreignAutoRefresh = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_POLL_MESSAGE_CHOICE_NAME + " REFERENCES " + PollMessageChoiceV14.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected PollMessageChoiceV14 fkPollMessageChoice;

    /**
     * The identity and group tables are named here by literal strings rather than constants.
     * Renaming those tables therefore means editing these definitions as well.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV14 fkIdentityRef;

    /**
     * ON DELETE SET NULL keeps the vote when its group row is deleted, and getGroupId then returns
     * empty. fk_group is not part of the unique combination.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES group_table(gen_id) ON DELETE SET NULL")
    protected GroupV14 fkGroup;

    /**
     * The boxed Long lets Java hold null, but canBeNull = false adds NOT NULL, so saving after
     * setTimestamp(null) is rejected by the database.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, canBeNull = false, dataType = DataType.LONG_OBJ)
    protected Long timestamp;

    @DatabaseField(columnName = VOTED_NAME, dataType = DataType.BOOLEAN)
    protected boolean voted;

    /**
     * A plain int with no canBeNull setting, so a vote always stores a version: 0 if it was never
     * set.
     */
    @DatabaseField(columnName = VERSION_NAME, dataType = DataType.INTEGER)
    protected int version;

    // virtual columns turn null foreign keys into 0 so the unique combo also covers them
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @DatabaseField(
            columnName = "virtual_" + FK_POLL_MESSAGE_NAME,
            uniqueCombo = true,
            readOnly = true,
            columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_POLL_MESSAGE_NAME + ", 0)) VIRTUAL")
    private long virtualPollMessage;

    /**
     * For example, take two votes for poll 5 by identity 7, both with a null choice. Both get
     * virtual_fk_poll_message_choice = 0, so the key (5, 0, 7) repeats and the second insert
     * breaks the unique constraint. readOnly keeps ORMLite from writing to these computed columns.
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @DatabaseField(
            columnName = "virtual_" + FK_POLL_MESSAGE_CHOICE_NAME,
            uniqueCombo = true,
            readOnly = true,
            columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_POLL_MESSAGE_CHOICE_NAME + ", 0)) VIRTUAL")
    private long virtualPollMessageChoice;

    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    @DatabaseField(
            columnName = "virtual_" + FK_IDENTITY_REF_NAME,
            uniqueCombo = true,
            readOnly = true,
            columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_IDENTITY_REF_NAME + ", 0)) VIRTUAL")
    private long virtualIdentityRef;

    // getters/setters

    public Optional<Id<PollMessageV14>> getPollMessageId() {
        return Optional.ofNullable(fkPollMessage)
                .map(PollMessageV14::getItemId);
    }

    public Optional<PollMessageChoiceV14> getPollMessageChoice() {
        return Optional.ofNullable(fkPollMessageChoice);
    }

    /**
     * An empty Optional stores NULL, which the virtual choice column turns into 0. Moving a vote
     * to another choice can therefore collide with an existing row for the same poll, choice and
     * identity.
     */
    public void setPollMessageChoice(Optional<PollMessageChoiceV14> pollMessageChoice) {
        this.fkPollMessageChoice = pollMessageChoice.orElse(null);
    }

    public Optional<Id<IdentityRefV14>> getIdentityRefId() {
        return Optional.ofNullable(fkIdentityRef)
                .map(IdentityRefV14::getItemId);
    }

    public Optional<Id<GroupV14>> getGroupId() {
        return Optional.ofNullable(fkGroup)
                .map(GroupV14::getItemId);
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

    // Table/Entity implementation

    @Override
    public String toString() {
        return String.format("PollMessageVote[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        // The cast relies on equals having accepted obj. For any other type it throws
        // ClassCastException.
        PollMessageVoteV14 that = getClazz().cast(obj);
        // Foreign links are compared through the linked objects' equals, and version with ==. All
        // seven stored fields must match, and the virtual columns are left out.
        return Objects.equals(this.fkPollMessage, that.fkPollMessage)
                && Objects.equals(this.fkPollMessageChoice, that.fkPollMessageChoice)
                && Objects.equals(this.fkIdentityRef, that.fkIdentityRef)
                && Objects.equals(this.fkGroup, that.fkGroup)
                && Objects.equals(this.timestamp, that.timestamp)
                && this.voted == that.voted
                && this.version == that.version;
    }

    @Override
    protected Class<PollMessageVoteV14> getClazz() {
        return PollMessageVoteV14.class;
    }
}
