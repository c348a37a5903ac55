/*
 * Static accessors over ApplicationSettingsDatabaseCache for the attachment auto-download
 * threshold and the read-receipt setting, both stored as strings under global setting keys.
 */
package io.olvid.windows.messenger.fx.modal.settings.other;

import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

public class OtherSettingsViewModel {

    /**
     * Each threshold is stored as its literalValue string: NEVER is "0", ALWAYS is "-1", and the
     * others are decimal limits such as "10000000" for TEN_MO.
     */
    enum AutomaticAttachmentSizeDlThreshold {
        NEVER("0"),
        ONE_MO("1000000"),
        FIVE_MO("5000000"),
        TEN_MO("10000000"),
        FIFTY_MO("50000000"),
        ALWAYS("-1")
        ;

        public final String literalValue;

        AutomaticAttachmentSizeDlThreshold(String literalValue) {
            this.literalValue = literalValue;
        }
    }


    /**
     * Returns the stored string unparsed; OtherSettingsController matches it against the enum
     * literals to pick a label.
     */
    public static String getAutoDlAttachmentSizeSetting() {
        return ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.AUTOMATIC_ATTACHMENT_DOWNLOAD_SIZE_SETTING_KEY);
    }

    public static void setAutoDlAttachmentSize(AutomaticAttachmentSizeDlThreshold automaticAttachmentSizeDlThreshold) {
        ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.AUTOMATIC_ATTACHMENT_DOWNLOAD_SIZE_SETTING_KEY, automaticAttachmentSizeDlThreshold.literalValue);
    }

    /**
     * Returns null when the key has no value, so callers can tell an absent setting from false.
     * Any stored text other than "true", in any letter case, parses to false.
     */
    public static Boolean getSendReadReceiptSetting() {
        String returnVal = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY);
        if (returnVal != null) {
            return Boolean.parseBoolean(returnVal);
        }
        return null;
    }

    /**
     * Stores "true" or "false" through Boolean.toString, which getSendReadReceiptSetting parses
     * back.
     */
    public static void setSendReadReceiptSetting(boolean bool) {
        ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY, Boolean.toString(bool));
    }
}
