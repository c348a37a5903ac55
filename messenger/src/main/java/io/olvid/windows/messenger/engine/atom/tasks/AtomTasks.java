/*
 * Applies local changes to contacts, groups, the owned profile, discussions and global settings
 * through the DbManager DAOs, and when propagate is true hands the sync atom API a supplier that
 * builds the matching ObvSyncAtom for the owned identity's other devices. Each public method
 * writes to the database first and propagates only afterwards. Pinned discussions are stored as
 * ranks starting at 1 in display order, with 0 meaning unpinned: pin and unpin edit the current
 * pinned list, replacePinnedDiscussions rewrites the ranks, and propagatePinnedDiscussions then
 * sends the whole resulting list. archiveDiscussions runs its updates and unpinning in one
 * statement transaction, then requests a profile backup, then propagates.
 */
package io.olvid.windows.messenger.engine.atom.tasks;

import io.olvid.engine.engine.types.sync.ObvSyncAtom;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class AtomTasks {
    /**
     * Private constructor: the class only holds static helpers.
     */
    private AtomTasks() {
    }

    /**
     * An empty Optional clears the name locally and is sent as null in the atom, so removing a
     * nickname syncs as well as setting one.
     */
    public static void updateContactCustomName(Contact contact, Optional<String> customName, boolean propagate) {
        DbManager.getInstance().getContactDao().updateContactCustomName(contact.getItemId(), customName);
        if (propagate) {
            Api.getSyncAtomApi().propagateAppSyncAtomToOtherDevicesIfNeeded(contact.getOwnedIdentityId(), () -> ObvSyncAtom.createContactNicknameChange(contact.getBytesContactIdentity(), customName.orElse(null)));
        }
    }

    /**
     * Both atom kinds are keyed by the group identifier bytes; group.isV2() alone decides whether
     * the V2 or the V1 nickname atom is built.
     */
    public static void updateGroupCustomName(Group group, Optional<String> customName, boolean propagate) {
        DbManager.getInstance().getGroupDao().updateCustomName(group.getItemId(), customName);
        if (propagate) {
            Api.getSyncAtomApi().propagateAppSyncAtomToOtherDevicesIfNeeded(group.getOwnedIdentityId(), () -> {
                if (group.isV2()) {
                    return ObvSyncAtom.createGroupV2NicknameChange(group.getBytesGroupIdentifier(), customName.orElse(null));
                } else {
                    return ObvSyncAtom.createGroupV1NicknameChange(group.getBytesGroupIdentifier(), customName.orElse(null));
                }
            });
        }
    }

    public static void updateContactPersonalNote(Contact contact, Optional<String> note, boolean propagate) {
        DbManager.getInstance().getContactDao().updatePersonalNote(contact.getItemId(), note);
        if (propagate) {
            Api.getSyncAtomApi().propagateAppSyncAtomToOtherDevicesIfNeeded(contact.getOwnedIdentityId(), () -> ObvSyncAtom.createContactPersonalNoteChange(contact.getBytesContactIdentity(), note.orElse(null)));
        }
    }

    /**
     * Same V1/V2 choice as updateGroupCustomName, but for the personal note atom.
     */
    public static void updateGroupPersonalNote(Group group, Optional<String> note, boolean propagate) {
        DbManager.getInstance().getGroupDao().updatePersonalNote(group.getItemId(), note);
        if (propagate) {
            Api.getSyncAtomApi().propagateAppSyncAtomToOtherDevicesIfNeeded(group.getOwnedIdentityId(), () -> {
                if (group.isV2()) {
                    return ObvSyncAtom.createGroupV2PersonalNoteChange(group.getBytesGroupIdentifier(), note.orElse(null));
                } else {
                    return ObvSyncAtom.createGroupV1PersonalNoteChange(group.getBytesGroupIdentifier(), note.orElse(null));
                }
            });
        }
    }

    public static void updateOwnedIdentityNickname(Id<OwnedIdentity> id, Optional<String> nickname, boolean propagate) {
        DbManager.getInstance().getOwnedIdentityDao().updateNickname(id, nickname);
        if (propagate) {
            // The atom carries no identity bytes; the profile it applies to comes only from the id
            // passed to the sync API.
            Api.getSyncAtomApi().propagateAppSyncAtomToOtherDevicesIfNeeded(id, () -> ObvSyncAtom.createOwnProfileNicknameChange(nickname.orElse(null)));
        }
    }

    /**
     * The nullable Boolean is stored as-is on the discussion customization, but the atom only
     * carries a primitive. For a group discussion the local write still happens and only the
     * propagation is refused with an error log.
     */
    public static void updateSendReadReceiptContactSetting(Discussion discussion, Boolean value, boolean propagate) {
        DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId());
        DbManager.getInstance().getDiscussionCustomizationDao().updateSendReadReceipt(discussionCustomization.getItemId(), value);
        if (propagate) {
            Optional<Id<Contact>> contactOpt = discussion.getContactId();
            if (contactOpt.isEmpty()) {
                AppLogger.e("Try to propagate ContactSendReadReceiptChange for non contact discussion");
                return;
            }
            Contact contact = DbManager.getInstance().getContactDao().get(contactOpt.get());
            // Null collapses to false here, so null and FALSE sync identically; TRUE gives true.
            // The lambda also needs this effectively final primitive.
            final boolean val = value != null && value;
            Api.getSyncAtomApi().propagateAppSyncAtomToOtherDevicesIfNeeded(discussion.getOwnedIdentityId(), () -> ObvSyncAtom.createContactSendReadReceiptChange(contact.getBytesContactIdentity(), val));
        }
    }

    /**
     * A null or empty list does nothing. The owned identity is read from the first discussion only
     * and used for the whole batch; if that first row is missing, nothing in the list is archived.
     */
    public static void archiveDiscussions(List<Id<Discussion>> discussionIds, boolean archived, boolean propagate) {
        if (discussionIds == null || discussionIds.isEmpty()) {
            return;
        }
        Discussion first = DbManager.getInstance().getDiscussionDao().get(discussionIds.get(0));
        if (first == null) {
            return;
        }
        Id<OwnedIdentity> ownedIdentityId = first.getOwnedIdentityId();
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(ownedIdentityId);

        // One-element array because the transaction lambda can only capture effectively final
        // locals but must report whether it unpinned anything.
        final boolean[] anyUnpinned = {false};
        try {
            // The archive flags and the unpinning happen atomically. Unpinning runs with propagate
            // false so no sync happens inside the transaction; one pinned-list atom is sent after
            // it commits.
            TransactionWrapper.startStatementTransaction(() -> {
                for (Id<Discussion> discussionId : discussionIds) {
                    DbManager.getInstance().getDiscussionDao().updateArchived(discussionId, archived);
                }
                // Only archiving touches pins: every archived discussion with a nonzero pinned
                // rank is unpinned, and unarchiving leaves ranks unchanged.
                if (archived && ownedIdentity != null) {
                    for (Id<Discussion> discussionId : discussionIds) {
                        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
                        if (discussion != null && discussion.getPinned() != 0) {
                            unpinDiscussion(ownedIdentity, discussion, false);
                            anyUnpinned[0] = true;
                        }
                    }
                }
                return null;
            });
        } catch (SQLException e) {
            // The SQLException is rethrown unchecked, so on failure neither the backup request nor
            // any propagation runs.
            throw new RuntimeException(e);
        }
        if (ownedIdentity != null) {
            // The backup is requested even when propagate is false.
            Api.getBackupApi().profileBackupNeeded(ownedIdentity.getBytesOwnedIdentity());
        }

        if (propagate) {
            // The new pinned list is sent before the archived atom.
            if (anyUnpinned[0] && ownedIdentity != null) {
                propagatePinnedDiscussions(ownedIdentity, true);
            }

            // Discussions are re-read after the commit. Rows that are missing or that belong to
            // neither a contact nor a group are dropped, and if none remain no archive atom is
            // sent.
            List<ObvSyncAtom.DiscussionIdentifier> identifiers = new ArrayList<>();
            for (Id<Discussion> discussionId : discussionIds) {
                Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
                Optional<ObvSyncAtom.DiscussionIdentifier> identifier = toSyncDiscussionIdentifier(discussion);
                identifier.ifPresent(identifiers::add);
            }
            if (!identifiers.isEmpty()) {
                Api.getSyncAtomApi().propagateAppSyncAtomToOtherDevicesIfNeeded(ownedIdentityId, () -> ObvSyncAtom.createArchivedDiscussionsChange(identifiers, archived));
            }
        }
    }

    // Identifier type: 0 for a contact discussion, 1 for a group v1, 2 for a group v2
    private static Optional<ObvSyncAtom.DiscussionIdentifier> toSyncDiscussionIdentifier(Discussion discussion) {
        if (discussion == null) {
            return Optional.empty();
        }

        // The contact check comes first, so a discussion with a contact id is never looked up as a
        // group.
        if (discussion.getContactId().isPresent()) {
            return Optional.of(new ObvSyncAtom.DiscussionIdentifier(ObvSyncAtom.DiscussionIdentifier.CONTACT, discussion.getBytesDiscussionIdentifier()));
        }

        if (discussion.getGroupId().isPresent()) {
            Group group = DbManager.getInstance().getGroupDao().get(discussion.getGroupId().get());
            // A group discussion whose group row is gone yields no identifier instead of a guessed
            // type.
            if (group == null) {
                return Optional.empty();
            }
            int type = group.isV2() ? ObvSyncAtom.DiscussionIdentifier.GROUP_V2 : ObvSyncAtom.DiscussionIdentifier.GROUP_V1;
            return Optional.of(new ObvSyncAtom.DiscussionIdentifier(type, discussion.getBytesDiscussionIdentifier()));
        }

        return Optional.empty();
    }

    public static void saveLastEngineSyncTimestamp(long epochMillis) {
        // Stored as the decimal text of the milliseconds, for example 1700 becomes "1700", and
        // never propagated.
        updateApplicationSetting(ApplicationSetting.GlobalAppSettings.LAST_ENGINE_SYNC_TIMESTAMP, Optional.of(Long.toString(epochMillis)), false);
    }

    public static void updateApplicationSetting(ApplicationSetting.GlobalAppSettings setting, Optional<String> value, boolean propagate) {
        DbManager.getInstance().getApplicationSettingsDao().updateApplicationSetting(setting, value);
        if (propagate) {
            // Only these two settings are synced, to every owned identity's other devices; any
            // other setting is stored locally only.
            switch (setting) {
                case SEND_READ_RECEIPT_SETTING_KEY -> {
                    boolean val = parseBoolean(value, false);
                    Api.getSyncAtomApi().propagateAppSyncAtomToAllOwnedIdentitiesOtherDevicesIfNeeded(() -> ObvSyncAtom.createSettingDefaultSendReadReceipts(val));
                }
                case UNARCHIVE_DISCUSSION_ON_NOTIFICATION -> {
                    boolean val = parseBoolean(value, false);
                    Api.getSyncAtomApi().propagateAppSyncAtomToAllOwnedIdentitiesOtherDevicesIfNeeded(() -> ObvSyncAtom.createSettingUnarchiveOnNotification(val));
                }
            }
        }
    }

    private static boolean parseBoolean(Optional<String> value, boolean default_) {
        // Boolean.parseBoolean ignores case, so "TRUE" gives true while "yes" or "1" give false;
        // an empty Optional returns default_.
        return value.map(Boolean::parseBoolean).orElse(default_);
    }

    // region Pinned discussions

    public static void pinDiscussion(OwnedIdentity ownedIdentity, Discussion discussion, boolean propagate) {
        // The DAO result is copied into a fresh list so it can be appended to. Matching is by item
        // id; if the discussion is already pinned, nothing is written or propagated.
        List<Discussion> pinnedDiscussions = new ArrayList<>(DbManager.getInstance().getDiscussionDao().getPinnedDiscussions(ownedIdentity.getItemId()));
        if (pinnedDiscussions.stream().anyMatch(pinned -> pinned.getItemId().equals(discussion.getItemId()))) {
            // Already pinned
            return;
        }

        // Appended last, so it gets the next rank: with ranks 1 and 2 in use it becomes 3.
        pinnedDiscussions.add(discussion);
        replacePinnedDiscussions(ownedIdentity, pinnedDiscussions);
        propagatePinnedDiscussions(ownedIdentity, propagate);
    }

    public static void unpinDiscussion(OwnedIdentity ownedIdentity, Discussion discussion, boolean propagate) {
        List<Discussion> pinnedDiscussions = new ArrayList<>(DbManager.getInstance().getDiscussionDao().getPinnedDiscussions(ownedIdentity.getItemId()));
        // A discussion that is not pinned makes the call a no-op. Otherwise the remaining
        // discussions are renumbered to close the gap: ranks 1, 2, 3 with the second removed
        // become 1, 2.
        boolean removed = pinnedDiscussions.removeIf(pinned -> pinned.getItemId().equals(discussion.getItemId()));
        if (!removed) {
            return;
        }

        replacePinnedDiscussions(ownedIdentity, pinnedDiscussions);
        propagatePinnedDiscussions(ownedIdentity, propagate);
    }

    /**
     * Ranks are assigned 1..n in list order and written only where they differ from the stored
     * rank; pinned discussions absent from the list are set to 0. Example: stored A=1, B=2, C=3
     * and list [C, A] gives C=1 and A=2 written, B=0.
     */
    public static void replacePinnedDiscussions(OwnedIdentity ownedIdentity, List<Discussion> orderedPinnedDiscussions) {
        Map<Id<Discussion>, Integer> currentRankById = new HashMap<>();
        for (Discussion discussion : DbManager.getInstance().getDiscussionDao().getPinnedDiscussions(ownedIdentity.getItemId())) {
            currentRankById.put(discussion.getItemId(), discussion.getPinned());
        }

        int rank = 1;
        for (Discussion discussion : orderedPinnedDiscussions) {
            // Removing each entry as it is matched leaves only the dropped discussions in the map
            // after the loop; a duplicate in the list finds no entry, so its later rank overwrites
            // the earlier one.
            Optional<Integer> currentRank = Optional.ofNullable(currentRankById.remove(discussion.getItemId()));
            if (currentRank.isEmpty() || currentRank.get() != rank) {
                DbManager.getInstance().getDiscussionDao().updatePinnedRank(discussion.getItemId(), rank);
            }
            rank += 1;
        }

        // Unpin the missing discussions.
        for (Id<Discussion> discussionId : currentRankById.keySet()) {
            DbManager.getInstance().getDiscussionDao().updatePinnedRank(discussionId, 0);
        }
    }

    private static void propagatePinnedDiscussions(OwnedIdentity ownedIdentity, boolean propagate) {
        if (!propagate) {
            return;
        }

        // The list is re-read from the database, so the atom reflects the ranks as actually stored
        // and always sends the complete ordered list, not just the change.
        List<Discussion> pinned = DbManager.getInstance().getDiscussionDao().getPinnedDiscussions(ownedIdentity.getItemId());
        List<ObvSyncAtom.DiscussionIdentifier> discussionIdentifiers = new ArrayList<>();
        for (Discussion discussion : pinned) {
            discussionIdentifiers.add(DiscussionApi.resolveSyncDiscussionIdentifier(discussion, ownedIdentity));
        }
        Api.getSyncAtomApi().propagateAppSyncAtomToOtherDevicesIfNeeded(ownedIdentity.getItemId(), () -> ObvSyncAtom.createPinnedDiscussionsChange(discussionIdentifiers, true));
    }

    // endregion
}
