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
 * These records and their column and table names describe the schema as it stood at version 10.
 * Migration subclasses read old rows through them, so editing them to follow a later schema would
 * make them disagree with the version 10 tables they are meant to read.
 */
public abstract class Migration10To11Generated extends AbstractMigration {

	// POJOs at version 10
	protected record OutboundMessageReactionV10Pojo(long genId,
	                                                Id<IdentityRefV10Pojo> sender,
	                                                String emoji,
	                                                long timestamp,
	                                                Id<OutboundMessageV10Pojo> message) {
		/**
		 * Each column constant carries the exact SQL column name that mapRow looks up. A
		 * misspelled name here only shows up when a migration actually reads the table.
		 */
		public static final Column.IdColumn<OutboundMessageReactionV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		public static final Column.ForeignColumn<OutboundMessageReactionV10Pojo, IdentityRefV10Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
		public static final Column.ObjectColumn<OutboundMessageReactionV10Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
		public static final Column.longColumn<OutboundMessageReactionV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
		public static final Column.ForeignColumn<OutboundMessageReactionV10Pojo, OutboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
		private static final String GEN_ID_NAME = "gen_id";
		private static final String FK_SENDER_NAME = "fk_sender";
		private static final String EMOJI_NAME = "emoji";
		private static final String TIMESTAMP_NAME = "timestamp";
		private static final String FK_MESSAGE_NAME = "fk_message";
		/**
		 * Values are fetched by column name, so the column order returned by SELECT * does not
		 * matter. The record constructor is positional, though. genId and timestamp are both plain
		 * longs and would still compile if swapped. The foreign keys would not, because each Id
		 * carries a different target type.
		 */
		public static OutboundMessageReactionV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			// Each foreign key is wrapped in an Id tagged with the version 10 class it points to.
			// That way a sender id cannot be passed where a message id is expected, and none of
			// these ids mix with ids typed against current table classes.
			var sender = new Id<>(IdentityRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix));
			var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			var message = new Id<>(OutboundMessageV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
			return new OutboundMessageReactionV10Pojo(genId, sender, emoji, timestamp, message);
		}
		/**
		 * This loads the whole table into memory at once. getResults drains every row into a list,
		 * which is empty when the table has no rows. The try-with-resources block closes the raw
		 * results even if mapping a row throws.
		 */
		public static List<OutboundMessageReactionV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			var query = "SELECT * FROM outbound_message_reaction_table";
			// No prefix is passed because this is a single-table SELECT *, where the row carries
			// plain column names.
			try (GenericRawResults<OutboundMessageReactionV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) { return items.getResults(); }
		}
	}

	/**
	 * This has the same layout as the outbound reaction record, but its message key is typed to
	 * OwnedMessageV10Pojo. That keeps owned and outbound message ids from being confused at
	 * compile time.
	 */
	protected record OwnedMessageReactionV10Pojo(long genId,
	                                             Id<IdentityRefV10Pojo> sender,
	                                             String emoji,
	                                             long timestamp,
	                                             Id<OwnedMessageV10Pojo> message) {
		public static final Column.IdColumn<OwnedMessageReactionV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		public static final Column.ForeignColumn<OwnedMessageReactionV10Pojo, IdentityRefV10Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
		public static final Column.ObjectColumn<OwnedMessageReactionV10Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
		public static final Column.longColumn<OwnedMessageReactionV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
		public static final Column.ForeignColumn<OwnedMessageReactionV10Pojo, OwnedMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
		private static final String GEN_ID_NAME = "gen_id";
		private static final String FK_SENDER_NAME = "fk_sender";
		private static final String EMOJI_NAME = "emoji";
		private static final String TIMESTAMP_NAME = "timestamp";
		private static final String FK_MESSAGE_NAME = "fk_message";
		public static OwnedMessageReactionV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			var sender = new Id<>(IdentityRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix));
			var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			var message = new Id<>(OwnedMessageV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
			return new OwnedMessageReactionV10Pojo(genId, sender, emoji, timestamp, message);
		}
		public static List<OwnedMessageReactionV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			var query = "SELECT * FROM owned_message_reaction_table";
			try (GenericRawResults<OwnedMessageReactionV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) { return items.getResults(); }
		}
	}

	/**
	 * A delete request points at its message through a MessageRefV10Pojo key, alongside the
	 * discussion and identity keys, rather than through a direct message key.
	 */
	protected record RemoteDeleteRequestV10Pojo(long genId,
	                                            Id<DiscussionV10Pojo> discussion,
	                                            Id<IdentityRefV10Pojo> identityRef,
	                                            Id<MessageRefV10Pojo> messageRef,
	                                            long timestamp) {
		public static final Column.IdColumn<RemoteDeleteRequestV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		public static final Column.ForeignColumn<RemoteDeleteRequestV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
		public static final Column.ForeignColumn<RemoteDeleteRequestV10Pojo, IdentityRefV10Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>("fk_identity_ref", false);
		public static final Column.ForeignColumn<RemoteDeleteRequestV10Pojo, MessageRefV10Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>("fk_message_ref", false);
		public static final Column.longColumn<RemoteDeleteRequestV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
		private static final String GEN_ID_NAME = "gen_id";
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
		private static final String TIMESTAMP_NAME = "timestamp";
		public static RemoteDeleteRequestV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			var discussion = new Id<>(DiscussionV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
			var identityRef = new Id<>(IdentityRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix));
			var messageRef = new Id<>(MessageRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix));
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			return new RemoteDeleteRequestV10Pojo(genId, discussion, identityRef, messageRef, timestamp);
		}
		/**
		 * As with the other getAll methods, the result list is fully built before the results are
		 * closed, so the caller can use it after this returns.
		 */
		public static List<RemoteDeleteRequestV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			var query = "SELECT * FROM remote_delete_request_table";
			try (GenericRawResults<RemoteDeleteRequestV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) { return items.getResults(); }
		}
	}

	/**
	 * This has the same keys as the delete request, plus a body column that mapRow reads last to
	 * match the constructor order.
	 */
	protected record RemoteEditRequestV10Pojo(long genId,
	                                          Id<DiscussionV10Pojo> discussion,
	                                          Id<IdentityRefV10Pojo> identityRef,
	                                          Id<MessageRefV10Pojo> messageRef,
	                                          long timestamp,
	                                          String body) {
		public static final Column.IdColumn<RemoteEditRequestV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		public static final Column.ForeignColumn<RemoteEditRequestV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
		public static final Column.ForeignColumn<RemoteEditRequestV10Pojo, IdentityRefV10Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>("fk_identity_ref", false);
		public static final Column.ForeignColumn<RemoteEditRequestV10Pojo, MessageRefV10Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>("fk_message_ref", false);
		public static final Column.longColumn<RemoteEditRequestV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
		public static final Column.ObjectColumn<RemoteEditRequestV10Pojo, String> BODY = new Column.ObjectColumn<>("body", true);
		private static final String GEN_ID_NAME = "gen_id";
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
		private static final String TIMESTAMP_NAME = "timestamp";
		private static final String BODY_NAME = "body";
		public static RemoteEditRequestV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			var discussion = new Id<>(DiscussionV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
			var identityRef = new Id<>(IdentityRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix));
			var messageRef = new Id<>(MessageRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix));
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			// The body is read through getStringObj, the same helper used for the emoji columns.
			// Its value is passed through to the record unchanged.
			var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			return new RemoteEditRequestV10Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
		}
		public static List<RemoteEditRequestV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			var query = "SELECT * FROM remote_edit_request_table";
			try (GenericRawResults<RemoteEditRequestV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) { return items.getResults(); }
		}
	}

	/**
	 * This has the same keys as the delete request, plus an emoji column. The emoji is passed as
	 * the last constructor argument, after timestamp.
	 */
	protected record RemoteReactionRequestV10Pojo(long genId,
	                                              Id<DiscussionV10Pojo> discussion,
	                                              Id<IdentityRefV10Pojo> identityRef,
	                                              Id<MessageRefV10Pojo> messageRef,
	                                              long timestamp,
	                                              String emoji) {
		public static final Column.IdColumn<RemoteReactionRequestV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		public static final Column.ForeignColumn<RemoteReactionRequestV10Pojo, DiscussionV10Pojo> FK_DISCUSSION = new Column.ForeignColumn<>("fk_discussion", false);
		public static final Column.ForeignColumn<RemoteReactionRequestV10Pojo, IdentityRefV10Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>("fk_identity_ref", false);
		public static final Column.ForeignColumn<RemoteReactionRequestV10Pojo, MessageRefV10Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>("fk_message_ref", false);
		public static final Column.longColumn<RemoteReactionRequestV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
		public static final Column.ObjectColumn<RemoteReactionRequestV10Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
		private static final String GEN_ID_NAME = "gen_id";
		private static final String FK_DISCUSSION_NAME = "fk_discussion";
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
		private static final String TIMESTAMP_NAME = "timestamp";
		private static final String EMOJI_NAME = "emoji";
		public static RemoteReactionRequestV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			var discussion = new Id<>(DiscussionV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
			var identityRef = new Id<>(IdentityRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix));
			var messageRef = new Id<>(MessageRefV10Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix));
			var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			return new RemoteReactionRequestV10Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
		}
		public static List<RemoteReactionRequestV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			var query = "SELECT * FROM remote_reaction_request_table";
			try (GenericRawResults<RemoteReactionRequestV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) { return items.getResults(); }
		}
	}

	/**
	 * Each row holds three capability flags. They are read with getBoolean into primitive
	 * booleans, so the record never holds a null flag.
	 */
	protected record CapabilitiesV10Pojo(long genId,
	                                     boolean webrtcContinuousIce,
	                                     boolean groupsV2,
	                                     boolean oneToOneContacts) {
		public static final Column.IdColumn<CapabilitiesV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
		public static final Column.booleanColumn<CapabilitiesV10Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>("webrtc_continuous_ice");
		public static final Column.booleanColumn<CapabilitiesV10Pojo> GROUPS_V2 = new Column.booleanColumn<>("groups_v2");
		public static final Column.booleanColumn<CapabilitiesV10Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>("one_to_one_contacts");
		private static final String GEN_ID_NAME = "gen_id";
		private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
		private static final String GROUPS_V2_NAME = "groups_v2";
		private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
		/**
		 * Like the other mapRow methods, this depends on every listed column existing in
		 * capabilities_table at version 10. A column added in a later schema must not be read
		 * here.
		 */
		public static CapabilitiesV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			var webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
			var groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
			var oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);
			return new CapabilitiesV10Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
		}
		public static List<CapabilitiesV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			// Every row of the table is returned. Callers that expect a single capabilities row
			// have to handle zero rows or several rows themselves.
			var query = "SELECT * FROM capabilities_table";
			try (GenericRawResults<CapabilitiesV10Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) { return items.getResults(); }
		}
	}
}
