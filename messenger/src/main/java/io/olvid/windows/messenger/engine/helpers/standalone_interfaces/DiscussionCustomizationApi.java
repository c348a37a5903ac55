/*
 * Changes the shared ephemeral settings of a discussion (read-once, existence duration and
 * visibility duration) and checks whether these settings are at their defaults. An update first
 * checks that the discussion is given and, for a group discussion, that the owned identity is
 * admin, then loads the discussion's customization. It then bumps the shared settings version,
 * sets the new values and posts a settings-updated message. Only after posting succeeds does it
 * save the customization and insert a local system message. Any failed step logs and returns null.
 */
package io.olvid.windows.messenger.engine.helpers.standalone_interfaces;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.engine.helpers.message.MessageInsertionHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;

public class DiscussionCustomizationApi {
    public static DiscussionCustomization updateEphemeralSettingsForADiscussion(Discussion discussion, boolean readOnce, Long settingExistenceDuration, Long settingVisibilityDuration) {
        if (discussion == null) {
            AppLogger.e("DiscussionCustomizationApi: updateEphemeralSettingsForADiscussion: invalid discussion given");
            return null;
        }

        if (discussion.getGroupId().isPresent()) {
            // Only a group admin may change shared settings of a group discussion; one-to-one
            // discussions skip this check.
            if (!GroupHelper.isOwnedIdentityAdmin(discussion.getGroupId().get())) {
                AppLogger.e("DiscussionCustomizationApi: updateEphemeralSettingsForADiscussion: Cannot update shared settings in a group if you are not group owner");
                return null;
            }
        }

        DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId());
        if (discussionCustomization == null) {
            AppLogger.e("DiscussionCustomizationApi: updateEphemeralSettingsForADiscussion: unable to find discussion customization for this discussion");
            return null;
        }

        // update the version
        discussionCustomization.setSharedSettingsVersion(discussionCustomization.getSharedSettingsVersion() + 1);

        // set values
        discussionCustomization.setSettingReadOnce(readOnce);
        // A null duration becomes an empty Optional, which areSharedPreferencesDefaultValues
        // counts as the default.
        discussionCustomization.setSettingExistenceDuration(Optional.ofNullable(settingExistenceDuration));
        discussionCustomization.setSettingVisibilityDuration(Optional.ofNullable(settingVisibilityDuration));

        // The message is posted before saving, so if posting fails nothing is written to the
        // customization table, although the in-memory object already carries the new version and
        // values. The JSON sent is built from the incremented version, for example 4 after a
        // stored 3.
        if (!MessagePostHelper.postDiscussionSettingsUpdatedMessageDbTask(discussion, discussionCustomization.getSharedSettingsJson())) {
            AppLogger.e("DiscussionCustomizationApi: updateEphemeralSettingsForADiscussionUnable to post discussion settings update");
            return null;
        }

        // save modifications
        IdentityRef ownedIdentityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateOwnedIdentityRef(discussion.getOwnedIdentityId());
        // The owned identity reference is fetched or created before saving, because the inserted
        // system message is attributed to it.
        DbManager.getInstance().getDiscussionCustomizationDao().update(discussionCustomization);

        // insert Message in discussion
        MessageInsertionHelper.insertDiscussionSettingsUpdateMessageDbTask(discussion, discussionCustomization.getSharedSettingsJson().getJsonExpiration(), ownedIdentityRef, System.currentTimeMillis(), MessageBuilder.MessageSystemPosition.MESSAGE_TIMESTAMP);

        // everything is done, return the modified customization
        return discussionCustomization;
    }



    public static boolean areSharedPreferencesDefaultValues(DiscussionCustomization discussionCustomization) {
        // Defaults mean read-once off and both durations unset; any one of them set makes this
        // return false.
        return !discussionCustomization.isSettingReadOnce() &&
                discussionCustomization.getSettingExistenceDuration().isEmpty() &&
                discussionCustomization.getSettingVisibilityDuration().isEmpty();
    }
}
