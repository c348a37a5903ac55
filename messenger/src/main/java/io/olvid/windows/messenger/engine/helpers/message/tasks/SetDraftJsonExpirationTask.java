/*
 * Applies ephemeral settings (read-once, visibility and existence durations) to a discussion's
 * draft message. run reloads the discussion, finds or creates its draft, and then inserts, updates
 * or deletes the draft's ephemeral info to match the constructor arguments. Finally it sets the
 * draft's timestamp and sort index to the current time. Passing readOnce false with both durations
 * null clears ephemerality: existing info is deleted, and no draft is created just to hold empty
 * settings.
 */
package io.olvid.windows.messenger.engine.helpers.message.tasks;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;

public class SetDraftJsonExpirationTask implements Runnable {
    private final Discussion discussion;
    private final boolean readOnce;
    private final Long visibilityDuration;
    private final Long existenceDuration;

    public SetDraftJsonExpirationTask(Discussion discussion, boolean readOnce, Long visibilityDuration, Long existenceDuration) {
        this.discussion = discussion;
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
    }

    @Override
    public void run() {
        // refresh discussion from the database
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(this.discussion.getItemId());
        // A discussion deleted after the task was built ends the task silently.
        if (discussion == null) {
            return;
        }

        Optional<OutboundMessage> draftMessageOpt = DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(discussion.getItemId());
        OutboundMessage draftMessage;
        if(draftMessageOpt.isEmpty()) {
            // do not create a draft if we want to reset ephemeral parameters to ... null
            if(! readOnce && visibilityDuration == null && existenceDuration == null) {
                return;
            }

            draftMessage = MessageBuilder.createEmptyDraft(discussion);

            // The message returned by createIfNotExists replaces the freshly built draft for the
            // rest of the method.
            draftMessage = DbManager.getInstance().getOutboundMessageDao().createIfNotExists(draftMessage);
        } else {
            draftMessage = draftMessageOpt.get();
        }

        if (draftMessage.getOutboundMessageEphemeralInfoId().isEmpty()) {
            // With no info linked yet, a row is inserted only when at least one setting is active.
            // Otherwise the draft is left without ephemeral info.
            if (readOnce || visibilityDuration != null || existenceDuration != null) {
                OutboundMessageEphemeralInfo messageEphemeralInfo = new OutboundMessageEphemeralInfo(readOnce, visibilityDuration, existenceDuration, false);
                DbManager.getInstance().getOutboundMessageEphemeralInfoDao().insert(messageEphemeralInfo);
                // The info row is inserted before the draft is linked to it.
                DbManager.getInstance().getOutboundMessageDao().updateEphemeraInfo(draftMessage.getItemId(), messageEphemeralInfo);
            }
        } else {
            Id<OutboundMessageEphemeralInfo> ephemeralInfoId = draftMessage.getOutboundMessageEphemeralInfoId().get();
            // When all settings are cleared, the info row is deleted by id. The draft's link field
            // is not changed here.
            if(! readOnce && visibilityDuration == null && existenceDuration == null) {
                DbManager.getInstance().getOutboundMessageEphemeralInfoDao().customDeleteById(ephemeralInfoId);
            } else {
                DbManager.getInstance().getOutboundMessageEphemeralInfoDao().update(
                        ephemeralInfoId,
                        readOnce,
                        visibilityDuration,
                        existenceDuration
                );
            }
        }
        try {
            // Runnable.run cannot throw checked exceptions, so a failure updating the timestamp is
            // logged instead.
            DbManager.getInstance().getOutboundMessageDao().updateTimestampAndSortIndex(draftMessage, System.currentTimeMillis());
        } catch (Exception e) {
            AppLogger.e("Something went wrong in SetDraftJsonExpirationTask...", e);
        }
    }
}
