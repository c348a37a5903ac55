/*
 * Maps one row of the app-wide settings table to a key taken from the GlobalAppSettings enum and a
 * string value. The enum gives each key the name stored for it, through its value field and
 * toString. It also gives a default for boolean settings whose key has never been written. Two
 * settings count as equal when their keys match, whatever their values.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.ApplicationSettingGenerated;

/**
 * App-level (non-owned) key/value settings.
 */
@DatabaseTable(tableName = "application_setting_table")
public class ApplicationSetting extends ApplicationSettingGenerated<ApplicationSetting> {
    /**
     * ORMLite builds rows through this no-argument constructor before it fills the fields.
     */
    public ApplicationSetting() {
    }

    /**
     * The value is kept as a plain string, so the caller converts booleans, numbers or timestamps
     * to text.
     */
    public ApplicationSetting(GlobalAppSettings prefKey, String prefValue) {
        this.prefKey = prefKey;
        this.prefValue = prefValue;
    }

    /**
     * Equality looks only at the key, and enum identity is enough for that. A THEME_KEY setting
     * holding one value equals a THEME_KEY setting holding any other value.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ApplicationSetting casted) {
            return prefKey == casted.prefKey;
        }
        return false;
    }

    public enum GlobalAppSettings {

        CLOUD_PROVIDER_BACKUP_CONF_SETTING_KEY("cloud_provider_backup_configuration"),

        AUTOMATIC_BACKUP_SETTING_KEY("automatic_backup"),

        SEND_READ_RECEIPT_SETTING_KEY("send_read_receipt"),

        AUTOMATIC_ATTACHMENT_DOWNLOAD_SIZE_SETTING_KEY("automatic_attachment_download"),

        HIDE_NOTIFICATION_CONTENT("hide_notification_content"),

        MUTE_NOTIFICATION_TIMESTAMP("mute_notification_timestamp"),

        LAST_OWNED_IDENTITY("last_owned_identity"),

        DISMISSED_TIPS("dismissed_tips"),

        PREVIOUS_DOWNLOAD_DIRECTORY("previous_download_directory"),

        RICH_TEXT_MODE("rich_text_mode"),

        ENTER_TO_SEND("enter_to_send"),

        THEME_KEY("theme"),

        /**
         * Epoch millis of the last completed engine→app DB sync. Absent = never synced.
         * See {@code io.olvid.windows.messenger.database.sync.EngineAppSyncCoordinator}.
         */
        LAST_ENGINE_SYNC_TIMESTAMP("last_engine_sync"),

        /**
         * The keys from here to the end declare an explicit default. The keys above use the
         * one-argument constructor and so default to false.
         */
        WINDOW_DRAG_SNAP("window_drag_snap", true),

        WEB_SHORTCUTS("web_shortcuts", true),

        WINDOW_POSITIONING_SHORTCUTS("window_positioning_shortcuts", true),

        UNARCHIVE_DISCUSSION_ON_NOTIFICATION("unarchive_discussion_on_notification", false),

        HIDE_UNARCHIVE_SETTINGS_DIALOG("hide_unarchive_settings_dialog", false);

        public final String value;
        /** Default value of a boolean setting whose key has never been written. */
        public final boolean defaultBoolean;

        /**
         * This form delegates with false. For example, SEND_READ_RECEIPT_SETTING_KEY reads as
         * false until it is written.
         */
        GlobalAppSettings(String literalValue) {
            this(literalValue, false);
        }

        GlobalAppSettings(String literalValue, boolean defaultBoolean) {
            this.value = literalValue;
            this.defaultBoolean = defaultBoolean;
        }

        /**
         * Returns the stored name rather than the constant name. THEME_KEY prints as "theme" when
         * it is concatenated or formatted.
         */
        @Override
        public String toString() {
            return value;
        }
    }

}
