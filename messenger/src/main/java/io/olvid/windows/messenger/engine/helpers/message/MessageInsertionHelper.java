/*
 * Turns discussion events into stored system messages. Each public method builds one SystemMessage
 * through MessageBuilder and passes it, with its discussion, to one private routine. That routine
 * stores the message through the DbManager singleton's DAOs, unhides the discussion if it is
 * hidden, and then refreshes the discussion's last message. A false result means storage returned
 * null and nothing else was changed.
 */
package io.olvid.windows.messenger.engine.helpers.message;

import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;

import java.util.Optional;

public class MessageInsertionHelper {

	/**
	 * The caller supplies the timestamp and the position, and both go unchanged into the built
	 * message.
	 */
	public static boolean insertDiscussionSettingsUpdateMessageDbTask(Discussion discussion, JsonExpiration jsonExpiration, IdentityRef fromContactIdentity, long timestamp, MessageBuilder.MessageSystemPosition position) {
		SystemMessage systemMessage = MessageBuilder.createDiscussionSettingsUpdateMessage(discussion, jsonExpiration, fromContactIdentity, timestamp, position);
		return insertMessageInDbAndRefreshDiscussionLastMessage(discussion, systemMessage);
	}

	public static boolean insertContactDeletedMessage(Discussion discussion) {
		SystemMessage systemMessage = MessageBuilder.createContactDeletedMessage(discussion);
		return insertMessageInDbAndRefreshDiscussionLastMessage(discussion, systemMessage);
	}

	public static boolean insertLeftGroupMessage(Discussion discussion) {
		SystemMessage systemMessage = MessageBuilder.createLeftGroupMessage(discussion);
		return insertMessageInDbAndRefreshDiscussionLastMessage(discussion, systemMessage);
	}

	public static boolean insertMemberJoinedGroupMessage(Discussion discussion, ContactRef contact) {
		SystemMessage systemMessage = MessageBuilder.createMemberJoinedGroupMessage(discussion, contact);
		return insertMessageInDbAndRefreshDiscussionLastMessage(discussion, systemMessage);
	}

	public static boolean insertMemberLeftGroupMessage(Discussion discussion, ContactRef contact) {
		SystemMessage systemMessage = MessageBuilder.createMemberLeftGroupMessage(discussion, contact);
		return insertMessageInDbAndRefreshDiscussionLastMessage(discussion, systemMessage);
	}

	/**
	 * The server timestamp is handed to the builder as is, so the message's time comes from the
	 * caller's value.
	 */
	public static boolean insertDiscussionRemotelyDeletedMessage(Discussion discussion, IdentityRef remoteDeleter, long serverTimestamp) {
		SystemMessage systemMessage = MessageBuilder.createDiscussionRemotelyDeletedMessage(discussion, remoteDeleter, serverTimestamp);
		return insertMessageInDbAndRefreshDiscussionLastMessage(discussion, systemMessage);
	}

	public static boolean insertNewPublishedDetailsMessage(Discussion discussion, ContactRef contact) {
		// Optional.of throws NullPointerException when contact is null, so this method needs a
		// non-null contact.
		SystemMessage systemMessage = MessageBuilder.createNewPublishedDetailsMessage(discussion, Optional.of(contact));
		return insertMessageInDbAndRefreshDiscussionLastMessage(discussion, systemMessage);
	}

	public static boolean insertContactReAddedMessage(Discussion discussion, ContactRef contact) {
		SystemMessage systemMessage = MessageBuilder.createContactReAddedMessage(discussion, contact);
		return insertMessageInDbAndRefreshDiscussionLastMessage(discussion, systemMessage);
	}

	public static boolean insertGroupReJoinedMessage(Discussion discussion) {
		SystemMessage systemMessage = MessageBuilder.createGroupReJoinedMessage(discussion);
		return insertMessageInDbAndRefreshDiscussionLastMessage(discussion, systemMessage);
	}

	/**
	 * Returns true once the message is stored, even when no status change is needed.
	 */
	private static boolean insertMessageInDbAndRefreshDiscussionLastMessage(Discussion discussion, SystemMessage systemMessage) {
		// The returned instance replaces the local one, so the last-message refresh below works on
		// what the DAO gave back. On null the method returns early, and neither the status update
		// nor the refresh runs.
		if ((systemMessage = DbManager.getInstance().getSystemMessageDao().createIfNotExists(systemMessage)) == null) { return false; }
		if (discussion.isHidden()) { // a hidden discussion is made visible again so the new message is shown
			// The status is set on the object first, because updateDiscussionStatus is passed that
			// object and not a separate value.
			discussion.setStatus(DiscussionGenerated.Status.NORMAL);
			DbManager.getInstance().getDiscussionDao().updateDiscussionStatus(discussion);
		}
		// This runs whether or not the discussion was hidden, and after any status write.
		DbManager.getInstance().getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, systemMessage, false);
		return true;
	}

}
