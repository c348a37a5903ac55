/*
 * Reads and writes application settings stored as key and string value rows, with keys taken from
 * the GlobalAppSettings enum. Lookups by key go through getAppConfigSettingItem, which the typed
 * getters and the update method all build on. Typed getters parse the stored string into a Long or
 * a boolean and fall back to an empty or false result when no row exists. Updates insert, change
 * or delete a row depending on whether a value is given and whether one is already stored. Most
 * query failures are logged and turned into empty results rather than thrown.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class ApplicationSettingDao extends OlvidAbstractDao<ApplicationSetting> {

    public ApplicationSettingDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, ApplicationSetting.class);
    }

    /**
     * Returns the first row whose PREF_KEY equals the given enum. A null key or an SQLException
     * both give an empty result after logging, so callers cannot tell "missing" from "failed".
     */
    public Optional<ApplicationSetting> getAppConfigSettingItem(ApplicationSetting.GlobalAppSettings globalAppSettings) {
        checkThread();
        if (globalAppSettings == null) {
            logger.error("ApplicationSettingDao::getAppConfigSettingItem given GlobalAppSettings is null");
            return Optional.empty();
        }
        ObvQueryBuilder<ApplicationSetting> applicationSettingLongQB = queryBuilder();
        try {
            applicationSettingLongQB.where()
                    .eq(ApplicationSetting.PREF_KEY, globalAppSettings);
            return Optional.ofNullable(applicationSettingLongQB.queryForFirst());
        } catch (SQLException e) {
            logger.error("ApplicationSettingDao::getAppConfigSettingItem error", e);
            return Optional.empty();
        }
    }

    @Override
    public List<ApplicationSetting> getAll() {
        checkThread();

        // Restricts the query to keys present in the current enum, so stored rows whose key
        // matches no enum constant are left out of the result.
        final var validEnums = Arrays.stream(ApplicationSetting.GlobalAppSettings.values()).toList();

        // Starts as an empty list so a failed query still returns a non-null, empty list.
        var result = List.<ApplicationSetting>of();
        try {
            result = this.dao.queryBuilder()
                    .where()
                    .in(ApplicationSetting.PREF_KEY.name, validEnums)
                    .query();
        } catch (SQLException e) {
            logger.error("ApplicationSettingDao::getAll error during key validation query", e);
        }

        return result;
    }

    /**
     * Synchronized so the read of the current row and the write that follows it are not
     * interleaved with another call on the same DAO instance.
     */
    public synchronized void updateApplicationSetting(ApplicationSetting.GlobalAppSettings setting, Optional<String> newValueOpt) {
        checkThread();
        var currentSettingOpt = getAppConfigSettingItem(setting);

        // An empty Optional means "remove the setting"; if no row exists there is nothing to do.
        if (newValueOpt.isEmpty()) {
            // no new value, we delete the old value
            if (currentSettingOpt.isPresent()) {
                try {
                    // The delete goes through the DAO held by DbManager, and a failure is only
                    // logged.
                    DbManager.getInstance().getApplicationSettingsDao().delete(currentSettingOpt.get());
                } catch (SQLException e) {
                    AppLogger.e("Cannot delete application setting", e);
                }
            }
        } else {
            String value = newValueOpt.get();

            if (currentSettingOpt.isEmpty()) {
                // insert a new setting
                insert(new ApplicationSetting(setting, value));
            } else {
                // previous value exists
                // is previous different from new
                if (!currentSettingOpt.get().getPrefValue().equals(value)) {
                    ObvUpdateBuilder<ApplicationSetting> updateBuilder = updateBuilder();
                    try {
                        // Updates by key, so every row with this key gets the new value.
                        updateBuilder.where().eq(ApplicationSetting.PREF_KEY, setting);
                        updateBuilder.updateColumnValue(ApplicationSetting.PREF_VALUE, value);
                        updateBuilder.update();
                    } catch (SQLException e) {
                        AppLogger.e("Cannot update application setting", e);
                    }
                }
            }
        }
    }

    public Optional<Long> getAutomaticAttachmentDownloadSizeSetting() {
        Optional<ApplicationSetting> setting = getAppConfigSettingItem(ApplicationSetting.GlobalAppSettings.AUTOMATIC_ATTACHMENT_DOWNLOAD_SIZE_SETTING_KEY);
        if (setting.isEmpty()) {
            return Optional.empty();
        }
        // A stored value that is not a valid long makes Long.parseLong throw NumberFormatException
        // out of this method.
        return Optional.of(Long.parseLong(setting.get().getPrefValue()));
    }

    public Optional<Long> getLastEngineSyncTimestamp() {
        checkThread();
        Optional<ApplicationSetting> setting = getAppConfigSettingItem(ApplicationSetting.GlobalAppSettings.LAST_ENGINE_SYNC_TIMESTAMP);
        if (setting.isEmpty()) {
            return Optional.empty();
        }
        try {
            // An unparsable value is logged and treated like a missing setting, giving an empty
            // result.
            return Optional.of(Long.parseLong(setting.get().getPrefValue()));
        } catch (NumberFormatException e) {
            logger.error("ApplicationSettingDao::getLastEngineSyncTimestamp unparsable value", e);
            return Optional.empty();
        }
    }

    public boolean getSendReadReceiptSetting() {
        Optional<ApplicationSetting> setting = getAppConfigSettingItem(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY);
        if (setting.isEmpty()) {
            return false;
        }
        // Boolean.parseBoolean is true only for "true" in any letter case, so "TRUE" gives true
        // while "yes" or "1" give false, the same as a missing row.
        return Boolean.parseBoolean(setting.get().getPrefValue());
    }
}
