/*
 * Mirrors an engine group v1 into the local database. run wraps two steps in one statement
 * transaction: createRowFromScratch inserts the group row and the owned identity's own
 * permissions, and populateDiscussionAndMembers builds the discussion, member joins, permissions,
 * system messages and pending members. Both steps are public static so they can be called
 * separately, but populate needs the group row to exist already. Failures inside either step
 * surface as SQLException, which run logs and turns into false.
 */
package io.olvid.windows.messenger.engine.notifications.tools;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.api.types.GroupV1SyncInfo;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionCreationHelper;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageInsertionHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Optional;

/**
 * Creates a Group from a GroupV1SyncInfo.
 */
public class CreateGroupV1FromEngineTask {
    private static final AppLogger logger = new AppLogger(CreateGroupV1FromEngineTask.class);

    private final OwnedIdentity ownedIdentity;
    private final GroupV1SyncInfo info;
    /**
     * Handed unchanged to the group factory when the row is built.
     */
    private final String photoUrl;

    public CreateGroupV1FromEngineTask(OwnedIdentity ownedIdentity,
                                       GroupV1SyncInfo info,
                                       String photoUrl) {
        this.ownedIdentity = ownedIdentity;
        this.info = info;
        this.photoUrl = photoUrl;
    }

    /**
     * Returns true only when both steps finish without SQLException. hasMultipleDetails is always
     * false on this path.
     */
    public boolean run() {
        try {
            TransactionWrapper.startStatementTransaction(() -> {
                Group group = createRowFromScratch(ownedIdentity, info, photoUrl, false);
                populateDiscussionAndMembers(ownedIdentity, group, info);
                return null;
            });
            return true;
        } catch (SQLException e) {
            logger.error("CreateGroupV1FromEngineTask: error during transaction", e);
            return false;
        }
    }

    public static Group createRowFromScratch(OwnedIdentity ownedIdentity,
                                             GroupV1SyncInfo info,
                                             String photoUrl,
                                             boolean hasMultipleDetails) throws SQLException {
        // Null owner bytes mark a group owned by the owned identity itself. Otherwise the bytes
        // identify the owner, and they are matched against each member contact in
        // populateDiscussionAndMembers.
        boolean isGroupOwned = info.bytesGroupOwnerIdentity() == null;

        Group group = Group.createGroupV1ForMultipleDetails(info.bytesGroupOwnerAndUid(), isGroupOwned, ownedIdentity, info.engineDetails(), photoUrl, hasMultipleDetails);
        // A null result from createIfNotExists becomes an exception, so the caller's transaction
        // reports failure instead of going on without a group row.
        group = DbManager.getInstance().getGroupDao().createIfNotExists(group);
        if (group == null) {
            throw new SQLException("CreateGroupV1FromEngineTask: cannot insert group");
        }


        // Own permissions depend on whether the group is owned, and they are stored before any
        // member rows.
        GroupMemberPermissions ownPermissions = GroupHelper.getV1OwnGroupPermissions(ownedIdentity, group, isGroupOwned);
        ownPermissions = DbManager.getInstance().getGroupMemberPermissionsDao().createIfNotExists(ownPermissions);
        if (ownPermissions == null) {
            throw new SQLException("CreateGroupV1FromEngineTask: cannot insert own group permissions");
        }

        return group;
    }

    public static void populateDiscussionAndMembers(OwnedIdentity ownedIdentity,
                                                    Group group,
                                                    GroupV1SyncInfo info) throws SQLException {
        // An existing discussion may be reused here, and that reuse is how a rejoin is detected
        // just below.
        Discussion discussion = DiscussionCreationHelper.createOrReuseGroupDiscussionDbTask(group);

        // if this is a group rejoin, insert a system message
        {
            Optional<Long> messagesCount = MessageHelper.countUserMessagesInDiscussion(discussion);
            // Existing user messages mean the group was joined before, so a rejoined system
            // message is created ahead of the member-joined messages. An empty count is treated as
            // no messages.
            if (messagesCount.isPresent() && messagesCount.get() > 0) {
                SystemMessage groupReJoinedMessage = MessageBuilder.createGroupReJoinedMessage(discussion);
                DbManager.getInstance().getSystemMessageDao().createIfNotExists(groupReJoinedMessage);
            }
        }

        // insert members and group owner (only for groups 1)
        for (byte[] bytesGroupMemberIdentity : info.memberIdentities()) {
            Contact contact = DbManager.getInstance().getContactDao().get(ownedIdentity.getItemId(), bytesGroupMemberIdentity);
            // Members with no local contact row are skipped silently: they get no join, no
            // permissions and no joined message.
            if (contact == null) {
                continue;
            }

            ContactGroupJoin contactGroupJoin = new ContactGroupJoin(contact, ownedIdentity, group);
            // Join creation is checked before permissions are built, because the permission row
            // references the join.
            if (DbManager.getInstance().getContactGroupJoinDao().createIfNotExists(contactGroupJoin) == null) {
                throw new SQLException("CreateGroupV1FromEngineTask: cannot insert ContactGroupJoin");
            }
            GroupMemberPermissions groupMemberPermissions;
            // Arrays.equals compares content, so only the member whose bytes equal the owner's
            // gets default admin permissions. Every other member gets default member permissions,
            // and each permission row is tied to the join with no pending member.
            if (Arrays.equals(info.bytesGroupOwnerIdentity(), contact.getBytesContactIdentity())) {
                // group owner
                groupMemberPermissions = new GroupMemberPermissions(
                        ownedIdentity,
                        null,
                        null,
                        contactGroupJoin,
                        null,
                        GroupHelper.getDefaultAdminPermissionsAsString());
            } else {
                groupMemberPermissions = new GroupMemberPermissions(
                        ownedIdentity,
                        null,
                        null,
                        contactGroupJoin,
                        null,
                        GroupHelper.getDefaultMemberPermissionsAsString());
            }
            // Uses insert instead of createIfNotExists, and its result is not checked here.
            DbManager.getInstance().getGroupMemberPermissionsDao().insert(
                    groupMemberPermissions);

            // insert a system message
            ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(contact);
            // Adds one member-joined message per contact, following the order of memberIdentities.
            MessageInsertionHelper.insertMemberJoinedGroupMessage(discussion, contactRef);
        }

        // insert pending members
        for (GroupV1SyncInfo.PendingMember pendingMember : info.pendingMembers()) {
            // A reference is obtained even for identities with no contact, so every pending row
            // has one to point at.
            ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(ownedIdentity, pendingMember.bytesIdentity());

            PendingGroupMember pendingGroupMember;
            // When the reference already names a contact, the pending member borrows that
            // contact's details through an id-only proxy object, along with its sort display name.
            if (!contactRef.getContactId().isEmpty()) {
                Contact contact = DbManager.getInstance().getContactDao().get(contactRef.getContactId().get());
                IdentityDetails identityDetailsProxy = new IdentityDetails(contact.getIdentityDetailsId().getId());
                pendingGroupMember = new PendingGroupMember(group, contactRef, identityDetailsProxy, contact.getSortDisplayName(), pendingMember.declined());
            } else {
                //create a pending member
                IdentityDetails identityDetails = new IdentityDetails(pendingMember.engineDetails());
                // With no contact, fresh details from the engine are inserted, and the sort name
                // is computed without a custom name (Optional.empty()).
                identityDetails = DbManager.getInstance().getIdentityDetailsDao().createIfNotExists(identityDetails);
                if (identityDetails == null) {
                    throw new SQLException("CreateGroupV1FromEngineTask: couldn't create pending member identity details");
                }
                pendingGroupMember = new PendingGroupMember(group, contactRef, identityDetails, identityDetails.computeSortDisplayName(Optional.empty()), pendingMember.declined());
            }

            // Pending members always get default member permissions, attached to the pending row
            // instead of a join.
            GroupMemberPermissions groupMemberPermissions = new GroupMemberPermissions(
                    ownedIdentity,
                    null,
                    null,
                    null,
                    pendingGroupMember,
                    GroupHelper.getDefaultMemberPermissionsAsString());
            // The || short-circuits, so permissions are created only after the pending member row
            // exists. Either null result aborts with an exception.
            if (DbManager.getInstance().getPendingGroupMemberDao().createIfNotExists(pendingGroupMember) == null ||
                    DbManager.getInstance().getGroupMemberPermissionsDao().createIfNotExists(groupMemberPermissions) == null) {
                throw new SQLException("CreateGroupV1FromEngineTask: cannot insert pending member");
            }
        }
    }
}
