package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Snapshots of tables as they stand at schema version 14. Each record carries its column
 * constants, a row mapper and a full-table reader. The column names must keep their version 14
 * spelling even if later versions rename them, or reading a version 14 database fails.
 */
public abstract class Migration14To15Generated extends AbstractMigration {

    /**
     * One row of outbound_message_reaction_table. Foreign keys are kept as bare ids, and the
     * referenced sender and message rows are never loaded.
     */
    protected record OutboundMessageReactionV14Pojo(
        long genId,
        Id<IdentityRefV14Pojo> sender,
        String emoji,
        long timestamp,
        Id<OutboundMessageV14Pojo> message
    ) {
        /**
         * The NAME strings are the literal SQL column names. The Column constants wrap them for
         * the AbstractTableGenerated getters.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV14Pojo, IdentityRefV14Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV14Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV14Pojo, OutboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

/**
 * Builds one record from the current result row. aliasPrefix goes with every column lookup. getAll
 * passes "" because SELECT * returns the bare column names.
 */
public static OutboundMessageReactionV14Pojo mapRow(DatabaseResults databaseResults, String aliasPrefix) throws SQLException {
    final long genId;
    {
        genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, aliasPrefix);
    }
    final Id<IdentityRefV14Pojo> sender;
    {
        // The key is read as a plain long and only tagged with its target type. A key pointing at
        // a missing row is not detected here.
        final long senderId;
        senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, aliasPrefix);
        sender = new Id<>(IdentityRefV14Pojo.class, senderId);
    }
    final String emoji;
    {
        emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, aliasPrefix);
    }
    final long timestamp;
    {
        timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, aliasPrefix);
    }
    final Id<OutboundMessageV14Pojo> message;
    {
        final long messageId;
        messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, aliasPrefix);
        message = new Id<>(OutboundMessageV14Pojo.class, messageId);
    }
    // genId and timestamp are both long, so swapping them would compile and silently store each
    // value in the wrong field. Keep this order equal to the record components.
    return new OutboundMessageReactionV14Pojo(genId, sender, emoji, timestamp, message);
}
/**
 * Loads the whole table into one in-memory list. An empty table gives an empty list, and any SQL
 * error is thrown to the caller.
 */
public static List<OutboundMessageReactionV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
final String sql = "SELECT * FROM outbound_message_reaction_table";
// try-with-resources releases the raw results after getResults has copied every row. It also
// releases them when mapRow throws partway through.
try (final GenericRawResults<OutboundMessageReactionV14Pojo> rawResults = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
    return rawResults.getResults();
}
}
}

    /**
     * Same columns as the outbound reaction record, but message is typed to OwnedMessageV14Pojo.
     * The two reaction tables are read by separate queries.
     */
    protected record OwnedMessageReactionV14Pojo(
        long genId,
        Id<IdentityRefV14Pojo> sender,
        String emoji,
        long timestamp,
        Id<OwnedMessageV14Pojo> message
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV14Pojo, IdentityRefV14Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV14Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV14Pojo, OwnedMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

/**
 * Mirrors the outbound reaction mapper field for field. Only the type of the message id differs.
 */
public static OwnedMessageReactionV14Pojo mapRow(DatabaseResults databaseResults, String aliasPrefix) throws SQLException {
    final long genId;
    {
        genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, aliasPrefix);
    }
    final Id<IdentityRefV14Pojo> sender;
    {
        final long senderId;
        senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, aliasPrefix);
        sender = new Id<>(IdentityRefV14Pojo.class, senderId);
    }
    final String emoji;
    {
        emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, aliasPrefix);
    }
    final long timestamp;
    {
        timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, aliasPrefix);
    }
    final Id<OwnedMessageV14Pojo> message;
    {
        final long messageId;
        messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, aliasPrefix);
        message = new Id<>(OwnedMessageV14Pojo.class, messageId);
    }
    // As in the outbound mapper, the two long arguments must not be swapped, because the compiler
    // cannot tell them apart.
    return new OwnedMessageReactionV14Pojo(genId, sender, emoji, timestamp, message);
}
/**
 * Reads every row of owned_message_reaction_table at once. An empty table gives an empty list.
 */
public static List<OwnedMessageReactionV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
final String sql = "SELECT * FROM owned_message_reaction_table";
try (final GenericRawResults<OwnedMessageReactionV14Pojo> rawResults = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
    return rawResults.getResults();
}
}
}

    /**
     * One row of remote_delete_request_table: three foreign ids plus a timestamp, with no text
     * payload.
     */
    protected record RemoteDeleteRequestV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        Id<IdentityRefV14Pojo> identityRef,
        Id<MessageRefV14Pojo> messageRef,
        long timestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV14Pojo, IdentityRefV14Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV14Pojo, MessageRefV14Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

/**
 * The three foreign keys are read in the same way, each wrapped with its own target type. A mix-up
 * between them is caught at compile time, unlike one between the two longs.
 */
public static RemoteDeleteRequestV14Pojo mapRow(DatabaseResults databaseResults, String aliasPrefix) throws SQLException {
    final long genId;
    {
        genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, aliasPrefix);
    }
    final Id<DiscussionV14Pojo> discussion;
    {
        final long discussionId;
        discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, aliasPrefix);
        discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
    }
    final Id<IdentityRefV14Pojo> identityRef;
    {
        final long identityRefId;
        identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, aliasPrefix);
        identityRef = new Id<>(IdentityRefV14Pojo.class, identityRefId);
    }
    final Id<MessageRefV14Pojo> messageRef;
    {
        final long messageRefId;
        messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, aliasPrefix);
        messageRef = new Id<>(MessageRefV14Pojo.class, messageRefId);
    }
    final long timestamp;
    {
        timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, aliasPrefix);
    }
    // genId and timestamp are both long, so their order is checked only by reading this line
    // against the record header.
    return new RemoteDeleteRequestV14Pojo(genId, discussion, identityRef, messageRef, timestamp);
}
/**
 * Reads all of remote_delete_request_table into memory. The raw results are closed before
 * returning.
 */
public static List<RemoteDeleteRequestV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
final String sql = "SELECT * FROM remote_delete_request_table";
try (final GenericRawResults<RemoteDeleteRequestV14Pojo> rawResults = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
    return rawResults.getResults();
}
}
}

    /**
     * Same keys as the delete request, plus body, the only text column, which comes last in both
     * the record and the mapper.
     */
    protected record RemoteEditRequestV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        Id<IdentityRefV14Pojo> identityRef,
        Id<MessageRefV14Pojo> messageRef,
        long timestamp,
        String body
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV14Pojo, IdentityRefV14Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV14Pojo, MessageRefV14Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<RemoteEditRequestV14Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

/**
 * Reads the four columns shared with the delete request first, then body.
 */
public static RemoteEditRequestV14Pojo mapRow(DatabaseResults databaseResults, String aliasPrefix) throws SQLException {
    final long genId;
    {
        genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, aliasPrefix);
    }
    final Id<DiscussionV14Pojo> discussion;
    {
        final long discussionId;
        discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, aliasPrefix);
        discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
    }
    final Id<IdentityRefV14Pojo> identityRef;
    {
        final long identityRefId;
        identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, aliasPrefix);
        identityRef = new Id<>(IdentityRefV14Pojo.class, identityRefId);
    }
    final Id<MessageRefV14Pojo> messageRef;
    {
        final long messageRefId;
        messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, aliasPrefix);
        messageRef = new Id<>(MessageRefV14Pojo.class, messageRefId);
    }
    final long timestamp;
    {
        timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, aliasPrefix);
    }
    final String body;
    {
        body = AbstractTableGenerated.getStringObj(databaseResults, BODY, aliasPrefix);
    }
    // Six arguments, two of them long: genId first and timestamp fifth, as in the record header.
    return new RemoteEditRequestV14Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
}
/**
 * Reads all of remote_edit_request_table. An empty table gives an empty list.
 */
public static List<RemoteEditRequestV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
final String sql = "SELECT * FROM remote_edit_request_table";
try (final GenericRawResults<RemoteEditRequestV14Pojo> rawResults = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
    return rawResults.getResults();
}
}
}

    /**
     * Same layout as the edit request, with emoji in place of body.
     */
    protected record RemoteReactionRequestV14Pojo(
        long genId,
        Id<DiscussionV14Pojo> discussion,
        Id<IdentityRefV14Pojo> identityRef,
        Id<MessageRefV14Pojo> messageRef,
        long timestamp,
        String emoji
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV14Pojo, IdentityRefV14Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV14Pojo, MessageRefV14Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<RemoteReactionRequestV14Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

/**
 * Identical to the edit request mapper except for the final text column.
 */
public static RemoteReactionRequestV14Pojo mapRow(DatabaseResults databaseResults, String aliasPrefix) throws SQLException {
    final long genId;
    {
        genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, aliasPrefix);
    }
    final Id<DiscussionV14Pojo> discussion;
    {
        final long discussionId;
        discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, aliasPrefix);
        discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
    }
    final Id<IdentityRefV14Pojo> identityRef;
    {
        final long identityRefId;
        identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, aliasPrefix);
        identityRef = new Id<>(IdentityRefV14Pojo.class, identityRefId);
    }
    final Id<MessageRefV14Pojo> messageRef;
    {
        final long messageRefId;
        messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, aliasPrefix);
        messageRef = new Id<>(MessageRefV14Pojo.class, messageRefId);
    }
    final long timestamp;
    {
        timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, aliasPrefix);
    }
    final String emoji;
    {
        emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, aliasPrefix);
    }
    // As with the other requests, genId and timestamp share a type, so their positions must follow
    // the record header.
    return new RemoteReactionRequestV14Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
}
/**
 * Reads all of remote_reaction_request_table into one list.
 */
public static List<RemoteReactionRequestV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
final String sql = "SELECT * FROM remote_reaction_request_table";
try (final GenericRawResults<RemoteReactionRequestV14Pojo> rawResults = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
    return rawResults.getResults();
}
}
}

    /**
     * One row of capabilities_table: an id and three flags, each read as a primitive boolean.
     */
    protected record CapabilitiesV14Pojo(
        long genId,
        boolean webrtcContinuousIce,
        boolean groupsV2,
        boolean oneToOneContacts
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV14Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV14Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV14Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

/**
 * Each flag is fetched through its own Column constant, so the order of the reads does not affect
 * which column a flag comes from.
 */
public static CapabilitiesV14Pojo mapRow(DatabaseResults databaseResults, String aliasPrefix) throws SQLException {
    final long genId;
    {
        genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, aliasPrefix);
    }
    final boolean webrtcContinuousIce;
    {
        webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, aliasPrefix);
    }
    final boolean groupsV2;
    {
        groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, aliasPrefix);
    }
    final boolean oneToOneContacts;
    {
        oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, aliasPrefix);
    }
    // All three flags are boolean, so a reordering here would compile and silently swap
    // capabilities. Keep this order equal to the record components.
    return new CapabilitiesV14Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
}
/**
 * Reads every capabilities row. An empty table gives an empty list.
 */
public static List<CapabilitiesV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
final String sql = "SELECT * FROM capabilities_table";
try (final GenericRawResults<CapabilitiesV14Pojo> rawResults = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
    return rawResults.getResults();
}
}
}
}
