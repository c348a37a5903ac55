/*
 * Starts the expiration timers of an outbound ephemeral message once it has been sent, based on
 * the ephemeral info stored for it. A read-once message is wiped right away unless its discussion
 * is the one selected, in which case it is marked to be wiped when read. It then sets the
 * visibility and existence deadlines from durations in seconds and posts a notification so the
 * next expiration task gets scheduled.
 */
package io.olvid.windows.messenger.engine.helpers.message.tasks;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.engine.helpers.message.MessageDeletionHelper;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ForceScheduleNextMessageExpirationTaskNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class ExpiringOutboundMessageSentTask implements Runnable {
	private final OutboundMessage message;

	public ExpiringOutboundMessageSentTask(OutboundMessage message) {
		this.message = message;
	}

	@Override
	public void run() {
		// A null message or one without ephemeral info leaves nothing to do.
		if (message == null) {
			return;
		}
		Optional<OutboundMessageEphemeralInfo> messageEphemeralInfoOpt = DbManager.getInstance().getOutboundMessageDao().getEphemeralInfo(this.message);
		if (messageEphemeralInfoOpt.isEmpty()) {
			return;
		}
		OutboundMessageEphemeralInfo messageEphemeralInfo = messageEphemeralInfoOpt.get();
		boolean sendExpirationIntent = false;
		// A remotely deleted message skips read-once and visibility handling, but its existence
		// deadline is still set below.
		if (message.getWipeStatus() != AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED) {
			// the message was not remotely deleted
			Discussion discussion = DbManager.getInstance().getDiscussionDao().get(this.message.getDiscussionId());
			DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(this.message.getDiscussionId());
			// Messages are deleted rather than retained when there is no customization or the
			// preference is unset.
			boolean retainMessage = false;
			if (discussionCustomization != null) {
				retainMessage = discussionCustomization.getPrefRetainWipedOutboundMessages().orElse(false);
			}
			boolean messageIsWiped = false;
			if (messageEphemeralInfo.isReadOnce()) {
				// check that discussion is not currently active
				Discussion selectedDiscussion = DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue();
				// Wipes when the selected discussion differs from this one, including when nothing
				// is selected.
				if (!Objects.equals(selectedDiscussion, discussion)) {
					// the discussion is not active, wipe (i.e. delete or retain message depending on discussion settings)
					messageIsWiped = true;
					// Retaining wipes only the content and keeps the message; otherwise the
					// message is deleted.
					if (retainMessage) {
						MessageDeletionHelper.wipeOutboundMessagesContentDbTask(List.of(message));
					} else {
						MessageDeletionHelper.deleteMessagesDbTask(List.of(message), false);
					}
				} else {
					// the discussion is active, just wait for the user to open the message before actually wiping it
					DbManager.getInstance().getOutboundMessageDao().updateWipe(this.message.getItemId(), AbstractUserMessageGenerated.WipeStatus.WIPE_ON_READ);
				}
			}
			// An existing visibility timestamp is kept, so running the task again does not move
			// the deadline.
			if (!messageIsWiped && messageEphemeralInfo.getVisibilityDuration().isPresent() && messageEphemeralInfo.getVisibilityTimestamp().isEmpty()) {
				// message not wiped, and a visibilityDuration exists. Set the visibilityTimestamp
				sendExpirationIntent = true;
				long visibilityDuration = messageEphemeralInfo.getVisibilityDuration().get();
				// A duration of 300 seconds gives a deadline 300 000 ms after now.
				long visibilityTimestamp = System.currentTimeMillis() + visibilityDuration * 1_000L;
				DbManager.getInstance().getOutboundMessageEphemeralInfoDao().updateVisibilityExpiration(messageEphemeralInfo.getItemId(), visibilityTimestamp, retainMessage);
			}
		}
		// The existence deadline does not depend on wipe status, and the notification is requested
		// even when the timestamp already exists.
		if (messageEphemeralInfo.getExistenceDuration().isPresent()) {
			sendExpirationIntent = true;
			if (messageEphemeralInfo.getExistenceTimestamp().isPresent()) {
				// An existing existence timestamp is logged and left unchanged.
				AppLogger.e("ExpiringOutboundMessageSent: try to add another existence expiration");
			} else {
				long existenceDuration = messageEphemeralInfo.getExistenceDuration().get();
				long existenceTimestamp = System.currentTimeMillis() + existenceDuration * 1_000L;
				DbManager.getInstance().getOutboundMessageEphemeralInfoDao().updateExistenceExpiration(messageEphemeralInfo.getItemId(), existenceTimestamp);
			}
		}

		// The notification is posted only when a visibility or existence duration applies.
		if (sendExpirationIntent) {
			NCRegistry.getUtilityNC().postNotification(new ForceScheduleNextMessageExpirationTaskNotification());
		}
	}

}
