package io.olvid.windows.messenger.engine.helpers.standalone_interfaces;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.settings.misc.MuteDuration;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import java.util.Optional;

public class AppSettingsHelper {

    /**
     * Computes if read receipts should be sent based on discussion customization and
     * application settings
     *
     * @param discussionGenId   discussion Id
     * @return true if we need to send read receipt, false otherwise
     */
    public static boolean needToSendReadReceiptsInDiscussionDbTask(Id<Discussion> discussionGenId) {
        // check if discussion customization sends read receipt
        DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussionGenId);
        // A preference set in the discussion customization overrides the global setting. A
        // missing customization or unset preference falls back to the global setting.
        boolean sendReadReceiptConfigured;
        if (discussionCustomization != null && discussionCustomization.getPrefSendReadReceipt().isPresent()) {
            // if discussion customization exists, check customization setting
            sendReadReceiptConfigured = discussionCustomization.getPrefSendReadReceipt().get();
        } else {
            // check if app settings sends read receipt
            sendReadReceiptConfigured = DbManager.getInstance().getApplicationSettingsDao().getSendReadReceiptSetting();
        }

        return sendReadReceiptConfigured;
    }

    public static void updateMuteDuration(MuteDuration muteDuration) {
        // The stored string is read back with Long.parseLong, so toStringValue must give a decimal
        // number, with -1 meaning no end.
        ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.MUTE_NOTIFICATION_TIMESTAMP, muteDuration.toStringValue());
    }

    /**
     * timestamp is null for NONE, -1 for UNLIMITED, and otherwise the stored number.
     */
    public record Timestamp(Kind kind, Long timestamp) {
        public enum Kind {NONE, LIMITED, UNLIMITED}

        /**
         * For UNLIMITED this returns -1, not empty, so check kind first.
         */
        public Optional<Long> getLimitedTimestamp() {
            return Optional.ofNullable(timestamp);
        }
    }

    // returns Kind NONE if not currently muted, Kind UNLIMITED (-1) for "never"
    public static Timestamp getMuteNotificationsTimestamp() {
        String rawValue = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.MUTE_NOTIFICATION_TIMESTAMP);
        if (rawValue == null) {
            return new Timestamp(Timestamp.Kind.NONE, null);
        }

        try {
            long value = Long.parseLong(rawValue);
            // Any other number, including one already in the past, comes back as LIMITED; no
            // comparison with the current time is made here.
            if (value == -1) {
                return new Timestamp(Timestamp.Kind.UNLIMITED, value);

            } else {
                return new Timestamp(Timestamp.Kind.LIMITED, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new Timestamp(Timestamp.Kind.NONE, null);
        }
    }

}
