package io.olvid.windows.messenger.logger;

import com.j256.ormlite.dao.GenericRawResults;

import io.olvid.windows.messenger.database.management.DbManager;

import java.util.ArrayList;
import java.util.List;

/// Runs SELECT-only consistency checks on the sender links stored in the database and logs
/// their results. This routine writes nothing.

public final class SenderDbCheck {
    private static final String TAG = "[SENDER-DIAG] db check ";

    /// At most this many offending rows are detailed by one check, which reports the overall
    /// count on its own line in any case.
    private static final int DETAIL_LINES_PER_CHECK = 20;

    private static final AppLogger logger = new AppLogger(SenderDbCheck.class);

    private SenderDbCheck() {}

    /**
     * name prefixes the log lines of a check, and detailFormat takes one %s per column of sql, in
     * column order. Extra columns are left out of the line. A missing column makes String.format
     * throw outside the try in check, which ends run early.
     */
    public record Check(String name, String detailFormat, String sql) {}

    /// Each query returns one row per inconsistency found, with as many columns as its detail format has placeholders.
    public static final List<Check> CHECKS = List.of(
            // A contactRef must point to the contact matching its owned identity and contact identity.
            new Check("A contactRef→contact",
                    "contactRef=%s points to contact=%s, expected contact=%s",
                    """
                            SELECT cr.gen_id, cr.fk_contact,
                                   (SELECT c2.gen_id FROM contact_table c2
                                    WHERE c2.fk_owned_identity = cr.fk_owned_identity AND c2.bytes_contact_identity = cr.bytes_contact_identity)
                            FROM contact_ref_table cr JOIN contact_table c ON c.gen_id = cr.fk_contact
                            WHERE c.fk_owned_identity <> cr.fk_owned_identity OR c.bytes_contact_identity <> cr.bytes_contact_identity"""),
            // A contactRef without contact while a matching contact exists.
            new Check("A' contactRef unlinked",
                    "contactRef=%s has no contact, expected contact=%s",
                    """
                            SELECT cr.gen_id, c.gen_id
                            FROM contact_ref_table cr JOIN contact_table c
                              ON c.fk_owned_identity = cr.fk_owned_identity AND c.bytes_contact_identity = cr.bytes_contact_identity
                            WHERE cr.fk_contact IS NULL"""),
            // A discussion's contact or group must match its owned identity and bytes_discussion_identifier.
            new Check("B discussion→contact",
                    "discussion=%s points to contact=%s",
                    """
                            SELECT d.gen_id, d.fk_contact
                            FROM discussion_table d JOIN contact_table c ON c.gen_id = d.fk_contact
                            WHERE c.fk_owned_identity <> d.fk_owned_identity OR c.bytes_contact_identity <> d.bytes_discussion_identifier"""),
            new Check("B discussion→group",
                    "discussion=%s points to group=%s",
                    """
                            SELECT d.gen_id, d.fk_group
                            FROM discussion_table d JOIN group_table g ON g.gen_id = d.fk_group
                            WHERE g.fk_owned_identity <> d.fk_owned_identity OR g.bytes_group_identifier <> d.bytes_discussion_identifier"""),
            // The sender of a message must belong to the owned identity of its discussion.
            new Check("C sender owned identity",
                    "message=%s in discussion=%s has senderRef=%s of another owned identity",
                    """
                            SELECT m.gen_id, m.fk_discussion, m.fk_sender
                            FROM inbound_message_table m
                              JOIN discussion_table d ON d.gen_id = m.fk_discussion
                              JOIN contact_ref_table s ON s.gen_id = m.fk_sender
                            WHERE s.fk_owned_identity <> d.fk_owned_identity"""),
            // In a one-to-one discussion with a known contact, every message sender must be that contact.
            new Check("C one-to-one sender",
                    "message=%s in one-to-one discussion=%s has senderRef=%s",
                    """
                            SELECT m.gen_id, m.fk_discussion, m.fk_sender
                            FROM inbound_message_table m
                              JOIN discussion_table d ON d.gen_id = m.fk_discussion
                              JOIN contact_ref_table s ON s.gen_id = m.fk_sender
                            WHERE s.bytes_contact_identity <> d.bytes_discussion_identifier
                              AND EXISTS (SELECT 1 FROM contact_ref_table o
                                          WHERE o.fk_owned_identity = d.fk_owned_identity AND o.bytes_contact_identity = d.bytes_discussion_identifier)"""),
            // Within one discussion, all messages of a sender thread should share one senderRef: every
            // senderRef other than the thread majority is reported, with up to 10 sample message ids.
            new Check("D thread with several senders",
                    "discussion=%s: senderRef=%s on %s messages, thread majority senderRef=%s on %s messages, message ids %s",
                    """
                            WITH s AS (SELECT fk_discussion AS d, sender_thread_identifier AS t, fk_sender AS snd, COUNT(*) AS n
                                       FROM inbound_message_table WHERE fk_sender IS NOT NULL GROUP BY 1, 2, 3),
                                 r AS (SELECT d, t, snd, n,
                                              ROW_NUMBER() OVER (PARTITION BY d, t ORDER BY n DESC, snd) AS rk,
                                              COUNT(*) OVER (PARTITION BY d, t) AS k,
                                              FIRST_VALUE(snd) OVER (PARTITION BY d, t ORDER BY n DESC, snd) AS maj,
                                              MAX(n) OVER (PARTITION BY d, t) AS majn
                                       FROM s)
                            SELECT d, snd, n, maj, majn,
                                   (SELECT group_concat(gen_id) FROM (SELECT gen_id FROM inbound_message_table m
                                     WHERE m.fk_discussion = r.d AND m.sender_thread_identifier = r.t AND m.fk_sender = r.snd
                                     ORDER BY gen_id LIMIT 10))
                            FROM r WHERE k > 1 AND rk > 1 ORDER BY d"""),
            // The messages within a sequence interval must carry the interval's senderRef (or none).
            new Check("D' interval sender",
                    "interval=%s in discussion=%s has senderRef=%s, a message of its range has senderRef=%s",
                    """
                            SELECT * FROM (
                              SELECT i.gen_id, i.fk_discussion, i.fk_sender,
                                     (SELECT m.fk_sender FROM inbound_message_table m
                                      WHERE m.fk_discussion = i.fk_discussion AND m.sender_thread_identifier = i.sender_thread_identifier
                                        AND m.sender_sequence_number BETWEEN i.start_sequence_number AND i.end_sequence_number
                                        AND m.fk_sender IS NOT NULL AND m.fk_sender <> i.fk_sender LIMIT 1) AS other
                              FROM inbound_message_sequence_interval_table i)
                            WHERE other IS NOT NULL"""),
            // A messageRef must point to the message with its thread and sequence number.
            new Check("E messageRef linked to another message",
                    "messageRef=%s points to message=%s with another thread / sequence number",
                    """
                            SELECT mr.gen_id, m.gen_id
                            FROM message_ref_table mr JOIN inbound_message_table m ON m.gen_id = mr.fk_inbound_message
                            WHERE m.sender_thread_identifier <> mr.sender_thread_identifier OR m.sender_sequence_number <> mr.sender_sequence_number"""),
            // The sender identity stored in a messageRef must match the sender of its message.
            new Check("E messageRef sender",
                    "messageRef=%s: message=%s in discussion=%s has senderRef=%s of another identity",
                    """
                            SELECT mr.gen_id, m.gen_id, m.fk_discussion, m.fk_sender
                            FROM message_ref_table mr
                              JOIN inbound_message_table m ON m.gen_id = mr.fk_inbound_message
                              JOIN contact_ref_table s ON s.gen_id = m.fk_sender
                            WHERE m.sender_thread_identifier = mr.sender_thread_identifier AND m.sender_sequence_number = mr.sender_sequence_number
                              AND s.bytes_contact_identity <> mr.sender_identifier"""),
            // An identityRef points to exactly one of an owned identity or a contactRef.
            new Check("F identityRef shape",
                    "identityRef=%s has both or neither of owned identity / contactRef",
                    """
                            SELECT gen_id FROM identity_ref_table WHERE (fk_owned_identity IS NULL) = (fk_contact_ref IS NULL)""")
    );

    /// Runs every check against the database, synchronously.
    public static void run() {
        // Checks run one after another on the calling thread, and one that fails to run doesn't
        // stop the next. The summary counts failures to run, not inconsistencies found.
        long start = System.currentTimeMillis();
        int failedChecks = 0;
        for (Check check : CHECKS) {
            failedChecks += check(check.name(), check.detailFormat(), check.sql());
        }
        logger.info(TAG + "done in " + (System.currentTimeMillis() - start) + " ms, " + failedChecks + " check(s) failed to run");
    }

    /// @return 1 if the check could not run (SQL error), 0 otherwise
    private static int check(String name, String detailFormat, String sql) {
        long start = System.currentTimeMillis();
        List<String[]> rows = new ArrayList<>();
        // The contactRef DAO is only the entry point for raw SQL; the queries read other tables
        // too. Every column is read as a String, null included.
        try (GenericRawResults<String[]> results = DbManager.getInstance().getContactRefDao().queryRaw(sql, databaseResults -> {
            String[] values = new String[databaseResults.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = databaseResults.getString(i);
            }
            return values;
        })) {
            // All rows are collected and the results closed before any logging, so the count line
            // comes first and is exact.
            for (String[] row : results) {
                rows.add(row);
            }
        } catch (Exception e) {
            logger.warning(TAG + name + ": FAILED to run (" + e + ")");
            return 1;
        }
        long tookMs = System.currentTimeMillis() - start;
        // No rows is logged at info level. Any row found is logged at warning.
        if (rows.isEmpty()) {
            logger.info(TAG + name + ": 0 (" + tookMs + " ms)");
            return 0;
        }
        logger.warning(TAG + name + ": " + rows.size() + " (" + tookMs + " ms)");
        // Example: 35 rows give a count line of 35, then 20 detail lines, then "15 more not
        // detailed".
        for (int i = 0; i < Math.min(rows.size(), DETAIL_LINES_PER_CHECK); i++) {
            logger.warning(TAG + name + ": " + String.format(detailFormat, (Object[]) rows.get(i)));
        }
        if (rows.size() > DETAIL_LINES_PER_CHECK) {
            logger.warning(TAG + name + ": " + (rows.size() - DETAIL_LINES_PER_CHECK) + " more not detailed");
        }
        return 0;
    }
}
