/*
 * Static helpers for discussions that work on the database through DbManager. They unhide a
 * discussion, mark received messages as read, compute a discussion title, lock a discussion, store
 * a draft's reply target and choose the sync tag for a discussion identifier. Marking as read runs
 * on AsyncTaskExecutor inside one statement transaction, where it writes read metadata, optional
 * read receipts and a discussion-read message. computeTitle and lockDiscussion check that they are
 * not running on the UI thread, and lockDiscussion calls computeTitle before clearing the
 * discussion's link. No state is kept beyond a logger.
 */
package io.olvid.windows.messenger.engine.helpers.discussion;

import io.olvid.engine.Logger;
import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.encoder.DecodingException;
import io.olvid.engine.engine.types.sync.ObvSyncAtom;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.engine.helpers.message.ReturnReceiptStatus;
import io.olvid.windows.messenger.engine.helpers.message.tasks.CreateReadMessageMetadata;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.AppSettingsHelper;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.ContactApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.cache.UnreadMessageCountCache;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

public class DiscussionApi {
    private static final AppLogger logger = new AppLogger(DiscussionApi.class);


    /**
     * Does nothing for a discussion that is not hidden. Otherwise it writes NORMAL status, then
     * sets the last-message timestamp to the discussion's sort timestamp.
     */
    public static void unHideDiscussionIfHiddenDbTask(Discussion discussion) {
        if (discussion == null) {
            AppLogger.w("DiscussionApi: unHideDiscussionIfHiddenDbTask: passed null discussion");
            return;
        }

        if (discussion.isHidden()) {
            discussion.setStatus(DiscussionGenerated.Status.NORMAL);
            DbManager.getInstance().getDiscussionDao().updateDiscussionStatus(discussion);
            DbManager.getInstance().getDiscussionDao().updateLastMessageTimestamp(discussion, discussion.getSortTimestamp());
        }
    }


    /**
     * Mark messages from the discussion up to the lastReadTimestamp.
     * Used to mark all discussion unread messages as read, or to mark up to a scrolled position in the list of messages
     *
     * @param discussionId      the discussion to mark up to
     * @param lastReadTimeStamp the last read timestamp
     */
    public static void markDiscussionMessagesAsReadUpTo(Id<Discussion> discussionId, Optional<Long> lastReadTimeStamp) {
        // A null id returns without queuing any work.
        if (discussionId == null) {
            return;
        }
        // This method returns at once and the work below runs later on the executor, so callers
        // cannot count on messages being read when it returns.
        AsyncTaskExecutor.submitTask(() -> {
            try {
                TransactionWrapper.startStatementTransaction(() -> {
                        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
                        // determine whether there are read receipts to be sent
                        boolean sendReadReceiptConfigured = AppSettingsHelper.needToSendReadReceiptsInDiscussionDbTask(discussionId);

                        // get the messages that wil be read, but before actually mark them as read
                        List<InboundMessage> messages = DbManager.getInstance().getInboundMessageDao().getAllUnreadDiscussionMessagesUpTo(discussionId, lastReadTimeStamp);

                        // With no unread messages the lambda ends here, so neither the unread
                        // cache nor the discussion-read message is touched.
                        if (messages.isEmpty()) {
                            // no unread messages
                            return null;
                        }
                        // Boxed messages get no read metadata and no receipt, yet they still count
                        // in messages.size() below. With 5 unread messages of which 2 are boxed, 3
                        // metadata entries and at most 3 receipts are made, but the unread count
                        // drops by 5.
                        for (InboundMessage message : messages) {
                            if (message.isBoxed()) {
                                // boxed messages are skipped
                                continue;
                            }
                            new CreateReadMessageMetadata(message).run();
                            if (sendReadReceiptConfigured) {
                                Api.getMessageApi().sendMessageReturnReceipt(message, ReturnReceiptStatus.READ);
                            }


                        }
                        // update the unread count cache
                        UnreadMessageCountCache.getInstance().decrementUnreadCount(discussion.getOwnedIdentityId(), discussionId, messages.size());

                        // Messages are marked as read only after their metadata, receipts and the
                        // cache update, and all of it stays in the same transaction.
                        DbManager.getInstance().getInboundMessageDao().markDiscussionMessagesReadUpTo(discussionId, lastReadTimeStamp);


                        long lastReadTimestampMessage;
                        // lastReadTimeStamp itself must be non-null. With no bound given, the
                        // timestamp that is sent is the latest read message found after the
                        // marking above.
                        if (lastReadTimeStamp.isPresent()) {
                            lastReadTimestampMessage = lastReadTimeStamp.get();
                        } else {
                            // Get the timestamp of the last read message and replace the Optional argument by this value
                            // -> might return an empty optional
                            Optional<Long> lastReadMessageTimestamp = DbManager.getInstance().getInboundMessageDao().getLastReadMessageTimestamp(discussionId);
                            if (lastReadMessageTimestamp.isEmpty()) {
                                // we didn't mark any message as read
                                return null;
                            }
                            lastReadTimestampMessage = lastReadMessageTimestamp.get();
                        }

                        // send Discussion Read Message within the transaction
                        MessagePostHelper.postDiscussionReadMessageDbTask(discussion, lastReadTimestampMessage);
                        return null;
                });
            } catch (SQLException e) {
                logger.error("DiscussionApi: markDiscussionMessagesAsRead: trying to un-hide a non hidden discussion: " + discussionId);
                // The SQLException is wrapped and rethrown on the executor thread, not thrown to
                // the caller of this method.
                throw new RuntimeException(e);
            }
        });
    }

    @SuppressWarnings("MissingJavadoc")
    public static String computeTitle(Discussion discussion) {
        // Every branch except LOCKED reads the database, which is why the UI-thread check comes
        // first.
        ViewControllerHelper.checkNotUIThread();

        // Each kind needs its matching link: a CONTACT discussion with no contact id, for example,
        // throws IllegalStateException instead of returning a title.
        return switch (discussion.getKind()) {
            case CONTACT -> {
                Id<Contact> contact = discussion.getContactId().orElseThrow(IllegalStateException::new);
                yield ContactApi.getDisplayName(contact, IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY);
            }
            case PRE_CONTACT -> {
                Id<PreContact> preContactId = discussion.getPreContactId().orElseThrow(IllegalStateException::new);
                PreContact preContact = DbManager.getInstance().getPreContactDao().get(preContactId);
                String displayName;
                // A missing pre-contact row gives an empty title instead of an exception.
                if(preContact == null){
                    displayName = "";
                }
                // go to ContactRef if not null
                else{
                    ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(preContact.getContactRefId());
                    Optional<Id<Contact>> contactId = contactRef.getContactId();
                    // A pre-contact already linked to a contact uses that contact's name with
                    // position and company. Otherwise only first and last name come from the
                    // pre-contact's own identity details.
                    if (contactId.isPresent()) {
                        displayName = ContactApi.getDisplayName(contactId.get(), IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY);
                    }
                    // otherwise use the identity details of the PreContact
                    else{
                        IdentityDetails identityDetails = DbManager.getInstance().getIdentityDetailsDao().get(preContact.getIdentityDetailsId());
                        IdentityDetailsInfo identityDetailsInfo = new IdentityDetailsInfo(identityDetails);
                        displayName = identityDetailsInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
                    }

                }


                yield displayName;
            }
            case GROUP -> {
                Id<Group> groupId = discussion.getGroupId().orElseThrow(IllegalStateException::new);
                Group group = DbManager.getInstance().getGroupDao().get(groupId);
                // A group or pre-group without a display name gives an empty string.
                yield group.getDisplayName().orElse("");
            }
            case PRE_GROUP -> {
                Id<PreGroup> preGroupId = discussion.getPreGroupId().orElseThrow(IllegalStateException::new);
                PreGroup preGroup = DbManager.getInstance().getPreGroupDao().get(preGroupId);
                yield preGroup.getDisplayName().orElse("");
            }
            // A LOCKED discussion uses its stored locked title, or an empty string if none is set.
            case LOCKED -> discussion.getLockedTitle().orElse("");
        };
    }

    /**
     * Only calls setters on the passed object; no DAO call is made here.
     */
    public static void lockDiscussion(Discussion discussion) {
        ViewControllerHelper.checkNotUIThread();

        // computeTitle reads the link that each branch below clears, so it must run before any
        // setter.
        String title = computeTitle(discussion);
        switch (discussion.getKind()) {
            case CONTACT -> {
                discussion.setContact(Optional.empty());
                discussion.setLockedTitle(Optional.of(title));
            }
            case PRE_CONTACT -> {
                discussion.setPreContact(Optional.empty());
                discussion.setLockedTitle(Optional.of(title));
            }
            case GROUP -> {
                discussion.setGroup(Optional.empty());
                discussion.setLockedTitle(Optional.of(title));
            }
            case PRE_GROUP -> {
                discussion.setPreGroup(Optional.empty());
                discussion.setLockedTitle(Optional.of(title));
            }
            // Locking an already locked discussion only logs, and its status is left unchanged.
            case LOCKED -> {
                logger.warning("Try to lock a locked discussion.");
                return;
            }
        }
        discussion.setStatus(DiscussionGenerated.Status.LOCKED);
    }

    /**
     * Update only the replyTo field of a message that is a draft. Create a draft to support this functionality if needed.
     *
     * @param discussionId discussion identifier of the discussion for the draft
     * @param replyTo      the message reference set as the replyTo
     */
    public static void updateDraftReplyTo(Id<Discussion> discussionId, Optional<MessageRef> replyTo) {
        Optional<OutboundMessage> draftOpt = DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(discussionId);
        // no need to create empty draft if replyTo in empty
        if (draftOpt.isEmpty()) {
            if (replyTo.isEmpty()) {
                return;
            }
            Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
            // A new empty draft is built for the discussion and given the reply target before its
            // first insert.
            OutboundMessage draft = MessageBuilder.createEmptyDraft(discussion);
            draft.setReplyTo(replyTo);
            draft = DbManager.getInstance().getOutboundMessageDao().createIfNotExists(draft);
            // A null result from createIfNotExists is treated as a failed insert and is only
            // logged.
            if (draft == null) {
                Logger.e("DiscussionApi.updateDraftReplyTo: unable to insert message in database");
                return;
            }
        } else {
            // An existing draft is updated in place, and an empty replyTo is passed through as
            // well, unlike in the no-draft case.
            DbManager.getInstance().getOutboundMessageDao().updateDraftReplyTo(draftOpt.get().getItemId(), replyTo);
        }
    }

    /**
     * The checks run in a fixed order and the first match wins. They are: a contact discussion; a
     * linked group that still exists, tagged by its version; a ContactRef for this owned identity
     * and identifier; and finally whether the bytes decode as a group v2 identifier. Whatever the
     * tag, the identifier bytes are returned unchanged.
     */
    public static ObvSyncAtom.DiscussionIdentifier resolveSyncDiscussionIdentifier(Discussion discussion, OwnedIdentity ownedIdentity) {
        byte[] identifier = discussion.getBytesDiscussionIdentifier();
        // contact discussion
        if (discussion.isContactDiscussion()) {
            return new ObvSyncAtom.DiscussionIdentifier(ObvSyncAtom.DiscussionIdentifier.CONTACT, identifier);
        }

        // group discussion: the tag depends on the group version
        if (discussion.getGroupId().isPresent()) {
            Group group = DbManager.getInstance().getGroupDao().get(discussion.getGroupId().get());
            // A group id whose row is missing falls through to the later checks instead of
            // failing.
            if (group != null) {
                return new ObvSyncAtom.DiscussionIdentifier(group.isV2() ? ObvSyncAtom.DiscussionIdentifier.GROUP_V2 : ObvSyncAtom.DiscussionIdentifier.GROUP_V1, identifier);
            }
        }

        // a ContactRef exists for this identifier: contact discussion
        if (DbManager.getInstance().getContactRefDao().isContactRefExists(ownedIdentity, identifier)) {
            return new ObvSyncAtom.DiscussionIdentifier(ObvSyncAtom.DiscussionIdentifier.CONTACT, identifier);
        }

        // still no tag available: let's try to resolve the tag based on the discussion id directly
        try {
            //noinspection ResultOfMethodCallIgnored
            GroupV2.Identifier.of(identifier);
            // Decoding serves only as a test and its result is ignored; a DecodingException makes
            // the bytes be tagged as group v1.
            return new ObvSyncAtom.DiscussionIdentifier(ObvSyncAtom.DiscussionIdentifier.GROUP_V2, identifier);
        } catch (DecodingException e) {
            // assume groupV1 Uid
            return new ObvSyncAtom.DiscussionIdentifier(ObvSyncAtom.DiscussionIdentifier.GROUP_V1, identifier);
        }
    }

}
