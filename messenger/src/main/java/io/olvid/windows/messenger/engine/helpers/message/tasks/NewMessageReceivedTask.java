package io.olvid.windows.messenger.engine.helpers.message.tasks;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.engine.types.ObvAttachment;
import io.olvid.engine.engine.types.ObvMessage;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.dao.ContactGroupJoinDao;
import io.olvid.windows.messenger.database.dao.DiscussionDao;
import io.olvid.windows.messenger.database.dao.GroupDao;
import io.olvid.windows.messenger.database.dao.PendingGroupMemberDao;
import io.olvid.windows.messenger.database.dao.pollMessage.PollMessageDao;
import io.olvid.windows.messenger.database.datatypes.fyle.JsonMetadata;
import io.olvid.windows.messenger.database.datatypes.json.JsonDeleteDiscussion;
import io.olvid.windows.messenger.database.datatypes.json.JsonDeleteMessages;
import io.olvid.windows.messenger.database.datatypes.json.JsonDiscussionRead;
import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.datatypes.json.JsonLimitedVisibilityMessageOpened;
import io.olvid.windows.messenger.database.datatypes.json.JsonLocation;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessage;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessageReference;
import io.olvid.windows.messenger.database.datatypes.json.JsonOneToOneMessageIdentifier;
import io.olvid.windows.messenger.database.datatypes.json.JsonPayload;
import io.olvid.windows.messenger.database.datatypes.json.JsonPollVote;
import io.olvid.windows.messenger.database.datatypes.json.JsonReaction;
import io.olvid.windows.messenger.database.datatypes.json.JsonReturnReceipt;
import io.olvid.windows.messenger.database.datatypes.json.JsonSharedSettings;
import io.olvid.windows.messenger.database.datatypes.json.JsonUpdateMessage;
import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferControl;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferMessage;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcMessage;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.database.tables.gen.LocationGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.InboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.OutboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.OwnedMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OwnedMessageMetadata;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteDeleteRequest;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteEditRequest;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteReactionRequest;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionDeletionHelper;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.engine.helpers.message.LinkPreviewInfo;
import io.olvid.windows.messenger.engine.helpers.message.MessageBodySanitizer;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.engine.helpers.message.MessageDeletionHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageInsertionHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.engine.helpers.message.ReturnReceiptStatus;
import io.olvid.windows.messenger.engine.helpers.message.UnknownRecipientObvMessagesHelper;
import io.olvid.windows.messenger.engine.service.MessageExpirationService;
import io.olvid.windows.messenger.fx.custom_components.file.FileExtension;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.fx.notifications.NotificationCenter;
import io.olvid.windows.messenger.livedata.cache.UnreadMessageCountCache;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.ImageUtils;
import io.olvid.windows.messenger.misc.Watches;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ForceScheduleNextMessageExpirationTaskNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.util.Pair;

/**
 * Runnable that handles the single ObvMessage given to its constructor; run also stores the
 * resolved owned identity in an instance field that the private helpers read later.
 */
public class NewMessageReceivedTask implements Runnable {

    /**
     * Instance logger for errors and debug output; info, warning and trace lines further down go
     * through the static AppLogger methods instead.
     */
    AppLogger logger = new AppLogger(NewMessageReceivedTask.class);


    /**
     * The engine message being handled; its recipient bytes (getBytesToIdentity) together with its
     * identifier form the key for every engine-side delete and for the duplicate check at the
     * start of run.
     */
    private final ObvMessage obvMessage;
    /**
     * Assigned in run from the recipient identity bytes before any handler runs; getDiscussion and
     * putMessageOnHoldIfNeeded dereference it without a null check, so they must only be reached
     * after run has set it, which the early return on an unknown identity guarantees.
     */
    private OwnedIdentity ownedIdentity;

    /**
     * Compared with download timestamp minus server timestamp at the end of handleNormalMessage:
     * with a delay of 299,999 ms a notification is posted, with 300,000 ms it is not. The unread
     * counter is incremented in both cases.
     */
    private static final long RECEIVED_MESSAGE_NOTIFICATION_DELAY_THRESHOLD = 300_000L; // 5 minutes

    /**
     * Only stores the message; every lookup and database write happens later, in run.
     */
    public NewMessageReceivedTask(ObvMessage obvMessage) {
        this.obvMessage = obvMessage;
    }

    /**
     * Entry point. It rejects duplicates, decodes the payload, resolves the sender and routes to
     * one handler in a fixed priority order: webrtc, history-transfer signaling, history-transfer
     * control, shared settings, delete discussion, delete messages, update, reaction, poll vote,
     * discussion read, limited visibility opened, and finally the user message. A payload that
     * carries several sections is therefore handled only by the first one checked.
     */
    @Override
    public void run() {
        // check we're not trying to process the same message twice
        long count = DbManager.getInstance().getInboundMessageDao().getCountForEngineIdentifier(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier())
                + DbManager.getInstance().getOwnedMessageDao().getCountForEngineIdentifier(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());

        // A non-zero count means an inbound or owned row already carries this engine identifier
        // for this recipient, so the message was processed before. Only the engine copy is marked
        // for deletion, and nothing is inserted a second time.
        if (count > 0) {
            Api.getMessageApi().markMessageForDeletion(obvMessage);
            return;
        }

        try {
            // If Jackson cannot parse the payload it throws JsonProcessingException. The first
            // catch at the end of run handles it by deleting the engine message, since another
            // attempt would fail the same way.
            JsonPayload messagePayload = EngineWrapper.getJsonObjectMapper().readValue(obvMessage.getMessagePayload(), JsonPayload.class);

            // attempt de-serialization
            JsonReturnReceipt jsonReturnReceipt = messagePayload.getJsonReturnReceipt();
            JsonMessage jsonMessage = messagePayload.getJsonMessage();
            JsonWebrtcMessage jsonWebrtcMessage = messagePayload.getJsonWebrtcMessage();
            // The two history-transfer sections are wrapped in Optional while the other sections
            // stay nullable references; both forms are only tested for presence below.
            Optional<JsonWebrtcHistoryTransferMessage> jsonWebrtcHistoryTransferMessageOpt = Optional.ofNullable(messagePayload.getJsonHistoryTransferMessage());
            Optional<JsonWebrtcHistoryTransferControl> jsonWebrtcHistoryTransferControl = Optional.ofNullable(messagePayload.getJsonHistoryTransferMessageControl());
            JsonSharedSettings jsonSharedSettings = messagePayload.getJsonSharedSettings();
            JsonDeleteDiscussion jsonDeleteDiscussion = messagePayload.getJsonDeleteDiscussion();
            JsonDeleteMessages jsonDeleteMessages = messagePayload.getJsonDeleteMessages();
            JsonUpdateMessage jsonUpdateMessage = messagePayload.getJsonUpdateMessage();
            JsonReaction jsonReaction = messagePayload.getJsonReaction();
            JsonDiscussionRead jsonDiscussionRead = messagePayload.getJsonDiscussionRead();
            JsonLimitedVisibilityMessageOpened jsonLimitedVisibilityMessageOpened = messagePayload.getJsonLimitedVisibilityMessageOpened();
            JsonPollVote jsonPollVote = messagePayload.getJsonPollVote();

            // The from identity is the sender and the to identity is our own recipient; equal byte
            // arrays mean the message came from another device of the same owned identity.
            byte[] bytesContactIdentity = obvMessage.getBytesFromIdentity();
            byte[] bytesOwnedIdentity = obvMessage.getBytesToIdentity();

            // Webrtc payloads are removed together with their attachments before the owned
            // identity or the sender is even looked up.
            if (jsonWebrtcMessage != null) {
                EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                return;
            }

            ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
            // A recipient identity with no stored OwnedIdentity row leaves the message without any
            // account to attach to, so it is deleted. From this point on the ownedIdentity field
            // is non-null for every helper.
            if (ownedIdentity == null) {
                EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                return;
            }

            IMessageSender messageSender;
            // Equal sender and recipient bytes select the owned-sender variant, which later makes
            // isMe() true and routes user messages to handleOwnedMessage.
            if (Arrays.equals(bytesOwnedIdentity, bytesContactIdentity)) {
                messageSender = IMessageSender.makeOwnedMessageSender(ownedIdentity);
            } else {
                Optional<Contact> contactOpt = Optional.ofNullable(DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity));

                // An identity that is not in the contact table of this owned identity gets its
                // message deleted here, not held. Holding is only considered later, by
                // putMessageOnHoldIfNeeded, for senders that already resolved.
                if (contactOpt.isEmpty()) {
                    EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                    return;
                }
                messageSender = IMessageSender.makeContactMessageSender(contactOpt.get());
            }

            // History-transfer signaling is forwarded to the notification center only when it
            // comes from our own device; a contact's copy is logged and dropped. In both cases the
            // engine message is deleted, so it is never processed again.
            if(jsonWebrtcHistoryTransferMessageOpt.isPresent()) {
                if(messageSender.isMe()) {
                    final JsonWebrtcHistoryTransferMessage jsonWebrtcHistoryTransferMessage = jsonWebrtcHistoryTransferMessageOpt.get();
                    UtilityNC.fireHistoryTransferSignalingMessageNotification(bytesOwnedIdentity, obvMessage.getBytesFromDeviceUid(), jsonWebrtcHistoryTransferMessage);
                } else {
                    logger.error("NewMessageReceivedTask::run received JsonWebrtcHistoryTransferMessage from a contact");
                }
                EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                return;
            }

            // Same rule as the signaling branch above: control messages for history transfer are
            // only accepted from our own devices and are deleted whatever their origin.
            if (jsonWebrtcHistoryTransferControl.isPresent()) {
                if (messageSender.isMe()) {
                    final JsonWebrtcHistoryTransferControl htc = jsonWebrtcHistoryTransferControl.get();
                    UtilityNC.fireHistoryTransferControlMessageNotification(bytesOwnedIdentity, obvMessage.getBytesFromDeviceUid(), htc);
                } else {
                    logger.error("NewMessageReceivedTask::run received JsonWebrtcHistoryTransferControlMessage from a contact");
                }
                EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                return;
            }

            // Each control branch first asks putMessageOnHoldIfNeeded whether the target group or
            // one-to-one discussion is not usable yet. When it returns true, the message has been
            // handed to the hold helper and run returns without deleting the engine copy.
            if (jsonSharedSettings != null) {
                if (putMessageOnHoldIfNeeded(messageSender, Optional.ofNullable(jsonSharedSettings.getGroupV2Identifier()), Optional.ofNullable(jsonSharedSettings.getOneToOneIdentifier()), obvMessage)) {
                    return;
                }

                // The Watches timer measures only the handler call, not the hold check or the
                // engine delete that follows.
                Watches.Watch watch = Watches.getInstance().start("NewMessageReceivedTask#handleSharedSettingsMessage");
                handleSharedSettingsMessage(jsonSharedSettings, messageSender, obvMessage.getServerTimestamp());
                watch.stop();

                // The engine message is deleted after the settings handler returns, whatever the
                // handler decided to apply or ignore.
                EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                return;
            } else if (jsonDeleteDiscussion != null) {
                if (putMessageOnHoldIfNeeded(messageSender, Optional.ofNullable(jsonDeleteDiscussion.getGroupV2Identifier()), Optional.ofNullable(jsonDeleteDiscussion.getOneToOneIdentifier()), obvMessage)) {
                    return;
                }

                Watches.Watch watch = Watches.getInstance().start("NewMessageReceivedTask#handleDeleteDiscussion");

                // The engine copy is removed here only when handleDeleteDiscussion returns true;
                // its false path has already requested the same deletion itself.
                if (handleDeleteDiscussion(jsonDeleteDiscussion, messageSender, obvMessage.getServerTimestamp())) {
                    EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                }
                watch.stop();
                return;
            } else if (jsonDeleteMessages != null) {
                if (putMessageOnHoldIfNeeded(messageSender, Optional.ofNullable(jsonDeleteMessages.getGroupV2Identifier()), Optional.ofNullable(jsonDeleteMessages.getOneToOneIdentifier()), obvMessage)) {
                    return;
                }

                Watches.Watch watch = Watches.getInstance().start("NewMessageReceivedTask#handleDeleteMessages");

                // handleDeleteMessages returns false when a transaction for one of its references
                // threw. The engine message is then kept, so the whole batch can be processed
                // again later.
                if (handleDeleteMessages(jsonDeleteMessages, messageSender, obvMessage.getServerTimestamp())) {
                    EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                }
                watch.stop();
                return;
            } else if (jsonUpdateMessage != null) {
                if (putMessageOnHoldIfNeeded(messageSender, Optional.ofNullable(jsonUpdateMessage.getGroupV2Identifier()), Optional.ofNullable(jsonUpdateMessage.getOneToOneIdentifier()), obvMessage)) {
                    return;
                }
                Watches.Watch watch = Watches.getInstance().start("NewMessageReceivedTask#handleUpdateMessage");
                // The update handler reports no result, so the engine message is deleted even when
                // the edit was ignored or its transaction failed.
                handleUpdateMessage(jsonUpdateMessage, messageSender, obvMessage.getServerTimestamp());
                watch.stop();

                EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                return;
            } else if (jsonReaction != null) {
                if (putMessageOnHoldIfNeeded(messageSender, Optional.ofNullable(jsonReaction.getGroupV2Identifier()), Optional.ofNullable(jsonReaction.getOneToOneIdentifier()), obvMessage)) {
                    return;
                }
                Watches.Watch watch = Watches.getInstance().start("NewMessageReceivedTask#handleReactionMessage");
                // Reactions are either applied at once or stored as a deferred request inside the
                // handler, so the engine copy is no longer needed afterwards.
                handleReactionMessage(jsonReaction, messageSender, obvMessage.getServerTimestamp());
                watch.stop();

                EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                return;
            } else if (jsonPollVote != null) {
                // Poll votes can keep their engine copy: a false result (poll message not stored
                // yet, update failure or exception) leaves it in place for a later retry.
                if (putMessageOnHoldIfNeeded(messageSender, Optional.ofNullable(jsonPollVote.groupV2Identifier), Optional.ofNullable(jsonPollVote.oneToOneIdentifier), obvMessage)) {
                    return;
                }
                Watches.Watch watch = Watches.getInstance().start("NewMessageReceivedTask#handlePollVoteMessage");
                boolean pollVoteResult = handlePollVoteMessage(jsonPollVote, messageSender, obvMessage.getServerTimestamp());
                watch.stop();

                if (pollVoteResult) {
                    EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                }
                return;
            } else if (jsonDiscussionRead != null) {
                if (putMessageOnHoldIfNeeded(messageSender, Optional.ofNullable(jsonDiscussionRead.getGroupV2Identifier()), Optional.ofNullable(jsonDiscussionRead.getOneToOneIdentifier()), obvMessage)) {
                    return;
                }

                Watches.Watch watch = Watches.getInstance().start("NewMessageReceivedTask#handleDiscussionReadMessage");
                // The read marker passes no server timestamp; the handler takes its upper bound
                // from the timestamp inside the payload.
                handleDiscussionReadMessage(jsonDiscussionRead, messageSender);
                watch.stop();

                EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                return;
            } else if (jsonLimitedVisibilityMessageOpened != null) {
                if (putMessageOnHoldIfNeeded(messageSender, Optional.ofNullable(jsonLimitedVisibilityMessageOpened.getGroupV2Identifier()), Optional.ofNullable(jsonLimitedVisibilityMessageOpened.getOneToOneIdentifier()), obvMessage)) {
                    return;
                }

                Watches.Watch watch = Watches.getInstance().start("NewMessageReceivedTask#handleLimitedVisibilityOpenedMessage");
                // Both timestamps are passed so that the unbox task receives the delay between
                // server reception and download.
                handleLimitedVisibilityOpenedMessage(jsonLimitedVisibilityMessageOpened, messageSender, obvMessage.getServerTimestamp(), obvMessage.getDownloadTimestamp());
                watch.stop();

                EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                return;
            } else if (jsonMessage == null) {
                // payload contains no known content (probably a wrong payload) delete the message
                EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                return;
            } else if (jsonMessage.isEmpty() && obvMessage.getAttachments().length == 0) {
                // message contains neither text, nor attachments (probably a wrong payload) delete the message
                EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                return;
            }


            // Only user messages reach this hold check. Because it comes after the null and empty
            // checks, malformed payloads are deleted instead of being parked.
            if (putMessageOnHoldIfNeeded(messageSender, Optional.ofNullable(jsonMessage.getGroupV2Identifier()), Optional.ofNullable(jsonMessage.getOneToOneIdentifier()), obvMessage)) {
                return;
            }

            Watches.Watch watch = Watches.getInstance().start("NewMessageReceivedTask#handleMessage");
            // Messages from our other devices are stored as owned messages; all others go through
            // the contact path, which relies on messageSender.getContact() being set.
            if (messageSender.isMe()) {
                // this is a message sent from another of our devices
                handleOwnedMessage(jsonMessage, jsonReturnReceipt, messageSender);
            } else {
                handleNormalMessage(jsonMessage, jsonReturnReceipt, messageSender);
            }
            watch.stop();
        } catch (JsonProcessingException e) {
            logger.error("HandleNewMessageTask: cannot deserialize jsonMessage, deleting it", e);
            EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
        }
        // any other exception is only logged, the engine message is kept
        catch (Exception e) {
            logger.error("HandleNewMessageTask: unexpected exception during handle", e);
        }
    }

    /**
     * Stores a contact's user message. It resolves the discussion with SEND_MESSAGE, honours a
     * pending remote delete, parses attachment metadata, then inserts the message, ephemeral info,
     * metadata and deferred edits and reactions in one transaction. After that it sends the
     * delivery receipt, registers attachments, starts automatic downloads and finally notifies and
     * counts the message as unread.
     */
    void handleNormalMessage(JsonMessage jsonMessage, JsonReturnReceipt jsonReturnReceipt, IMessageSender messageSender) {
        Optional<Discussion> discussionOpt = getDiscussion(jsonMessage.getGroupUid(), jsonMessage.getGroupOwner(), jsonMessage.getGroupV2Identifier(), jsonMessage.getOneToOneIdentifier(), messageSender, List.of(GroupV2.Permission.SEND_MESSAGE));
        // No discussion means an unknown one-to-one contact, an unknown group, or a group member
        // without SEND_MESSAGE; the engine message and its attachments are deleted in all of these
        // cases.
        if (discussionOpt.isEmpty()) {
            logger.error("HandleNewMessageTask: no discussion found for message, aborting");
            EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
            return;
        }
        Discussion discussion = discussionOpt.get();
        Contact contact = messageSender.getContact();

        // check if the engine sent us a remote delete request or remote edit request for this message
        Optional<MessageRef> messageRefOpt = DbManager.getInstance().getMessageRefDao().get(
                discussion.getItemId(),
                jsonMessage.senderSequenceNumber,
                jsonMessage.senderThreadIdentifier,
                contact.getBytesContactIdentity()
        );
        // A MessageRef for this discussion, sender sequence number, thread identifier and sender
        // exists when a control message referencing this message arrived first. Its presence
        // triggers every pending-request check below: delete now, edit and reactions inside the
        // transaction.
        if (messageRefOpt.isPresent()) {
            Optional<RemoteDeleteRequest> remoteDeleteRequest = DbManager.getInstance().getRemoteDeleteRequestDao().getByMessageRef(discussion, messageRefOpt.get());
            if (remoteDeleteRequest.isPresent()) {
                // we participate to the message deletion, check the deleter has remote deletion permissions
                if (remoteDeleterHasDeletePermission(discussion, messageSender, remoteDeleteRequest.get())) {
                    // With a permitted pending delete the message is stored in wiped form instead,
                    // and this method stops before parsing any attachment.
                    handleAlreadyRemotelyDeletedMessage(discussion, messageSender, jsonMessage, jsonReturnReceipt, remoteDeleteRequest.get());
                    return;
                } else {
                    // the sender did not have permission to delete the message, discard request and continue
                    logger.error("NewMessageReceivedTask: pending remote delete from a sender without permissions, discarding request");
                    // Deleting the unauthorized request lets normal insertion continue as if no
                    // delete had been requested.
                    DbManager.getInstance().getRemoteDeleteRequestDao().customDelete(remoteDeleteRequest.get());
                }
            }
            // Note: we do not need to check for an edit request: we get the edited body from the database below when inserting the message.
        }

        // read attachment metadata
        JsonMetadata[] attachmentMetadatas = new JsonMetadata[obvMessage.getAttachments().length];
        // The counts cover only attachments whose metadata parsed. An attachment with unreadable
        // metadata is left out of both counts and keeps a null slot in attachmentMetadatas, which
        // the registration loop later treats as a failure.
        int imageCount = 0;
        int attachmentCount = 0;
        Optional<LinkPreviewInfo> linkPreviewInfo = Optional.empty();
        for (int i = 0; i < obvMessage.getAttachments().length; i++) {
            try {
                attachmentMetadatas[i] = EngineWrapper.getJsonObjectMapper().readValue(obvMessage.getAttachments()[i].getMetadata(), JsonMetadata.class);
                String type = attachmentMetadatas[i].getType();
                // An image is counted in imageCount and in attachmentCount; for example, two
                // images and one non-image file give imageCount 2 and attachmentCount 3.
                if (ImageUtils.isImage(type)) {
                    imageCount++;
                }
                if(ImageUtils.isLink(type)){
                    // Any link attachment gives the message an empty placeholder preview. The
                    // registration loop replaces it only when the link attachment's file is
                    // already on disk; otherwise the placeholder stays.
                    linkPreviewInfo = Optional.of(new LinkPreviewInfo(Optional.empty(), false, Optional.empty()));
                }
                attachmentCount++;
            } catch (Exception e) {
                // failed to read metadata, we will consider the file is invalid during attachment download
                attachmentMetadatas[i] = null;
            }
        }

        // everything is ok, insert the message and attachments in database
        InboundMessage message;
        try {
            // Effectively final copies, so the transaction lambda can capture the counts and the
            // preview.
            final int finalAttachmentCount = attachmentCount;
            final int finalImageCount = imageCount;
            final Optional<LinkPreviewInfo> finalLinkPreviewInfo = linkPreviewInfo;

            // Everything up to the replay of deferred reactions is written in one query
            // transaction. It returns the inserted message and a flag telling whether the
            // expiration scheduler must be woken. An SQLException ends the method before any
            // receipt or attachment work, leaving the engine message in place.
            Pair<InboundMessage, Boolean> transactionResult = TransactionWrapper.startQueryTransaction(() -> {
                boolean needToUpdateNextScheduledExpiration = false;

                // check for limited visibility flag in json message
                JsonExpiration jsonExpiration = jsonMessage.getJsonExpiration();
                // boxed is true when a visibility duration is present or read-once is true; an
                // existence duration alone does not box. Example: readOnce=false, visibility=null,
                // existence=86400 gives boxed=false.
                boolean boxed = (jsonExpiration != null) && (
                        (jsonExpiration.getVisibilityDuration() != null) ||
                                (jsonExpiration.getReadOnce() != null && jsonExpiration.getReadOnce()));

                // if we sync with another device, it is possible that the message timestamp has been changed on another device, to avoid reordering.
                // if this is the case and the discussion is a group v2, we keep the earliest of the two timestamps
                long messageServerTimestamp = obvMessage.getServerTimestamp();
                // Example: server timestamp 10,000 and original 9,500 in a group v2 discussion
                // store 9,500. In a one-to-one or group v1 discussion the server value 10,000 is
                // kept, whatever the original says.
                if (jsonMessage.getOriginalServerTimestamp() != null && discussion.getGroupId().isPresent()) {
                    Group group = DbManager.getInstance().getGroupDao().get(discussion.getGroupId().get());
                    if (group.isV2()) {
                        messageServerTimestamp = Math.min(messageServerTimestamp, jsonMessage.getOriginalServerTimestamp());
                    }
                }

                InboundMessageEphemeralInfo messageEphemeralInfo = null;
                // Ephemeral info is created only when at least one of read-once, visibility or
                // existence is set; a JsonExpiration with all three empty adds nothing.
                if (jsonExpiration != null) {
                    boolean isReadOnce = jsonExpiration.getReadOnce() != null && jsonExpiration.getReadOnce();
                    if (isReadOnce || jsonExpiration.getVisibilityDuration() != null || jsonExpiration.getExistenceDuration() != null) {
                        messageEphemeralInfo = new InboundMessageEphemeralInfo(isReadOnce, jsonExpiration.getVisibilityDuration(), jsonExpiration.getExistenceDuration());
                        DbManager.getInstance().getInboundMessageEphemeralInfoDao().createIfNotExists(messageEphemeralInfo);
                    }
                }

                // if this notification refers to an "old" timestamp for which we had a remote read marker, add it directly as read
                boolean coveredByRemoteRead = UnreadMessageCountCache.getInstance().isCovered(discussion.getItemId(), messageServerTimestamp);
                // A message whose adjusted timestamp the cache reports as covered by a remote read
                // marker is inserted as READ. That status later skips both the notification and
                // the unread increment.
                if (coveredByRemoteRead) {
                    logger.debug("handleNewMessage: inserting as READ, covered by a remote read marker: discussionId="
                            + discussion.getItemId() + " timestamp=" + messageServerTimestamp);
                }

                // The builder receives the adjusted timestamp, so ordering uses the earlier value,
                // while the UPLOADED metadata below keeps the raw server timestamp.
                InboundMessage messageToInsert = MessageBuilder.createInboundMessage(
                    discussion,
                    contact,
                    jsonMessage,
                    jsonReturnReceipt,
                    obvMessage.getIdentifier(),
                    messageServerTimestamp,
                    finalAttachmentCount,
                    finalImageCount,
                    coveredByRemoteRead ? InboundMessageGenerated.Status.READ : InboundMessageGenerated.Status.UNREAD,
                    boxed,
                    finalLinkPreviewInfo
                );

                // check for remote edit request
                Long remoteEditRequestServerTimestamp = null;
                // A stored edit request is applied to the new row before insertion, so the message
                // is written once with its edited body.
                if (messageRefOpt.isPresent()) {
                    Optional<RemoteEditRequest> remoteEditRequestOpt = DbManager.getInstance().getRemoteEditRequestDao().getByMessageRef(discussion, messageRefOpt.get());
                    if (remoteEditRequestOpt.isPresent()) {
                        RemoteEditRequest remoteEditRequest = remoteEditRequestOpt.get();

                        Optional<String> newBody = remoteEditRequest.getBody().map(String::trim).map(b -> MessageBodySanitizer.stripNul(b, null).body());
                        // The edited body, trimmed and stripped of NUL characters, is used only
                        // for non-poll messages whose body actually differs. The request is
                        // deleted either way, so it is consumed at most once.
                        if (jsonMessage.getJsonPoll() == null && !Objects.equals(messageToInsert.getBody(), newBody)) {
                            messageToInsert.setBody(newBody);
                            messageToInsert.setEditionStatus(AbstractUserMessageGenerated.EditionStatus.UNSEEN);
                            // The edit request's own timestamp becomes the EDITED metadata time,
                            // distinct from the message timestamp.
                            remoteEditRequestServerTimestamp = remoteEditRequest.getTimestamp();
                        }
                        DbManager.getInstance().getRemoteEditRequestDao().customDelete(remoteEditRequest);
                    }
                }

                // A null result from createIfNotExists is turned into an SQLException, which ends
                // the transaction and is handled by the catch below.
                messageToInsert = DbManager.getInstance().getInboundMessageDao().createIfNotExists(messageToInsert);
                if (messageToInsert == null) {
                    throw new SQLException("Unable to insert message in db");
                }

                // Ephemeral info is linked only after insertion because the link needs the new
                // row's id.
                if (messageEphemeralInfo != null) {
                    DbManager.getInstance().getInboundMessageDao().updateEphemeraInfo(messageToInsert.getItemId(), messageEphemeralInfo);
                }
                // Points the existing reference at the inserted message so later control messages
                // for it find the stored row.
                if (messageRefOpt.isPresent()) {
                    DbManager.getInstance().getMessageRefDao().updateMessageRef(messageToInsert);
                }
                if (remoteEditRequestServerTimestamp != null) {
                    DbManager.getInstance().getInboundMessageMetadataDao().insert(new InboundMessageMetadata(messageToInsert, InboundMessageMetadataGenerated.Kind.EDITED, remoteEditRequestServerTimestamp));
                }

                // unhide the discussion if it was hidden
                if (discussion.isHidden()) {
                    // The hidden status is replaced by NORMAL and saved before the last-message
                    // update below.
                    discussion.setStatus(DiscussionGenerated.Status.NORMAL);
                    DbManager.getInstance().getDiscussionDao().updateDiscussionStatus(discussion);
                }

                // The DAO decides from timestamps whether this message becomes the discussion's
                // last message.
                DbManager.getInstance().getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, messageToInsert, false);

                // create metadata
                DbManager.getInstance().getInboundMessageMetadataDao().insert(
                        new InboundMessageMetadata(messageToInsert, InboundMessageMetadataGenerated.Kind.UPLOADED, obvMessage.getServerTimestamp()),
                        new InboundMessageMetadata(messageToInsert, InboundMessageMetadataGenerated.Kind.RECEIVED, System.currentTimeMillis())
                );

                // check existence and update existenceExpirationTimestamp if necessary
                if (messageEphemeralInfo != null && messageEphemeralInfo.getExistenceDuration().isPresent()) {
                    // Example: server 1,000,000, download 1,060,000, local download 2,000,000 and
                    // existence 3,600 give elapsed 60,000 and expiration 2,000,000 + 3,600,000 −
                    // 60,000 = 5,540,000. The factor 1,000 puts the duration on the same
                    // millisecond scale as the timestamps.
                    Long existenceDuration = messageEphemeralInfo.getExistenceDuration().get();
                    // Clamped at zero, so a download timestamp earlier than the server timestamp
                    // never extends the lifetime.
                    long elapsedTimeBeforeDownload = Math.max(0, obvMessage.getDownloadTimestamp() - obvMessage.getServerTimestamp());
                    long expirationTimestamp = obvMessage.getLocalDownloadTimestamp() + (existenceDuration * 1_000) - elapsedTimeBeforeDownload;

                    DbManager.getInstance().getInboundMessageEphemeralInfoDao().updateExistenceExpiration(messageEphemeralInfo.getItemId(), expirationTimestamp);
                    // Only recorded here; the scheduler notification is posted after
                    // startQueryTransaction has returned.
                    needToUpdateNextScheduledExpiration = true;
                }

                // Look for pending reaction requests again, now that the message has been inserted. Maybe we dropped a reaction?
                if (messageRefOpt.isPresent()) {
                    // Reactions stored while the message was missing are replayed against the new
                    // row through UpdateReactionsTask and then deleted, inside the same
                    // transaction.
                    List<RemoteReactionRequest> reactionRequests = DbManager.getInstance().getReactionRequestDao().getAllByMessageRef(discussion, messageRefOpt.get());
                    if (reactionRequests != null) {
                        for (RemoteReactionRequest reactionRequest : reactionRequests) {
                            new UpdateReactionsTask(messageToInsert, discussion, reactionRequest.getEmoji(), reactionRequest.getIdentityRefId(), reactionRequest.getTimestamp(), false).call();
                        }
                        DbManager.getInstance().getReactionRequestDao().delete(reactionRequests);
                    }
                }

                return new Pair<>(messageToInsert, needToUpdateNextScheduledExpiration);
            });
            // Posting ForceScheduleNextMessageExpirationTaskNotification makes the expiration
            // scheduling run again now that a new existence deadline is stored.
            if (transactionResult.getValue()) {
                NCRegistry.getUtilityNC().postNotification(new ForceScheduleNextMessageExpirationTaskNotification());
            }
            message = transactionResult.getKey();
        } catch (SQLException e) {
            logger.error("NewMessageReceivedTask.handleNormalMessage: unable to insert message or metadata in db", e);
            return;
        }

        // return receipt is sent outside the transaction
        if (jsonReturnReceipt != null) {
            // A delivery receipt is sent only when the payload carries a return receipt section;
            // it uses the stored message returned by the transaction.
            Api.getMessageApi().sendMessageReturnReceipt(message, ReturnReceiptStatus.DELIVERED);
        }

        // Owned identity of the discussion; each attachment row stores it.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
        // Collects attachments whose bytes must still come from the engine; files found complete
        // on disk are never added.
        final List<InboundAttachment> attachmentsToDownload = new ArrayList<>();
        for (int i = 0; i < obvMessage.getAttachments().length; i++) {
            ObvAttachment obvAttachment = obvMessage.getAttachments()[i];
            JsonMetadata attachmentMetadata = attachmentMetadatas[i];
            if (obvAttachment != null) {
                try {
                    // Missing metadata is turned into an exception so that the shared catch marks
                    // this engine attachment for deletion.
                    if (attachmentMetadata == null) {
                        throw new Exception();
                    }

                    // create attachment in database
                    byte[] sha256 = attachmentMetadata.getSha256();

                    //if a fyle with same hash is already present or has a lock on it -> use that one instead of the one created by engine
                    FileApi._acquireLock(obvAttachment.getUrl());
                    // The lock on the engine file URL is held across the hash lookup and the
                    // inserts, and the finally block releases it even when an insert throws.
                    try {
                        // Files are deduplicated by the SHA-256 from the metadata: a known hash
                        // reuses the existing Fyle row instead of creating a new one.
                        Fyle fyle = DbManager.getInstance().getFyleDao().getFromHash(sha256);

                        // An existing file with content on disk is attached as COMPLETE. A receipt
                        // for that attachment number is sent, and the engine copy is marked for
                        // deletion because its bytes are not needed.
                        if (fyle != null) {
                            // there already is a fyle with that hash, check if it has contentOnDisk
                            if (fyle.hasContentOnDisk()) {
                                // insert already found fyle
                                InboundAttachment inboundAttachment = new InboundAttachment(
                                        fyle,
                                        discussion,
                                        message,
                                        ownedIdentity,
                                        attachmentMetadata.getFileName(),
                                        attachmentMetadata.getType(),
                                        io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated.Status.COMPLETE,
                                        obvAttachment.getExpectedLength(),
                                        obvAttachment.getMessageIdentifier(),
                                        obvAttachment.getNumber()
                                );
                                DbManager.getInstance().getInboundAttachmentDao().insert(inboundAttachment);

                                Api.getMessageApi().sendAttachmentReturnReceipt(message, ReturnReceiptStatus.DELIVERED, obvAttachment.getNumber());
                                // delete engine attachment (already inserted fyle)
                                EngineWrapper.getInstance().markAttachmentForDeletion(obvAttachment);

                                // update the link preview info if this is a link attachment
                                if(ImageUtils.isLink(attachmentMetadata.getType())) {
                                    // LinkPreviewInfo.of builds a preview from the completed
                                    // attachment and replaces the placeholder written at
                                    // insertion; an empty result leaves the placeholder.
                                    final Optional<LinkPreviewInfo> linkPreviewInfoOpt = LinkPreviewInfo.of(List.of(inboundAttachment));

                                    if(linkPreviewInfoOpt.isPresent()){
                                        DbManager.getInstance().getInboundMessageDao().updateLinkPreviewInfo(
                                                message.getItemId(),
                                                linkPreviewInfoOpt
                                        );
                                    }
                                }
                            } else {
                                // insert fyle from engine
                                InboundAttachment inboundAttachment = new InboundAttachment(
                                        fyle,
                                        discussion,
                                        message,
                                        ownedIdentity,
                                        attachmentMetadata.getFileName(),
                                        attachmentMetadata.getType(),
                                        obvAttachment.isDownloadRequested() ? io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated.Status.DOWNLOADING : io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated.Status.DOWNLOADABLE,
                                        obvAttachment.getExpectedLength(),
                                        obvAttachment.getMessageIdentifier(),
                                        obvAttachment.getNumber()
                                );
                                // Known hash without content on disk: the Fyle row is reused but
                                // the bytes still have to be downloaded, so the attachment joins
                                // the download list, DOWNLOADING if the engine already requested
                                // it, else DOWNLOADABLE.
                                DbManager.getInstance().getInboundAttachmentDao().insert(inboundAttachment);

                                attachmentsToDownload.add(inboundAttachment);
                            }
                        } else {
                            // fyle is new, create it
                            fyle = new Fyle(obvAttachment.getUrl(), sha256);
                            // A new Fyle points at the engine's file URL for this hash.
                            fyle = DbManager.getInstance().getFyleDao().createIfNotExists(fyle);

                            // insert the attachment in database
                            InboundAttachment inboundAttachment = new InboundAttachment(
                                    fyle,
                                    discussion,
                                    message,
                                    ownedIdentity,
                                    attachmentMetadata.getFileName(),
                                    attachmentMetadata.getType(),
                                    obvAttachment.isDownloadRequested() ? io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated.Status.DOWNLOADING : io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated.Status.DOWNLOADABLE,
                                    obvAttachment.getExpectedLength(),
                                    obvAttachment.getMessageIdentifier(),
                                    obvAttachment.getNumber()
                            );
                            DbManager.getInstance().getInboundAttachmentDao().insert(inboundAttachment);

                            // New files are always queued here; the size threshold below decides
                            // whether a download actually starts.
                            attachmentsToDownload.add(inboundAttachment);
                        }
                    }
                    finally {
                        FileApi._releaseLock(obvAttachment.getUrl());
                    }
                } catch (Exception e) {
                    // Reached for null metadata, lookup or insert failures; only this attachment
                    // is dropped and the loop continues with the next one.
                    logger.error("Error reading an attachment or creating the fyle (or message already expired and deleted)", e);

                    // mark the engine attachment as to be deleted
                    Api.getAttachmentApi().markAttachmentForDeletion(obvAttachment);
                }
            }
        }

        // delete main message BEFORE requesting attachments download
        // if everything is ok, we delete the message and not the attachments
        Api.getMessageApi().markMessageForDeletion(obvMessage);

        // Start download of small attachments
        Optional<Long> automaticAttachmentDownloadSizeSetting = DbManager.getInstance().getApplicationSettingsDao().getAutomaticAttachmentDownloadSizeSetting();
        // A missing setting becomes −1, meaning no size limit. Example: with threshold 1,000,000,
        // a 400,000-byte file starts downloading while a 2,000,000-byte file stays DOWNLOADABLE
        // unless it is a link preview.
        long threshold = automaticAttachmentDownloadSizeSetting.orElse(-1L);

        // Link previews are always downloaded automatically
        for (InboundAttachment inboundAttachment : attachmentsToDownload) {
            final FileExtension extension = PreviewUtils.toFileExtension(inboundAttachment);
            final boolean isLinkPreview = extension == FileExtension.LINK;

            // The download request is followed by saving DOWNLOADING, including for attachments
            // already in that status.
            if (threshold == -1 || inboundAttachment.getSize() < threshold || isLinkPreview) {
                EngineWrapper.getInstance().downloadSmallAttachment(obvMessage.getBytesToIdentity(), inboundAttachment.getEngineMessageIdentifier(), inboundAttachment.getIdx());
                inboundAttachment.setStatus(io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated.Status.DOWNLOADING);
                DbManager.getInstance().getInboundAttachmentDao().update(inboundAttachment);
            }
        }

        // if the message lies in an archived discussion, notify the main screen so it can warn the user!
        if(discussion.isArchived()) {
            // Only a UI notification is fired; the discussion stays archived.
            UtilityNC.fireMessageReceivedInArchivedDiscussion(discussion.getItemId());
        }

        // READ can only come from the remote-read coverage check at insertion, so such messages
        // skip both the notification and the unread counter.
        if (message.getStatus() == io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated.Status.READ) {
            // we don't notify about messages that were read on reception,
            // nor do we increase the unread count
            return;
        }

        // if we received the notification after a delay larger than 5 minutes, don't notify
        long delay = obvMessage.getDownloadTimestamp() - obvMessage.getServerTimestamp();
        // The delay is download minus server timestamp; see
        // RECEIVED_MESSAGE_NOTIFICATION_DELAY_THRESHOLD for the boundary.
        if (delay < RECEIVED_MESSAGE_NOTIFICATION_DELAY_THRESHOLD) {
            NotificationCenter.getInstance().post(message);
        }

        // The unread count goes up by one even when the notification was skipped because of the
        // delay.
        UnreadMessageCountCache.getInstance().incrementUnreadCount(ownedIdentity.getItemId(), discussion.getItemId(), 1);
    }

    // handles a message we sent from another of our devices
    void handleOwnedMessage(JsonMessage jsonMessage, JsonReturnReceipt jsonReturnReceipt, IMessageSender messageSender) {
        // Same flow as handleNormalMessage but writing OwnedMessage and OwnedAttachment rows. The
        // differences are the early drop of read-once messages, the clamping of existence to
        // visibility, the absence of boxed or read status, and no notification or unread count at
        // the end.
        Optional<Discussion> discussionOpt = getDiscussion(jsonMessage.getGroupUid(), jsonMessage.getGroupOwner(), jsonMessage.getGroupV2Identifier(), jsonMessage.getOneToOneIdentifier(), messageSender, List.of(GroupV2.Permission.SEND_MESSAGE));
        if (discussionOpt.isEmpty()) {
            logger.error("HandleNewMessageTask: no discussion found for message, aborting");
            EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
            return;
        }
        Discussion discussion = discussionOpt.get();

        // check for read once flag
        JsonExpiration jsonExpiration = jsonMessage.getJsonExpiration();
        if (jsonExpiration != null) {
            // Read-once messages sent from another of our devices are not stored here at all; the
            // engine message and attachments are deleted before any reference lookup.
            if (jsonExpiration.getReadOnce() != null && jsonExpiration.getReadOnce()) {
                // message is read once, simply delete any engine data
                EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
                return;
            }
        }

        // check if the engine sent us a remote delete request for this message
        Optional<MessageRef> messageRefOpt = DbManager.getInstance().getMessageRefDao().get(
                discussion.getItemId(),
                jsonMessage.senderSequenceNumber,
                jsonMessage.senderThreadIdentifier,
                messageSender.getIdentityBytes()
        );
        // The reference is looked up with our own identity bytes as sender, which is how control
        // messages address messages written from our devices.
        if (messageRefOpt.isPresent()) {
            Optional<RemoteDeleteRequest> remoteDeleteRequest = DbManager.getInstance().getRemoteDeleteRequestDao().getByMessageRef(discussion, messageRefOpt.get());
            if (remoteDeleteRequest.isPresent()) {
                // we participate to the message deletion, check the deleter has remote deletion permissions
                if (remoteDeleterHasDeletePermission(discussion, messageSender, remoteDeleteRequest.get())) {
                    handleAlreadyRemotelyDeletedMessage(discussion, messageSender, jsonMessage, jsonReturnReceipt, remoteDeleteRequest.get());
                    return;
                } else {
                    // the sender did not have permission to delete the message, discard request and continue
                    logger.error("NewMessageReceivedTask: pending remote delete from a sender without permissions, discarding request");
                    DbManager.getInstance().getRemoteDeleteRequestDao().customDelete(remoteDeleteRequest.get());
                }
            }

            // Note: we do not need to check for an edit request: we get the edited body from the database below when inserting the message.
        }

        // read attachment metadata
        JsonMetadata[] attachmentMetadatas = new JsonMetadata[obvMessage.getAttachments().length];
        // Same metadata pass as for contact messages; unreadable metadata leaves a null slot and
        // is excluded from the counts.
        int imageCount = 0;
        int attachmentCount = 0;
        Optional<LinkPreviewInfo> linkPreviewInfo = Optional.empty();
        for (int i = 0; i < obvMessage.getAttachments().length; i++) {
            try {
                attachmentMetadatas[i] = EngineWrapper.getJsonObjectMapper().readValue(obvMessage.getAttachments()[i].getMetadata(), JsonMetadata.class);
                String type = attachmentMetadatas[i].getType();
                if (ImageUtils.isImage(type)) {
                    imageCount++;
                }
                if(ImageUtils.isLink(type)){
                    linkPreviewInfo = Optional.of(new LinkPreviewInfo(Optional.empty(), false, Optional.empty()));
                }
                attachmentCount++;
            } catch (Exception e) {
                // failed to read metadata, we will consider the file is invalid during attachment download
                attachmentMetadatas[i] = null;
            }
        }

        // everything is ok, insert the message and attachments in database
        OwnedMessage message;
        try {
            final int finalAttachmentCount = attachmentCount;
            final int finalImageCount = imageCount;
            final Optional<LinkPreviewInfo> finalLinkPreviewInfo = linkPreviewInfo;

            final Pair<OwnedMessage, Boolean> transactionResult = TransactionWrapper.startQueryTransaction(() -> {
                boolean needToUpdateNextScheduledExpiration = false;

                // if we sync with another device, it is possible that the message timestamp has been changed on another device, to avoid reordering.
                // if this is the case and the discussion is a group v2, we keep the earliest of the two timestamps
                long messageServerTimestamp = obvMessage.getServerTimestamp();
                // Same group v2 rule as for inbound messages: the earlier of the server and
                // original timestamps is kept.
                if (jsonMessage.getOriginalServerTimestamp() != null && discussion.getGroupId().isPresent()) {
                    Group group = DbManager.getInstance().getGroupDao().get(discussion.getGroupId().get());
                    if (group.isV2()) {
                        messageServerTimestamp = Math.min(messageServerTimestamp, jsonMessage.getOriginalServerTimestamp());
                    }
                }

                OwnedMessageEphemeralInfo messageEphemeralInfo = null;
                if (jsonExpiration != null) {
                    if (jsonExpiration.getVisibilityDuration() != null) {
                        // Existence is capped by visibility. Visibility 60 with existence null or
                        // 300 becomes existence 60, while existence 30 stays 30. The payload
                        // object itself is modified.
                        if (jsonExpiration.getExistenceDuration() == null || jsonExpiration.getExistenceDuration() > jsonExpiration.getVisibilityDuration()) {
                            jsonExpiration.setExistenceDuration(jsonExpiration.getVisibilityDuration());
                        }
                    }
                    // Unlike the inbound path, ephemeral info is created whenever a JsonExpiration
                    // exists, even if all of its fields are null.
                    messageEphemeralInfo = new OwnedMessageEphemeralInfo(false, jsonExpiration.getVisibilityDuration(), jsonExpiration.getExistenceDuration(), false);
                    DbManager.getInstance().getOwnedMessageEphemeralInfoDao().createIfNotExists(messageEphemeralInfo);
                }

                // The owned builder takes no status or boxed flag: owned messages have no unread
                // state.
                OwnedMessage messageToInsert = MessageBuilder.createOwnedMessage(
                        discussion,
                        jsonMessage,
                        obvMessage.getIdentifier(),
                        jsonReturnReceipt,
                        messageServerTimestamp,
                        finalAttachmentCount,
                        finalImageCount,
                        finalLinkPreviewInfo
                );

                // check for remote edit request
                Long remoteEditRequestServerTimestamp = null;
                // Deferred edits apply to owned messages by the same rules as to inbound ones:
                // non-poll, different body, and the request is consumed.
                if (messageRefOpt.isPresent()) {
                    Optional<RemoteEditRequest> remoteEditRequestOpt = DbManager.getInstance().getRemoteEditRequestDao().getByMessageRef(discussion, messageRefOpt.get());
                    if (remoteEditRequestOpt.isPresent()) {
                        RemoteEditRequest remoteEditRequest = remoteEditRequestOpt.get();

                        Optional<String> newBody = remoteEditRequest.getBody().map(String::trim).map(b -> MessageBodySanitizer.stripNul(b, null).body());
                        if (jsonMessage.getJsonPoll() == null && !Objects.equals(messageToInsert.getBody(), newBody)) {
                            messageToInsert.setBody(newBody);
                            messageToInsert.setEditionStatus(AbstractUserMessageGenerated.EditionStatus.UNSEEN);
                            remoteEditRequestServerTimestamp = remoteEditRequest.getTimestamp();
                        }
                        DbManager.getInstance().getRemoteEditRequestDao().customDelete(remoteEditRequest);
                    }
                }

                // Null from createIfNotExists aborts the transaction through the SQLException.
                messageToInsert = DbManager.getInstance().getOwnedMessageDao().createIfNotExists(messageToInsert);
                if (messageToInsert == null) {
                    throw new SQLException("Unable to insert message in db");
                }

                if (messageEphemeralInfo != null) {
                    DbManager.getInstance().getOwnedMessageDao().updateEphemeraInfo(messageToInsert.getItemId(), messageEphemeralInfo);
                }
                if (messageRefOpt.isPresent()) {
                    // Points the reference at the owned row so later deletes, edits and reactions
                    // resolve to it.
                    DbManager.getInstance().getMessageRefDao().updateMessageRef(messageToInsert);
                }
                if (remoteEditRequestServerTimestamp != null) {
                    DbManager.getInstance().getOwnedMessageMetadataDao().insert(new OwnedMessageMetadata(messageToInsert, OwnedMessageMetadataGenerated.Kind.EDITED, remoteEditRequestServerTimestamp));
                }

                // unhide the discussion if it was hidden
                if (discussion.isHidden()) {
                    discussion.setStatus(DiscussionGenerated.Status.NORMAL);
                    DbManager.getInstance().getDiscussionDao().updateDiscussionStatus(discussion);
                }

                // update last outbound message
                DbManager.getInstance().getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, messageToInsert, false);

                // create metadata
                DbManager.getInstance().getOwnedMessageMetadataDao().insert(new OwnedMessageMetadata(messageToInsert, OwnedMessageMetadataGenerated.Kind.UPLOADED, obvMessage.getServerTimestamp()));
                // UPLOADED keeps the raw server timestamp while RECEIVED records the local clock
                // at insertion.
                DbManager.getInstance().getOwnedMessageMetadataDao().insert(new OwnedMessageMetadata(messageToInsert, OwnedMessageMetadataGenerated.Kind.RECEIVED, System.currentTimeMillis()));

                // check existence and update existenceExpirationTimestamp if necessary
                if (messageEphemeralInfo != null && messageEphemeralInfo.getExistenceDuration().isPresent()) {
                    // Same expiration formula and worked numbers as in handleNormalMessage,
                    // applied to the owned ephemeral info.
                    long existenceDuration = messageEphemeralInfo.getExistenceDuration().get();
                    long elapsedTimeBeforeDownload = Math.max(0, obvMessage.getDownloadTimestamp() - obvMessage.getServerTimestamp());
                    long expirationTimestamp = obvMessage.getLocalDownloadTimestamp() + (existenceDuration * 1_000) - elapsedTimeBeforeDownload;

                    DbManager.getInstance().getOwnedMessageEphemeralInfoDao().updateExistenceExpiration(messageEphemeralInfo.getItemId(), expirationTimestamp);
                    needToUpdateNextScheduledExpiration = true;
                }

                // Look for pending reaction requests again, now that the message has been inserted. Maybe we dropped a reaction?
                if (messageRefOpt.isPresent()) {
                    List<RemoteReactionRequest> reactionRequests = DbManager.getInstance().getReactionRequestDao().getAllByMessageRef(discussion, messageRefOpt.get());
                    if (reactionRequests != null) {
                        for (RemoteReactionRequest reactionRequest : reactionRequests) {
                            new UpdateReactionsTask(messageToInsert, discussion, reactionRequest.getEmoji(), reactionRequest.getIdentityRefId(), reactionRequest.getTimestamp(), false).call();
                        }
                        DbManager.getInstance().getReactionRequestDao().delete(reactionRequests);
                    }
                }

                return new Pair<>(messageToInsert, needToUpdateNextScheduledExpiration);
            });

            // The expiration scheduler is woken only after the transaction returns, as in the
            // inbound path.
            if (transactionResult.getValue()) {
                NCRegistry.getUtilityNC().postNotification(new ForceScheduleNextMessageExpirationTaskNotification());
            }
            message = transactionResult.getKey();
        } catch (SQLException e) {
            logger.error("NewMessageReceivedTask.handleNormalMessage: unable to insert message or metadata in db", e);
            return;
        }

        // return receipt is sent outside the transaction
        if (jsonReturnReceipt != null) {
            // A receipt is sent for the owned message when the payload asked for one.
            Api.getMessageApi().sendMessageReturnReceipt(message, ReturnReceiptStatus.DELIVERED);
        }

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());

        // Owned attachments waiting for engine bytes; the rules match the inbound list.
        final List<OwnedAttachment> attachmentsToDownload = new ArrayList<>();
        for (int i = 0; i < obvMessage.getAttachments().length; i++) {
            ObvAttachment obvAttachment = obvMessage.getAttachments()[i];
            JsonMetadata attachmentMetadata = attachmentMetadatas[i];
            if (obvAttachment != null) {
                try {
                    if (attachmentMetadata == null) {
                        throw new Exception();
                    }

                    // create attachment in database
                    byte[] sha256 = attachmentMetadata.getSha256();

                    //if a fyle with same hash is already present or has a lock on it -> use that one instead of the one created by engine
                    FileApi._acquireLock(obvAttachment.getUrl());
                    try {
                        Fyle fyle = DbManager.getInstance().getFyleDao().getFromHash(sha256);

                        if (fyle != null) {
                            // there already is a fyle with that hash, check if it has contentOnDisk
                            if (fyle.hasContentOnDisk()) {
                                // insert already found fyle
                                OwnedAttachment ownedAttachment = new OwnedAttachment(
                                        fyle,
                                        discussion,
                                        message,
                                        ownedIdentity,
                                        attachmentMetadata.getFileName(),
                                        attachmentMetadata.getType(),
                                        io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated.Status.COMPLETE,
                                        obvAttachment.getExpectedLength(),
                                        obvAttachment.getMessageIdentifier(),
                                        obvAttachment.getNumber()
                                );
                                DbManager.getInstance().getOwnedAttachmentDao().insert(ownedAttachment);

                                // The receipt for a reused file names this attachment's number,
                                // then the engine copy is marked for deletion through the
                                // attachment API.
                                Api.getMessageApi().sendAttachmentReturnReceipt(message, ReturnReceiptStatus.DELIVERED, obvAttachment.getNumber());
                                // delete engine attachment (already inserted fyle)
                                Api.getAttachmentApi().markAttachmentForDeletion(obvAttachment);

                                // update the link preview info if this is a link attachment
                                if(ImageUtils.isLink(attachmentMetadata.getType())) {
                                    // The preview is rebuilt from the completed owned attachment
                                    // and saved on the owned message row.
                                    final Optional<LinkPreviewInfo> linkPreviewInfoOpt = LinkPreviewInfo.of(List.of(ownedAttachment));

                                    if(linkPreviewInfoOpt.isPresent()){
                                        DbManager.getInstance().getOwnedMessageDao().updateLinkPreviewInfo(
                                                message.getItemId(),
                                                linkPreviewInfoOpt
                                        );
                                    }
                                }
                            } else {
                                // insert fyle from engine
                                OwnedAttachment ownedAttachment = new OwnedAttachment(
                                        fyle,
                                        discussion,
                                        message,
                                        ownedIdentity,
                                        attachmentMetadata.getFileName(),
                                        attachmentMetadata.getType(),
                                        obvAttachment.isDownloadRequested() ? ReceivedAttachmentGenerated.Status.DOWNLOADING : ReceivedAttachmentGenerated.Status.DOWNLOADABLE,
                                        obvAttachment.getExpectedLength(),
                                        obvAttachment.getMessageIdentifier(),
                                        obvAttachment.getNumber()
                                );
                                // The Fyle row is reused without bytes on disk, so the attachment
                                // is queued for download.
                                DbManager.getInstance().getOwnedAttachmentDao().insert(ownedAttachment);

                                attachmentsToDownload.add(ownedAttachment);
                            }
                        } else {
                            // fyle is new, create it
                            fyle = new Fyle(obvAttachment.getUrl(), sha256);
                            fyle = DbManager.getInstance().getFyleDao().createIfNotExists(fyle);

                            // insert the attachment in database
                            OwnedAttachment ownedAttachment = new OwnedAttachment(
                                    fyle,
                                    discussion,
                                    message,
                                    ownedIdentity,
                                    attachmentMetadata.getFileName(),
                                    attachmentMetadata.getType(),
                                    obvAttachment.isDownloadRequested() ? ReceivedAttachmentGenerated.Status.DOWNLOADING : ReceivedAttachmentGenerated.Status.DOWNLOADABLE,
                                    obvAttachment.getExpectedLength(),
                                    obvAttachment.getMessageIdentifier(),
                                    obvAttachment.getNumber()
                            );
                            // A new file is inserted and queued like the inbound path.
                            DbManager.getInstance().getOwnedAttachmentDao().insert(ownedAttachment);

                            attachmentsToDownload.add(ownedAttachment);
                        }
                    }
                    finally {
                        FileApi._releaseLock(obvAttachment.getUrl());
                    }
                } catch (Exception e) {
                    logger.error("Error reading an attachment or creating the fyle (or message already expired and deleted)", e);

                    // mark the engine attachment as to be deleted
                    Api.getAttachmentApi().markAttachmentForDeletion(obvAttachment);
                }
            }
        }

        // delete main message BEFORE requesting attachments download
        // if everything is ok, we delete the message and not the attachments
        Api.getMessageApi().markMessageForDeletion(obvMessage);

        // Start download of small attachments
        Optional<Long> automaticAttachmentDownloadSizeSetting = DbManager.getInstance().getApplicationSettingsDao().getAutomaticAttachmentDownloadSizeSetting();
        // −1 when unset disables the size limit, exactly as for inbound attachments.
        long threshold = automaticAttachmentDownloadSizeSetting.orElse(-1L);

        // Link previews are always downloaded automatically
        for (OwnedAttachment ownedAttachment : attachmentsToDownload) {
            final FileExtension extension = PreviewUtils.toFileExtension(ownedAttachment);
            final boolean isLinkPreview = extension == FileExtension.LINK;

            // Small files and link previews start downloading; larger ones stay DOWNLOADABLE.
            if (threshold == -1 || ownedAttachment.getSize() < threshold || isLinkPreview) {
                EngineWrapper.getInstance().downloadSmallAttachment(obvMessage.getBytesToIdentity(), ownedAttachment.getEngineMessageIdentifier(), ownedAttachment.getIdx());
                ownedAttachment.setStatus(ReceivedAttachmentGenerated.Status.DOWNLOADING);
                DbManager.getInstance().getOwnedAttachmentDao().update(ownedAttachment);
            }
        }
    }

    /**
     * Decides whether a stored remote delete may be applied. A missing identity ref, contact ref
     * or contact refuses; an owned deleter or any one-to-one discussion accepts. In a group the
     * deleter needs REMOTE_DELETE_ANYTHING, or EDIT_OR_REMOTE_DELETE_OWN_MESSAGES when the
     * arriving message is their own.
     */
    private boolean remoteDeleterHasDeletePermission(Discussion discussion, IMessageSender messageSender, RemoteDeleteRequest remoteDeleteRequest) {
        // check remote delete permission of the deleter
        IdentityRef deleterRef = DbManager.getInstance().getIdentityRefDao().get(remoteDeleteRequest.getIdentityRefId());
        // A request whose identity ref no longer exists cannot be attributed, so it is refused.
        if (deleterRef == null) {
            return false;
        }
        // An identity ref tied to an owned identity means the delete came from us; no group
        // permission is checked.
        if (deleterRef.getOwnedIdentityId().isPresent()) {
            // deleter is owned identity, they always have permissions
            return true;
        }

        // One-to-one deletes need no permission check, so the contact side is only resolved for
        // group discussions.
        if (!discussion.isGroupDiscussion()) {
            // in one-to-ones, deleting is always allowed
            return true;
        }

        // deleter is contact, let's check permissions
        Optional<Id<ContactRef>> contactRefIdOpt = deleterRef.getContactRefId();
        if (contactRefIdOpt.isEmpty()) {
            return false;
        }
        // Each level of the ref → contact ref → contact chain may be missing; any gap refuses the
        // delete.
        ContactRef deleterContactRef = DbManager.getInstance().getContactRefDao().get(contactRefIdOpt.get());
        if (deleterContactRef == null) {
            return false;
        }
        Optional<Id<Contact>> deleterContactIdOpt = deleterContactRef.getContactId();
        if (deleterContactIdOpt.isEmpty()) {
            // the contact has unexpectedly been deleted
            return false;
        }

        // get the group id
        Id<Group> groupId = discussion.getGroupId().orElseThrow(IllegalStateException::new);
        // Either.right marks the deleter as a contact for the permission lookup.
        Either<Id<OwnedIdentity>, Id<Contact>> deleter = Either.right(deleterContactIdOpt.get());

        // the delete will be processed only if its senders has remote delete permission, or if it is removing their own message and has edit own message own permission
        boolean remoteDeletePermission = GroupHelper.containsPermission(groupId, deleter, List.of(GroupV2.Permission.REMOTE_DELETE_ANYTHING));
        boolean editAndDeleteOwnMessagesPermission = GroupHelper.containsPermission(groupId, deleter, List.of(GroupV2.Permission.EDIT_OR_REMOTE_DELETE_OWN_MESSAGES));
        // Compares the deleter's identity bytes with the sender of the arriving message, so
        // holders of only the own-message permission can wipe only what they authored.
        boolean messageIsFromDeleter = Arrays.equals(deleterContactRef.getBytesContactIdentity(), messageSender.getIdentityBytes());

        return remoteDeletePermission || (messageIsFromDeleter && editAndDeleteOwnMessagesPermission);
    }

    /**
     * Stores a message that was remote-deleted before it arrived, so replies and forwards pointing
     * at it still resolve. It is built with no attachments and no preview, its content is wiped,
     * it is marked REMOTE_DELETED and the pending request is consumed. The engine message and
     * attachments are deleted afterwards; after an SQLException nothing is deleted.
     */
    private void handleAlreadyRemotelyDeletedMessage(Discussion discussion, IMessageSender messageSender, JsonMessage jsonMessage, JsonReturnReceipt jsonReturnReceipt, RemoteDeleteRequest remoteDeleteRequest) {
        try {
            Pair<ReceivedMessageGenerated<?>, Boolean> transactionResult = TransactionWrapper.startQueryTransaction(() -> {
                // Set when existence-based ephemeral info is stored; it triggers rescheduling
                // after the transaction.
                boolean sendExpireIntent = false;
                JsonExpiration jsonExpiration = jsonMessage.getJsonExpiration();
                ReceivedMessageGenerated<?> remotelyDeletedMessage;

                // recreate a normal received message locally as we need a message for the replyTo/forwarded relation to be correct.
                if (messageSender.isMe()) {
                    // The original server timestamp is used unchanged here; the group v2
                    // adjustment of the normal paths does not apply.
                    remotelyDeletedMessage = MessageBuilder.createOwnedMessage(
                            discussion,
                            jsonMessage,
                            obvMessage.getIdentifier(),
                            jsonReturnReceipt,
                            obvMessage.getServerTimestamp(),
                            0,
                            0,
                            Optional.empty()
                    );
                } else {
                    // Contact copies are inserted READ and not boxed, so they never add to the
                    // unread count.
                    remotelyDeletedMessage = MessageBuilder.createInboundMessage(
                            discussion,
                            messageSender.getContact(),
                            jsonMessage,
                            jsonReturnReceipt,
                            obvMessage.getIdentifier(),
                            obvMessage.getServerTimestamp(),
                            0,
                            0,
                            io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated.Status.READ,
                            false,
                            Optional.empty()
                    );
                }

                // wipe the content of the message before inserting it
                remotelyDeletedMessage.setBody(Optional.empty());
                // Any location referenced by the built message is deleted along with the rest of
                // its content.
                Optional<Id<Location>> locationId = remotelyDeletedMessage.getLocationId();
                if (locationId.isPresent()) {
                    DbManager.getInstance().getLocationDao().deleteById(locationId.get());
                }
                // Reply and forward links are cleared as well, leaving only the wipe status and
                // the ordering data.
                remotelyDeletedMessage.setReplyTo(Optional.empty());
                remotelyDeletedMessage.setForwarded(false);
                remotelyDeletedMessage.setWipeStatus(AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED);

                // check existence, and add existenceExpirationTimestamp if necessary
                if (remotelyDeletedMessage instanceof InboundMessage inboundMessage) {
                    InboundMessageEphemeralInfo messageEphemeralInfo = null;
                    // Only an existence duration stores ephemeral info here; read-once or
                    // visibility alone add nothing. The deadline uses the normal formula and is
                    // set on the info before insertion.
                    if (jsonExpiration != null && jsonExpiration.getExistenceDuration() != null) {
                        long existenceDuration = jsonExpiration.getExistenceDuration();
                        long elapsedTimeBeforeDownload = Math.max(0, obvMessage.getDownloadTimestamp() - obvMessage.getServerTimestamp());
                        long existenceTimestamp = obvMessage.getLocalDownloadTimestamp() + (existenceDuration * 1_000) - elapsedTimeBeforeDownload;

                        boolean isReadOnce = jsonExpiration.getReadOnce() != null && jsonExpiration.getReadOnce();
                        messageEphemeralInfo = new InboundMessageEphemeralInfo(
                                isReadOnce,
                                jsonExpiration.getVisibilityDuration(),
                                jsonExpiration.getExistenceDuration()
                        );
                        messageEphemeralInfo.setExistenceTimestamp(Optional.of(existenceTimestamp));
                        DbManager.getInstance().getInboundMessageEphemeralInfoDao().insert(messageEphemeralInfo);
                        sendExpireIntent = true;
                    }
                    // The inserted row replaces the built object so later steps use the stored id.
                    remotelyDeletedMessage = DbManager.getInstance().getInboundMessageDao().createIfNotExists(inboundMessage);
                    if (messageEphemeralInfo != null) {
                        DbManager.getInstance().getInboundMessageDao().updateEphemeraInfo(inboundMessage.getItemId(), messageEphemeralInfo);
                    }
                } else if (remotelyDeletedMessage instanceof OwnedMessage ownedMessage) {
                    OwnedMessageEphemeralInfo messageEphemeralInfo = null;
                    // Owned copies follow the same existence rule, with the same deadline formula.
                    if (jsonExpiration != null && jsonExpiration.getExistenceDuration() != null) {
                        long existenceDuration = jsonExpiration.getExistenceDuration();
                        long elapsedTimeBeforeDownload = Math.max(0, obvMessage.getDownloadTimestamp() - obvMessage.getServerTimestamp());
                        long existenceTimestamp = obvMessage.getLocalDownloadTimestamp() + (existenceDuration * 1_000) - elapsedTimeBeforeDownload;
                        boolean isReadOnce = jsonExpiration.getReadOnce() != null && jsonExpiration.getReadOnce();
                        messageEphemeralInfo = new OwnedMessageEphemeralInfo(
                                isReadOnce,
                                jsonExpiration.getVisibilityDuration(),
                                jsonExpiration.getExistenceDuration(),
                                false
                        );
                        messageEphemeralInfo.setExistenceTimestamp(Optional.of(existenceTimestamp));
                        DbManager.getInstance().getOwnedMessageEphemeralInfoDao().insert(messageEphemeralInfo);
                        sendExpireIntent = true;
                    }
                    remotelyDeletedMessage = DbManager.getInstance().getOwnedMessageDao().createIfNotExists(ownedMessage);
                    if (messageEphemeralInfo != null) {
                        DbManager.getInstance().getOwnedMessageDao().updateEphemeraInfo(ownedMessage.getItemId(), messageEphemeralInfo);
                    }
                }

                // The reference is linked to the stored row in every case; it always exists here
                // because the delete request was found through it.
                DbManager.getInstance().getMessageRefDao().updateMessageRef(remotelyDeletedMessage);

                // unhide the discussion if it was hidden
                if (discussion.isHidden()) {
                    discussion.setStatus(DiscussionGenerated.Status.NORMAL);
                    DbManager.getInstance().getDiscussionDao().updateDiscussionStatus(discussion);
                }
                // The wiped placeholder can still become the discussion's last message if its
                // timestamp is the latest.
                DbManager.getInstance().getDiscussionDao().updateLastMessageWithTimestampIfNecessary(
                        discussion,
                        remotelyDeletedMessage,
                        false);

                // create metadata
                IdentityRef remoteDeleter = DbManager.getInstance().getIdentityRefDao().get(remoteDeleteRequest.getIdentityRefId());
                // Inbound copies get RECEIVED and REMOTE_DELETED metadata, owned copies only
                // REMOTE_DELETED; both credit the identity that issued the delete.
                if (remotelyDeletedMessage instanceof InboundMessage) {
                    DbManager.getInstance().getInboundMessageMetadataDao().insert(new InboundMessageMetadata((InboundMessage) remotelyDeletedMessage, InboundMessageMetadataGenerated.Kind.RECEIVED, System.currentTimeMillis()));
                    DbManager.getInstance().getInboundMessageMetadataDao().insert(new InboundMessageMetadata((InboundMessage) remotelyDeletedMessage, InboundMessageMetadataGenerated.Kind.REMOTE_DELETED, System.currentTimeMillis(), remoteDeleter));
                } else {
                    DbManager.getInstance().getOwnedMessageMetadataDao().insert(new OwnedMessageMetadata((OwnedMessage) remotelyDeletedMessage, OwnedMessageMetadataGenerated.Kind.REMOTE_DELETED, System.currentTimeMillis(), remoteDeleter));
                }

                // Consuming the request keeps it from being applied a second time to a later copy.
                DbManager.getInstance().getRemoteDeleteRequestDao().customDelete(remoteDeleteRequest);

                // also make sure to clear any pending reaction request
                Optional<MessageRef> referenceOpt = DbManager.getInstance().getMessageRefDao().get(remotelyDeletedMessage);
                // Reactions waiting for this message are dropped, since it is already wiped.
                if (referenceOpt.isPresent()) {
                    MessageRef messageRef = referenceOpt.get();
                    DbManager.getInstance().getReactionRequestDao().deleteAllByMessageRef(discussion, messageRef);
                }

                return new Pair<>(remotelyDeletedMessage, sendExpireIntent);
            });

            // Rescheduling is submitted to the async executor here, unlike the notification used
            // by the normal insert paths.
            if (transactionResult.getValue()) {
                AsyncTaskExecutor.submitTask(MessageExpirationService.getInstance()::scheduleNextExpiration);
            }

            ReceivedMessageGenerated<?> receivedMessage = transactionResult.getKey();

            ReceivedMessageGenerated<?> message;
            // Only contact messages are reread by id and can send a delivery receipt; owned copies
            // are just reloaded.
            if (receivedMessage instanceof InboundMessage inboundMessage) {
                Id<InboundMessage> inboundMessageId = inboundMessage.getItemId();
                InboundMessage storedInboundMessage = DbManager.getInstance().getInboundMessageDao().get(inboundMessageId);
                // return receipt is sent outside the transaction
                if (jsonReturnReceipt != null) {
                    Api.getMessageApi().sendMessageReturnReceipt(storedInboundMessage, ReturnReceiptStatus.DELIVERED);
                }
                message = storedInboundMessage;
            }
            else if (receivedMessage instanceof OwnedMessage ownedMessage) {
                Id<OwnedMessage> ownedMessageId = ownedMessage.getItemId();
                message = DbManager.getInstance().getOwnedMessageDao().get(ownedMessageId);
            } else {
                logger.error("HandleNewMessageTask.handleAlreadyRemotelyDeletedMessage: Found unexpected received message subtype");
                return;
            }

            // Runs only after a successful transaction and a known subtype; it removes the engine
            // message and its attachments.
            EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
        } catch (SQLException e) {
            logger.error("HandleNewMessageTask.handleAlreadyRemotelyDeletedMessage: sql exception during transaction", e);
        }
    }

    /**
     * Applies an ephemeral-settings message that is versioned per discussion. A higher version
     * replaces the settings, an equal one merges them with computeGcd, and a lower one is answered
     * in one-to-ones with our own settings. A system message is inserted and the customization
     * saved only when the effective read-once, visibility or existence values change.
     */
    private void handleSharedSettingsMessage(JsonSharedSettings jsonSharedSettings, IMessageSender messageSender, long serverTimestamp) {
        // Group contacts need CHANGE_SETTINGS; without it the discussion lookup fails and the
        // message is deleted.
        Optional<Discussion> discussionOpt = getDiscussion(jsonSharedSettings.getGroupUid(), jsonSharedSettings.getGroupOwner(), jsonSharedSettings.getGroupV2Identifier(), jsonSharedSettings.getOneToOneIdentifier(), messageSender, List.of(GroupV2.Permission.CHANGE_SETTINGS));
        if (discussionOpt.isEmpty()) {
            logger.error("HandleNewMessageTask: no discussion found for message, aborting");
            EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
            return;
        }

        Discussion discussion = discussionOpt.get();
        DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId());
        // Without a customization row there is nothing to compare against, so the message is
        // dropped without changes.
        if (discussionCustomization == null) {
            logger.error("HandleNewMessageTask: handleSharedSettingsMessage: unable to find discussion customization for this discussion: " + discussion);
            return;
        }

        // Snapshot of the old values, compared after the update to decide whether anything
        // changed.
        boolean oldReadOnce = discussionCustomization.isSettingReadOnce();
        Long oldVisibilityDuration = discussionCustomization.getSettingVisibilityDuration().orElse(null);
        Long oldExistenceDuration = discussionCustomization.getSettingExistenceDuration().orElse(null);

        // if the request has a higher version than the current version, apply request
        // if the versions are equal, merge (gcd) the received settings with the local ones
        // if the request has a lower version, send our settings back in a one-to-one discussion, otherwise ignore it
        if (discussionCustomization.getSharedSettingsVersion() < jsonSharedSettings.getVersion()) {
            discussionCustomization.setSharedSettingsVersion(jsonSharedSettings.getVersion());
            // sync incoming settings with db
            if (jsonSharedSettings.getJsonExpiration() == null) {
                // A missing expiration block means every ephemeral setting is switched off.
                discussionCustomization.setSettingReadOnce(false);
                discussionCustomization.setSettingVisibilityDuration(Optional.empty());
                discussionCustomization.setSettingExistenceDuration(Optional.empty());
            } else {
                discussionCustomization.setSettingReadOnce((jsonSharedSettings.getJsonExpiration().getReadOnce() != null) && jsonSharedSettings.getJsonExpiration().getReadOnce());
                discussionCustomization.setSettingVisibilityDuration(Optional.ofNullable(jsonSharedSettings.getJsonExpiration().getVisibilityDuration()));
                discussionCustomization.setSettingExistenceDuration(Optional.ofNullable(jsonSharedSettings.getJsonExpiration().getExistenceDuration()));
            }
        } else if (discussionCustomization.getSharedSettingsVersion() == jsonSharedSettings.getVersion()) {
            // the version is equal, try to gcd the received settings with local ones
            if (jsonSharedSettings.getJsonExpiration() == null) {
                // An equal version with no expiration block changes nothing and returns early.
                return;
            } else {
                // computeGcd combines the received expiration with the local one, and the result
                // replaces all three local settings.
                JsonExpiration gcdExpiration = jsonSharedSettings.getJsonExpiration().computeGcd(discussionCustomization.getExpirationJson());
                discussionCustomization.setSettingReadOnce((gcdExpiration.getReadOnce() != null) && gcdExpiration.getReadOnce());
                discussionCustomization.setSettingVisibilityDuration(Optional.ofNullable(gcdExpiration.getVisibilityDuration()));
                discussionCustomization.setSettingExistenceDuration(Optional.ofNullable(gcdExpiration.getExistenceDuration()));
            }
        } else {
            // jsonSharedSettings.getVersion() < discussionCustomization.getSharedSettingsVersion()
            if (discussion.getContactId().isPresent()) {
                // If we are in a one2one discussion, send our settings to the contact
                jsonSharedSettings = discussionCustomization.getSharedSettingsJson();
                // The stale sender gets our current settings back; nothing changes locally.
                if (jsonSharedSettings != null) {
                    MessagePostHelper.postDiscussionSettingsUpdatedMessageDbTask(discussion, jsonSharedSettings);
                }
                return;
            } else {
                // not a one-to-one discussion: just ignore them
                return;
            }
        }

        // at this point, new settings have been applied to the discussionCustomization object
        // check if this makes the settings actually change
        if (discussionCustomization.isSettingReadOnce() ^ oldReadOnce
                || !Objects.equals(oldVisibilityDuration, discussionCustomization.getSettingVisibilityDuration().orElse(null))
                || !Objects.equals(oldExistenceDuration, discussionCustomization.getSettingExistenceDuration().orElse(null))) {
            // if the global settings change, create a discussion settings update messages
            IdentityRef identityRef = messageSender.getIdentityRef();

            // settings have changed, add a system message if a message was actually added
            if (MessageInsertionHelper.insertDiscussionSettingsUpdateMessageDbTask(discussion, discussionCustomization.getSharedSettingsJson().getJsonExpiration(), identityRef, serverTimestamp, MessageBuilder.MessageSystemPosition.MESSAGE_TIMESTAMP)) {
                // The customization, including a new version number, is saved only when the
                // settings-update system message was inserted, so a version change alone with
                // identical values is not persisted.
                DbManager.getInstance().getDiscussionCustomizationDao().update(discussionCustomization);
            }
        }
    }

    /**
     * Deletes a whole discussion on request. Group contacts need REMOTE_DELETE_ANYTHING. The
     * discussion is reread and deleted locally, then a system message records the remote deletion.
     * Returns false only when no discussion was found, in which case the engine message was
     * already deleted here.
     */
    private boolean handleDeleteDiscussion(JsonDeleteDiscussion jsonDeleteDiscussion, IMessageSender messageSender, long serverTimestamp) {
        Optional<Discussion> discussionOpt = getDiscussion(jsonDeleteDiscussion.getGroupUid(), jsonDeleteDiscussion.getGroupOwner(), jsonDeleteDiscussion.getGroupV2Identifier(), jsonDeleteDiscussion.getOneToOneIdentifier(), messageSender, List.of(GroupV2.Permission.REMOTE_DELETE_ANYTHING));
        if (discussionOpt.isEmpty()) {
            logger.error("HandleNewMessageTask:handleDeleteDiscussion no discussion found for message, aborting");
            EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
            return false;
        }
        Discussion discussion = discussionOpt.get();
        // Reloaded by id so the deletion and the system message work on the stored row instead of
        // the copy returned by getDiscussion.
        discussion = DbManager.getInstance().getDiscussionDao().get(discussion.getItemId());
        // A failed local delete is only logged; true is still returned, so run deletes the engine
        // message.
        if (!DiscussionDeletionHelper.deleteDiscussionLocallyDbTask(discussion.getItemId())) {
            logger.error("HandleNewMessageTask: handleDeleteDiscussion: unable to process, will retry on restart");
        }
        MessageInsertionHelper.insertDiscussionRemotelyDeletedMessage(discussion, messageSender.getIdentityRef(), serverTimestamp);
        return true;
    }

    /**
     * Handles a batch of message references. Returns false when any transaction threw, which keeps
     * the engine message for reprocessing; null or empty lists and unknown discussions count as
     * handled.
     */
    private boolean handleDeleteMessages(JsonDeleteMessages jsonDeleteMessages, IMessageSender messageSender, long serverTimestamp) {
        if (jsonDeleteMessages.getMessageReferences() == null || jsonDeleteMessages.getMessageReferences().isEmpty()) {
            return true;
        }
        // No permission is required here because the rule depends on who wrote each target
        // message, so it is evaluated per reference below.
        Optional<Discussion> discussionOpt = getDiscussion(jsonDeleteMessages.getGroupUid(), jsonDeleteMessages.getGroupOwner(), jsonDeleteMessages.getGroupV2Identifier(), jsonDeleteMessages.getOneToOneIdentifier(), messageSender, List.of());
        if (discussionOpt.isEmpty()) {
            logger.error("HandleNewMessageTask: no discussion found for message, aborting");
            return true;
        }
        Discussion discussion = discussionOpt.get();
        boolean allHandled = true;

        // compute permissions
        final boolean remoteDeletePermission;
        final boolean editAndDeleteOwnMessagesPermission;
        // Permissions are computed only for contacts in groups; our own devices and one-to-one
        // contacts get both flags set.
        if (!messageSender.isMe() && discussion.isGroupDiscussion()) {
            Either<Id<OwnedIdentity>, Id<Contact>> ownedIdOrContact = Either.right(messageSender.getContact().getItemId());
            remoteDeletePermission = GroupHelper.containsPermission(discussion.getGroupId().orElseThrow(IllegalStateException::new), ownedIdOrContact, List.of(GroupV2.Permission.REMOTE_DELETE_ANYTHING));
            editAndDeleteOwnMessagesPermission = GroupHelper.containsPermission(discussion.getGroupId().orElseThrow(IllegalStateException::new), ownedIdOrContact, List.of(GroupV2.Permission.EDIT_OR_REMOTE_DELETE_OWN_MESSAGES));
        } else {
            remoteDeletePermission = true;
            editAndDeleteOwnMessagesPermission = true;
        }


        for (JsonMessageReference messageReference : jsonDeleteMessages.getMessageReferences()) {
            // An existing message is handled at once; a missing one gets a deferred request.
            Optional<? extends AbstractUserMessageGenerated<?>> messageOpt = MessageHelper.get(discussion.getItemId(), messageReference);
            if (messageOpt.isPresent()) {
                final AbstractUserMessageGenerated<?> message = messageOpt.get();
                try {
                    TransactionWrapper.startStatementTransaction(() -> {
                        boolean messageIsFromMessageSender;
                        // From our own devices a message counts as the sender's when it is owned
                        // or outbound; from a contact, only an inbound message whose sender ref
                        // matches that contact.
                        if (messageSender.isMe()) {
                            messageIsFromMessageSender = message instanceof OwnedMessage || message instanceof OutboundMessage;
                        } else {
                            if (message instanceof InboundMessage inboundMessage) {
                                // getOrCreateContactRef may add a ref row inside this transaction
                                // just to compare sender ids.
                                ContactRef senderRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(messageSender.getContact());
                                messageIsFromMessageSender = inboundMessage.getSenderId().map(senderRef.getItemId()::equals).orElse(false);
                            } else {
                                messageIsFromMessageSender = false;
                            }
                        }

                        // Example: a member with EDIT_OR_REMOTE_DELETE_OWN_MESSAGES but without
                        // REMOTE_DELETE_ANYTHING can delete their own message, while the same
                        // request on someone else's message is logged and skipped.
                        if (remoteDeletePermission || (messageIsFromMessageSender && editAndDeleteOwnMessagesPermission)) {
                            // An author's delete removes the message locally entirely; a permitted
                            // delete of someone else's message only wipes the content and keeps
                            // metadata.
                            if (messageIsFromMessageSender) {
                                // delete the message locally
                                MessageDeletionHelper.deleteMessagesDbTask(List.of(message), false);
                            } else {
                                // remotely delete (which wipe, keeping the metadata)
                                MessageDeletionHelper.wipeMessageContentAfterARemoteDeleteDbTask(message, messageSender.getIdentityRef(), serverTimestamp);
                            }
                        } else {
                            logger.error("NewMessageReceivedTask::handleDeleteMessages: Received a JsonDeleteMessages from a sender without permissions.");
                        }
                        return null;
                    });
                } catch (SQLException e) {
                    logger.error("NewMessageReceivedTask::handleDeleteMessages: An error occurred when remote deleting message", e);
                    allHandled = false;
                }
            } else {
                Optional<MessageRef> messageRefOpt = DbManager.getInstance().getMessageRefDao().get(discussion.getItemId(), messageReference);
                // A reference already marked received with no message found means the message
                // arrived and was deleted since, so nothing is stored.
                if (messageRefOpt.isPresent() && messageRefOpt.get().isMessageHasBeenReceived()) {
                    continue;
                }
                try {
                    TransactionWrapper.startStatementTransaction(() -> {
                        // Stores a deferred delete after removing any pending edit or delete for
                        // the same reference, keeping at most one. The insert paths apply it
                        // later, after checking remoteDeleterHasDeletePermission.
                        MessageRef messageRef = DbManager.getInstance().getMessageRefDao().getOrCreate(discussion, messageReference);

                        // Invalidate any pending edit and delete requests
                        DbManager.getInstance().getRemoteEditRequestDao().getByMessageRef(discussion, messageRef).ifPresent(request -> DbManager.getInstance().getRemoteEditRequestDao().customDelete(request));
                        DbManager.getInstance().getRemoteDeleteRequestDao().getByMessageRef(discussion, messageRef).ifPresent(request -> DbManager.getInstance().getRemoteDeleteRequestDao().customDelete(request));

                        // insert deletion request
                        RemoteDeleteRequest remoteDeleteRequest = new RemoteDeleteRequest(discussion, messageSender.getIdentityRef(), messageRef, serverTimestamp);
                        // insertOrThrow turns a failed insert into an SQLException, which marks
                        // the batch as not fully handled.
                        DbManager.getInstance().getRemoteDeleteRequestDao().insertOrThrow(remoteDeleteRequest);
                        return null;
                    });
                } catch (SQLException e) {
                    logger.error("NewMessageReceivedTask::handleDeleteMessages: An error occurred when storing a deferred remote delete request", e);
                    allHandled = false;
                }
            }
        }
        return allHandled;
    }

    /**
     * Applies an edit or a location update. Only the original author may update: a reference whose
     * sender identifier differs from the message sender is discarded. A stored message is changed
     * in place; a missing one gets a deferred RemoteEditRequest that the insert paths apply later.
     */
    private void handleUpdateMessage(JsonUpdateMessage jsonUpdateMessage, IMessageSender messageSender, long serverTimestamp) {
        if (jsonUpdateMessage.getMessageReference() == null || !Arrays.equals(messageSender.getIdentityBytes(), jsonUpdateMessage.getMessageReference().getSenderIdentifier())) {
            // message is to be discarded
            return;
        }

        // Group contacts need EDIT_OR_REMOTE_DELETE_OWN_MESSAGES for the discussion lookup to
        // succeed.
        Optional<Discussion> discussionOpt = getDiscussion(jsonUpdateMessage.getGroupUid(), jsonUpdateMessage.getGroupOwner(), jsonUpdateMessage.getGroupV2Identifier(), jsonUpdateMessage.getOneToOneIdentifier(), messageSender, List.of(GroupV2.Permission.EDIT_OR_REMOTE_DELETE_OWN_MESSAGES));
        if (discussionOpt.isEmpty()) {
            logger.error("HandleNewMessageTask: no discussion found for message, aborting");
            EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
            return;
        }
        Discussion discussion = discussionOpt.get();

        Optional<? extends AbstractUserMessageGenerated<?>> userMessageOpt = MessageHelper.get(discussion.getItemId(), jsonUpdateMessage.getMessageReference());

        // Body and mentions are sanitized once; the direct edit uses both, while a deferred
        // request stores only the body.
        MessageBodySanitizer.Result editSanitized = MessageBodySanitizer.trimAndStripNul(jsonUpdateMessage.getBody(), jsonUpdateMessage.getJsonUserMentions());
        Optional<String> newBody = Optional.ofNullable(editSanitized.body());
        List<JsonUserMention> newMentions = editSanitized.mentions();

        if (userMessageOpt.isPresent()) {
            AbstractUserMessageGenerated<?> userMessage = userMessageOpt.get();
            // Wiped or remotely deleted messages ignore updates, so deleted content cannot be
            // restored by an edit.
            if (userMessage.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.WIPED || userMessage.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED) {
                // the message has been deleted, no need to bother with these updates
                return;
            }

            // A null location means a text edit. A location update only applies to inbound
            // messages; on an owned or outbound message it matches neither branch and does
            // nothing.
            if (jsonUpdateMessage.getJsonLocation() == null) {
                // this is a message edit request

                // check for poll message
                if (userMessage.getPollMessageId().isPresent()) {
                    // Poll messages cannot be edited; the request is ignored.
                    AppLogger.w("NewMessageReceivedTask.handleUpdateMessage: trying to edit a poll message, ignoring");
                    return;
                }

                // check if the body changed or not
                if (Objects.equals(userMessage.getBody(), newBody) && Objects.equals(newMentions, userMessage.getMentions().map(JsonHelper::stringToJsonUserMentions).orElse(null))) {
                    // the body did not change (unexpected but may happen on edit)
                    return;
                }

                // The stored mentions string was parsed for the comparison above, and the new list
                // is serialized here; Optional.ofNullable tolerates a null serialization.
                Optional<String> newMentionsJson = Optional.ofNullable(JsonHelper.jsonUserMentionsToString(newMentions));

                try {
                    TransactionWrapper.startStatementTransaction(() -> {
                        // Only inbound edits recompute the mentioned flag, by checking whether our
                        // own identity appears in the new mentions; an edit removing our mention
                        // clears it.
                        if (userMessage instanceof InboundMessage inboundMessage) {
                            DbManager.getInstance().getInboundMessageDao().updateBodyAndMarkAsEdited(inboundMessage.getItemId(), newBody, newMentionsJson);

                            // update mention status in case it was changed in the edition
                            OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
                            boolean mentioned = ownedIdentity != null && JsonUserMention.isIdentityMentioned(newMentions, ownedIdentity.getBytesOwnedIdentity());
                            DbManager.getInstance().getInboundMessageDao().updateMentioned(inboundMessage.getItemId(), mentioned);

                            // insert a metadata
                            DbManager.getInstance().getInboundMessageMetadataDao().insert(new InboundMessageMetadata(inboundMessage, InboundMessageMetadataGenerated.Kind.EDITED, serverTimestamp));
                        }
                        if (userMessage instanceof OutboundMessage outboundMessage) {
                            DbManager.getInstance().getOutboundMessageDao().updateBodyAndMarkAsEdited(outboundMessage.getItemId(), newBody, newMentionsJson);
                            // insert a metadata
                            DbManager.getInstance().getOutboundMessageMetadataDao().insert(new OutboundMessageMetadata(outboundMessage, OutboundMessageMetadataGenerated.Kind.EDITED, serverTimestamp));
                        }
                        if (userMessage instanceof OwnedMessage ownedMessage) {
                            DbManager.getInstance().getOwnedMessageDao().updateBodyAndMarkAsEdited(ownedMessage.getItemId(), newBody, newMentionsJson);
                            // insert a metadata
                            DbManager.getInstance().getOwnedMessageMetadataDao().insert(new OwnedMessageMetadata(ownedMessage, OwnedMessageMetadataGenerated.Kind.EDITED, serverTimestamp));
                        }

                        return null;
                    });
                } catch (SQLException e) {
                    logger.error("handleUpdateMessage: An error occurred when updating message", e);
                }
            } else if (userMessage instanceof InboundMessage inboundMessage) {
                // this is a location message
                Optional<Id<Location>> locationIdOpt = inboundMessage.getLocationId();
                if (locationIdOpt.isEmpty()) {
                    logger.error("NewMessageReceivedTask: trying to update a message that is not a location message");
                    return;
                }
                Id<Location> locationId = locationIdOpt.get();
                // The location row is read through the message's location id.
                Location location = DbManager.getInstance().getLocationDao().get(locationId);

                // Only SEND locations are rejected; any other type goes on to the payload type
                // check.
                switch (location.getType()) {
                    case SEND -> {
                        logger.error("NewMessageReceivedTask: trying to update a message that is not location sharing");
                        return;
                    }
                }
                JsonLocation jsonLocation = jsonUpdateMessage.getJsonLocation();
                // type 3: sharing ended
                if (jsonLocation.getType() == 3) {
                    // update location message and update metadata
                    DbManager.getInstance().getLocationDao().updateLocationType(location.getItemId(), LocationGenerated.Type.SHARE_FINISHED);
                    // Ending a share changes the location type and adds LOCATION_SHARING_END
                    // metadata at the server timestamp.
                    DbManager.getInstance().getInboundMessageMetadataDao().insert(new InboundMessageMetadata(inboundMessage, InboundMessageMetadataGenerated.Kind.LOCATION_SHARING_END, serverTimestamp));
                } else if (jsonLocation.getType() == 2) {
                    // type 2: sharing update
                    {
                        // if the update contains a lower count than the already existing one, ignore it
                        Optional<Long> countOpt = location.getCount();
                        // Counts must strictly increase: with stored 7, an incoming 7 or 6 is
                        // ignored and 8 is applied; a missing count on either side skips the
                        // check.
                        if (countOpt.isPresent() && jsonLocation.getCount() != null) {
                            long count = countOpt.get();
                            if (jsonLocation.getCount() <= count) {
                                AppLogger.i("NewMessageReceivedTask: updateLocationMessage: received invalid count, ignoring");
                                return;
                            }
                        }
                    }
                    // update the location
                    DbManager.getInstance().getLocationDao().updateLocation(location.getItemId(), jsonLocation);
                    // update the metadata accordingly
                    Optional<InboundMessageMetadata> messageMetadata = inboundMessage.getMetadata(InboundMessageMetadataGenerated.Kind.LOCATION_SHARING_LATEST_UPDATE);
                    // A single LOCATION_SHARING_LATEST_UPDATE metadata row is kept and only its
                    // timestamp is moved forward.
                    if (messageMetadata.isPresent()) {
                        DbManager.getInstance().getInboundMessageMetadataDao().updateTimestamp(messageMetadata.get(), serverTimestamp);
                    } else {
                        DbManager.getInstance().getInboundMessageMetadataDao().insert(new InboundMessageMetadata(inboundMessage, InboundMessageMetadataGenerated.Kind.LOCATION_SHARING_LATEST_UPDATE, serverTimestamp));
                    }
                }
            }
        } else {
            // no message found, check if we have received a deletion request from a deletion of this message
            Optional<MessageRef> messageRefOpt = DbManager.getInstance().getMessageRefDao().get(discussion.getItemId(), jsonUpdateMessage.getMessageReference());
            if (messageRefOpt.isPresent()) {
                // A received-flagged reference with no stored message means the message arrived
                // and was deleted since.
                if (messageRefOpt.get().isMessageHasBeenReceived()) {
                    // the message has been deleted before, no need to bother with the update
                    return;
                }
                MessageRef messageRef = messageRefOpt.get();

                // if the message has a remote delete request, ignore the update
                Optional<RemoteDeleteRequest> remoteDeleteRequestOpt = DbManager.getInstance().getRemoteDeleteRequestDao().getByMessageRef(discussion, messageRef);
                // A pending delete takes precedence over any edit for the same reference.
                if (remoteDeleteRequestOpt.isPresent()) {
                    // the message should be deleted, no need to bother with the edit
                    return;
                }

                Optional<RemoteEditRequest> remoteEditRequestOpt = DbManager.getInstance().getRemoteEditRequestDao().getByMessageRef(discussion, messageRef);
                if (remoteEditRequestOpt.isPresent()) {
                    // if it has a remote edit request with a higher timestamp, ignore the update
                    RemoteEditRequest remoteEditRequest = remoteEditRequestOpt.get();
                    // Of two pending edits, the later server timestamp wins: a stored request at
                    // 2,000 beats an incoming edit at 1,500, while equal timestamps let the
                    // incoming one replace it.
                    if (remoteEditRequest.getTimestamp() > serverTimestamp) {
                        return;
                    }
                    // delete existing remote edit request
                    DbManager.getInstance().getRemoteEditRequestDao().customDelete(remoteEditRequest);
                }
            }

            // we need to insert an edit request in db
            MessageRef messageRef =  DbManager.getInstance().getMessageRefDao().getOrCreate(discussion, jsonUpdateMessage.getMessageReference());
            // The deferred request keeps the sanitized body only; mentions are not stored with it.
            RemoteEditRequest remoteEditRequest = new RemoteEditRequest(
                    discussion,
                    messageSender.getIdentityRef(),
                    messageRef,
                    serverTimestamp,
                    newBody
            );
            DbManager.getInstance().getRemoteEditRequestDao().insert(remoteEditRequest);
        }
    }

    /**
     * Applies or defers a reaction. With the target stored and not wiped, UpdateReactionsTask runs
     * at once; otherwise one RemoteReactionRequest per sender and reference is kept and replayed
     * by the insert paths.
     */
    private void handleReactionMessage(JsonReaction jsonReaction, IMessageSender messageSender, long serverTimestamp) {
        if (jsonReaction.getMessageReference() == null) {
            // message is to be discarded
            AppLogger.i("HandNewMessageTask.handleReactionMessage: malformed message payload, IGNORING IT!");
            return;
        }

        // Reactions need no group permission beyond membership resolved by getDiscussion.
        Optional<Discussion> discussionOpt = getDiscussion(jsonReaction.getGroupUid(), jsonReaction.getGroupOwner(), jsonReaction.getGroupV2Identifier(), jsonReaction.getOneToOneIdentifier(), messageSender, List.of());
        if (discussionOpt.isEmpty()) {
            logger.error("HandleNewMessageTask: no discussion found for message, aborting");
            EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
            return;
        }
        Discussion discussion = discussionOpt.get();

        JsonMessageReference jsonMessageReference = jsonReaction.getMessageReference();

        // check if we have the referenced message
        Optional<? extends AbstractUserMessageGenerated<?>> messageOpt = MessageHelper.get(discussion.getItemId(), jsonMessageReference);
        // A null reaction becomes an empty Optional and is passed through as is.
        Optional<String> emoji = Optional.ofNullable(jsonReaction.getReaction());

        if (messageOpt.isPresent()) {
            AbstractUserMessageGenerated<?> message = messageOpt.get();

            if (message.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.WIPED || message.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED) {
                // the message has been deleted, no need to bother with the reaction
                return;
            }

            // Applied immediately with the server timestamp of this message.
            new UpdateReactionsTask(message, discussion, emoji, messageSender.getIdentityRef().getItemId(), serverTimestamp, false).call();
        } else {
            // we did not find the message, but we may have the message in inbox. Add a reaction request to the db
            MessageRef messageRef = DbManager.getInstance().getMessageRefDao().getOrCreate(discussion, jsonMessageReference);

            // make sure to at most store one request per sender / message for reactions (like we do for deletions)
            RemoteReactionRequest reactionRequest = DbManager.getInstance().getReactionRequestDao().getByMessageAndIdentityRef(discussion, messageRef, messageSender.getIdentityRef());
            // The later timestamp wins: a stored request at 3,000 is updated by a reaction at
            // 4,000 but not by one at 2,500.
            if (reactionRequest == null) {
                reactionRequest = new RemoteReactionRequest(discussion, messageRef, messageSender.getIdentityRef(), serverTimestamp, emoji);
                DbManager.getInstance().getReactionRequestDao().insert(reactionRequest);
            } else if (reactionRequest.getTimestamp() < serverTimestamp) {
                DbManager.getInstance().getReactionRequestDao().updateEmojiAndTimestamp(reactionRequest.getItemId(), emoji, serverTimestamp);
            }
        }
    }

    // Retourne true si le message peut être supprimé de l'engine inbox
    private boolean handlePollVoteMessage(JsonPollVote jsonPollVote, IMessageSender messageSender, long serverTimestamp) {
        // Returns true whenever another attempt could not help (null payload, missing reference,
        // unknown discussion, wiped or expired poll) and false only when the poll message is not
        // stored yet or the vote update failed or threw.
        if (jsonPollVote == null) {
            AppLogger.i("NewMessageReceivedTask.handlePollVoteMessage: null payload, ignoring.");
            return true; // rien à faire
        }
        if (jsonPollVote.messageReference == null) {
            AppLogger.i("NewMessageReceivedTask.handlePollVoteMessage: malformed payload (missing messageReference), ignoring.");
            return true; // rien à faire
        }

        // Résolution de la discussion comme pour les réactions
        Optional<Discussion> discussionOpt = getDiscussion(
                jsonPollVote.groupUid,
                jsonPollVote.groupOwner,
                jsonPollVote.groupV2Identifier,
                jsonPollVote.oneToOneIdentifier,
                messageSender,
                List.of()
        );
        // Unlike most other control handlers, a missing discussion does not delete the engine
        // message here; returning true lets run do it.
        if (discussionOpt.isEmpty()) {
            logger.error("NewMessageReceivedTask.handlePollVoteMessage: no discussion found, aborting.");
            return true; // rien à faire
        }
        Discussion discussion = discussionOpt.get();

        JsonMessageReference jsonMessageReference = jsonPollVote.messageReference;

        Optional<? extends AbstractUserMessageGenerated<?>> messageOpt = MessageHelper.get(discussion.getItemId(), jsonMessageReference);

        // The vote is not stored as a deferred request, so the engine copy itself is what gets
        // retried.
        if (messageOpt.isEmpty()) {
            // Le message PollMessage n'existe pas encore, on doit réessayer plus tard
            AppLogger.i("NewMessageReceivedTask.handlePollVoteMessage: poll message not found yet, keeping engine message for retry.");
            return false; // NE PAS supprimer de l'engine inbox
        }

        AbstractUserMessageGenerated<?> message = messageOpt.get();

        if (message.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.WIPED
                || message.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED) {
            AppLogger.i("NewMessageReceivedTask.handlePollVoteMessage: poll message is wiped or remotely deleted, ignoring vote.");
            return true; // OK, on peut supprimer de l'engine inbox (message supprimé)
        }

        //  vérifier si le poll est expiré
        if (isPollExpired(message, serverTimestamp)) {
            AppLogger.i("NewMessageReceivedTask.handlePollVoteMessage: poll is expired, ignoring vote.");
            return true; // OK, on peut supprimer de l'engine inbox (vote ignoré mais message traité)
        }

        // mettre à jour les votes
        boolean updated;
        // The expiration check used the vote's server timestamp; UpdatePollVotesTask gets the
        // candidate, voter, voted flag and version from the payload.
        try {
            updated = new UpdatePollVotesTask(
                    message,
                    discussion,
                    jsonPollVote.pollCandidateUuid,
                    messageSender.getIdentityRef().getItemId(),
                    serverTimestamp,
                    jsonPollVote.voted,
                    jsonPollVote.version
            ).call();
        } catch (Exception e) {
            // Exception inattendue : ne pas confirmer pour pouvoir retry
            logger.error("NewMessageReceivedTask.handlePollVoteMessage: exception while updating poll vote", e);
            return false; // NE PAS supprimer de l'engine inbox, sera retenté
        }

        // A false result keeps the engine message exactly like a thrown exception does.
        if (!updated) {
            // UpdatePollVotesTask a échoué
            // → NE PAS confirmer pour pouvoir retry
            AppLogger.e("NewMessageReceivedTask.handlePollVoteMessage: UpdatePollVotesTask failed, keeping engine message for retry.");
            return false; // NE PAS supprimer de l'engine inbox
        }

        // Succès : on peut supprimer
        return true; // OK, on peut supprimer de l'engine inbox
    }

    /**
     * Vérifie si un poll est expiré.
     * Ne dépend PAS du status du message lui-même.
     */
    private boolean isPollExpired(AbstractUserMessageGenerated<?> message, long referenceTimestamp) {
        // Example: with expiration 5,000, a vote at 5,000 is expired and one at 4,999 is not; no
        // expiration, or a value of 0 or below, never expires. A message without a poll id counts
        // as not expired.
        if (message.getPollMessageId().isEmpty()) {
            return false;
        }

        Id<PollMessage> pollId = message.getPollMessageId().get();
        PollMessageDao pollDao = DbManager.getInstance().getPollMessageDao();

        PollMessage poll = pollDao.get(pollId);
        // A missing poll row is logged and treated as not expired, so the vote goes on to
        // UpdatePollVotesTask.
        if (poll == null) {
            AppLogger.e("NewMessageReceivedTask.isPollExpired: poll not found for pollId=" + pollId);
            return false; // Poll introuvable, on ne peut pas vérifier l'expiration → autoriser le vote
        }

        Optional<Long> expirationOpt = poll.getExpiration();
        if (expirationOpt.isEmpty()) {
            // Pas d'expiration définie, poll ne expire jamais
            return false;
        }

        long exp = expirationOpt.get();
        if (exp <= 0) {
            // Expiration à 0 ou négative, poll ne expire jamais
            return false;
        }

        // Poll expiré si on a dépassé l'expiration
        return referenceTimestamp >= exp;
    }

    /**
     * Applies a read marker from our other devices up to the timestamp in the payload: the cache
     * first, then the inbound rows, then the cache count is lowered by the rows actually changed.
     * Markers from contacts are ignored, but run still deletes them.
     */
    private void handleDiscussionReadMessage(JsonDiscussionRead jsonDiscussionRead, IMessageSender messageSender) {
        if (!messageSender.isMe()) {
            // can only mark *our* messages as read
            return;
        }

        Optional<Discussion> discussionOpt = getDiscussion(jsonDiscussionRead.getGroupUid(), jsonDiscussionRead.getGroupOwner(), jsonDiscussionRead.getGroupV2Identifier(), jsonDiscussionRead.getOneToOneIdentifier(), messageSender, List.of());
        if (discussionOpt.isEmpty()) {
            logger.error("HandleNewMessageTask: no discussion found for message, aborting");
            EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
            return;
        }
        Discussion discussion = discussionOpt.get();

        // update unread count cache
        long lastReadMessageTimestamp = jsonDiscussionRead.getLastReadMessageServerTimestamp();
        // Recording the marker in the cache is what lets handleNormalMessage later insert older,
        // late-arriving messages as READ through isCovered.
        UnreadMessageCountCache.getInstance().markDiscussionReadUpTo(discussion.getOwnedIdentityId(), discussion.getItemId(), lastReadMessageTimestamp);
        // now also update the database
        int count = DbManager.getInstance().getInboundMessageDao().markDiscussionMessagesReadUpTo(discussion.getItemId(), Optional.of(lastReadMessageTimestamp));

        logger.debug("handleDiscussionReadMessage: discussionId=" + discussion.getItemId()
            + " upTo=" + lastReadMessageTimestamp + " markedReadCount=" + count);

        // The decrement uses the database count; for example, three rows marked read lower the
        // unread count by three even if the marker covered more messages that were already read.
        UnreadMessageCountCache.getInstance().decrementUnreadCount(discussion.getOwnedIdentityId(), discussion.getItemId(), count);
    }

    /**
     * Mirrors the opening of a limited-visibility message on another of our devices: only boxed
     * inbound messages are unboxed, with download minus server timestamp as the delay. Unknown
     * references are skipped without error.
     */
    private void handleLimitedVisibilityOpenedMessage(JsonLimitedVisibilityMessageOpened jsonLimitedVisibilityMessageOpened, IMessageSender messageSender, long serverTimestamp, long downloadTimestamp) {
        // Our own devices are the only accepted source; contact copies and references missing from
        // the payload are ignored.
        if (!messageSender.isMe() || jsonLimitedVisibilityMessageOpened.messageReference == null) {
            // can only accept this request from our other devices
            // message is to be discarded
            return;
        }

        Optional<Discussion> discussionOpt = getDiscussion(jsonLimitedVisibilityMessageOpened.getGroupUid(), jsonLimitedVisibilityMessageOpened.getGroupOwner(), jsonLimitedVisibilityMessageOpened.getGroupV2Identifier(), jsonLimitedVisibilityMessageOpened.getOneToOneIdentifier(), messageSender, List.of());
        if (discussionOpt.isEmpty()) {
            logger.error("HandleNewMessageTask: no discussion found for message, aborting");
            EngineWrapper.getInstance().deleteMessageAndAttachments(obvMessage.getBytesToIdentity(), obvMessage.getIdentifier());
            return;
        }
        Discussion discussion = discussionOpt.get();
        JsonMessageReference messageReference = jsonLimitedVisibilityMessageOpened.messageReference;

        Optional<InboundMessage> messageOpt = DbManager.getInstance().getInboundMessageDao().get(discussion.getItemId(), messageReference);
        messageOpt.ifPresent(message -> {
            if (message.isBoxed()) {
                // The unbox task runs synchronously on this thread with the computed delay and
                // true as its last argument.
                new InboundEphemeralUnboxTask(message.getItemId(), downloadTimestamp - serverTimestamp, true).run();
            }
        });
    }

    /**
     * Concatenates the owner bytes followed by the uid bytes. Example: a 3-byte owner and a 2-byte
     * uid give 5 bytes, with the owner at 0–2 and the uid at 3–4. Both arrays must be non-null.
     */
    private byte[] getGroupV1Identifier(byte[] bytesGroupUid, byte[] bytesGroupOwner) {
        byte[] groupIdentifier = new byte[bytesGroupUid.length + bytesGroupOwner.length];
        System.arraycopy(bytesGroupOwner, 0, groupIdentifier, 0, bytesGroupOwner.length);
        System.arraycopy(bytesGroupUid, 0, groupIdentifier, bytesGroupOwner.length, bytesGroupUid.length);
        return groupIdentifier;
    }

    /**
     * Resolves the target discussion from payload identifiers. With no group fields, the
     * one-to-one identifier picks the contact, or else the sender itself does. With group fields,
     * the v2 identifier has priority, otherwise owner and uid form the v1 identifier. For group
     * contacts, the requested permissions are checked through GroupHelper. An empty Optional is
     * returned on every failure.
     */
    private Optional<Discussion> getDiscussion(byte[] bytesGroupUid, byte[] bytesGroupOwner, byte[] groupV2Identifier, JsonOneToOneMessageIdentifier oneToOneMessageIdentifier, IMessageSender messageSender, Collection<GroupV2.Permission> requiredPermissions) {
        // find the discussion id
        Discussion discussion;
        // The absence of all three group fields marks a one-to-one message.
        if (bytesGroupUid == null && bytesGroupOwner == null && groupV2Identifier == null) {
            if (oneToOneMessageIdentifier != null) {
                // The identifier is resolved relative to our own identity; null means it names no
                // usable contact.
                byte[] bytesContactIdentity = oneToOneMessageIdentifier.getBytesContactIdentity(ownedIdentity.getBytesOwnedIdentity());
                if (bytesContactIdentity == null){
                    return Optional.empty();
                }
                discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifier(ownedIdentity.getItemId(), bytesContactIdentity);
            } else {
                // Without a one-to-one identifier, the sender's identity names the discussion; for
                // our own devices that is our own bytes.
                discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifier(ownedIdentity.getItemId(), messageSender.getIdentityBytes());
            }

            if (discussion == null) {
                return Optional.empty();
            }
        } else {
            // A v1 group with only one of owner or uid cannot be identified, unless a v2
            // identifier is also present.
            if ((bytesGroupUid == null || bytesGroupOwner == null) && groupV2Identifier == null) {
                AppLogger.i("HandNewMessageTask: a message with one of groupOwner or groupUid null, IGNORING IT!");
                // message is to be discarded
                return Optional.empty();
            }
            byte[] groupIdentifier;
            // Owner and uid are used only when no v2 identifier is present.
            if (groupV2Identifier == null) {
                groupIdentifier = getGroupV1Identifier(bytesGroupUid, bytesGroupOwner);
            } else {
                groupIdentifier = groupV2Identifier;
            }

            AppLogger.t("NewMessageReceivedTask::getDiscussion group id : " + new String(groupIdentifier, StandardCharsets.UTF_8));

            // The group identifier is looked up within this owned identity's discussions only.
            discussion = DbManager.getInstance().getDiscussionDao().getDiscussionFromGroupIdentifier(groupIdentifier, ownedIdentity.getItemId());
            if (discussion == null) {
                return Optional.empty();
            }


            // A discussion found by group identifier without a group id is logged and treated as
            // missing.
            Optional<Id<Group>> groupOpt = discussion.getGroupId();
            if (groupOpt.isEmpty()) {
                logger.error("Unexpected case, cannot find Group from a group discussion");
                return Optional.empty();
            }

            // if the message is not from us, check if the contact has the right permissions
            if (!messageSender.isMe()) {
                Either<Id<OwnedIdentity>, Id<Contact>> ownedIdOrContact = Either.right(messageSender.getContact().getItemId());

                // Our own devices skip this check; an empty list is passed for reactions, read
                // markers, delete batches and poll votes.
                if (!GroupHelper.containsPermission(groupOpt.get(), ownedIdOrContact, requiredPermissions)) {
                    AppLogger.i("NewMessageReceivedTask::getDiscussion() Received a message from someone without proper permission --> IGNORING IT!");
                    return Optional.empty();
                }
            }
        }
        return Optional.of(discussion);
    }

    /**
     * Decides whether to park a message until its group or one-to-one discussion is usable: it
     * returns true after handing the message to UnknownRecipientObvMessagesHelper, and false to
     * process it now. Too-old messages are never held, a group identifier takes priority over a
     * one-to-one identifier, and with neither nothing is held.
     */
    private boolean putMessageOnHoldIfNeeded(IMessageSender messageSender, Optional<byte[]> bytesGroupIdentifierOpt, Optional<JsonOneToOneMessageIdentifier> oneToOneIdOpt, ObvMessage obvMessage) {
        GroupDao groupDao = DbManager.getInstance().getGroupDao();
        DiscussionDao discussionDao = DbManager.getInstance().getDiscussionDao();
        ContactGroupJoinDao contactGroupJoinDao = DbManager.getInstance().getContactGroupJoinDao();
        PendingGroupMemberDao pendingGroupMemberDao = DbManager.getInstance().getPendingGroupMemberDao();

        // A message the helper considers too old is processed at once instead of waiting any
        // longer.
        if (UnknownRecipientObvMessagesHelper.isTooOld(obvMessage)) {
            return false;
        }

        if (bytesGroupIdentifierOpt.isPresent()) {
            byte[] bytesGroupIdentifier = bytesGroupIdentifierOpt.get();

            boolean putOnHold;
            // From our own device, a group message waits until a discussion with that group
            // identifier exists, whatever its status.
            if (messageSender.isMe()) {
                putOnHold = discussionDao.getByGroupIdentifierWithAnyStatus(ownedIdentity.getItemId(), bytesGroupIdentifier).isEmpty();
            } else {
                // From a contact, it waits while the group is unknown to this owned identity.
                Group group = groupDao.get(ownedIdentity.getItemId(), bytesGroupIdentifier);
                if (group == null) {
                    putOnHold = true;
                } else {
                    putOnHold = contactGroupJoinDao.getContactGroupJoinCount(ownedIdentity.getItemId(), group.getItemId(), messageSender.getIdentityBytes()) == 0;
                    // With the group known, it waits only when the sender is neither a member nor
                    // a pending member; a pending member's message is processed, an outsider's is
                    // held.
                    putOnHold &= pendingGroupMemberDao.getMemberCount(group, messageSender.getIdentityBytes()) == 0;
                }
            }

            if (putOnHold) {
                logger.debug("NewMessageReceivedTask::run Putting received group v2 message on hold.");
                UnknownRecipientObvMessagesHelper.putGroupV2MessageOnHold(new UnknownRecipientObvMessagesHelper.OnHoldMessageInput(
                        ownedIdentity.getBytesOwnedIdentity(),
                        bytesGroupIdentifier,
                        obvMessage
                ));
                return true;
            }
        } else if (oneToOneIdOpt.isPresent()) {
            JsonOneToOneMessageIdentifier oneToOneId = oneToOneIdOpt.get();

            boolean hold;
            // From our own device, a one-to-one message waits until a discussion with the target
            // contact exists.
            if (messageSender.isMe()) {
                hold = discussionDao.getWithContactBytes(ownedIdentity.getItemId(), oneToOneId.getBytesContactIdentity(ownedIdentity.getBytesOwnedIdentity())).isEmpty();
            } else {
                // From others, it waits when the sender is not a contact or when the contact is
                // marked collected.
                hold = !messageSender.isContact() || messageSender.getContact().isCollected();
            }

            if (hold) {
                logger.debug("NewMessageReceivedTask::run Putting received not one-to-one contact message on hold.");
                UnknownRecipientObvMessagesHelper.putOneToOneMessageOnHold(new UnknownRecipientObvMessagesHelper.OnHoldMessageInput(
                        ownedIdentity.getBytesOwnedIdentity(),
                        oneToOneId.getBytesContactIdentity(ownedIdentity.getBytesOwnedIdentity()),
                        obvMessage
                ));
                return true;
            }
        } else {
            return false;
        }

        // Reached when an identifier was present but no hold was needed.
        return false;
    }
}
