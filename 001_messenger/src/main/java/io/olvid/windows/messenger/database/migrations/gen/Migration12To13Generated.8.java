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

/*
 * Nested record POJOs for the version 12 tables that reactions and remote
 * requests are stored in, each with its column constants, a row mapper and a
 * query helper.
 */
public abstract class Migration12To13Generated extends AbstractMigration {

	/**
	 * Snapshot of one row of the version 12 outbound reaction table. The column names below must
	 * keep matching that schema as it was, because rows of older databases are read by them. They
	 * must not follow later renames.
	 */
	protected record OutboundMessageReactionV12Pojo(long genId,
													Id<IdentityRefV12Pojo> sender, String emoji, long timestamp, Id<OutboundMessageV12Pojo> message) {
		/**
		 * Each name constant is used only to build the column constant after it.
		 */
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<OutboundMessageReactionV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_SENDER_NAME = "fk_sender";

		public static final Column.ForeignColumn<OutboundMessageReactionV12Pojo, IdentityRefV12Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
		private static final String EMOJI_NAME = "emoji";

		public static final Column.ObjectColumn<OutboundMessageReactionV12Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<OutboundMessageReactionV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String FK_MESSAGE_NAME = "fk_message";

		public static final Column.ForeignColumn<OutboundMessageReactionV12Pojo, OutboundMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		public static OutboundMessageReactionV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
			// Only the raw key is wrapped. The referenced identity row is neither loaded nor
			// checked here.
			Id<IdentityRefV12Pojo> sender = new Id<>(IdentityRefV12Pojo.class, senderId);
			String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
			Id<OutboundMessageV12Pojo> message = new Id<>(OutboundMessageV12Pojo.class, messageId);
			return new OutboundMessageReactionV12Pojo(genId, sender, emoji, timestamp, message);
		}

		/**
		 * Runs one raw query over the whole table and maps each row with mapRow. There is no
		 * filter and no ORDER BY, so the list comes back in whatever order the database returns.
		 */
		public static List<OutboundMessageReactionV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM outbound_message_reaction_table";
			// Try-with-resources closes the raw results, and the cursor under them, both after all
			// rows are read and when mapping fails part way.
			try (GenericRawResults<OutboundMessageReactionV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // The query reads a single table with SELECT *, so no column prefix is given.
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Throwing through rethrowUnchecked keeps the lambda free of checked-exception
                    // declarations, while the caller of getAll still gets the original
                    // SQLException rather than a wrapper. Catching Throwable means errors pass
                    // through as they are too.
                    throw rethrowUnchecked(e);
                }
            })) {
				// Reads every row into a list before the results are closed, so the whole table is
				// held in memory at once. An empty table gives an empty list.
				return items.getResults();
			}
		}

		// Throws the given throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			// The cast to T is unchecked and erased, so nothing is checked at run time and the
			// original throwable, checked or not, leaves unchanged. Callers let T be inferred as
			// RuntimeException, so the compiler asks for no throws clause. This method never
			// returns normally; the RuntimeException return type only lets callers write "throw",
			// so the catch branch counts as ending.
			throw (T) thrown;
		}
	}

	/**
	 * Same layout as the outbound reaction record, except that the message key points to
	 * OwnedMessageV12Pojo.
	 */
	protected record OwnedMessageReactionV12Pojo(long genId,
												 Id<IdentityRefV12Pojo> sender, String emoji, long timestamp, Id<OwnedMessageV12Pojo> message) {
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<OwnedMessageReactionV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_SENDER_NAME = "fk_sender";

		public static final Column.ForeignColumn<OwnedMessageReactionV12Pojo, IdentityRefV12Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
		private static final String EMOJI_NAME = "emoji";

		public static final Column.ObjectColumn<OwnedMessageReactionV12Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<OwnedMessageReactionV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String FK_MESSAGE_NAME = "fk_message";

		public static final Column.ForeignColumn<OwnedMessageReactionV12Pojo, OwnedMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

		public static OwnedMessageReactionV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
			Id<IdentityRefV12Pojo> sender = new Id<>(IdentityRefV12Pojo.class, senderId);
			String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
			// The same fk_message column name is typed here for owned messages, not outbound ones.
			Id<OwnedMessageV12Pojo> message = new Id<>(OwnedMessageV12Pojo.class, messageId);
			return new OwnedMessageReactionV12Pojo(genId, sender, emoji, timestamp, message);
		}

		public static List<OwnedMessageReactionV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM owned_message_reaction_table";
			try (GenericRawResults<OwnedMessageReactionV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
            })) {
				return items.getResults();
			}
		}

		// Throws the given throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Snapshot of one version 12 remote delete request row. genId and timestamp are both long, so
	 * swapping them in the constructor call would still compile and would silently mix the two
	 * values.
	 */
	protected record RemoteDeleteRequestV12Pojo(long genId,
												Id<DiscussionV12Pojo> discussion, Id<IdentityRefV12Pojo> identityRef, Id<MessageRefV12Pojo> messageRef,
												long timestamp) {
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<RemoteDeleteRequestV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";

		public static final Column.ForeignColumn<RemoteDeleteRequestV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";

		public static final Column.ForeignColumn<RemoteDeleteRequestV12Pojo, IdentityRefV12Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";

		public static final Column.ForeignColumn<RemoteDeleteRequestV12Pojo, MessageRefV12Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<RemoteDeleteRequestV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

		public static RemoteDeleteRequestV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
			long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV12Pojo> identityRef = new Id<>(IdentityRefV12Pojo.class, identityRefId);
			long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
			Id<MessageRefV12Pojo> messageRef = new Id<>(MessageRefV12Pojo.class, messageRefId);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			// Arguments follow the record component order: genId, discussion, identityRef,
			// messageRef, timestamp.
			return new RemoteDeleteRequestV12Pojo(genId, discussion, identityRef, messageRef, timestamp);
		}

		public static List<RemoteDeleteRequestV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM remote_delete_request_table";
			try (GenericRawResults<RemoteDeleteRequestV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
            })) {
				return items.getResults();
			}
		}

		// Throws the given throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Same layout as the delete request, with an added body text that is read last.
	 */
	protected record RemoteEditRequestV12Pojo(long genId,
											  Id<DiscussionV12Pojo> discussion, Id<IdentityRefV12Pojo> identityRef, Id<MessageRefV12Pojo> messageRef,
											  long timestamp, String body) {
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<RemoteEditRequestV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";

		public static final Column.ForeignColumn<RemoteEditRequestV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";

		public static final Column.ForeignColumn<RemoteEditRequestV12Pojo, IdentityRefV12Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";

		public static final Column.ForeignColumn<RemoteEditRequestV12Pojo, MessageRefV12Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<RemoteEditRequestV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String BODY_NAME = "body";

		public static final Column.ObjectColumn<RemoteEditRequestV12Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

		public static RemoteEditRequestV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
			long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV12Pojo> identityRef = new Id<>(IdentityRefV12Pojo.class, identityRefId);
			long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
			Id<MessageRefV12Pojo> messageRef = new Id<>(MessageRefV12Pojo.class, messageRefId);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
			return new RemoteEditRequestV12Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
		}

		public static List<RemoteEditRequestV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM remote_edit_request_table";
			try (GenericRawResults<RemoteEditRequestV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
            })) {
				return items.getResults();
			}
		}

		// Throws the given throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Same layout as the edit request, but with an emoji in place of the body.
	 */
	protected record RemoteReactionRequestV12Pojo(long genId,
												  Id<DiscussionV12Pojo> discussion, Id<IdentityRefV12Pojo> identityRef, Id<MessageRefV12Pojo> messageRef,
												  long timestamp, String emoji) {
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<RemoteReactionRequestV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String FK_DISCUSSION_NAME = "fk_discussion";

		public static final Column.ForeignColumn<RemoteReactionRequestV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";

		public static final Column.ForeignColumn<RemoteReactionRequestV12Pojo, IdentityRefV12Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
		private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";

		public static final Column.ForeignColumn<RemoteReactionRequestV12Pojo, MessageRefV12Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
		private static final String TIMESTAMP_NAME = "timestamp";

		public static final Column.longColumn<RemoteReactionRequestV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private static final String EMOJI_NAME = "emoji";

		public static final Column.ObjectColumn<RemoteReactionRequestV12Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

		public static RemoteReactionRequestV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
			Id<DiscussionV12Pojo> discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
			long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
			Id<IdentityRefV12Pojo> identityRef = new Id<>(IdentityRefV12Pojo.class, identityRefId);
			long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
			Id<MessageRefV12Pojo> messageRef = new Id<>(MessageRefV12Pojo.class, messageRefId);
			long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
			String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
			return new RemoteReactionRequestV12Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
		}

		public static List<RemoteReactionRequestV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM remote_reaction_request_table";
			try (GenericRawResults<RemoteReactionRequestV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
            })) {
				return items.getResults();
			}
		}

		// Throws the given throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Snapshot of one version 12 capabilities row: an id plus three flags read as booleans. The
	 * three flags share one type, so their order in the constructor call must match the component
	 * order or values end up in the wrong flag.
	 */
	protected record CapabilitiesV12Pojo(long genId, boolean webrtcContinuousIce, boolean groupsV2,
										 boolean oneToOneContacts) {
		private static final String GEN_ID_NAME = "gen_id";

		public static final Column.IdColumn<CapabilitiesV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";

		public static final Column.booleanColumn<CapabilitiesV12Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
		private static final String GROUPS_V2_NAME = "groups_v2";

		public static final Column.booleanColumn<CapabilitiesV12Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
		private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";

		public static final Column.booleanColumn<CapabilitiesV12Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

		public static CapabilitiesV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
			boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
			boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);
			// Order is webrtcContinuousIce, groupsV2, oneToOneContacts, matching the record
			// header.
			return new CapabilitiesV12Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
		}

		public static List<CapabilitiesV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			String query = "SELECT * FROM capabilities_table";
			try (GenericRawResults<CapabilitiesV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
            })) {
				return items.getResults();
			}
		}

		// Throws the given throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
