package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * Each nested record mirrors one row of a table as read at schema version 6. Rows come from raw
 * SELECT queries and map column by column, so they do not depend on the current table classes.
 */
public abstract class Migration6To7Generated extends AbstractMigration {

	/**
	 * One row of message_recipient_info_table. The three timestamps are boxed because their
	 * columns are flagged nullable and may be absent on a row.
	 */
	protected record MessageRecipientInfoV6Pojo(long genId, Id<OutboundMessageV6Pojo> message,
			Id<IdentityRefV6Pojo> recipientRef, byte[] returnReceiptNonce, byte[] returnReceiptKey,
			byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead) {
		private final static String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<MessageRecipientInfoV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String FK_MESSAGE_NAME = "fk_message";
		public static final Column.ForeignColumn<MessageRecipientInfoV6Pojo, OutboundMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		private final static String FK_RECIPIENT_REF_NAME = "fk_recipient_ref";
		public static final Column.ForeignColumn<MessageRecipientInfoV6Pojo, IdentityRefV6Pojo> FK_RECIPIENT_REF = new Column.ForeignColumn<>(FK_RECIPIENT_REF_NAME, false);
		private final static String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
		public static final Column.ObjectColumn<MessageRecipientInfoV6Pojo, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
		private final static String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
		public static final Column.ObjectColumn<MessageRecipientInfoV6Pojo, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
		private final static String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
		public static final Column.ObjectColumn<MessageRecipientInfoV6Pojo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
		private final static String TIMESTAMP_SENT_NAME = "timestamp_sent";
		public static final Column.ObjectColumn<MessageRecipientInfoV6Pojo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
		private final static String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
		public static final Column.ObjectColumn<MessageRecipientInfoV6Pojo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
		private final static String TIMESTAMP_READ_NAME = "timestamp_read";
		public static final Column.ObjectColumn<MessageRecipientInfoV6Pojo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

		/**
		 * Builds a record from the current row of results. Foreign keys flagged false are read as
		 * primitives and always wrapped in an Id. Those flagged true are read boxed, and only they
		 * can yield a null Id. Any SQLException here aborts the whole getAll call, not just the
		 * one row.
		 */
		public static MessageRecipientInfoV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			@SuppressWarnings("UnnecessaryLocalVariable")
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			final long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
			final Id<OutboundMessageV6Pojo> message = new Id<>(OutboundMessageV6Pojo.class, messageId);
			final long recipientRefId = AbstractTableGenerated.getLong(results, FK_RECIPIENT_REF, prefix);
			final Id<IdentityRefV6Pojo> recipientRef = new Id<>(IdentityRefV6Pojo.class, recipientRefId);
			final byte[] returnReceiptNonce = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_NONCE, prefix);
			final byte[] returnReceiptKey = AbstractTableGenerated.getBytesObj(results, RETURN_RECEIPT_KEY, prefix);
			final byte[] engineMessageIdentifier = AbstractTableGenerated.getBytesObj(results, ENGINE_MESSAGE_IDENTIFIER, prefix);
			// A NULL timestamp stays null in the record rather than becoming 0, so a missing sent,
			// delivered or read time stays distinguishable from epoch zero.
			final Long timestampSent = AbstractTableGenerated.getLongObj(results, TIMESTAMP_SENT, prefix);
			final Long timestampDelivered = AbstractTableGenerated.getLongObj(results, TIMESTAMP_DELIVERED, prefix);
			final Long timestampRead = AbstractTableGenerated.getLongObj(results, TIMESTAMP_READ, prefix);

			return new MessageRecipientInfoV6Pojo(genId, message, recipientRef, returnReceiptNonce, returnReceiptKey,
					engineMessageIdentifier, timestampSent, timestampDelivered, timestampRead);
		}

		/**
		 * Loads the entire table into memory in one list. An empty table gives an empty list, and
		 * a single failing row fails the whole load.
		 */
		public static List<MessageRecipientInfoV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			@SuppressWarnings("SqlResolve")
			String queryString = "SELECT * FROM message_recipient_info_table";
			// try-with-resources closes the raw results even when mapping throws partway, so no
			// cursor is left open on the database during the migration.
			try (GenericRawResults<MessageRecipientInfoV6Pojo> rawResults = migrationDelegate.queryRaw(queryString, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					// The caught throwable is rethrown unchanged, checked or not, so callers see
					// the original SQLException instead of a wrapper.
					throw rethrow$(undeclared$);
				}
			})) {
				return rawResults.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			// The cast to T is erased at runtime, so nothing is checked and the original object is
			// thrown as is. The RuntimeException return type is never produced; it only lets
			// callers write "throw rethrow$(...)" so the compiler sees the lambda end.
			throw (T) thrown;
		}
	}


	/**
	 * One row of message_ref_table. The outbound, inbound and owned message links are each read
	 * independently and each may be null. This mapping does not check how many of them are set.
	 */
	protected record MessageRefV6Pojo(long genId, Id<DiscussionV6Pojo> discussion, long senderSequenceNumber,
			UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived,
			Id<OutboundMessageV6Pojo> outboundMessage, Id<InboundMessageV6Pojo> inboundMessage,
			Id<OwnedMessageV6Pojo> ownedMessage) {
		private final static String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<MessageRefV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<MessageRefV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private final static String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
		public static final Column.longColumn<MessageRefV6Pojo> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
		private final static String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
		public static final Column.ObjectColumn<MessageRefV6Pojo, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
		private final static String SENDER_IDENTIFIER_NAME = "sender_identifier";
		public static final Column.ObjectColumn<MessageRefV6Pojo, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
		private final static String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
		public static final Column.booleanColumn<MessageRefV6Pojo> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
		private final static String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
		public static final Column.ForeignColumn<MessageRefV6Pojo, OutboundMessageV6Pojo> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
		private final static String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
		public static final Column.ForeignColumn<MessageRefV6Pojo, InboundMessageV6Pojo> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
		private final static String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
		public static final Column.ForeignColumn<MessageRefV6Pojo, OwnedMessageV6Pojo> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

		public static MessageRefV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			@SuppressWarnings("UnnecessaryLocalVariable")
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			final long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
			final Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
			final long senderSequenceNumber = AbstractTableGenerated.getLong(results, SENDER_SEQUENCE_NUMBER, prefix);
			final UUID senderThreadIdentifier = AbstractTableGenerated.getUUIDObj(results, SENDER_THREAD_IDENTIFIER, prefix);
			final byte[] senderIdentifier = AbstractTableGenerated.getBytesObj(results, SENDER_IDENTIFIER, prefix);
			final boolean messageHasBeenReceived = AbstractTableGenerated.getBoolean(results, MESSAGE_HAS_BEEN_RECEIVED, prefix);
			// NULL in a nullable foreign key becomes a null Id rather than an Id wrapping 0.
			// Reading it with getLong instead would lose that distinction.
			final Long outboundMessageId = AbstractTableGenerated.getLongObj(results, FK_OUTBOUND_MESSAGE, prefix);
			final Id<OutboundMessageV6Pojo> outboundMessage;
			if (outboundMessageId == null) {
				outboundMessage = null;
			} else {
				outboundMessage = new Id<>(OutboundMessageV6Pojo.class, outboundMessageId);
			}
			final Long inboundMessageId = AbstractTableGenerated.getLongObj(results, FK_INBOUND_MESSAGE, prefix);
			final Id<InboundMessageV6Pojo> inboundMessage;
			if (inboundMessageId == null) {
				inboundMessage = null;
			} else {
				inboundMessage = new Id<>(InboundMessageV6Pojo.class, inboundMessageId);
			}
			final Long ownedMessageId = AbstractTableGenerated.getLongObj(results, FK_OWNED_MESSAGE, prefix);
			final Id<OwnedMessageV6Pojo> ownedMessage;
			if (ownedMessageId == null) {
				ownedMessage = null;
			} else {
				ownedMessage = new Id<>(OwnedMessageV6Pojo.class, ownedMessageId);
			}

			return new MessageRefV6Pojo(genId, discussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, outboundMessage, inboundMessage, ownedMessage);
		}

		public static List<MessageRefV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			@SuppressWarnings("SqlResolve")
			String queryString = "SELECT * FROM message_ref_table";
			try (GenericRawResults<MessageRefV6Pojo> rawResults = migrationDelegate.queryRaw(queryString, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					// Same unwrapped rethrow as above, so a failing row surfaces as its own
					// exception type.
					throw rethrow$(undeclared$);
				}
			})) {
				return rawResults.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}


	/**
	 * One row of pending_message_table. All three foreign keys are flagged false and are always
	 * wrapped in an Id, so none of the fields is ever null after mapping.
	 */
	protected record PendingMessageV6Pojo(long genId, Id<DiscussionV6Pojo> discussion,
			Id<OutboundMessageV6Pojo> message, Id<ContactRefV6Pojo> contactRef) {
		private final static String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<PendingMessageV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String FK_DISCUSSION_NAME = "fk_discussion";
		public static final Column.ForeignColumn<PendingMessageV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
		private final static String FK_MESSAGE_NAME = "fk_message";
		public static final Column.ForeignColumn<PendingMessageV6Pojo, OutboundMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		private final static String FK_CONTACT_REF_NAME = "fk_contact_ref";
		public static final Column.ForeignColumn<PendingMessageV6Pojo, ContactRefV6Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

		public static PendingMessageV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			@SuppressWarnings("UnnecessaryLocalVariable")
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			final long discussionId = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
			final Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
			final long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
			final Id<OutboundMessageV6Pojo> message = new Id<>(OutboundMessageV6Pojo.class, messageId);
			final long contactRefId = AbstractTableGenerated.getLong(results, FK_CONTACT_REF, prefix);
			final Id<ContactRefV6Pojo> contactRef = new Id<>(ContactRefV6Pojo.class, contactRefId);

			return new PendingMessageV6Pojo(genId, discussion, message, contactRef);
		}

		public static List<PendingMessageV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			@SuppressWarnings("SqlResolve")
			String queryString = "SELECT * FROM pending_message_table";
			try (GenericRawResults<PendingMessageV6Pojo> rawResults = migrationDelegate.queryRaw(queryString, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					throw rethrow$(undeclared$);
				}
			})) {
				return rawResults.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}


	/**
	 * One row of inbound_message_metadata_table. The deleter is the only nullable link, and the
	 * timestamp is read as a primitive long.
	 */
	protected record InboundMessageMetadataV6Pojo(long genId, long timestamp, Id<IdentityRefV6Pojo> deleter,
			Id<InboundMessageV6Pojo> message, InboundMessageMetadataV6Pojo.Kind kind) {
		/**
		 * Rows store the constant's name, and mapRow resolves it with valueOf. Renaming or
		 * removing a constant makes every existing row with the old name fail to load. Adding one
		 * does not affect rows already written.
		 */
		public enum Kind implements IComparable<InboundMessageMetadataV6Pojo.Kind> {
			RECEIVED,
			READ,
			EDITED,
			UPLOADED,
			REMOTE_DELETED,
			LOCATION_SHARING_LATEST_UPDATE,
			LOCATION_SHARING_END,
		}

		private final static String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<InboundMessageMetadataV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<InboundMessageMetadataV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private final static String FK_DELETER_NAME = "fk_deleter";
		public static final Column.ForeignColumn<InboundMessageMetadataV6Pojo, IdentityRefV6Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
		private final static String FK_MESSAGE_NAME = "fk_message";
		public static final Column.ForeignColumn<InboundMessageMetadataV6Pojo, InboundMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		private final static String KIND_NAME = "kind";
		public static final Column.ObjectColumn<InboundMessageMetadataV6Pojo, InboundMessageMetadataV6Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

		public static InboundMessageMetadataV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			@SuppressWarnings("UnnecessaryLocalVariable")
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			final long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
			// Only rows with a deleter carry this key. When it is NULL the record holds a null Id
			// rather than an Id of 0.
			final Long deleterId = AbstractTableGenerated.getLongObj(results, FK_DELETER, prefix);
			final Id<IdentityRefV6Pojo> deleter;
			if (deleterId == null) {
				deleter = null;
			} else {
				deleter = new Id<>(IdentityRefV6Pojo.class, deleterId);
			}
			final long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
			final Id<InboundMessageV6Pojo> message = new Id<>(InboundMessageV6Pojo.class, messageId);
			final String kindAsString = AbstractTableGenerated.getEnumName(results, KIND, prefix);
			// valueOf throws IllegalArgumentException for a stored name that matches no constant,
			// and that exception ends the whole getAll call.
			final InboundMessageMetadataV6Pojo.Kind kind = InboundMessageMetadataV6Pojo.Kind.valueOf(kindAsString);

			return new InboundMessageMetadataV6Pojo(genId, timestamp, deleter, message, kind);
		}

		public static List<InboundMessageMetadataV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			@SuppressWarnings("SqlResolve")
			String queryString = "SELECT * FROM inbound_message_metadata_table";
			try (GenericRawResults<InboundMessageMetadataV6Pojo> rawResults = migrationDelegate.queryRaw(queryString, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					throw rethrow$(undeclared$);
				}
			})) {
				return rawResults.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}


	/**
	 * One row of outbound_message_metadata_table, with the same shape as the inbound variant but
	 * linked to an outbound message and using its own Kind set.
	 */
	protected record OutboundMessageMetadataV6Pojo(long genId, long timestamp, Id<IdentityRefV6Pojo> deleter,
			Id<OutboundMessageV6Pojo> message, OutboundMessageMetadataV6Pojo.Kind kind) {
		/**
		 * Stored by name as with the inbound Kind, so these names must keep matching the values
		 * found in the table. The two enums overlap only in part, for example WIPED and
		 * UNDELIVERED exist only here.
		 */
		public enum Kind implements IComparable<OutboundMessageMetadataV6Pojo.Kind> {
			WIPED,
			EDITED,
			REMOTE_DELETED,
			UNDELIVERED,
			LOCATION_SHARING_LATEST_UPDATE,
			LOCATION_SHARING_END,
		}

		private final static String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<OutboundMessageMetadataV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
		private final static String TIMESTAMP_NAME = "timestamp";
		public static final Column.longColumn<OutboundMessageMetadataV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
		private final static String FK_DELETER_NAME = "fk_deleter";
		public static final Column.ForeignColumn<OutboundMessageMetadataV6Pojo, IdentityRefV6Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
		private final static String FK_MESSAGE_NAME = "fk_message";
		public static final Column.ForeignColumn<OutboundMessageMetadataV6Pojo, OutboundMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
		private final static String KIND_NAME = "kind";
		public static final Column.ObjectColumn<OutboundMessageMetadataV6Pojo, OutboundMessageMetadataV6Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

		public static OutboundMessageMetadataV6Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
			@SuppressWarnings("UnnecessaryLocalVariable")
			final long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
			final long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
			// A NULL deleter maps to a null Id, as in the inbound metadata.
			final Long deleterId = AbstractTableGenerated.getLongObj(results, FK_DELETER, prefix);
			final Id<IdentityRefV6Pojo> deleter;
			if (deleterId == null) {
				deleter = null;
			} else {
				deleter = new Id<>(IdentityRefV6Pojo.class, deleterId);
			}
			final long messageId = AbstractTableGenerated.getLong(results, FK_MESSAGE, prefix);
			final Id<OutboundMessageV6Pojo> message = new Id<>(OutboundMessageV6Pojo.class, messageId);
			final String kindAsString = AbstractTableGenerated.getEnumName(results, KIND, prefix);
			// An unknown stored name throws here and aborts the whole load, like the inbound Kind.
			final OutboundMessageMetadataV6Pojo.Kind kind = OutboundMessageMetadataV6Pojo.Kind.valueOf(kindAsString);

			return new OutboundMessageMetadataV6Pojo(genId, timestamp, deleter, message, kind);
		}

		public static List<OutboundMessageMetadataV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			@SuppressWarnings("SqlResolve")
			String queryString = "SELECT * FROM outbound_message_metadata_table";
			try (GenericRawResults<OutboundMessageMetadataV6Pojo> rawResults = migrationDelegate.queryRaw(queryString, result -> {
				try {
					return mapRow(result, "");
				} catch (Throwable undeclared$) {
					throw rethrow$(undeclared$);
				}
			})) {
				return rawResults.getResults();
			}
		}

		// Rethrows any throwable without having to declare it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
