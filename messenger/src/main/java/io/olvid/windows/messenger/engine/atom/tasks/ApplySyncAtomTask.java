/*
 * Applies one received sync atom to the local database for a single owned identity, then removes
 * the persisted dialog that carried the atom. run opens a statement transaction and calls run0
 * inside it. run0 switches on the atom's sync type: it looks up a contact, group or discussion and
 * passes the new value to AtomTasks or to the discussion DAO. When run0 returns normally, the same
 * callback deletes the dialog by uuid, so the dialog is removed only after the atom's changes were
 * made without an exception.
 */
package io.olvid.windows.messenger.engine.atom.tasks;

import io.olvid.engine.engine.types.sync.ObvSyncAtom;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.misc.OptionalUtils;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Applies one received sync atom to local data, then deletes the persisted dialog identified by
 * uuid.
 */
public class ApplySyncAtomTask implements Runnable {
    /**
     * Key of the persisted dialog that delivered the atom; run passes it to deletePersistedDialog
     * once the atom has been applied.
     */
    private final UUID uuid;
    /**
     * Scope for every lookup: contacts, groups and discussions are fetched through its item id or
     * the identity itself, and the archive case sends its identity bytes to the backup API.
     */
    private final OwnedIdentity ownedIdentity;
    /**
     * Holds the sync type that run0 switches on and the payload; each case reads only the getter
     * it needs (string, boolean, contact identity, group owner and uid, group identifier or
     * discussion identifiers).
     */
    private final ObvSyncAtom atom;
    private final AppLogger logger;

    /**
     * Only stores its arguments; no lookup or validation happens until run.
     */
    public ApplySyncAtomTask(UUID uuid, OwnedIdentity ownedIdentity, ObvSyncAtom atom) {
        this.logger = new AppLogger(ApplySyncAtomTask.class);
        this.uuid = uuid;
        this.ownedIdentity = ownedIdentity;
        this.atom = atom;
    }

    /**
     * A missing contact, group or discussion makes the atom a no-op rather than an error.
     */
    private void run0() throws Exception {
        // Every case that returns normally, including the empty ones, lets run delete the dialog
        // afterwards, so the atom counts as consumed.
        switch (atom.syncType) {
            case ObvSyncAtom.TYPE_CONTACT_NICKNAME_CHANGE -> {
                // Contacts are keyed by the owned identity's item id plus the contact's identity
                // bytes.
                Contact contact = DbManager.getInstance().getContactDao().get(ownedIdentity.getItemId(), atom.getBytesContactIdentity());
                if (contact != null) {
                    AtomTasks.updateContactCustomName(contact, OptionalUtils.noneIfEmpty(atom.getStringValue()), false);
                }
            }
            case ObvSyncAtom.TYPE_GROUP_V1_NICKNAME_CHANGE -> {
                Group group = DbManager.getInstance().getGroupDao().get(ownedIdentity, atom.getBytesGroupOwnerAndUid());
                if (group != null) {
                    AtomTasks.updateGroupCustomName(group, OptionalUtils.noneIfEmpty(atom.getStringValue()), false);
                }
            }
            case ObvSyncAtom.TYPE_GROUP_V2_NICKNAME_CHANGE -> {
                // Same as the previous case, but the group is looked up by group identifier
                // instead of owner and uid.
                Group group = DbManager.getInstance().getGroupDao().get(ownedIdentity, atom.getBytesGroupIdentifier());
                if (group != null) {
                    AtomTasks.updateGroupCustomName(group, OptionalUtils.noneIfEmpty(atom.getStringValue()), false);
                }
            }
            case ObvSyncAtom.TYPE_CONTACT_PERSONAL_NOTE_CHANGE -> {
                Contact contact = DbManager.getInstance().getContactDao().get(ownedIdentity.getItemId(), atom.getBytesContactIdentity());
                if (contact != null) {
                    AtomTasks.updateContactPersonalNote(contact, OptionalUtils.noneIfEmpty(atom.getStringValue()), false);
                }
            }
            case ObvSyncAtom.TYPE_GROUP_V1_PERSONAL_NOTE_CHANGE -> {
                Group group = DbManager.getInstance().getGroupDao().get(ownedIdentity, atom.getBytesGroupOwnerAndUid());
                if (group != null) {
                    AtomTasks.updateGroupPersonalNote(group, OptionalUtils.noneIfEmpty(atom.getStringValue()), false);
                }
            }
            case ObvSyncAtom.TYPE_GROUP_V2_PERSONAL_NOTE_CHANGE -> {
                Group group = DbManager.getInstance().getGroupDao().get(ownedIdentity, atom.getBytesGroupIdentifier());
                if (group != null) {
                    AtomTasks.updateGroupPersonalNote(group, OptionalUtils.noneIfEmpty(atom.getStringValue()), false);
                }
            }
            case ObvSyncAtom.TYPE_OWN_PROFILE_NICKNAME_CHANGE -> {
                // No lookup is needed here because the nickname belongs to the owned identity
                // itself, addressed by its item id.
                AtomTasks.updateOwnedIdentityNickname(ownedIdentity.getItemId(), OptionalUtils.noneIfEmpty(atom.getStringValue()), false);
            }
            // This type is accepted without any local change, and run still deletes the dialog
            // because run0 returns normally.
            case 7 -> {
                // nothing
            }
            case ObvSyncAtom.TYPE_CONTACT_SEND_READ_RECEIPT_CHANGE -> {
                // For a one-to-one discussion, the contact's identity bytes serve as the
                // discussion identifier.
                Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifier(ownedIdentity.getItemId(), atom.getBytesContactIdentity());
                if (discussion != null) {
                    AtomTasks.updateSendReadReceiptContactSetting(discussion, atom.getBooleanValue(), false);
                }
            }
            case 9 -> {
                // Group discussions are resolved from the group owner and uid, with the owned
                // identity's item id as the second argument, which is the reverse of the order
                // used by getDiscussionByIdentifier.
                Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionFromGroupIdentifier(atom.getBytesGroupOwnerAndUid(), ownedIdentity.getItemId());
                if (discussion != null) {
                    AtomTasks.updateSendReadReceiptContactSetting(discussion, atom.getBooleanValue(), false);
                }
            }
            case 10 -> {
                // Same as the previous case, but keyed by the group identifier bytes.
                Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionFromGroupIdentifier(atom.getBytesGroupIdentifier(), ownedIdentity.getItemId());
                if (discussion != null) {
                    AtomTasks.updateSendReadReceiptContactSetting(discussion, atom.getBooleanValue(), false);
                }
            }
            case ObvSyncAtom.TYPE_PINNED_DISCUSSIONS_CHANGE -> {
                // Rank 0 means unpinned; pinned discussions have ranks 1 and up. Every currently
                // pinned discussion starts in leftover, and those the atom names are removed as
                // they are matched.
                var currentPinned = DbManager.getInstance().getDiscussionDao().getPinnedDiscussions(ownedIdentity.getItemId());
                Map<Id<Discussion>, Discussion> leftover = new HashMap<>();
                for (var pinnedDiscussion : currentPinned) {
                    leftover.put(pinnedDiscussion.getItemId(), pinnedDiscussion);
                }

                // A null boolean is treated as unordered.
                boolean ordered = Boolean.TRUE.equals(atom.getBooleanValue());
                // Next rank to assign, used in both modes.
                int pinnedIndex;
                if (ordered) {
                    // Ordered mode rewrites ranks starting at 1, following the order of the atom's
                    // list.
                    pinnedIndex = 1;
                } else {
                    // Unordered mode appends newly pinned discussions after the current highest
                    // rank. For example, with a current max of 3, two new ones get 4 and 5.
                    pinnedIndex = currentPinned.stream().mapToInt(DiscussionGenerated::getPinned).max().orElse(0) + 1;
                }

                // Ordered trace: current ranks A=1, B=3, C=2 and the atom lists B then A. B is
                // written to 1 and A to 2, since both differ, pinnedIndex ends at 3, and C stays
                // in leftover and is set to 0.
                for (var di : atom.getDiscussionIdentifiers()) {
                    var discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifier(ownedIdentity.getItemId(), di.bytesDiscussionIdentifier);
                    // Unknown identifiers and pre-discussions are skipped, so they keep their rank
                    // or are unpinned below.
                    if (discussion != null && !discussion.isPreDiscussion()) {
                        leftover.remove(discussion.getItemId());

                        if (ordered) {
                            // rank order matters
                            if (discussion.getPinned() != pinnedIndex) {
                                DbManager.getInstance().getDiscussionDao().updatePinnedRank(discussion.getItemId(), pinnedIndex);
                            }
                            // Advances for every listed match even when no write was needed, so
                            // ranks follow the list position among the discussions that were
                            // found.
                            pinnedIndex++;
                        } else {
                            // order does not matter
                            if (discussion.getPinned() == 0) {
                                DbManager.getInstance().getDiscussionDao().updatePinnedRank(discussion.getItemId(), pinnedIndex);
                                // The counter moves only on an actual new pin, so consecutive new
                                // pins get consecutive ranks. Already pinned discussions keep
                                // their old rank, which can leave gaps: existing ranks 2 and 5
                                // stay, and a new pin gets 6.
                                pinnedIndex++;
                            }
                        }
                    }
                }
                // unpin leftover
                for (var leftoverDiscussion : leftover.values()) {
                    // Runs after the loop, so a discussion is unpinned only when no listed
                    // identifier matched it. With an empty identifier list, every currently pinned
                    // discussion is unpinned.
                    DbManager.getInstance().getDiscussionDao().updatePinnedRank(leftoverDiscussion.getItemId(), 0);
                }
            }
            case ObvSyncAtom.TYPE_SETTING_DEFAULT_SEND_READ_RECEIPTS -> {
                // A null boolean is stored as an empty value instead of "true"/"false".
                Optional<String> value = Optional.ofNullable(atom.getBooleanValue()).map(Object::toString);
                AtomTasks.updateApplicationSetting(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY, value, false);
            }
            // Like the earlier empty case, this type is accepted with no change and then consumed
            // by run.
            case 16 -> {
                // nothing
            }
            case ObvSyncAtom.TYPE_ARCHIVED_DISCUSSIONS_CHANGE -> {
                // Only TRUE archives; a false or null value unarchives the listed discussions.
                boolean archived = Boolean.TRUE.equals(atom.getBooleanValue());
                List<ObvSyncAtom.DiscussionIdentifier> identifiers = atom.getDiscussionIdentifiers();

                boolean anyUpdated = false;

                // A null identifier list changes nothing and triggers no backup.
                if (identifiers != null) {
                    for (var discussionIdentifier : identifiers) {
                        var discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifier(ownedIdentity.getItemId(), discussionIdentifier.bytesDiscussionIdentifier);
                        // As in the pinned case, pre-discussions and unknown identifiers are
                        // skipped.
                        if (discussion != null && !discussion.isPreDiscussion()) {
                            DbManager.getInstance().getDiscussionDao().updateArchived(discussion.getItemId(), archived);
                            anyUpdated = true;
                        }
                    }
                }

                // A profile backup is requested only when at least one discussion was actually
                // updated.
                if (anyUpdated) {
                    Api.getBackupApi().profileBackupNeeded(ownedIdentity.getBytesOwnedIdentity());
                }
            }
            // Stored the same way as the default read-receipt setting, under its own key, with a
            // null boolean giving an empty value.
            case ObvSyncAtom.TYPE_SETTING_UNARCHIVE_ON_NOTIFICATION -> {
                Optional<String> value = Optional.ofNullable(atom.getBooleanValue()).map(Object::toString);
                AtomTasks.updateApplicationSetting(ApplicationSetting.GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION, value, false);
            }
            // Unknown atom types are logged and their dialog is dropped, not retried.
            default -> {
                logger.debug("ApplySyncAtomTask:: Unknown sync atom task");
                EngineWrapper.getInstance().deletePersistedDialog(uuid);
            }
        }
    }

    @Override
    public void run() {
        try {
            // The dialog is deleted only after run0 returns normally. On any exception, deletion
            // is skipped and the error is logged, not rethrown.
            TransactionWrapper.startStatementTransaction(() -> {
                // run0 executes inside the callback, so its writes and the dialog deletion go
                // through the same statement transaction call, and an exception from run0 stops
                // the deletion line from running.
                run0();
                EngineWrapper.getInstance().deletePersistedDialog(uuid);
                return null;
            });
        } catch (Exception e) {
            // Uses the static AppLogger.e rather than the instance logger; the exception is
            // swallowed here, so run never throws to its caller.
            AppLogger.e("ApplySyncAtomTask:: An error occurred while applying a syncItem. Aborting transaction", e);
        }
    }
}
