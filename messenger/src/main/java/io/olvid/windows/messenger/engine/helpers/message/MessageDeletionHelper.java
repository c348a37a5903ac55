/*
 * Deletes or wipes chat messages in the local database. deleteMessagesDbTask removes whole
 * inbound, outbound, owned and system messages together with their ephemeral info, attachments and
 * locations. It can first post a delete-everywhere message for each discussion. Then, inside one
 * statement transaction, it repairs each affected discussion's last message, clears draft reply
 * targets and lowers the cached unread counts. The wipe methods keep the message row but clear its
 * content: each public variant chooses the DAOs, metadata kind and wipe status for one message
 * direction and hands off to one shared generic routine.
 */
package io.olvid.windows.messenger.engine.helpers.message;

import io.olvid.windows.messenger.database.dao.ephemerality.AbstractMessageEphemeralInfoDao;
import io.olvid.windows.messenger.database.dao.message.AbstractUserMessageDao;
import io.olvid.windows.messenger.database.dao.metadata.AbstractMessageMetadataDao;
import io.olvid.windows.messenger.database.dao.reaction.AbstractReactionDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.AbstractMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.InboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.OutboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.OwnedMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.gen.reaction.AbstractReactionGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OwnedMessageMetadata;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.attachment.tasks.DeleteAttachmentsDbTask;
import io.olvid.windows.messenger.livedata.cache.UnreadMessageCountCache;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Holds only static methods; callers pass already loaded message entities, and every read and
 * write goes through the DbManager singleton.
 */
public class MessageDeletionHelper {
    /**
     * Returns true for an empty list or after the transaction completes. Returns false when all
     * four lookups return null, when posting to any discussion fails, or when the transaction
     * throws SQLException. The posting loop runs before the transaction and outside it, so posts
     * already made for earlier discussions are not undone by this method.
     */
    public static <Message extends AbstractMessageGenerated<?>> boolean deleteMessagesDbTask(List<Message> messages, boolean deleteEverywhere) {
        // return early if list of messages to delete is empty
        if (messages.isEmpty()) {
            return true;
        }
        // get all entities ids
        Set<Id<InboundMessage>> inboundMessagesId = new HashSet<>();
        Set<Id<OutboundMessage>> outboundMessagesId = new HashSet<>();
        Set<Id<OwnedMessage>> ownedMessagesId = new HashSet<>();
        Set<Id<SystemMessage>> systemMessagesId = new HashSet<>();
        Set<Id<InboundMessageEphemeralInfo>> inboundEphemeralMessagesId = new HashSet<>();
        Set<Id<OutboundMessageEphemeralInfo>> outboundEphemeralMessagesId = new HashSet<>();
        Set<Id<OwnedMessageEphemeralInfo>> ownedEphemeralMessagesId = new HashSet<>();
        Set<Id<Location>> locationId = new HashSet<>();
        // Sorts ids into per-class sets, which also collapses duplicate messages. Ephemeral-info
        // and location ids are collected only for the three user-message classes; system messages
        // add only their own id. A message of any other class is only logged: it is still grouped
        // by discussion below, but no delete touches it.
        for (Message message : messages) {
            if (message instanceof InboundMessage inboundMessage) {
                inboundMessagesId.add(inboundMessage.getItemId());
                inboundMessage.getInboundMessageEphemeralInfoId()
                        .ifPresent(inboundEphemeralMessagesId::add);
                inboundMessage.getLocationId().ifPresent(locationId::add);
            } else if (message instanceof OutboundMessage outboundMessage) {
                outboundMessagesId.add(outboundMessage.getItemId());
                outboundMessage.getOutboundMessageEphemeralInfoId()
                        .ifPresent(outboundEphemeralMessagesId::add);
                outboundMessage.getLocationId().ifPresent(locationId::add);
            } else if (message instanceof OwnedMessage ownedMessage) {
                ownedMessagesId.add(ownedMessage.getItemId());
                ownedMessage.getOwnedMessageEphemeralInfoId()
                        .ifPresent(ownedEphemeralMessagesId::add);
                ownedMessage.getLocationId().ifPresent(locationId::add);
            } else if (message instanceof SystemMessage systemMessage) {
                systemMessagesId.add(systemMessage.getItemId());
            } else {
                AppLogger.e("Found a message with unexpected type");
            }
        }

        /* retrieve all messages in db and check that they can be found before performing delete */
        List<InboundMessage> inboundMessages = DbManager.getInstance().getInboundMessageDao().get(inboundMessagesId);
        List<OutboundMessage> outboundMessages = DbManager.getInstance().getOutboundMessageDao().get(outboundMessagesId);
        List<OwnedMessage> ownedMessages = DbManager.getInstance().getOwnedMessageDao().get(ownedMessagesId);
        List<SystemMessage> systemMessages = DbManager.getInstance().getSystemMessageDao().get(systemMessagesId);

        // The method stops only when every one of the four lookups returns null; a null from just
        // some of them does not stop it.
        if (inboundMessages == null && outboundMessages == null && ownedMessages == null && systemMessages == null) {
            AppLogger.e("MessageService: deleteMessageDbTask: cannot find messages in database");
            return false;
        }

        // step: split messages by their discussion
        Map<Discussion, List<Message>> discussionToMessages = new HashMap<>();
        // also calculate how many unread message we delete
        Map<Id<OwnedIdentity>, Map<Id<Discussion>, AtomicInteger>> unreadMessageDeletedCount = new HashMap<>();
        // Groups messages by discussion and counts unread deletions in the same pass.
        for (Message message : messages) {
            Id<Discussion> discussionId = message.getDiscussionId();
            List<Message> discussionMessages;
            Discussion discussion;
            // The map is keyed by Discussion objects, so an existing entry is found by comparing
            // item ids across the keys. Each discussion is therefore loaded from the DAO once per
            // call. Example: messages in discussions 7, 7 and 9 give two DAO reads and two keys.
            Optional<Discussion> discussionKey = discussionToMessages.keySet().stream()
                    .filter(d -> d.getItemId().equals(discussionId)).findAny();
            if (discussionKey.isPresent()) {
                discussionMessages = discussionToMessages.get(discussionKey.get());
                discussion = discussionKey.get();
            } else {
                discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
                discussionMessages = new ArrayList<>();
                discussionToMessages.put(discussion, discussionMessages);
            }
            discussionMessages.add(message);

            // calculate how many unread message we currently delete
            if (message instanceof InboundMessage inboundMessage && inboundMessage.getStatus() == InboundMessageGenerated.Status.UNREAD) {
                Map<Id<Discussion>, AtomicInteger> innerMap = unreadMessageDeletedCount.computeIfAbsent(discussion.getOwnedIdentityId(), k -> new HashMap<>());
                AtomicInteger unreadCount = innerMap.computeIfAbsent(discussionId, k-> new AtomicInteger(0));
                unreadCount.incrementAndGet();
            }
        }

        // step: find drafts that replied to some of these messages
        Set<Id<OutboundMessage>> draftToRemoveReplyTo = new HashSet<>();
        // Only discussions that lose messages are checked. A discussion with no draft, or with a
        // draft that has no reply target, is skipped.
        for (Discussion discussion : discussionToMessages.keySet()) {
            Optional<OutboundMessage> draftOpt = DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(discussion.getItemId());
            if (draftOpt.isEmpty()) {
                continue;
            }
            OutboundMessage draft = draftOpt.get();

            Optional<Id<MessageRef>> draftReplyToIdOpt = draft.getReplyToId();
            if (draftReplyToIdOpt.isEmpty()) {
                // nothing to do, this draft is not related to any deleted messages
                continue;
            }

            MessageRef draftReplyTo = DbManager.getInstance().getMessageRefDao().get(draftReplyToIdOpt.get());
            // An AtomicBoolean is used because the lambdas below cannot assign a local variable.
            // Each reference that is present overwrites the flag, so among the inbound, outbound
            // and owned ids, the last one present decides. System message ids are never compared
            // here.
            AtomicBoolean removeReplyTo = new AtomicBoolean(false);
            draftReplyTo.getInboundMessageId().ifPresent(id -> removeReplyTo.set(inboundMessagesId.contains(id)));
            draftReplyTo.getOutboundMessageId().ifPresent(id -> removeReplyTo.set(outboundMessagesId.contains(id)));
            draftReplyTo.getOwnedMessageId().ifPresent(id -> removeReplyTo.set(ownedMessagesId.contains(id)));
            if (removeReplyTo.get()) {
                draftToRemoveReplyTo.add(draft.getItemId());
            }
        }

        // step: create post messages
        if (deleteEverywhere) {
            Set<Discussion> discussions = discussionToMessages.keySet();
            for (Discussion discussion : discussions) {
                List<Message> discussionMessages = discussionToMessages.get(discussion);
                List<? extends AbstractUserMessageGenerated<?>> userMessages = discussionMessages.stream()
                        .filter(AbstractUserMessageGenerated.class::isInstance)
                        .map(m -> (AbstractUserMessageGenerated<?>) m)
                        .toList();
                boolean success = MessagePostHelper.postDeleteMessagesEverywhereMessageDbTask(discussion, userMessages);
                if (!success) {
                    AppLogger.e("Cannot post delete messages everywhere");
                    return false;
                }
            }

        }

        // and finally, delete all messages in db
        try {
            // Everything in this lambda runs in one statement transaction. The lambda returns null
            // because no result is needed. An SQLException from it makes the method log and return
            // false.
            TransactionWrapper.startStatementTransaction(() -> {
                // step: delete ephemeral infos
                DbManager.getInstance().getInboundMessageEphemeralInfoDao().deleteIds(inboundEphemeralMessagesId);
                DbManager.getInstance().getOutboundMessageEphemeralInfoDao().deleteIds(outboundEphemeralMessagesId);
                DbManager.getInstance().getOwnedMessageEphemeralInfoDao().deleteIds(ownedEphemeralMessagesId);

                // step: delete attachments (if any)
                List<? extends AbstractUserMessageGenerated<?>> messagesWithAttachments = messages.stream()
                        .filter(AbstractUserMessageGenerated.class::isInstance)
                        .map(m -> (AbstractUserMessageGenerated<?>) m)
                        .filter(m -> m.getTotalAttachmentCount() > 0)
                        .toList();
                new DeleteAttachmentsDbTask(messagesWithAttachments).run();

                // step: delete location
                DbManager.getInstance().getLocationDao().deleteIds(locationId);

                // step: find out which discussion's info must be updated
                Set<Id<Discussion>> discussionWithLastMessageDeleted = new HashSet<>();
                // Runs before the message rows are deleted below. When the discussion has a last
                // user message reference, it matches whichever of the inbound, outbound or owned
                // ids that reference holds. The last system message is considered only when no
                // user reference is present.
                for (Discussion discussion : discussionToMessages.keySet()) {
                    Optional<Id<MessageRef>> lastUserMessageRefId = discussion.getLastUserMessageRefId();
                    Optional<Id<SystemMessage>> lastSystemMessageId = discussion.getLastSystemMessageId();
                    if (lastUserMessageRefId.isPresent()) {
                        Id<MessageRef> messageRefId = lastUserMessageRefId.get();
                        MessageRef messageRef = DbManager.getInstance().getMessageRefDao().get(messageRefId);
                        messageRef.getInboundMessageId().ifPresent((id) -> {
                            if (inboundMessagesId.contains(id)) {
                                discussionWithLastMessageDeleted.add(discussion.getItemId());
                            }
                        });
                        messageRef.getOutboundMessageId().ifPresent((id) -> {
                            if (outboundMessagesId.contains(id)) {
                                discussionWithLastMessageDeleted.add(discussion.getItemId());
                            }
                        });
                        messageRef.getOwnedMessageId().ifPresent((id) -> {
                            if (ownedMessagesId.contains(id)) {
                                discussionWithLastMessageDeleted.add(discussion.getItemId());
                            }
                        });
                    } else if (lastSystemMessageId.isPresent()){
                        Id<SystemMessage> systemMessageId = lastSystemMessageId.get();
                        if (systemMessagesId.contains(systemMessageId)) {
                            discussionWithLastMessageDeleted.add(discussion.getItemId());
                        }
                    }
                }

                // step: delete all messages
                DbManager.getInstance().getInboundMessageDao().deleteIds(inboundMessagesId);
                DbManager.getInstance().getOutboundMessageDao().deleteIds(outboundMessagesId);
                DbManager.getInstance().getOwnedMessageDao().deleteIds(ownedMessagesId);
                DbManager.getInstance().getSystemMessageDao().deleteIds(systemMessagesId);

                // notify listeners of message ref changes
                DbManager.getInstance().getMessageRefDao().notifyChanges();

                // step: change discussion last message
                for (Id<Discussion> discussionId : discussionWithLastMessageDeleted) {
                    Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
                    Optional<? extends AbstractMessageGenerated<?>> lastMessageOpt = DbManager.getInstance().getDiscussionDao().computeLastMessage(discussion, true);
                    if (lastMessageOpt.isPresent()) {
                        DbManager.getInstance().getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, lastMessageOpt.get(), false);
                    } else {
                        DbManager.getInstance().getDiscussionDao().clearLastMessage(discussion);
                    }
                }

                // step: remove drafts reply to
                for (Id<OutboundMessage> draftId : draftToRemoveReplyTo) {
                    DbManager.getInstance().getOutboundMessageDao().updateDraftReplyTo(draftId, Optional.empty());
                }

                // signal change for unread count
                for(Id<OwnedIdentity> ownedIdentityId : unreadMessageDeletedCount.keySet()) {
                    Map<Id<Discussion>, AtomicInteger> innerMap = unreadMessageDeletedCount.get(ownedIdentityId);
                    for (Id<Discussion> discussionId : innerMap.keySet()) {
                        AtomicInteger count = innerMap.get(discussionId);
                        UnreadMessageCountCache.getInstance().decrementUnreadCount(ownedIdentityId, discussionId, count.get());
                    }
                }
                return null;
            });

            return true;
        } catch (SQLException e) {
            AppLogger.e("MessageDeletionHelper: deleteMessageDbTask: Unable to finish transaction, rolling back",e);
            return false;
        }
    }

    /**
     * The type parameters tie every DAO and the metadata factory to one message class, so the
     * three directions share this body. No transaction is opened here; the caller's context
     * applies.
     */
    private static <
            Message extends AbstractUserMessageGenerated<Message>,
            Reaction extends AbstractReactionGenerated<Reaction>,
            EphemeralInfo extends AbstractMessageEphemeralInfoGenerated<EphemeralInfo>,
            Metadata extends AbstractMessageMetadataGenerated<Metadata>>
    void wipeUserMessageContentDbTask(
            List<Message> messages,
            AbstractUserMessageDao<Message,EphemeralInfo,?> messageDao,
            AbstractReactionDao<Message,Reaction> reactionDao,
            AbstractMessageEphemeralInfoDao<Message,EphemeralInfo> ephemeralInfoDao,
            AbstractMessageMetadataDao<Message, Metadata> metadataDao,
            Function<Message, Metadata> createWipeMetadata,
            AbstractUserMessageGenerated.WipeStatus wipeStatus) {
        // Each message is processed in order: reactions removed, ephemeral info trimmed, location
        // deleted, content and link preview cleared, then wipe metadata inserted. Attachments are
        // deleted once for the whole list after the loop, even when the list is empty.
        for (Message message : messages) {
            // step: delete all reactions for this message
            reactionDao.deleteAllReactionsForMessage(message);

            // step: delete ephemeral info (if any)
            ephemeralInfoDao.clearReadOnceInfo(message);
            ephemeralInfoDao.clearVisibilityExpirationInfo(message);
            // Runs after both clears, so it judges the ephemeral info once its read-once and
            // visibility-expiration data are gone.
            ephemeralInfoDao.deleteInfoIfIrrelevant(message);

            // step: delete location (if any)
            if (message.getLocationId().isPresent()) {
                // Deletes the location row by the id still held on the passed-in object; the
                // message row's content is cleared only afterwards.
                DbManager.getInstance().getLocationDao().customDeleteById(message.getLocationId().get());
            }

            // step: set wipe status and clear content
            messageDao.updateWipeStatusAndClearContent(message.getItemId(), wipeStatus);
            messageDao.updateLinkPreviewInfo(message.getItemId(), Optional.empty());

            // step: insert wipe message metadata
            metadataDao.insert(createWipeMetadata.apply(message));
        }

        // finally:  do not forget, in case of attachments, to delete those
        new DeleteAttachmentsDbTask(messages).run();
    }

    /**
     * Splits the list by class. Inbound messages are only logged and are never wiped here.
     * Outbound and owned messages are wiped with status WIPED. Both calls are made even when their
     * list is empty; the loop then does nothing and only the empty attachment task runs.
     */
    public static <Message extends AbstractUserMessageGenerated<?>>
    void wipeMessagesContentDbTask(List<Message> messages) {
        List<InboundMessage> inboundMessages = messages.stream()
                .filter(InboundMessage.class::isInstance)
                .map(InboundMessage.class::cast)
                .toList();

        if (!inboundMessages.isEmpty()) {
            AppLogger.e("Try to wipe an inbound message, this is unexpected");
        }

        List<OutboundMessage> outboundMessages = messages.stream()
                .filter(OutboundMessage.class::isInstance)
                .map(OutboundMessage.class::cast)
                .toList();

        List<OwnedMessage> ownedMessages = messages.stream()
                .filter(OwnedMessage.class::isInstance)
                .map(OwnedMessage.class::cast)
                .toList();

        wipeOutboundMessagesContentDbTask(outboundMessages);
        wipeOwnedMessagesContentDbTask(ownedMessages);
    }

    /**
     * The WIPED metadata takes its timestamp from the local clock as each row is built, not from a
     * server time.
     */
    public static void wipeOutboundMessagesContentDbTask(List<OutboundMessage> messages) {
        wipeUserMessageContentDbTask(
                messages,
                DbManager.getInstance().getOutboundMessageDao(),
                DbManager.getInstance().getOutboundMessageReactionDao(),
                DbManager.getInstance().getOutboundMessageEphemeralInfoDao(),
                DbManager.getInstance().getOutboundMessageMetadataDao(),
                (m) -> new OutboundMessageMetadata(m,
                        OutboundMessageMetadataGenerated.Kind.WIPED,
                        System.currentTimeMillis()),
                AbstractUserMessageGenerated.WipeStatus.WIPED
        );
    }

    /**
     * Same as the outbound variant, but uses the owned-message DAOs and metadata class.
     */
    public static void wipeOwnedMessagesContentDbTask(List<OwnedMessage> messages) {
        wipeUserMessageContentDbTask(
                messages,
                DbManager.getInstance().getOwnedMessageDao(),
                DbManager.getInstance().getOwnedMessageReactionDao(),
                DbManager.getInstance().getOwnedMessageEphemeralInfoDao(),
                DbManager.getInstance().getOwnedMessageMetadataDao(),
                (m) -> new OwnedMessageMetadata(m,
                        OwnedMessageMetadataGenerated.Kind.WIPED,
                        System.currentTimeMillis()),
                AbstractUserMessageGenerated.WipeStatus.WIPED
        );
    }

    /**
     * Wraps the single message in a list and records REMOTE_DELETED metadata with the given server
     * timestamp and sender.
     */
    public static void wipeInboundMessageContentAfterARemoteDeleteDbTask(InboundMessage message, IdentityRef sender, long serverTimestamp) {
        wipeUserMessageContentDbTask(
                List.of(message),
                DbManager.getInstance().getInboundMessageDao(),
                DbManager.getInstance().getInboundMessageReactionDao(),
                DbManager.getInstance().getInboundMessageEphemeralInfoDao(),
                DbManager.getInstance().getInboundMessageMetadataDao(),
                (m) -> new InboundMessageMetadata(m,
                        InboundMessageMetadataGenerated.Kind.REMOTE_DELETED,
                        serverTimestamp,
                        sender),
                AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED
        );
        // The boxed flag is read from the passed-in object as it was loaded, and it is cleared
        // only after the wipe has finished.
        if (message.isBoxed()) {
            // if message is boxed, remove boxed status as the message was deleted everywhere
            DbManager.getInstance().getInboundMessageDao().updateBoxed(message.getItemId(), false);
        }
    }

    /**
     * Outbound counterpart of the inbound remote-delete wipe, with no boxed-flag handling.
     */
    public static void wipeOutboundMessageContentAfterARemoteDeleteDbTask(OutboundMessage message, IdentityRef sender, long serverTimestamp) {
        wipeUserMessageContentDbTask(
                List.of(message),
                DbManager.getInstance().getOutboundMessageDao(),
                DbManager.getInstance().getOutboundMessageReactionDao(),
                DbManager.getInstance().getOutboundMessageEphemeralInfoDao(),
                DbManager.getInstance().getOutboundMessageMetadataDao(),
                (m) -> new OutboundMessageMetadata(m,
                        OutboundMessageMetadataGenerated.Kind.REMOTE_DELETED,
                        serverTimestamp,
                        sender),
                AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED
        );
    }

    /**
     * Owned counterpart of the inbound remote-delete wipe, with no boxed-flag handling.
     */
    public static void wipeOwnedMessageContentAfterARemoteDeleteDbTask(OwnedMessage message, IdentityRef sender, long serverTimestamp) {
        wipeUserMessageContentDbTask(
                List.of(message),
                DbManager.getInstance().getOwnedMessageDao(),
                DbManager.getInstance().getOwnedMessageReactionDao(),
                DbManager.getInstance().getOwnedMessageEphemeralInfoDao(),
                DbManager.getInstance().getOwnedMessageMetadataDao(),
                (m) -> new OwnedMessageMetadata(m,
                        OwnedMessageMetadataGenerated.Kind.REMOTE_DELETED,
                        serverTimestamp,
                        sender),
                AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED
        );
    }

    /**
     * Dispatches on the concrete class. A message of any other class is only logged and nothing is
     * changed.
     */
    public static void wipeMessageContentAfterARemoteDeleteDbTask(AbstractUserMessageGenerated<?> message, IdentityRef sender, long serverTimestamp) {
        if (message instanceof InboundMessage inboundMessage) {
            wipeInboundMessageContentAfterARemoteDeleteDbTask(inboundMessage, sender, serverTimestamp);
        } else if (message instanceof OutboundMessage outboundMessage) {
            wipeOutboundMessageContentAfterARemoteDeleteDbTask(outboundMessage, sender, serverTimestamp);
        } else if (message instanceof OwnedMessage ownedMessage) {
            wipeOwnedMessageContentAfterARemoteDeleteDbTask(ownedMessage, sender, serverTimestamp);
        } else {
            AppLogger.e("Found unexpected type of message");
        }
    }
}
