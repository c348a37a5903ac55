/*
 * Reacts to engine notifications about outgoing and incoming messages by updating the local
 * message database. New incoming messages go to a task. Upload success records the earliest server
 * timestamp on each recipient row and then refreshes the message status. Upload failure marks the
 * message undelivered when any recipient row is still unsent. Return receipts are decrypted with
 * each key stored for their nonce, applied as sent, delivered or read timestamps to message or
 * attachment recipient rows, and then deleted from the engine.
 */
package io.olvid.windows.messenger.engine.notifications;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.ObvMessage;
import io.olvid.engine.engine.types.ObvReturnReceipt;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.dao.attachment.AttachmentRecipientInfoDao;
import io.olvid.windows.messenger.database.dao.attachment.OutboundAttachmentDao;
import io.olvid.windows.messenger.database.dao.message.MessageRecipientInfoDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.OutboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.engine.helpers.message.ReturnReceiptStatus;
import io.olvid.windows.messenger.engine.helpers.message.tasks.ExpiringOutboundMessageSentTask;
import io.olvid.windows.messenger.engine.helpers.message.tasks.NewMessageReceivedTask;
import io.olvid.windows.messenger.misc.Watches;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class MessageNotificationListener extends AbstractNotificationListener {
	/**
	 * The four names passed to the superclass are exactly the cases handled in callback; any other
	 * name reaching callback is only logged as an error.
	 */
	static final String[] notificationsToSubscribe = new String[]{"engine_notification_new_message_received",
			"engine_notification_message_uploaded",
			"engine_notification_message_upload_failed",
			"engine_notification_return_receipt_received"
	};

	MessageNotificationListener(Engine engine) {
		super(engine, notificationsToSubscribe);
	}

	/**
	 * Any exception from a handler, including a ClassCastException from a userInfo value of the
	 * wrong type, is caught and logged here, so one bad notification never stops later ones from
	 * being handled.
	 */
	@Override
	public void callback(String notificationName, HashMap<String, Object> userInfo) {
		logger.debug("MessageNotificationListener: notification received: " + notificationName);
		try {
			switch (notificationName) {
				case "engine_notification_new_message_received": {
					// A missing "message" key yields null and the notification is ignored.
					final ObvMessage obvMessage = ((ObvMessage) userInfo.get("message"));
					if (obvMessage == null) {
						return;
					}
					// The task runs synchronously on the thread that delivered the notification,
					// not through AsyncTaskExecutor.
					new NewMessageReceivedTask(obvMessage).run();
					break;
				}
				case "engine_notification_message_uploaded": {
					Watches.Watch watch = Watches.getInstance().start("MessageNotificationListener#messageUploadedHandler");
					messageUploadedHandler(userInfo);
					watch.stop();
					break;
				}
				case "engine_notification_return_receipt_received": {
					Watches.Watch watch = Watches.getInstance().start("MessageNotificationListener#returnReceiptReceivedHandler");
					returnReceiptReceivedHandler(userInfo);
					watch.stop();
					break;
				}
				case "engine_notification_message_upload_failed":
					messageUploadFailedHandler(userInfo);
					break;
				default:
					logger.error("Invalid notification name: " + notificationName);
					break;
			}
		} catch (Exception e) {
			logger.error("MessageNotificationListener::callback: Something went wrong handling notification " + notificationName, e);
		}
	}


	// region handlers

	private void messageUploadedHandler(HashMap<String, Object> userInfo) {
		byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
		byte[] engineMessageIdentifier = (byte[]) userInfo.get("identifier");
		// The server timestamp may be null; the timestamp helper then leaves each row unchanged,
		// but rows are still saved and the status is still refreshed.
		Long timestampFromServer = (Long) userInfo.get("timestamp_from_server");

		MessageRecipientInfoDao messageRecipientInfosDao = DbManager.getInstance().getMessageRecipientInfoDao();
		List<MessageRecipientInfo> messageRecipientInfos = messageRecipientInfosDao.getAllByEngineMessageIdentifier(bytesOwnedIdentity, engineMessageIdentifier);

		if (!messageRecipientInfos.isEmpty()) {
			// The message id is taken from the first row only, and the status refresh runs once,
			// after every row has been written.
			Id<OutboundMessage> messageId = messageRecipientInfos.get(0).getMessageId();
			for (MessageRecipientInfo messageRecipientInfo : messageRecipientInfos) {
				// Keeps the earliest sent time: with 1000 stored and 900 from the server the row
				// becomes 900, while 1100 leaves it at 1000.
				updateMessageRecipientInfoTimestampSent(messageRecipientInfo, timestampFromServer);
				messageRecipientInfosDao.update(messageRecipientInfo);
			}
			// refresh the message status
			Api.getMessageApi().refreshOutboundStatus(messageId);
		}
	}

	/**
	 * The three early returns below skip the deleteReturnReceipt call at the end. A payload that
	 * no key can decrypt falls through and is still deleted.
	 */
	private void returnReceiptReceivedHandler(HashMap<String, Object> userInfo) {
		Long timestamp = (Long) userInfo.get("timestamp");
		if (timestamp == null) {
			return;
		}
		byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
		byte[] serverUid = (byte[]) userInfo.get("server_uid");
		byte[] returnReceiptNonce = (byte[]) userInfo.get("nonce");
		byte[] encryptedPayload = (byte[]) userInfo.get("encrypted_payload");

		MessageRecipientInfoDao messageRecipientInfoDao = DbManager.getInstance().getMessageRecipientInfoDao();
		OutboundAttachmentDao outboundAttachmentDao = DbManager.getInstance().getOutboundAttachmentDao();
		AttachmentRecipientInfoDao attachmentRecipientInfoDao = DbManager.getInstance().getAttachmentRecipientInfoDao();

		OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
		if (ownedIdentity == null) {
			logger.error("MessageNotificationListener::returnReceiptReceivedHandler: Didn't find ownedIdentity");
			return;
		}
		// A null result means no recipient row is known for this nonce, so there is nothing to
		// update.
		byte[][] returnReceiptKeys = messageRecipientInfoDao.getReturnReceiptKeysForNonce(returnReceiptNonce);
		if (returnReceiptKeys == null) {
			logger.trace("MessageNotificationListener::returnReceiptReceivedHandler: return receipt keys are null. It Could happened if the message is deleted.");
			return;
		}
		ObvReturnReceipt obvReturnReceipt = null;
		byte[] goodReturnReceiptKey = null;
		// Keys are tried in order and the first one that decrypts wins. If none does,
		// obvReturnReceipt stays null, no row is updated and only the deletion runs.
		for (byte[] returnReceiptKey : returnReceiptKeys) {
			obvReturnReceipt = EngineWrapper.getInstance().decryptReturnReceipt(returnReceiptKey, encryptedPayload);
			if (obvReturnReceipt != null) {
				goodReturnReceiptKey = returnReceiptKey;
				break;
			}
		}
		if (obvReturnReceipt != null) {
			IdentityRef identityRef;
			// A receipt whose contact identity equals the owned identity is mapped to the owned
			// identity's ref. Otherwise a contact ref is looked up or created for the sender.
			if (Arrays.equals(ownedIdentity.getBytesOwnedIdentity(), obvReturnReceipt.getBytesContactIdentity())) {
				identityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateOwnedIdentityRef(ownedIdentity.getItemId());
			} else {
				ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(ownedIdentity, obvReturnReceipt.getBytesContactIdentity());
				identityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateContactRef(contactRef);
			}

			// Rows are matched on sender, nonce and the key that actually decrypted the payload.
			List<MessageRecipientInfo> messageRecipientInfos = messageRecipientInfoDao.getFromReturnReceipt(identityRef, returnReceiptNonce, goodReturnReceiptKey);
			// Null means the receipt concerns the message itself. A number selects one attachment
			// of each matched message.
			Integer attachmentIndex = obvReturnReceipt.getAttachmentNumber();
			for (MessageRecipientInfo messageRecipientInfo : messageRecipientInfos) {
				ReturnReceiptStatus status = ReturnReceiptStatus.of(obvReturnReceipt.getStatus());

				if (attachmentIndex == null) {
					switch (status) {
						case UNKNOWN:
							// An UNKNOWN status skips this row entirely: nothing is saved and the
							// message status is not refreshed.
							continue;
						case DELIVERED:
							// Each level cascades downward: READ also fills delivered and sent,
							// and DELIVERED also fills sent.
							updateMessageRecipientInfoTimestampDelivered(messageRecipientInfo, timestamp);
							break;
						case READ:
							updateMessageRecipientInfoTimestampRead(messageRecipientInfo, timestamp);
							break;
					}
					messageRecipientInfoDao.update(messageRecipientInfo);
					
					// refresh outbound message status
					Api.getMessageApi().refreshOutboundStatus(messageRecipientInfo.getMessageId());
				} else {
					// No attachment row for this index means there is nothing to update for this
					// recipient.
					AttachmentRecipientInfo attachmentRecipientInfo = attachmentRecipientInfoDao.getFromMessageRecipientInfo(messageRecipientInfo, attachmentIndex);
					if (attachmentRecipientInfo != null) {
						switch (status) {
							case UNKNOWN:
								continue;
							case DELIVERED:
								updateAttachmentRecipientInfoTimestampDelivered(attachmentRecipientInfo, timestamp);
								break;
							case READ:
								updateAttachmentRecipientInfoTimestampRead(attachmentRecipientInfo, timestamp);
								break;
						}
						attachmentRecipientInfoDao.update(attachmentRecipientInfo);

						OutboundAttachment attachment = outboundAttachmentDao.get(attachmentRecipientInfo.getAttachmentId());
						// The attachment status is written only when refreshStatus returns true.
						if (attachment != null && AttachmentUtils.refreshStatus(attachment)) {
							outboundAttachmentDao.updateStatus(attachment.getItemId(), attachment.getStatus());
						}
					}
				}
			}
		}

		// Deletion happens whether or not the receipt decrypted or matched any row.
		EngineWrapper.getInstance().deleteReturnReceipt(bytesOwnedIdentity, serverUid);
	}

	/**
	 * Acts only if at least one recipient row for the engine message has no sent timestamp. When
	 * every row is already sent, the failure changes nothing.
	 */
	private void messageUploadFailedHandler(HashMap<String, Object> userInfo) {
		byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
		byte[] engineMessageIdentifier = (byte[]) userInfo.get("identifier");
		List<MessageRecipientInfo> messageRecipientInfos = DbManager.getInstance().getMessageRecipientInfoDao().getAllByEngineMessageIdentifier(bytesOwnedIdentity, engineMessageIdentifier);
		if (!messageRecipientInfos.isEmpty()) {
			Id<OutboundMessage> messageId = messageRecipientInfos.get(0).getMessageId();

			// check if there are some MessageRecipientInfo which were not yet sent
			boolean hasUnsentMessageRecipientInfo = false;
			for (MessageRecipientInfo messageRecipientInfo : messageRecipientInfos) {
				if (messageRecipientInfo.getTimestampSent().isEmpty()) {
					hasUnsentMessageRecipientInfo = true;
					break;
				}
			}
			if (hasUnsentMessageRecipientInfo) {
				OutboundMessage message = DbManager.getInstance().getOutboundMessageDao().get(messageId);
				// The message may no longer exist; then no status, metadata or task is written.
				if (message == null) {
					return;
				}
				// The status update comes first, then an UNDELIVERED metadata row stamped with the
				// local clock, then the expiring task is queued to run asynchronously.
				message.setStatus(OutboundMessageGenerated.Status.UNDELIVERED);
				DbManager.getInstance().getOutboundMessageDao().updateStatus(message.getItemId(), message.getStatus());

				DbManager.getInstance().getOutboundMessageMetadataDao().insert(new OutboundMessageMetadata[]{new OutboundMessageMetadata(message, OutboundMessageMetadataGenerated.Kind.UNDELIVERED, System.currentTimeMillis())});

				AsyncTaskExecutor.submitTask(new ExpiringOutboundMessageSentTask(message));
			}
		}
	}


	// endregion

	// region helper methods
	private void updateMessageRecipientInfoTimestampSent(MessageRecipientInfo messageRecipientInfo, Long timestamp) {
		// A null timestamp leaves the row unchanged. Otherwise the smaller of the stored and new
		// values is kept.
		if (timestamp == null) {
			return;
		}
		Optional<Long> timestampSentOpt = messageRecipientInfo.getTimestampSent();
		if (timestampSentOpt.isEmpty() || timestampSentOpt.get() > timestamp) {
			messageRecipientInfo.setTimestampSent(Optional.of(timestamp));
		}
	}

	/**
	 * Setting sent first means a row first seen as delivered gets both values: with nothing
	 * stored, delivered at 500 sets sent to 500 and delivered to 500. A later delivered receipt at
	 * 400 lowers delivered to 400.
	 */
	private void updateMessageRecipientInfoTimestampDelivered(MessageRecipientInfo messageRecipientInfo, Long timestamp) {
		if (timestamp == null) {
			return;
		}
		updateMessageRecipientInfoTimestampSent(messageRecipientInfo, timestamp);

		Optional<Long> timestampDeliveredOpt = messageRecipientInfo.getTimestampDelivered();
		if (timestampDeliveredOpt.isEmpty() || timestampDeliveredOpt.get() > timestamp) {
			messageRecipientInfo.setTimestampDelivered(Optional.of(timestamp));
		}
	}

	/**
	 * Unlike sent and delivered, read keeps the first value written rather than the minimum. With
	 * 700 stored, a new read at 600 leaves 700, although the cascade may still lower delivered and
	 * sent to 600.
	 */
	private void updateMessageRecipientInfoTimestampRead(MessageRecipientInfo messageRecipientInfo, Long timestamp) {
		if (timestamp == null) {
			return;
		}
		updateMessageRecipientInfoTimestampDelivered(messageRecipientInfo, timestamp);

		Optional<Long> timestampReadOpt = messageRecipientInfo.getTimestampRead();
		if (timestampReadOpt.isEmpty()) {
			messageRecipientInfo.setTimestampRead(Optional.of(timestamp));
		}
	}

	/**
	 * Unlike the other helpers this one is public and static, so it can be called without a
	 * listener instance. Like the message version, it keeps the earliest sent time.
	 */
	public static void updateAttachmentRecipientInfoTimestampSent(AttachmentRecipientInfo attachmentRecipientInfo, Long timestamp) {
		if (timestamp == null) {
			return;
		}
		Optional<Long> timestampSentOpt = attachmentRecipientInfo.getTimestampSent();
		if (timestampSentOpt.isEmpty() || timestampSentOpt.get() > timestamp) {
			attachmentRecipientInfo.setTimestampSent(Optional.of(timestamp));
		}
	}

	/**
	 * Mirrors the message-row version: sent is filled or lowered first, then delivered keeps the
	 * smaller value.
	 */
	private void updateAttachmentRecipientInfoTimestampDelivered(AttachmentRecipientInfo attachmentRecipientInfo, Long timestamp) {
		if (timestamp == null) {
			return;
		}
		updateAttachmentRecipientInfoTimestampSent(attachmentRecipientInfo, timestamp);

		Optional<Long> timestampDeliveredOpt = attachmentRecipientInfo.getTimestampDelivered();
		if (timestampDeliveredOpt.isEmpty() || timestampDeliveredOpt.get() > timestamp) {
			attachmentRecipientInfo.setTimestampDelivered(Optional.of(timestamp));
		}
	}

	/**
	 * Mirrors the message-row version: delivered and sent cascade by minimum, while the read time
	 * is only set when none is stored.
	 */
	private void updateAttachmentRecipientInfoTimestampRead(AttachmentRecipientInfo attachmentRecipientInfo, Long timestamp) {
		if (timestamp == null) {
			return;
		}
		updateAttachmentRecipientInfoTimestampDelivered(attachmentRecipientInfo, timestamp);

		Optional<Long> timestampReadOpt = attachmentRecipientInfo.getTimestampRead();
		if (timestampReadOpt.isEmpty()) {
			attachmentRecipientInfo.setTimestampRead(Optional.of(timestamp));
		}
	}
// endregion
}
