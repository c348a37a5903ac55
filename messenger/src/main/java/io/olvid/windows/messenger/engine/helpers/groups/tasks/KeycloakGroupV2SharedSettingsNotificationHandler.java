/*
 * Applies expiration settings imposed on a group's discussion by a keycloak group notification.
 * run first parses the serialized shared settings into a JsonExpiration, treats absent, blank or
 * all-unset settings as no expiration, and stops on a parse error. It then finds the group and its
 * discussion and stops if either is missing. Inside one statement transaction it loads or creates
 * the discussion's customization and compares the imposed read-once, visibility and existence
 * values with the stored ones. On any difference it rewrites all three, inserts a settings-update
 * message in the discussion, and saves the customization only if that message was inserted.
 */
package io.olvid.windows.messenger.engine.helpers.groups.tasks;

import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.datatypes.json.JsonSharedSettings;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.engine.helpers.message.MessageInsertionHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Objects;
import java.util.Optional;

public class KeycloakGroupV2SharedSettingsNotificationHandler {
	private static final AppLogger logger = new AppLogger(KeycloakGroupV2SharedSettingsNotificationHandler.class);
	private final OwnedIdentity ownedIdentity;
	private final byte[] bytesGroupIdentifier;
	private final Optional<String> serializedSharedSettings;
	private final long latestModificationTimestamp;

	public KeycloakGroupV2SharedSettingsNotificationHandler(OwnedIdentity ownedIdentity, byte[] bytesGroupIdentifier, Optional<String> serializedSharedSettings, long latestModificationTimestamp) {
		this.ownedIdentity = ownedIdentity;
		this.bytesGroupIdentifier = bytesGroupIdentifier;
		this.serializedSharedSettings = serializedSharedSettings;
		this.latestModificationTimestamp = latestModificationTimestamp;
	}

	public void run() {
		JsonExpiration jsonExpiration;
		try {
			Optional<String> imposedSettings = this.serializedSharedSettings
					.filter(s -> !s.isBlank());
			if (imposedSettings.isEmpty()) {
				jsonExpiration = null;
			} else {
				JsonSharedSettings jsonSharedSettings = EngineWrapper.getJsonObjectMapper().readValue(imposedSettings.get(), JsonSharedSettings.class);
				jsonExpiration = jsonSharedSettings.getJsonExpiration();
			}
		} catch (Exception e) {
			// Any parse failure aborts the whole update, leaving the stored settings unchanged.
			logger.error("KeycloakGroupV2SharedSettingsNotificationHandler: unable to deserialize shared settings", e);
			return;
		}
		//  treat an expiration with nothing set like no expiration
		if (isExpirationLikeNull(jsonExpiration))
			jsonExpiration = null;
		// A final copy is needed because the lambda below can capture only effectively final
		// locals, and jsonExpiration is reassigned above.
		final JsonExpiration imposedExpiration = jsonExpiration;

		final Group group = DbManager.getInstance().getGroupDao().get(this.ownedIdentity, this.bytesGroupIdentifier);
		if (group == null) {
			logger.debug("KeycloakGroupV2SharedSettingsNotificationHandler: no group found, aborting");
			return;
		}
		final Discussion discussion = DbManager.getInstance().getDiscussionDao().get(group);
		if (discussion == null) {
			logger.debug("KeycloakGroupV2SharedSettingsNotificationHandler: no discussion found for group, aborting");
			return;
		}
		try {
			TransactionWrapper.startStatementTransaction(() -> {
				DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId());
				// With no stored customization and no imposed expiration there is nothing to
				// clear, so no blank customization row is created.
				if (discussionCustomization == null) {
					if (imposedExpiration == null)
						return null;
					discussionCustomization = DiscussionCustomization.createBlankDiscussionCustomization(discussion);
					discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().createIfNotExists(discussionCustomization);
					// A null result is turned into SQLException, which ends the transaction and is
					// logged by run's catch.
					if (discussionCustomization == null) {
						throw new SQLException("KeycloakGroupV2SharedSettingsNotificationHandler: cannot insert DiscussionCustomization");
					}
				}
				// A null read-once flag counts as false; e.g. readOnce null with
				// visibilityDuration 60 gives newReadOnce false and newVisibilityDuration 60.
				boolean newReadOnce = imposedExpiration != null && imposedExpiration.getReadOnce() != null && imposedExpiration.getReadOnce();
				Long newVisibilityDuration = imposedExpiration == null ? null : imposedExpiration.getVisibilityDuration();
				Long newExistenceDuration = imposedExpiration == null ? null : imposedExpiration.getExistenceDuration();

				boolean oldReadOnce = discussionCustomization.isSettingReadOnce();
				// Stored empty Optionals become null so the Objects.equals checks below treat "not
				// stored" and "not imposed" as equal.
				Long oldVisibilityDuration = discussionCustomization.getSettingVisibilityDuration().orElse(null);
				Long oldExistenceDuration = discussionCustomization.getSettingExistenceDuration().orElse(null);

				// check if there is something different between newx and oldx
				if ((newReadOnce != oldReadOnce) ||
						!Objects.equals(newVisibilityDuration, oldVisibilityDuration) ||
						!Objects.equals(newExistenceDuration, oldExistenceDuration)) {
					// All three values are overwritten together, so a change in any one of them
					// replaces every setting with the imposed values, clearing those left unset.
					discussionCustomization.setSharedSettingsVersion(0);
					discussionCustomization.setSettingReadOnce(newReadOnce);
					discussionCustomization.setSettingVisibilityDuration(Optional.ofNullable(newVisibilityDuration));
					discussionCustomization.setSettingExistenceDuration(Optional.ofNullable(newExistenceDuration));

					// show inside discussion
					boolean success = MessageInsertionHelper.insertDiscussionSettingsUpdateMessageDbTask(
							discussion, discussionCustomization.getSharedSettingsJson().getJsonExpiration(),
							null, latestModificationTimestamp,
							MessageBuilder.MessageSystemPosition.MESSAGE_TIMESTAMP);
					// The message reads the expiration from the customization just modified and is
					// timestamped with latestModificationTimestamp. The customization is saved
					// only when the message was inserted; otherwise the in-memory changes are
					// dropped and the transaction still returns normally.
					if (success) {
						DbManager.getInstance().getDiscussionCustomizationDao().update(discussionCustomization);
					}
				}
				return null;
			});
		} catch (SQLException e) {
			// Errors are only logged; run returns nothing, so callers cannot tell that the update
			// failed.
			logger.error("KeycloakGroupV2SharedSettingsNotificationHandler: error during transaction", e);
		}
	}

	/**
	 * Returns true for null, or when read-once is null or false and both durations are null; e.g.
	 * readOnce true, or any duration set, returns false.
	 */
	private static boolean isExpirationLikeNull(JsonExpiration jsonExpiration) {
		if (jsonExpiration == null) {
			return true;
		}

		return (jsonExpiration.getReadOnce() == null || !jsonExpiration.getReadOnce()) &&
				jsonExpiration.getVisibilityDuration() == null &&
				jsonExpiration.getExistenceDuration() == null;
	}
}
