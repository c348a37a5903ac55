package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.datatypes.json.JsonSharedSettings;
import io.olvid.windows.messenger.database.tables.gen.DiscussionCustomizationGenerated;

/**
 * One row per discussion: local preferences (colour, background, read receipts, mute, retention)
 * and the ephemeral settings shared with the other participants, versioned by
 * sharedSettingsVersion.
 */
@DatabaseTable(tableName = "discussion_customization_table")
public class DiscussionCustomization extends DiscussionCustomizationGenerated<DiscussionCustomization> {

	public DiscussionCustomization() {
		super();
	}

	@Override
	protected Class<DiscussionCustomization> getClazz() {
		return DiscussionCustomization.class;
	}

	/**
	 * New row for a freshly created discussion. The app keeps no global default for the shared
	 * settings, so the defaults are the column defaults: no local preference set (each falls back to
	 * the global setting), notifications not muted, shared settings at version 0 and not ephemeral.
	 * Not saved; the caller inserts it.
	 */
	public static DiscussionCustomization createDiscussionCustomizationFromDefaultValues(Discussion discussion) {
		return new DiscussionCustomization(discussion);
	}

	/**
	 * Row holding only the discussion link, every other column at its empty value. Not saved.
	 */
	public static DiscussionCustomization createBlankDiscussionCustomization(Discussion discussion) {
		return new DiscussionCustomization(discussion);
	}

	private DiscussionCustomization(Discussion discussion) {
		super(0, discussion, null, null, null, false, null, null, null, null, null, 0, null, null, false, null, null, false);
	}

	/**
	 * The shared settings as sent to the other participants: current version plus the expiration
	 * from getExpirationJson() (null when no ephemerality is set). Never null. The discussion
	 * identifier is left for the sender to fill in.
	 */
	public JsonSharedSettings getSharedSettingsJson() {
		JsonSharedSettings jsonSharedSettings = new JsonSharedSettings();
		jsonSharedSettings.setVersion(sharedSettingsVersion);
		jsonSharedSettings.setJsonExpiration(getExpirationJson());
		return jsonSharedSettings;
	}

	/**
	 * The shared ephemeral settings, or null when none is set (not read-once, no visibility and no
	 * existence duration). Unset values stay null in the result, so read-once appears only when
	 * true.
	 */
	public JsonExpiration getExpirationJson() {
		if (!settingReadOnce && settingVisibilityDuration == null && settingExistenceDuration == null) {
			return null;
		}
		JsonExpiration jsonExpiration = new JsonExpiration();
		jsonExpiration.setReadOnce(settingReadOnce ? Boolean.TRUE : null);
		jsonExpiration.setVisibilityDuration(settingVisibilityDuration);
		jsonExpiration.setExistenceDuration(settingExistenceDuration);
		return jsonExpiration;
	}
}
