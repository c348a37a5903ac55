/*
 * Rebuilds seven message-related tables so that they carry foreign keys, cascade or set-null
 * delete rules and, for six of them, UNIQUE constraints. Each table is described by a TableInfo
 * holding the live table name, a name for a suffixed copy, the V12 entity class, a full CREATE
 * TABLE for that copy, the CREATE INDEX statements to run on it and the names of the indexes those
 * statements create. setupMigration drops three triggers on inbound_message_table, hands the seven
 * descriptions to the inherited addConstraints, then reruns the generated trigger statements.
 * performMigration does nothing.
 */
package io.olvid.windows.messenger.database.migrations;

import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration11To12Generated;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.InboundMessageSequenceIntervalV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.InboundMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRecipientInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageVoteV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.reaction.InboundMessageReactionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.reaction.OutboundMessageReactionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.reaction.OwnedMessageReactionV12;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;

import java.sql.SQLException;
import java.util.List;

public class Migration11To12Impl extends Migration11To12Generated {
    /**
     * Appended to each live table name to form the copy's name. The CREATE TABLE and CREATE INDEX
     * strings below spell out "_migration11to12" literally instead of using this constant, so
     * changing it means editing every statement to match.
     */
    private static final String SUFFIX = "_migration11to12";

    /**
     * The order of the three steps matters. Triggers on inbound_message_table are removed first.
     * The tables then go to addConstraints in the order listed, with inbound_message_table ahead
     * of inbound_message_reaction_table, whose fk_message references it. Only after that are the
     * trigger statements run again. SQLite drops a table's triggers together with the table, so
     * running the statements last is what leaves them on the rebuilt inbound_message_table.
     */
    @Override
    public void setupMigration() throws Exception, SQLException {
        // the FTS triggers on inbound_message_table are dropped while the tables are rebuilt
        dropInboundMessageFtsTriggers();

        // rebuild these tables with their constraints
        addConstraints(List.of(
                INBOUND_MESSAGE,
                INBOUND_MESSAGE_SEQUENCE_INTERVAL,
                MESSAGE_RECIPIENT_INFO,
                POLL_MESSAGE_VOTE,
                INBOUND_MESSAGE_REACTION,
                OUTBOUND_MESSAGE_REACTION,
                OWNED_MESSAGE_REACTION));
        // then recreate the FTS triggers from the generated statements
        recreateInboundMessageFtsTriggers();
    }

    /**
     * Left empty, since every schema change of this step is made in setupMigration.
     */
    @Override
    public void performMigration() throws SQLException, DbMigration.DbMigrationException { }

    /**
     * DROP TRIGGER IF EXISTS skips a trigger that is not present instead of raising an
     * SQLException, so this step works whether or not each of the three triggers exists.
     */
    private void dropInboundMessageFtsTriggers() throws SQLException {
        migrationDelegate.executeRaw("DROP TRIGGER IF EXISTS inbound_message_table_ai");
        migrationDelegate.executeRaw("DROP TRIGGER IF EXISTS inbound_message_table_au");
        migrationDelegate.executeRaw("DROP TRIGGER IF EXISTS inbound_message_table_ad");
    }

    /**
     * The statements come from InboundMessageGenerated in the tables package rather than from the
     * v12 migration classes, so this migration creates whatever those statements contain when the
     * code is built. They run one by one in list order, and an SQLException from any of them ends
     * the loop with the later statements left unrun.
     */
    private void recreateInboundMessageFtsTriggers() throws SQLException {
        for (String stmt : InboundMessageGenerated.ALL_VIRTUAL_TABLE_EXTRA_STATEMENTS) {
            migrationDelegate.executeRaw(stmt);
        }
    }

    /**
     * Holds reactions to inbound messages. Both references are NOT NULL and cascade, so a reaction
     * row is deleted along with its message or its sender. UNIQUE (fk_message, fk_sender) allows
     * at most one row per sender per message: with a row for message 10 and sender 3 already
     * present, a second row for that pair is rejected. The index-name list must match the names in
     * the CREATE INDEX statements one for one.
     */
    private static final TableInfo INBOUND_MESSAGE_REACTION = new TableInfo("inbound_message_reaction_table", "inbound_message_reaction_table" + SUFFIX, InboundMessageReactionV12.class,
            "CREATE TABLE `inbound_message_reaction_table_migration11to12` (" +
                    "`fk_message` LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE , " +
                    "`fk_sender` LONG CONSTRAINT fk_sender NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE , " +
                    "`emoji` VARCHAR , `timestamp` BIGINT , `gen_id` INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "UNIQUE (`fk_message`,`fk_sender`) " +
                    ")",
            List.of(
                    "CREATE INDEX `inbound_message_reaction_table_fk_message_idx` ON `inbound_message_reaction_table_migration11to12` ( `fk_message` )",
                    "CREATE INDEX `inbound_message_reaction_table_fk_sender_idx`  ON `inbound_message_reaction_table_migration11to12` ( `fk_sender` )"
            ),
            List.of(
                    "inbound_message_reaction_table_fk_message_idx",
                    "inbound_message_reaction_table_fk_sender_idx"
            )
    );

    /**
     * Same shape as the inbound reaction table, except that fk_message references
     * outbound_message_table, so these rows are deleted with outbound messages.
     */
    private static final TableInfo OUTBOUND_MESSAGE_REACTION = new TableInfo("outbound_message_reaction_table", "outbound_message_reaction_table" + SUFFIX, OutboundMessageReactionV12.class,
            "CREATE TABLE `outbound_message_reaction_table_migration11to12` (" +
                    "`fk_message` LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE , " +
                    "`fk_sender` LONG CONSTRAINT fk_sender NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE , " +
                    "`emoji` VARCHAR , `timestamp` BIGINT , " +
                    "`gen_id` INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "UNIQUE (`fk_message`,`fk_sender`)" +
                    " )",
            List.of(
                    "CREATE INDEX `outbound_message_reaction_table_fk_message_idx` ON `outbound_message_reaction_table_migration11to12` ( `fk_message` )",
                    "CREATE INDEX `outbound_message_reaction_table_fk_sender_idx`  ON `outbound_message_reaction_table_migration11to12` ( `fk_sender` )"
            ),
            List.of(
                    "outbound_message_reaction_table_fk_message_idx",
                    "outbound_message_reaction_table_fk_sender_idx"
            )
    );

    /**
     * Same shape again, with fk_message pointing at owned_message_table. The three reaction tables
     * differ only in that target and in their names.
     */
    private static final TableInfo OWNED_MESSAGE_REACTION = new TableInfo("owned_message_reaction_table", "owned_message_reaction_table" + SUFFIX, OwnedMessageReactionV12.class,
            "CREATE TABLE `owned_message_reaction_table_migration11to12` (" +
                    "`fk_message` LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE , " +
                    "`fk_sender` LONG CONSTRAINT fk_sender NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE , " +
                    "`emoji` VARCHAR , " +
                    "`timestamp` BIGINT , " +
                    "`gen_id` INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "UNIQUE (`fk_message`,`fk_sender`)" +
                    " )",
            List.of(
                    "CREATE INDEX `owned_message_reaction_table_fk_message_idx` ON `owned_message_reaction_table_migration11to12` ( `fk_message` )",
                    "CREATE INDEX `owned_message_reaction_table_fk_sender_idx`  ON `owned_message_reaction_table_migration11to12` ( `fk_sender` )"
            ),
            List.of(
                    "owned_message_reaction_table_fk_message_idx",
                    "owned_message_reaction_table_fk_sender_idx"
            )
    );
    /**
     * Holds per-recipient delivery data for outbound messages. The UNIQUE constraint keeps one row
     * per (message, recipient) pair, and a row is removed when either the outbound message or the
     * identity is deleted. The three BLOB columns are NOT NULL, while the sent, delivered and read
     * timestamps may stay null.
     */
    private static final TableInfo MESSAGE_RECIPIENT_INFO = new TableInfo("message_recipient_info_table", "message_recipient_info_table" + SUFFIX, MessageRecipientInfoV12.class,
            "CREATE TABLE `message_recipient_info_table_migration11to12` (" +
                    "`fk_message` LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE , " +
                    "`fk_recipient_ref` LONG CONSTRAINT fk_recipient_ref NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE , " +
                    "`return_receipt_nonce` BLOB NOT NULL , " +
                    "`return_receipt_key` BLOB NOT NULL , " +
                    "`engine_message_identifier` BLOB NOT NULL , " +
                    "`timestamp_sent` BIGINT , " +
                    "`timestamp_delivered` BIGINT , " +
                    "`timestamp_read` BIGINT , " +
                    "`gen_id` INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "UNIQUE (`fk_message`,`fk_recipient_ref`)" +
                    " )",
            List.of(
                    "CREATE INDEX `message_recipient_info_table_fk_message_idx`       ON `message_recipient_info_table_migration11to12` ( `fk_message` )",
                    "CREATE INDEX `message_recipient_info_table_fk_recipient_ref_idx` ON `message_recipient_info_table_migration11to12` ( `fk_recipient_ref` )"
            ),
            List.of(
                    "message_recipient_info_table_fk_message_idx",
                    "message_recipient_info_table_fk_recipient_ref_idx"
            )
    );
    /**
     * Holds poll votes. The three references are nullable, and SQLite treats NULLs as distinct in
     * a UNIQUE constraint, so the constraint is placed on VIRTUAL generated columns that turn NULL
     * into 0. For example, two rows with poll 5, no choice and identity 7 both give (5, 0, 7), and
     * the second is rejected; a UNIQUE on the raw columns would accept both. fk_group is not part
     * of the key and is set to NULL when its group is deleted.
     */
    private static final TableInfo POLL_MESSAGE_VOTE = new TableInfo("poll_message_vote_table", "poll_message_vote_table" + SUFFIX, PollMessageVoteV12.class,
            "CREATE TABLE `poll_message_vote_table_migration11to12` (" +
                    "`fk_poll_message` LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE CASCADE , " +
                    "`fk_poll_message_choice` LONG CONSTRAINT fk_poll_message_choice REFERENCES poll_message_choice_table(gen_id) ON DELETE CASCADE , " +
                    "`fk_identity_ref` LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE , " +
                    "`fk_group` LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE SET NULL , " +
                    "`timestamp` BIGINT NOT NULL , " +
                    "`voted` BOOLEAN , " +
                    "`version` INTEGER , " +
                    "`virtual_fk_poll_message` GENERATED ALWAYS AS (COALESCE(fk_poll_message, 0)) VIRTUAL , " +
                    "`virtual_fk_poll_message_choice` GENERATED ALWAYS AS (COALESCE(fk_poll_message_choice, 0)) VIRTUAL , " +
                    "`virtual_fk_identity_ref` GENERATED ALWAYS AS (COALESCE(fk_identity_ref, 0)) VIRTUAL , " +
                    "`gen_id` INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "UNIQUE (`virtual_fk_poll_message`,`virtual_fk_poll_message_choice`,`virtual_fk_identity_ref`)" +
                    " )",
            List.of(
                    "CREATE INDEX `poll_message_vote_table_fk_group_idx`               ON `poll_message_vote_table_migration11to12` ( `fk_group` )",
                    "CREATE INDEX `poll_message_vote_table_fk_identity_ref_idx`        ON `poll_message_vote_table_migration11to12` ( `fk_identity_ref` )",
                    "CREATE INDEX `poll_message_vote_table_fk_poll_message_choice_idx` ON `poll_message_vote_table_migration11to12` ( `fk_poll_message_choice` )",
                    "CREATE INDEX `poll_message_vote_table_fk_poll_message_idx`        ON `poll_message_vote_table_migration11to12` ( `fk_poll_message` )"
            ),
            List.of(
                    "poll_message_vote_table_fk_group_idx",
                    "poll_message_vote_table_fk_identity_ref_idx",
                    "poll_message_vote_table_fk_poll_message_choice_idx",
                    "poll_message_vote_table_fk_poll_message_idx"
            )
    );
    /**
     * Holds sequence-number intervals per sender, discussion and sender thread. The UNIQUE
     * constraint on those three plus start_sequence_number permits one interval starting at a
     * given number. Because start_sequence_number is nullable and NULLs count as distinct, rows
     * with a null start are not held to that limit. Both references cascade.
     */
    private static final TableInfo INBOUND_MESSAGE_SEQUENCE_INTERVAL = new TableInfo("inbound_message_sequence_interval_table", "inbound_message_sequence_interval_table" + SUFFIX, InboundMessageSequenceIntervalV12.class,
            "CREATE TABLE `inbound_message_sequence_interval_table_migration11to12` (" +
                    "`fk_sender` LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id) ON DELETE CASCADE , " +
                    "`fk_discussion` LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE , " +
                    "`sender_thread_identifier` VARCHAR NOT NULL , " +
                    "`start_sequence_number` BIGINT , " +
                    "`end_sequence_number` BIGINT , " +
                    "`start_sort_index` DOUBLE PRECISION , " +
                    "`end_sort_index` DOUBLE PRECISION , " +
                    "`start_timestamp` BIGINT , " +
                    "`end_timestamp` BIGINT , " +
                    "`gen_id` INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    "UNIQUE (`fk_sender`,`fk_discussion`,`sender_thread_identifier`,`start_sequence_number`)" +
                    " )",
            List.of(
                    "CREATE INDEX `inbound_message_sequence_interval_table_fk_discussion_idx` ON `inbound_message_sequence_interval_table_migration11to12` ( `fk_discussion` )",
                    "CREATE INDEX `inbound_message_sequence_interval_table_fk_sender_idx`     ON `inbound_message_sequence_interval_table_migration11to12` ( `fk_sender` )"
            ),
            List.of(
                    "inbound_message_sequence_interval_table_fk_discussion_idx",
                    "inbound_message_sequence_interval_table_fk_sender_idx"
            )
    );
    /**
     * The messages table itself gets foreign keys but no UNIQUE constraint. Deleting its
     * discussion deletes the message, while deleting the sender, ephemeral info, replied-to
     * reference, location or poll only sets that column to NULL. Its ten index statements and ten
     * index names must stay paired, in the same order.
     */
    private static final TableInfo INBOUND_MESSAGE = new TableInfo("inbound_message_table", "inbound_message_table" + SUFFIX, InboundMessageV12.class,
            "CREATE TABLE `inbound_message_table_migration11to12` (" +
                    "`fk_inbound_message_ephemeral_info` LONG CONSTRAINT fk_inbound_message_ephemeral_info REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL , " +
                    "`fk_sender` LONG CONSTRAINT fk_sender REFERENCES contact_ref_table(gen_id) ON DELETE SET NULL , " +
                    "`status` VARCHAR NOT NULL , " +
                    "`boxed` BOOLEAN , " +
                    "`return_receipt_nonce` BLOB NOT NULL , " +
                    "`return_receipt_key` BLOB NOT NULL , " +
                    "`engine_message_identifier` BLOB NOT NULL , " +
                    "`missed_message_count` BIGINT , " +
                    "`body` VARCHAR , " +
                    "`fk_reply_to` LONG CONSTRAINT fk_reply_to REFERENCES message_ref_table(gen_id) ON DELETE SET NULL , " +
                    "`fk_location` LONG CONSTRAINT fk_location REFERENCES location_table(gen_id) ON DELETE SET NULL , " +
                    "`wipe_status` VARCHAR NOT NULL , " +
                    "`sender_thread_identifier` VARCHAR NOT NULL , " +
                    "`total_attachment_count` INTEGER , " +
                    "`image_count` INTEGER , " +
                    "`link_preview_kind` VARCHAR NOT NULL , " +
                    "`link_preview_description` VARCHAR , " +
                    "`link_preview_image_width` DOUBLE PRECISION , " +
                    "`edition_status` VARCHAR NOT NULL , " +
                    "`forwarded` BOOLEAN , " +
                    "`fk_poll_message` LONG CONSTRAINT fk_poll_message REFERENCES poll_message_table(gen_id) ON DELETE SET NULL , " +
                    "`fk_discussion` LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE , " +
                    "`sender_sequence_number` BIGINT , " +
                    "`sort_index` DOUBLE PRECISION , " +
                    "`timestamp` BIGINT , " +
                    "`gen_id` INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ")",
            List.of(
                    "CREATE INDEX `inbound_message_table_engine_message_identifier_idx`         ON `inbound_message_table_migration11to12` ( `engine_message_identifier` )",
                    "CREATE INDEX `inbound_message_table_fk_discussion_idx`                     ON `inbound_message_table_migration11to12` ( `fk_discussion` )",
                    "CREATE INDEX `inbound_message_table_fk_inbound_message_ephemeral_info_idx` ON `inbound_message_table_migration11to12` ( `fk_inbound_message_ephemeral_info` )",
                    "CREATE INDEX `inbound_message_table_fk_location_idx`                       ON `inbound_message_table_migration11to12` ( `fk_location` )",
                    "CREATE INDEX `inbound_message_table_fk_poll_message_idx`                   ON `inbound_message_table_migration11to12` ( `fk_poll_message` )",
                    "CREATE INDEX `inbound_message_table_fk_reply_to_idx`                       ON `inbound_message_table_migration11to12` ( `fk_reply_to` )",
                    "CREATE INDEX `inbound_message_table_fk_sender_idx`                         ON `inbound_message_table_migration11to12` ( `fk_sender` )",
                    "CREATE INDEX `inbound_message_table_sender_sequence_number_idx`            ON `inbound_message_table_migration11to12` ( `sender_sequence_number` )",
                    "CREATE INDEX `inbound_message_table_sort_index_idx`                        ON `inbound_message_table_migration11to12` ( `sort_index` )",
                    "CREATE INDEX `inbound_message_table_status_idx`                            ON `inbound_message_table_migration11to12` ( `status` )"
            ),
            List.of(
                    "inbound_message_table_engine_message_identifier_idx",
                    "inbound_message_table_fk_discussion_idx",
                    "inbound_message_table_fk_inbound_message_ephemeral_info_idx",
                    "inbound_message_table_fk_location_idx",
                    "inbound_message_table_fk_poll_message_idx",
                    "inbound_message_table_fk_reply_to_idx",
                    "inbound_message_table_fk_sender_idx",
                    "inbound_message_table_sender_sequence_number_idx",
                    "inbound_message_table_sort_index_idx",
                    "inbound_message_table_status_idx"
            )
    );
}
