package io.olvid.windows.messenger.engine.helpers.message.tasks;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.message.MessageDeletionHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.engine.helpers.message.ReturnReceiptStatus;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.AppSettingsHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ForceScheduleNextMessageExpirationTaskNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

public class InboundEphemeralUnboxTask implements Runnable {

	private final Id<InboundMessage> messageId;
	private final long alreadyElapsedDelay;
	private final boolean unboxOnAnotherDevice;

	/**
	 * When a message is unboxed, here are the steps taken:
	 * 1- clear the boxed flag of the message
	 * 2- mark the message as read
	 * 3- send a "read" receipt if enabled in settings
	 * 4- if the message has a visibility duration and no expiration set, set a visibility expiration
	 *
	 * @param messageId             the id of the message to unbox
	 * @param alreadyElapsedDelay   if non-zero, subtract this time to the visibility duration when computing the visibility expiration
	 * @param unboxOnAnotherDevice  set to true if we are running this task after having received an unbox notification from another device (in that case, the message stays boxed here, read once messages are deleted, and no opened message is posted)
	 */
	public InboundEphemeralUnboxTask(Id<InboundMessage> messageId, long alreadyElapsedDelay, boolean unboxOnAnotherDevice) {
		this.messageId = messageId;
		this.alreadyElapsedDelay = alreadyElapsedDelay;
		this.unboxOnAnotherDevice = unboxOnAnotherDevice;
	}

	@Override
	public void run() {
		// Performs database work and sends messages, so it must never run on the UI thread.
		ViewControllerHelper.checkNotUIThread();
		AppLogger.d("InboundEphemeralUnboxTask::run");
		InboundMessage message = DbManager.getInstance().getInboundMessageDao().get(messageId);
		if (message == null) {
			AppLogger.e("Try to unbox a message that does not exists.");
			return;
		}

		Optional<InboundMessageEphemeralInfo> messageEphemeralInfoOpt = DbManager.getInstance().getInboundMessageDao().getEphemeralInfo(message);
		if (messageEphemeralInfoOpt.isEmpty()) {
			AppLogger.e("Try to unbox ephemeral message without MessageEphemeralInfo.");
			return;
		}
		var messageEphemeralInfo = messageEphemeralInfoOpt.get();
		// An ephemeral message must be read-once or have a visibility duration; otherwise nothing
		// is changed.
		if (!messageEphemeralInfo.isReadOnce() && messageEphemeralInfo.getVisibilityDuration().isEmpty()) {
			AppLogger.e("Found ephemeral message with no visibility duration and no read once");
			return;
		}

		AppLogger.d("InboundEphemeralUnboxTask::run got expiration data");
		boolean expirationCreated = false;
		try {
			expirationCreated = TransactionWrapper.startQueryTransaction(() -> {
				// An already unboxed message is left untouched, so this returns false and no
				// expiration is scheduled.
				if (!message.isBoxed())
					return false;
				// When the unbox came from another device, the boxed flag stays set on this
				// device.
				if (! unboxOnAnotherDevice) {
					message.setBoxed(false);
				}

				if (messageEphemeralInfo.isReadOnce()) {
					if (unboxOnAnotherDevice) {
						// A read-once message opened elsewhere is simply deleted here: no read
						// metadata, no receipt and no expiration.
						MessageDeletionHelper.deleteMessagesDbTask(List.of(message), false);
						return false;
					} else {
						message.setWipeStatus(AbstractUserMessageGenerated.WipeStatus.WIPE_ON_READ);
					}
				}
				AppLogger.d("InboundEphemeralUnboxTask::run message status updated in app db");
				DbManager.getInstance().getInboundMessageDao().update(message);
				// mark as read
				AppLogger.d("InboundEphemeralUnboxTask:: mark as read message");
				new CreateReadMessageMetadata(message).run();

				// check if we send a read receipt
				boolean sendReadReceiptConfigured = AppSettingsHelper.needToSendReadReceiptsInDiscussionDbTask(message.getDiscussionId());
				if (sendReadReceiptConfigured) {
					Api.getMessageApi().sendMessageReturnReceipt(message, ReturnReceiptStatus.READ);
				}
				// check if visibility duration is set && then set expirationEngine
				if (messageEphemeralInfo.getVisibilityDuration().isPresent() && messageEphemeralInfo.getVisibilityTimestamp().isEmpty()) {
					// we need to set an expiration for the visibility duration,
					// minus the delay that has already elapsed
					AppLogger.d("InboundEphemeralUnboxTask::add visibility expiration.");
					long visibilityDuration = messageEphemeralInfo.getVisibilityDuration().get();
					// The duration is in seconds, while the elapsed delay and the timestamp are in
					// milliseconds. Example: a 30 s duration with 5000 ms already elapsed expires
					// at now + 25000 ms.
					long visibilityTimestamp = System.currentTimeMillis() + visibilityDuration * 1_000L - alreadyElapsedDelay;
					DbManager.getInstance().getInboundMessageEphemeralInfoDao().updateVisibilityExpiration(messageEphemeralInfo.getItemId(), visibilityTimestamp);
					return true;
				}
				return false;
			});
		} catch (SQLException e) {
			AppLogger.e("InboundEphemeralUnboxTask:run something went wrong while executing transaction", e);
			return;
		} finally {
			// Only true when the transaction completed and set an expiration; on SQLException the
			// flag is still false, so nothing is posted.
			if (expirationCreated) {
				NCRegistry.getUtilityNC().postNotification(new ForceScheduleNextMessageExpirationTaskNotification());
				AppLogger.d("InboundEphemeralUnboxTask::run message scheduled new expiration handler");
			}
		}

		// send message opened
		if (! unboxOnAnotherDevice) {
			// Runs after the transaction, and only on the device that actually unboxed the
			// message.
			Discussion discussion = DbManager.getInstance().getDiscussionDao().get(message.getDiscussionId());
			MessagePostHelper.postLimitedVisibilityMessageOpenedMessage(discussion, message);
		}
	}
}
