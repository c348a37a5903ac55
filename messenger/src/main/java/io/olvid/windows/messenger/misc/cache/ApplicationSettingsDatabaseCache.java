package io.olvid.windows.messenger.misc.cache;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * This class is a special type of cache. Instead of keeping various Key/Value in memory, it provides a single access
 * points for the {@link io.olvid.windows.messenger.database.tables.ApplicationSetting} table.
 * When instantiated for the first time, it will :
 * - Fetch all settings from Database
 * - Entry points from/to the database
 */
public class ApplicationSettingsDatabaseCache {
	private final Map<ApplicationSetting.GlobalAppSettings, String> data;
	private static ApplicationSettingsDatabaseCache instance;
	private final AppLogger logger;

	/**
	 * Loads every stored setting once, so later reads never query the database. The constructor is
	 * package-private, so other code goes through getInstance.
	 */
	ApplicationSettingsDatabaseCache() {
		this.data = Collections.synchronizedMap(new EnumMap<ApplicationSetting.GlobalAppSettings, String>(
				ApplicationSetting.GlobalAppSettings.class));
		this.logger = new AppLogger(getClass());
		logger.debug("ApplicationSettingsDatabaseCache::ApplicationSettingsDatabaseCache()");
		// Load data from DB
		List<ApplicationSetting> applicationSettings = DbManager.getInstance().getApplicationSettingsDao().getAll();
		for (ApplicationSetting applicationSetting : applicationSettings) {
			data.put(applicationSetting.getPrefKey(), applicationSetting.getPrefValue());
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance and read the table only
	 * once.
	 */
	public synchronized static ApplicationSettingsDatabaseCache getInstance() {
		if (instance == null) {
			instance = new ApplicationSettingsDatabaseCache();
		}
		return instance;
	}

	public String get(ApplicationSetting.GlobalAppSettings key) {
		return data.get(key);
	}

	public boolean getAsBoolean(ApplicationSetting.GlobalAppSettings key) {
		String value = data.get(key);
		// A missing key falls back to the enum default. A stored value other than "true" (in any
		// case) reads as false.
		return value == null ? key.defaultBoolean : Boolean.parseBoolean(value);
	}

	/* PUT ENTRY POINTS (BOTH DATASTRUCTURE AND DATABASE)*/
	public void set(ApplicationSetting.GlobalAppSettings key, final String value) {
		// A null value removes the key, so get returns null and getAsBoolean falls back to the
		// default.
		if (value == null) {
			data.remove(key);
		} else {
			data.put(key, value);
		}
		// The map is updated first so readers see the new value at once. The database write runs
		// later on another thread, with an empty Optional when the value is null.
		AsyncTaskExecutor.submitTask(() -> AtomTasks.updateApplicationSetting(key, Optional.ofNullable(value), true));
	}
}
