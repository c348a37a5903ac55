/*
 * Handles a change in a group's published photo or details, for the group keyed by an owned
 * identity and a group identifier. run loads the local group and the engine's current details and
 * photos, and stops if either is missing. If GroupHelper judges the details auto-trustable, it
 * asks the engine to trust them. Otherwise, when the group shows nothing new and the user should
 * be notified, it inserts a new-details system message and may update the discussion's last
 * message. Last, it copies the engine's photo URL to the group row when the two differ.
 */
package io.olvid.windows.messenger.engine.helpers.groups.tasks;

import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;

import java.util.Objects;
import java.util.Optional;

public class GroupV2PhotoChangedNotificationHandler implements Runnable {

    private final OwnedIdentity ownedIdentity;
    private final byte[] bytesGroupIdentifier;

    public GroupV2PhotoChangedNotificationHandler(OwnedIdentity ownedIdentity, byte[] bytesGroupIdentifier) {
        this.ownedIdentity = ownedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
    }

    @Override
    public void run() {
        Group group = DbManager.getInstance().getGroupDao().get(this.ownedIdentity, this.bytesGroupIdentifier);
        ObvGroupV2.ObvGroupV2DetailsAndPhotos detailsAndPhotos = EngineWrapper.getInstance().getGroupV2DetailsAndPhotos(this.ownedIdentity.getBytesOwnedIdentity(), this.bytesGroupIdentifier);
        if (group == null || detailsAndPhotos == null) {
            return;
        }
        // take appropriate action if there are new published details
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(group);
        if (GroupHelper.detailsCanBeAutoTrusted(detailsAndPhotos)) {
            try {
                EngineWrapper.getInstance().trustGroupV2PublishedDetails(this.ownedIdentity.getBytesOwnedIdentity(), this.bytesGroupIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Both conditions must hold, so a group whose stored flag already shows new details
            // gets no further message.
            if (group.getNewPublishedDetails() == GroupGenerated.PublishedDetails.NOTHING_NEW &&
                    GroupHelper.userShouldBeNotifiedOfNewPublishedDetails(detailsAndPhotos)) {
                SystemMessage newDetailsMessage = MessageBuilder.createNewPublishedDetailsMessage(discussion, Optional.empty());
                DbManager.getInstance().getSystemMessageDao().insert(newDetailsMessage);
                DbManager.getInstance().getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, newDetailsMessage, false);
            }
        }

        // Objects.equals tolerates null on either side: no stored URL and a null engine URL means
        // no write, while a stored URL and a null engine URL clears it to an empty Optional.
        if (!Objects.equals(group.getPhotoUrl().orElse(null), detailsAndPhotos.photoUrl)) {
            group.setPhotoUrl(Optional.ofNullable(detailsAndPhotos.photoUrl));
            // The group object is updated first so the DAO receives the same Optional that was
            // just set on it.
            DbManager.getInstance().getGroupDao().updatePhotoUrl(this.ownedIdentity, group.getBytesGroupIdentifier(), group.getPhotoUrl());
        }
    }
}
