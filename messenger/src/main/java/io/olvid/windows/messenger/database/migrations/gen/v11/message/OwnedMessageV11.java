/*
 * Maps one owned message to a row of owned_message_table. It adds an optional ephemeral-info
 * reference and a status to the columns inherited from ReceivedMessageV11. Alongside the table it
 * defines a full-text index on the body: an external-content FTS5 table and three triggers that
 * keep it in step on insert, update and delete, gathered into one list. Constructors hand the
 * shared fields up the hierarchy, and areContentTheSame chains to the parent check before
 * comparing the two local columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.LocationV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ephemerality.OwnedMessageEphemeralInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage.PollMessageV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageV11.TABLE_NAME)
public class OwnedMessageV11 extends ReceivedMessageV11<OwnedMessageV11> implements Table {
    public static final String TABLE_NAME = "owned_message_table";

    /**
     * The FTS table holds only the index: it reads text from owned_message_table and keys entries
     * by gen_id. remove_diacritics 2 lets an unaccented query match accented text.
     */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS owned_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='owned_message_table', content_rowid='gen_id');";

    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ai AFTER INSERT ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * The WHEN clause skips reindexing when the body is unchanged; IS NOT also counts NULL to text
     * as a change. The 'delete' command must be given the old body, because the content table
     * already holds the new one.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_au AFTER UPDATE ON owned_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO owned_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * Replays the removed row's old body through 'delete'; without it, searches would still return
     * the vanished gen_id.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS owned_message_table_ad AFTER DELETE ON owned_message_table BEGIN  INSERT INTO owned_message_table_fts (`owned_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";
    /**
     * Stored by constant name, so renaming SENT breaks rows already written, while adding
     * constants does not.
     */
    public enum Status implements IComparable<Status> {
        SENT,
    }

    // region columns
    private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
    /**
     * The flag is true here and false for status, matching a nullable and a NOT NULL column.
     * Deleting the ephemeral-info row only clears this reference, through ON DELETE SET NULL, and
     * keeps the message.
     */
    public static final Column.ForeignColumn<OwnedMessageV11, OwnedMessageEphemeralInfoV11> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OwnedMessageV11, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    // endregion
    @DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_message_ephemeral_info REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageEphemeralInfoV11 fkOwnedMessageEphemeralInfo;

    /**
     * ENUM_NAME writes the constant's name, not its ordinal, and the column is NOT NULL.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    /**
     * The list puts the virtual table ahead of the triggers that write into it. List.copyOf makes
     * it unmodifiable, so that order cannot be changed later.
     */
    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;
    static {
        List<String> statements = new ArrayList<>();
        statements.add(CREATE_VIRTUAL_STATEMENT);
        statements.add(AFTER_CREATE_STATEMENT);
        statements.add(AFTER_UPDATE_STATEMENT);
        statements.add(AFTER_DELETE_STATEMENT);
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(statements);
    }

    // region constructors

    public OwnedMessageV11() {
        // ORMLite builds rows read from the database through this no-arg constructor, then fills
        // the annotated fields.
        super();
    }
    public OwnedMessageV11(long genId) {
        super(genId);
    }
    /**
     * Every argument up to missedMessageCount goes to ReceivedMessageV11; only the last two are
     * stored here.
     */
    public OwnedMessageV11(long genId, @NonNull DiscussionV11 discussion, long senderSequenceNumber, double sortIndex, long timestamp, @Nullable String body, @Nullable MessageRefV11 replyTo, @Nullable LocationV11 location, AbstractUserMessageV11.@NonNull WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV11.@Nullable LinkPreviewKind linkPreviewKind, @Nullable String linkPreviewDescription, @Nullable Double linkPreviewImageWidth, AbstractUserMessageV11.@NonNull EditionStatus editionStatus, boolean forwarded, @Nullable PollMessageV11 pollMessage, byte @NonNull [] returnReceiptNonce, byte @NonNull [] returnReceiptKey, byte @NonNull [] engineMessageIdentifier, long missedMessageCount, @Nullable OwnedMessageEphemeralInfoV11 OwnedMessageEphemeralInfo, @NonNull Status status) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, pollMessage, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
        this.fkOwnedMessageEphemeralInfo = OwnedMessageEphemeralInfo;
        this.status = status;
    }

    // endregion

    // region getters

    public @NonNull Optional<Id<OwnedMessageEphemeralInfoV11>> getOwnedMessageEphemeralInfoId() {
        // Empty when no ephemeral info is attached, otherwise the referenced row's id.
        return Optional.ofNullable(this.fkOwnedMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    public @NonNull Status getStatus() {
        return this.status;
    }

    // endregion

    @Override
    public @NonNull String toString() {
        return String.format("OwnedMessage[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(@Nullable Object obj) {
        // The cast below assumes equals accepts only OwnedMessageV11 instances; for any other
        // class it would throw ClassCastException.
        if (!this.equals(obj))
            return false;
        final OwnedMessageV11 casted = this.getClazz().cast(obj);
        // The parent check covers all inherited columns. Status uses == because enum constants are
        // singletons.
        return super.areContentTheSame(obj)
                && Objects.equals(this.fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo)
                && this.status == casted.status;
    }

    @Override
    protected @NonNull Class<OwnedMessageV11> getClazz() {
        // Gives areContentTheSame, here and in ReceivedMessageV11, the concrete class to cast to.
        return OwnedMessageV11.class;
    }
}
