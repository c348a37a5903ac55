package io.olvid.windows.messenger.engine.helpers.discussion;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.engine.helpers.message.MessageInsertionHelper;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.DiscussionCustomizationApi;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Static helpers that look up the discussion stored under an owned identity and an identifier
 * (contact identity or group identifier). If none exists they create it with a default
 * customization row. If one exists they either convert it in place, keeping the same row and item
 * id, or return it as is.
 */
public class DiscussionCreationHelper {

    /**
     * Creates a discussion for one-to-one contact or returns an existing one if a discussion for that contact already
     * exists and is not locked or pre-discussion: you need to check with contact.isOneToOne() and
     * contact.isActive() prior to calling this method
     *
     * @param contact the one-to-one contact for which a discussion is created
     * @return a created (non locked) or existing Discussion
     */
    public static Discussion createOrReuseOneToOneDiscussionDbTask(@NotNull Contact contact) throws SQLException {
        // check if a discussion already exists for that contact
        Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifier(contact.getOwnedIdentityId(), contact.getBytesContactIdentity());

        // A missing owned identity raises an unchecked IllegalStateException here, not an
        // SQLException, so callers catching only SQLException will not see it.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(contact.getOwnedIdentityId());
        if (ownedIdentity == null) {
            throw new IllegalStateException("OwnedIdentity not found");
        }

        // A discussion that is neither locked nor a pre-discussion, including a hidden one, skips
        // both branches and is returned with its status unchanged.
        if (discussion == null) {
            // no existing discussion --> create one
            discussion = new Discussion(contact.getBytesContactIdentity(), ownedIdentity, DiscussionGenerated.Status.NORMAL, contact);
            // createIfNotExists returns null on failure. From here on only the returned instance
            // is used, since it is the one tied to the stored row.
            discussion = DbManager.getInstance().getDiscussionDao().createIfNotExists(discussion);
            if (discussion == null) {
                throw new SQLException("Cannot insert Discussion in db");
            }

            // Every new discussion gets a customization row with default values. The group path
            // later reads this row by discussion id and throws if it is absent.
            DiscussionCustomization discussionCustomization = DiscussionCustomization.createDiscussionCustomizationFromDefaultValues(discussion);
            discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().createIfNotExists(discussionCustomization);
            if (discussionCustomization == null) {
                throw new SQLException("Cannot insert DiscussionCustomization in db");
            }
        } else if (discussion.isLocked() || discussion.isPreDiscussion()) {
            // a discussion already exists --> link it to the Contact
            if (discussion.isLocked()) {
                // The locked title is cleared only for a locked discussion. For a pre-discussion
                // the pre-contact link is dropped instead, so the row ends up referencing only the
                // contact.
                discussion.setLockedTitle(Optional.empty());
            } else if (discussion.isPreDiscussion()) {
                discussion.setPreContact(Optional.empty());
            }
            discussion.setContact(Optional.of(contact));
            discussion.setStatus(DiscussionGenerated.Status.NORMAL);
            // Resetting the sort timestamp to now makes the reactivated discussion sort as freshly
            // active.
            discussion.setSortTimestamp(System.currentTimeMillis());
            // update returns the affected row count; zero means nothing was written.
            if (DbManager.getInstance().getDiscussionDao().update(discussion) <= 0) {
                throw new SQLException("Cannot update existing discussion");
            }
        }
        // in other cases, the Discussion already exists and is linked to an existing Contact
        return discussion;
    }

    /**
     * Creates a pre-discussion for one-to-one contact or returns an existing one if a pre-discussion for that contact already
     * exists or a hidden one that can be updated
     *
     * @param preContact the pre-contact for which a pre-discussion is created
     * @return a created (pre discussion) or existing Discussion or re-used one (hidden)
     */
    public static Discussion createOrReuseOneToOneDiscussionDbTask(@NotNull PreContact preContact) throws SQLException {
        // check if a discussion already exists for that pre-contact
        ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(preContact.getContactRefId());

        // The contact ref supplies both the owned identity id and the identity bytes that key the
        // discussion. Unlike the other methods, a missing owned identity raises an SQLException
        // here.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(contactRef.getOwnedIdentityId());
        if (ownedIdentity == null) {
            throw new SQLException("OwnedIdentity not found");
        }

        // Same lookup key as the contact overload, so a pre-contact and a later contact for the
        // same identity share one discussion row.
        Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifier(contactRef.getOwnedIdentityId(), contactRef.getBytesContactIdentity());

        if (discussion == null) {
            // no existing discussion --> create one
            discussion = new Discussion(contactRef.getBytesContactIdentity(), ownedIdentity, DiscussionGenerated.Status.PRE_DISCUSSION, preContact);
            discussion = DbManager.getInstance().getDiscussionDao().createIfNotExists(discussion);
            if (discussion == null) {
                throw new SQLException("Cannot insert Discussion in db");
            }

            DiscussionCustomization discussionCustomization = DiscussionCustomization.createDiscussionCustomizationFromDefaultValues(discussion);
            discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().createIfNotExists(discussionCustomization);
            if (discussionCustomization == null) {
                throw new SQLException("Cannot insert DiscussionCustomization in db");
            }
        } else if (discussion.isLocked() || discussion.isHidden()) {
            // a discussion already exists --> link it to the preContact
            if (discussion.isLocked()) {
                // A hidden discussion is reclaimed as a pre-discussion alongside a locked one.
                // Only the locked case has a title to clear.
                discussion.setLockedTitle(Optional.empty());
            }
            discussion.setPreContact(Optional.of(preContact));
            discussion.setStatus(DiscussionGenerated.Status.PRE_DISCUSSION);
            discussion.setSortTimestamp(System.currentTimeMillis());
            if (DbManager.getInstance().getDiscussionDao().update(discussion) <= 0) {
                throw new SQLException("Cannot update existing discussion");
            }
        } else if (!discussion.isPreDiscussion()) {
            // An existing NORMAL discussion is never turned back into a pre-discussion. An
            // existing pre-discussion falls through and is returned unchanged.
            AppLogger.e("DiscussionCreationHelper: preContact: cannot re-use a normal discussion");
            throw new SQLException("Cannot pass a normal discussion to pre discussion");
        }
        return discussion;
    }

    /**
     * Creates a discussion for group discussion or returns an existing one if a discussion for that group already
     * exists and is not locked or pre-discussion
     *
     * @param group the group for which a discussion is created
     * @return a created (non locked) or existing Discussion
     */
    public static Discussion createOrReuseGroupDiscussionDbTask(Group group) throws SQLException {
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(group.getOwnedIdentityId());
        if (ownedIdentity == null) {
            throw new IllegalStateException("OwnedIdentity not found");
        }

        // check if a discussion already exists for that group
        Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifier(ownedIdentity.getItemId(), group.getBytesGroupIdentifier());

        if (discussion == null) {
            // no existing discussion --> create one
            discussion = new Discussion(group.getBytesGroupIdentifier(), ownedIdentity, DiscussionGenerated.Status.NORMAL, group);
            discussion = DbManager.getInstance().getDiscussionDao().createIfNotExists(discussion);
            if (discussion == null) {
                throw new SQLException("Cannot insert Discussion in db");
            }

            DiscussionCustomization discussionCustomization = DiscussionCustomization.createDiscussionCustomizationFromDefaultValues(discussion);
            discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().createIfNotExists(discussionCustomization);
            if (discussionCustomization == null) {
                throw new SQLException("Cannot insert DiscussionCustomization in db");
            }
        } else if (discussion.isLocked() || discussion.isPreDiscussion()) {
            // a discussion already exists --> link it to the Group
            if (discussion.isLocked()) {
                discussion.setLockedTitle(Optional.empty());
            } else if (discussion.isPreDiscussion()) {
                discussion.setPreGroup(Optional.empty());
            }
            // The existing customization is read before relinking, and a missing row is treated as
            // a database failure.
            DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId());
            if (discussionCustomization == null) {
                throw new SQLException("Cannot found DiscussionCustomization for " + discussion.getItemId());
            }
            // When the shared settings differ from the defaults, a settings-update system message
            // carrying the current expiration JSON is inserted. It is timestamped now.
            if (!DiscussionCustomizationApi.areSharedPreferencesDefaultValues(discussionCustomization)) {
                MessageInsertionHelper.insertDiscussionSettingsUpdateMessageDbTask(discussion, discussionCustomization.getSharedSettingsJson().getJsonExpiration(), null, System.currentTimeMillis(), MessageBuilder.MessageSystemPosition.MESSAGE_TIMESTAMP);
            }
            discussion.setGroup(Optional.of(group));
            discussion.setSortTimestamp(System.currentTimeMillis());
            discussion.setStatus(DiscussionGenerated.Status.NORMAL);
            // An update count below 1 means the row was not written.
            if (DbManager.getInstance().getDiscussionDao().update(discussion) < 1) {
                throw new SQLException("Cannot update Discussion in db");
            }
        }
        return discussion;
    }



    /**
     * Creates a pre-discussion for group discussion or returns an existing one if a pre-discussion for that group already
     * exists and is not locked
     *
     * @param preGroup the preGroup for which a discussion is created
     * @return a created (non locked) or existing Discussion
     */
    public static Discussion createOrReusePreGroupDiscussionDbTask(PreGroup preGroup) throws SQLException {

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(preGroup.getOwnedIdentityId());
        if (ownedIdentity == null) {
            throw new IllegalStateException("OwnedIdentity not found");
        }

        // check if a discussion already exists for that group
        Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifier(ownedIdentity.getItemId(), preGroup.getBytesGroupIdentifier());

        if (discussion == null) {
            // no existing discussion --> create one
            discussion = new Discussion(preGroup.getBytesGroupIdentifier(), ownedIdentity, DiscussionGenerated.Status.PRE_DISCUSSION, preGroup);
            discussion = DbManager.getInstance().getDiscussionDao().createIfNotExists(discussion);
            if (discussion == null) {
                throw new SQLException("Cannot insert Discussion in db");
            }

            DiscussionCustomization discussionCustomization = DiscussionCustomization.createDiscussionCustomizationFromDefaultValues(discussion);
            discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().createIfNotExists(discussionCustomization);
            if (discussionCustomization == null) {
                throw new SQLException("Cannot insert DiscussionCustomization in db");
            }
        } else if (discussion.isLocked()) {
            // a discussion already exists --> link it to the preGroup
            discussion.setLockedTitle(Optional.empty());
            // Only a locked discussion is reclaimed for a pre-group. Any other existing discussion
            // that is not already a pre-discussion is rejected below.
            discussion.setPreGroup(Optional.of(preGroup));
            discussion.setSortTimestamp(System.currentTimeMillis());
            discussion.setStatus(DiscussionGenerated.Status.PRE_DISCUSSION);
            if (DbManager.getInstance().getDiscussionDao().update(discussion) < 1) {
                throw new SQLException("Cannot update Discussion in db");
            }
        } else if (!discussion.isPreDiscussion()) {
            AppLogger.e("DiscussionCreationHelper: preGroup: cannot re-use a normal discussion");
            throw new SQLException("Cannot pass a normal discussion to pre discussion");
        }
        return discussion;
    }
}
