/*
 * Maps rows of outbound_message_table, adding an optional link to ephemeral-message settings and a
 * required status to the inherited user-message fields. Alongside the table, it supplies SQL that
 * builds an FTS5 full-text index over the body column, plus three triggers that keep that index in
 * step with inserts, body updates and deletes. The statements are gathered in a fixed order into
 * an annotated list, with the virtual table first, because the triggers write into it. Content
 * comparison extends the parent's check with the two columns declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.LocationV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality.OutboundMessageEphemeralInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage.PollMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OutboundMessageV10.TABLE_NAME)
public class OutboundMessageV10 extends AbstractUserMessageV10<OutboundMessageV10> implements Table {

    public static final String TABLE_NAME = "outbound_message_table";

    /**
     * Creates an external-content FTS5 table: it stores only the index and reads body text from
     * outbound_message_table, with index rowids matched to gen_id. The unicode61 tokenizer with
     * remove_diacritics 2 lets a search written with plain letters match accented ones.
     */
    private static final String CREATE_VIRTUAL_STATEMENT = "CREATE VIRTUAL TABLE IF NOT EXISTS outbound_message_table_fts USING fts5(`body`, tokenize=\"unicode61 remove_diacritics 2\", content='outbound_message_table', content_rowid='gen_id');";
    /**
     * Indexes each new row's body under its gen_id, so the index rowid and the table key stay
     * identical.
     */
    private static final String AFTER_CREATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_ai AFTER INSERT ON outbound_message_table BEGIN  INSERT INTO outbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END;";
    /**
     * Fires only when the body changes, and IS NOT also counts a change to or from NULL as a
     * change. The old entry is removed with the FTS5 'delete' command, which needs the old text,
     * and then the new text is indexed.
     */
    private static final String AFTER_UPDATE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_au AFTER UPDATE ON outbound_message_table FOR EACH ROW  WHEN  ( new.body IS NOT old.body ) BEGIN  INSERT INTO outbound_message_table_fts (`outbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); INSERT INTO outbound_message_table_fts (`rowid`, `body`) VALUES (new.`gen_id`, new.`body`); END; ";
    /**
     * Removes the deleted row's index entry, again passing the old body so FTS5 can drop the
     * matching terms.
     */
    private static final String AFTER_DELETE_STATEMENT = "CREATE TRIGGER IF NOT EXISTS outbound_message_table_ad AFTER DELETE ON outbound_message_table BEGIN  INSERT INTO outbound_message_table_fts (`outbound_message_table_fts`, `rowid`, `body`) VALUES ('delete', old.`gen_id`, old.`body`); END;";

    // region Column Names

    private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
    /**
     * The ephemeral-info link is optional: when the referenced row is deleted, ON DELETE SET NULL
     * clears this column and the message remains.
     */
    public static final Column.ForeignColumn<OutboundMessageV10, OutboundMessageEphemeralInfoV10> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO =
            new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OutboundMessageV10, Status> STATUS =
            new Column.ObjectColumn<>(STATUS_NAME, false);

    // endregion

    // region Attributes

    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition =
            "LONG CONSTRAINT fk_outbound_message_ephemeral_info REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageEphemeralInfoV10 fkOutboundMessageEphemeralInfo;

    /**
     * ENUM_NAME storage writes each constant's name. Renaming a constant stops rows holding the
     * old name from reading back, while reordering or adding constants leaves stored values
     * unchanged.
     */
    public enum Status implements IComparable<Status> {
        FAILED,
        UNDELIVERED,
        NO_CONTACT_RECIPIENTS,
        DRAFT,
        UNPROCESSED,
        PROCESSING,
        SENT,
        DELIVERED,
        DELIVERED_AND_READ,
        PARTIALLY_DELIVERED_NOT_READ,
        PARTIALLY_DELIVERED_PARTIALLY_READ,
        FULLY_DELIVERED_NOT_READ,
        FULLY_DELIVERED_PARTIALLY_READ,
        FULLY_DELIVERED_FULLY_READ,
    }

    /**
     * NOT NULL, so every saved message needs a status.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    @ExtraStatements
    public static final List<String> ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS;

    static {
        List<String> extraStatements = new ArrayList<>();
        extraStatements.add(CREATE_VIRTUAL_STATEMENT);
        extraStatements.add(AFTER_CREATE_STATEMENT);
        extraStatements.add(AFTER_UPDATE_STATEMENT);
        extraStatements.add(AFTER_DELETE_STATEMENT);
        // List.copyOf yields an unmodifiable list, so the order built above, with the virtual
        // table before its triggers, cannot be changed at run time.
        ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS = List.copyOf(extraStatements);
    }

    // endregion

    // region Constructors

    public OutboundMessageV10() {
    }

    public OutboundMessageV10(long genId) {
        super(genId);
    }

    /**
     * All arguments except the last two pass unchanged, in the same order, to the parent
     * constructor.
     */
    public OutboundMessageV10(long genId,
                            DiscussionV10 discussion,
                            long senderSequenceNumber,
                            double sortIndex,
                            long timestamp,
                            String body,
                            MessageRefV10 replyTo,
                            LocationV10 location,
                            WipeStatus wipeStatus,
                            UUID senderThreadIdentifier,
                            int totalAttachmentCount,
                            int imageCount,
                            LinkPreviewKind linkPreviewKind,
                            String linkPreviewDescription,
                            Double linkPreviewImageWidth,
                            EditionStatus editionStatus,
                            boolean wasForwarded,
                            PollMessageV10 poll,
                            OutboundMessageEphemeralInfoV10 ephemeralInfo,
                            Status status) {
        super(genId,
                discussion,
                senderSequenceNumber,
                sortIndex,
                timestamp,
                body,
                replyTo,
                location,
                wipeStatus,
                senderThreadIdentifier,
                totalAttachmentCount,
                imageCount,
                linkPreviewKind,
                linkPreviewDescription,
                linkPreviewImageWidth,
                editionStatus,
                wasForwarded,
                poll);

        this.fkOutboundMessageEphemeralInfo = ephemeralInfo;
        this.status = status;
    }

    // endregion

    // region Getters and Setters

    public Optional<Id<OutboundMessageEphemeralInfoV10>> getOutboundMessageEphemeralInfoId() {
        // Returns empty when no ephemeral info is linked; otherwise it returns the linked row's
        // item id.
        return Optional.ofNullable(this.fkOutboundMessageEphemeralInfo)
                .map(AbstractTableGenerated::getItemId);
    }

    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    // endregion

    // region Utilities

    @Override
    public String toString() {
        return String.format("OutboundMessage[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Objects that the inherited equals rejects never count as having the same content.
        if(!this.equals(obj)) {
            return false;
        }

        var casted = this.getClazz().cast(obj);

        // The parent check covers the inherited columns. This class adds the ephemeral link
        // through Objects.equals and compares status by identity, which is enough for enum
        // constants.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo) &&
                this.status == casted.status;
    }

    @Override
    protected Class<OutboundMessageV10> getClazz() {
        // Provides the target class for the cast in areContentTheSame.
        return OutboundMessageV10.class;
    }

    // endregion
}
