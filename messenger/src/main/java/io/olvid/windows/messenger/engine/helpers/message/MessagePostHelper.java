/*
 * Builds JSON control payloads for discussion events and hands them to the engine for sending. The
 * events are message edits, reactions, shared-settings updates, read markers, limited-visibility
 * openings, deletions and poll votes. Most public methods fill one field of a fresh JsonPayload,
 * serialize it with the engine's shared JSON object mapper and pass the bytes to one of three
 * private senders. The senders differ only in who receives the message: discussion members plus
 * the owner's other devices, an explicit list of identities, or the owner's other devices alone.
 * Every sender refuses to post for a missing or inactive owned identity, and most public methods
 * log exceptions and return false, while the poll methods rethrow them.
 */
package io.olvid.windows.messenger.engine.helpers.message;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.engine.types.ObvOutboundAttachment;
import io.olvid.engine.engine.types.ObvPostMessageOutput;
import io.olvid.windows.messenger.database.datatypes.json.JsonDeleteDiscussion;
import io.olvid.windows.messenger.database.datatypes.json.JsonDeleteMessages;
import io.olvid.windows.messenger.database.datatypes.json.JsonDiscussionRead;
import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.datatypes.json.JsonLimitedVisibilityMessageOpened;
import io.olvid.windows.messenger.database.datatypes.json.JsonPayload;
import io.olvid.windows.messenger.database.datatypes.json.JsonPollVote;
import io.olvid.windows.messenger.database.datatypes.json.JsonQuerySharedSettings;
import io.olvid.windows.messenger.database.datatypes.json.JsonReaction;
import io.olvid.windows.messenger.database.datatypes.json.JsonSharedSettings;
import io.olvid.windows.messenger.database.datatypes.json.JsonUpdateMessage;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Either;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MessagePostHelper {
    /**
     * Edit notification for an outbound message, sent as user content to discussion members and
     * the owner's other devices. The body is copied, with null when absent, and mentions are
     * converted from their stored string form and set only when present. Discussion is not
     * null-checked here, so a null discussion reaches JsonUpdateMessage.of before postMessage can
     * reject it; any exception on the way is caught and gives false.
     */
    public static boolean postUpdateMessageMessageDbTask(OutboundMessage updatedOutboundMessage, Discussion discussion) {
        if (updatedOutboundMessage == null) {
            AppLogger.e("MessagePostHelper: postUpdateMessageMessage: invalid parameters");
            return false;
        }

        try {
            JsonUpdateMessage updateMessage = JsonUpdateMessage.of(discussion, updatedOutboundMessage);
            updateMessage.setBody(updatedOutboundMessage.getBody().orElse(null));
            updatedOutboundMessage.getMentions().map(JsonHelper::stringToJsonUserMentions).ifPresent(updateMessage::setJsonUserMentions);
            JsonPayload payload = new JsonPayload();
            payload.setJsonUpdateMessage(updateMessage);
            byte[] messagePayload = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(payload);
            return postMessage(messagePayload, discussion, true, false);
        } catch (Exception e) {
            AppLogger.e("MessagePostHelper: postUpdateMessageMessageDbTask: exception raised", e);
        }
        return false;
    }

    /**
     * Same flow as the OutboundMessage overload, applied to a message the owned identity sent from
     * one of its devices.
     */
    public static boolean postUpdateMessageMessageDbTask(OwnedMessage updatedOwnedMessage, Discussion discussion) {
        if (updatedOwnedMessage == null) {
            AppLogger.e("MessagePostHelper: postUpdateMessageMessage: invalid parameters");
            return false;
        }
        try {
            JsonUpdateMessage updateMessage = JsonUpdateMessage.of(discussion, updatedOwnedMessage);
            updateMessage.setBody(updatedOwnedMessage.getBody().orElse(null));
            updatedOwnedMessage.getMentions().map(JsonHelper::stringToJsonUserMentions).ifPresent(updateMessage::setJsonUserMentions);
            JsonPayload payload = new JsonPayload();
            payload.setJsonUpdateMessage(updateMessage);
            byte[] messagePayload = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(payload);
            return postMessage(messagePayload, discussion, true, false);
        } catch (Exception e) {
            AppLogger.e("MessagePostHelper: postUpdateMessageMessageDbTask: exception raised", e);
        }
        return false;
    }

    /**
     * Builds the reaction identifier from the discussion and the target message. An empty
     * reactionOpt leaves the reaction null in the payload. A null reactionOpt throws inside the
     * try, and the method returns false.
     */
    public static boolean postReactionMessageDbTask(AbstractUserMessageGenerated<?> message, Discussion discussion, Optional<String> reactionOpt) {
        if (message == null || discussion == null) {
            AppLogger.e("MessagePostHelper: postReactionMessageDbTask: invalid parameters");
            return false;
        }

        try {
            JsonReaction reaction = JsonReaction.of(discussion, message);
            reaction.setReaction(reactionOpt.orElse(null));
            JsonPayload payload = new JsonPayload();
            payload.setJsonReaction(reaction);
            byte[] messagePayload = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(payload);
            return postMessage(messagePayload, discussion, true, false);
        } catch (Exception e) {
            AppLogger.e("MessagePostHelper: postReactionMessageDbTask: exception raised", e);
            return false;
        }
    }

    /**
     * Broadcasts new shared settings to all members and the owner's other devices, flagged as
     * having no user content. The caller's settings object is modified: its identifier is
     * overwritten with this discussion before it is serialized.
     */
    public static boolean postDiscussionSettingsUpdatedMessageDbTask(Discussion discussion, JsonSharedSettings jsonSharedSettings) {
        if (discussion == null || jsonSharedSettings == null) {
            AppLogger.e("MessagePostHelper: postDiscussionSettingsUpdatedMessageDbTask: invalid parameters");
            return false;
        }

        // Only group discussions are checked. The owned identity must hold CHANGE_SETTINGS in the
        // group, or nothing is sent and false is returned. One-to-one discussions skip the check.
        if (discussion.getGroupId().isPresent()) {
            if (!GroupHelper.containsPermission(discussion.getGroupId().get(), Either.left(discussion.getOwnedIdentityId()), List.of(GroupV2.Permission.CHANGE_SETTINGS))) {
                AppLogger.i("MessagePostHelper: postDiscussionSettingsUpdatedMessageDbTask: no CHANGE_SETTINGS permission for groupId=" + discussion.getGroupId().get());
                return false;
            }
        }
        try {
            jsonSharedSettings.setIdentifier(discussion);
            JsonPayload payload = new JsonPayload();
            payload.setJsonSharedSettings(jsonSharedSettings);
            byte[] messagePayload = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(payload);
            return postMessage(messagePayload, discussion, false, false);
        } catch (Exception e) {
            AppLogger.e("MessagePostHelper: postDiscussionSettingsUpdatedMessageDbTask: exception raised", e);
            return false;
        }
    }

    /**
     * Same permission check and payload as postDiscussionSettingsUpdatedMessageDbTask, but sends
     * to exactly one identity. The identity is wrapped in a one-element list for
     * postMessageToRecipients.
     */
    public static boolean postDiscussionSettingsUpdatedMessageToRecipientDbTask(Discussion discussion, JsonSharedSettings jsonSharedSettings, byte[] bytesRecipientIdentity) {
        AppLogger.i("MessagePostHelper: postDiscussionSettingsUpdatedMessageToRecipientDbTask: starting..");
        if (discussion == null || jsonSharedSettings == null || bytesRecipientIdentity == null) {
            AppLogger.e("MessagePostHelper: postDiscussionSettingsUpdatedMessageToRecipientDbTask: invalid parameters");
            return false;
        }

        if (discussion.getGroupId().isPresent()) {
            if (!GroupHelper.containsPermission(discussion.getGroupId().get(), Either.left(discussion.getOwnedIdentityId()), List.of(GroupV2.Permission.CHANGE_SETTINGS))) {
                AppLogger.i("MessagePostHelper: postDiscussionSettingsUpdatedMessageToRecipientDbTask: NO CHANGE_SETTINGS permission");
                return false;
            }
        }
        try {
            jsonSharedSettings.setIdentifier(discussion);
            JsonPayload payload = new JsonPayload();
            payload.setJsonSharedSettings(jsonSharedSettings);
            byte[] messagePayload = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(payload);
            AppLogger.i("MessagePostHelper: postDiscussionSettingsUpdatedMessageToRecipientDbTask: posting..");
            return postMessageToRecipients(messagePayload, discussion, List.of(bytesRecipientIdentity), false);
        } catch (Exception e) {
            AppLogger.e("MessagePostHelper: postDiscussionSettingsUpdatedMessageToRecipientDbTask: exception raised", e);
            return false;
        }
    }

    /**
     * Tells the owner's other devices how far this discussion has been read, as a server
     * timestamp. The message is flagged as user content. It is not sent to contacts.
     */
    public static boolean postDiscussionReadMessageDbTask(Discussion discussion, long timestamp) {
        try {
            JsonDiscussionRead jsonDiscussionRead = JsonDiscussionRead.of(discussion);
            jsonDiscussionRead.setLastReadMessageServerTimestamp(timestamp);
            JsonPayload payload = new JsonPayload();
            payload.setJsonDiscussionRead(jsonDiscussionRead);
            byte[] messagePayload = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(payload);
            return postMessageToOwnedDevices(messagePayload, discussion, true);

        } catch (Exception e) {
            AppLogger.e("MessagePostHelper: postDiscussionReadMessage: exception raised", e);
        }
        return false;
    }

    /**
     * Tells the owner's other devices that a limited-visibility inbound message was opened. The
     * message is flagged as having no user content and is not sent to contacts.
     */
    public static boolean postLimitedVisibilityMessageOpenedMessage(Discussion discussion, InboundMessage inboundMessage) {
        try {
            JsonLimitedVisibilityMessageOpened postedMessageOpened = JsonLimitedVisibilityMessageOpened.of(discussion, inboundMessage);
            JsonPayload payload = new JsonPayload();
            payload.setJsonLimitedVisibilityMessageOpened(postedMessageOpened);
            byte[] messagePayload = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(payload);
            return postMessageToOwnedDevices(messagePayload, discussion, false);
        } catch (Exception e) {
            AppLogger.e("MessagePostHelper: postLimitedVisibilityMessageOpenedMessage: exception raised", e);
            return false;
        }
    }


    /**
     * Wraps a single message in a one-element list and delegates to the list version. The type
     * bound here is narrower than the list method's wildcard bound, but any message accepted here
     * also fits there.
     */
    public static <Message extends AbstractUserMessageGenerated<Message>> boolean postDeleteMessageEverywhereMessageDbTask(Discussion discussion, Message message) {
        List<Message> messages = new ArrayList<>(1);
        messages.add(message);
        return postDeleteMessagesEverywhereMessageDbTask(discussion, messages);
    }

    /**
     * A null list is rejected. An empty list is not rejected: it is still serialized and posted to
     * members and owned devices like a non-empty one.
     */
    public static <Message extends AbstractUserMessageGenerated<?>> boolean postDeleteMessagesEverywhereMessageDbTask(Discussion discussion, List<Message> messages) {
        if (discussion == null || messages == null) {
            AppLogger.e("MessagePostHelper: postDeleteMessagesEverywhereMessageDbTask: invalid params: " + discussion + " | " + messages);
            return false;
        }

        try {
            JsonDeleteMessages jsonDeleteMessages = JsonDeleteMessages.of(discussion, messages);
            JsonPayload payload = new JsonPayload();
            payload.setJsonDeleteMessages(jsonDeleteMessages);
            byte[] messagePayload = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(payload);
            return postMessage(messagePayload, discussion, true, false);
        } catch (Exception e) {
            AppLogger.e("MessagePostHelper: postDeleteMessagesEverywhereMessageDbTask: exception raised", e);
        }
        return false;
    }

    /**
     * When onlyToOwnedDevices is true, postMessage skips all contacts. The deletion then reaches
     * only the owner's other devices, or nothing is sent and true is returned if there are none.
     */
    public static boolean postDeleteDiscussionEverywhereMessageDbTask(Discussion discussion, boolean onlyToOwnedDevices) {
        if (discussion == null) {
            AppLogger.e("MessagePostHelper: postDeleteDiscussionEverywhereMessageDbTask: invalid params");
            return false;
        }

        try {
            JsonDeleteDiscussion jsonDeleteDiscussion = JsonDeleteDiscussion.of(discussion);
            JsonPayload payload = new JsonPayload();
            payload.setJsonDeleteDiscussion(jsonDeleteDiscussion);
            byte[] messagePayload = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(payload);
            return postMessage(messagePayload, discussion, true, onlyToOwnedDevices);
        } catch (Exception e) {
            AppLogger.e("MessagePostHelper: postDeleteMessagesEverywhereMessageDbTask: exception raised", e);
        }
        return false;
    }

    /**
     * Posts the payload, with no attachments, to exactly the given identities under the
     * discussion's owned identity. The result is the engine's report of whether at least one
     * recipient was posted to. Unlike the other two senders, an empty recipient list is treated as
     * an error (false), not as nothing to do.
     */
    private static boolean postMessageToRecipients(byte[] messagePayload, Discussion discussion, List<byte[]> bytesRecipientIdentities, boolean hasUserContent) {
        // WARNING: this does not include our other devices!
        if (discussion == null || messagePayload == null || bytesRecipientIdentities == null || bytesRecipientIdentities.isEmpty()) {
            AppLogger.e("MessagePostHelper: postMessageToRecipients: invalid params");
            return false;
        }

        // The owned identity is looked up from the discussion rather than passed in. A missing row
        // and an inactive identity are logged separately but both yield false.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
        if (ownedIdentity == null) {
            AppLogger.e("MessagePostHelper: postMessageToRecipients: owned identity not found");
            return false;
        }
        if (!ownedIdentity.isActive()) {
            AppLogger.e("MessagePostHelper: postMessageToRecipients: owned identity is inactive, refusing to post");
            return false;
        }

        ObvPostMessageOutput postMessageOutput = EngineWrapper.getInstance().post(
                messagePayload,
                new ObvOutboundAttachment[0],
                bytesRecipientIdentities,
                ownedIdentity.getBytesOwnedIdentity(),
                hasUserContent,
                false
        );
        return postMessageOutput.isMessagePostedForAtLeastOneContact();
    }

    /**
     * Sends to the owned identity's own bytes as the only recipient, so the message can reach the
     * owner's other devices. The list holds at most one entry, so it is empty exactly when no
     * other device has a channel; the method then returns true without posting.
     */
    private static boolean postMessageToOwnedDevices(byte[] messagePayload, Discussion discussion, boolean hasUserContent) {
        if (discussion == null || messagePayload == null) {
            AppLogger.e("MessagePostHelper: postNoUserContentMessage: invalid params");
            return false;
        }
        List<byte[]> byteIdentities = new ArrayList<>();

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
        if (ownedIdentity == null || !ownedIdentity.isActive()) {
            AppLogger.e("MessagePostHelper: postMessageToOwnedDevices: owned identity is inactive, refusing to post");
            return false;
        }

        // add owned identity only if we have at least one other device with a channel
        if (DbManager.getInstance().getOwnedDeviceDao().doesOwnedIdentityHaveAnotherDeviceWithChannel(discussion.getOwnedIdentityId())) {
            byteIdentities.add(ownedIdentity.getBytesOwnedIdentity());
        }

        if (byteIdentities.isEmpty()) {
            // just ignore. This is not an error!
            return true;
        }

        ObvPostMessageOutput postMessageOutput = EngineWrapper.getInstance().post(
                messagePayload,
                new ObvOutboundAttachment[0],
                byteIdentities,
                ownedIdentity.getBytesOwnedIdentity(),
                hasUserContent,
                false
        );
        return postMessageOutput.isMessagePostedForAtLeastOneContact();
    }

    /**
     * Chooses recipients in a fixed order. toOwnedDeviceOnly is checked first, then a group id,
     * then a contact id. A discussion with neither a group id nor a contact id is accepted only
     * when toOwnedDeviceOnly is true; otherwise it is refused, with a separate log line when it is
     * locked or a pre-discussion.
     */
    private static boolean postMessage(byte[] messagePayload, Discussion discussion, boolean hasUserContent, boolean toOwnedDeviceOnly) {
        if (discussion == null || messagePayload == null) {
            AppLogger.e("MessagePostHelper: postNoUserContentMessage: invalid params");
            return false;
        }

        List<Contact> contacts;
        if (toOwnedDeviceOnly) {
            contacts = new ArrayList<>();
        } else if (discussion.getGroupId().isPresent()) {
            // For a group, recipients are the contacts joined to that group, resolved first as ids
            // and then as Contact rows.
            List<Id<Contact>> contactIds = DbManager.getInstance().getContactGroupJoinDao().getGroupMembersContactIds(discussion.getGroupId().get());
            contacts = DbManager.getInstance().getContactDao().get(contactIds);
        } else if (discussion.getContactId().isPresent()) {
            contacts = new ArrayList<>(1);
            contacts.add(DbManager.getInstance().getContactDao().get(discussion.getContactId().get()));
        } else if (discussion.isLocked() || discussion.isPreDiscussion()) {
            AppLogger.e("MessagePostHelper: postNoUserContentMessage: trying to post a message in a locked discussion!!!");
            return false;
        } else {
            AppLogger.e("MessagePostHelper: postNoUserContentMessage: this discussion is not valid for posting: " + discussion);
            return false;
        }

        // get the identities to which we want to send the message
        List<byte[]> byteContactIdentities = new ArrayList<>(contacts.size());
        for (Contact contact : contacts) {
            byteContactIdentities.add(contact.getBytesContactIdentity());
        }

        // The owned identity is checked after the recipients are resolved. An inactive identity
        // therefore aborts even when contacts were found.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
        if (ownedIdentity == null || !ownedIdentity.isActive()) {
            AppLogger.e("MessagePostHelper: postMessage: owned identity is inactive, refusing to post");
            return false;
        }
        // add owned identity only if we have at least one other device with a channel
        if (DbManager.getInstance().getOwnedDeviceDao().doesOwnedIdentityHaveAnotherDeviceWithChannel(ownedIdentity.getItemId())) {
            byteContactIdentities.add(ownedIdentity.getBytesOwnedIdentity());
        }

        // The list can be empty only when no contact was collected and no other owned device
        // exists. Examples are toOwnedDeviceOnly on a single-device account, or a group with no
        // member contacts. That case counts as success without calling the engine.
        if (byteContactIdentities.isEmpty()) {
            // just ignore. This is not an error!
            return true;
        }

        // All senders post with an empty attachment array, so these control messages never carry
        // files.
        ObvPostMessageOutput postMessageOutput = EngineWrapper.getInstance().post(
                messagePayload,
                new ObvOutboundAttachment[0],
                byteContactIdentities,
                ownedIdentity.getBytesOwnedIdentity(),
                hasUserContent,
                false
        );
        // True as soon as the engine reports the message posted for at least one recipient, even
        // if others failed.
        return postMessageOutput.isMessagePostedForAtLeastOneContact();
    }

    /**
     * Builds, but does not send, a request for a discussion's shared settings. The known version
     * and expiration are stored as given. Serialization and lookup exceptions propagate to the
     * caller instead of being logged.
     */
    public static byte[] buildJsonQuerySharedSettingsPayloadAsBytes(Discussion discussion, Integer knownSharedSettingsVersion, JsonExpiration knownSharedExpiration) throws Exception {
        JsonQuerySharedSettings jsonQuerySharedSettings = JsonQuerySharedSettings.of(discussion);
        jsonQuerySharedSettings.setKnownSharedSettingsVersion(knownSharedSettingsVersion);
        jsonQuerySharedSettings.setKnownSharedExpiration(knownSharedExpiration);

        JsonPayload jsonPayload = new JsonPayload();
        jsonPayload.setJsonQuerySharedSettings(jsonQuerySharedSettings);

        return EngineWrapper.getJsonObjectMapper().writeValueAsBytes(jsonPayload);
    }

    /**
     * Sends one poll vote: the chosen candidate's external identifier, the voted flag and the
     * vote's version, to members and owned devices. If the vote has no choice, get() throws. That
     * failure, like any other here, is logged and rethrown as a RuntimeException instead of
     * returning false.
     */
    public static boolean postPollMessageChoiceDbTask(AbstractUserMessageGenerated<?> message, Discussion discussion, PollMessageVote pollMessageVote) {
        if (message == null || discussion == null) {
            AppLogger.e("MessagePostHelper: postPollMessageChoiceDbTask: invalid parameters");
            return false;
        }
        try {
            JsonPollVote jsonPollVote = JsonPollVote.of(discussion, message);
            jsonPollVote.pollCandidateUuid = pollMessageVote.getPollMessageChoice().get().getExternalIdentifier();
            jsonPollVote.voted = pollMessageVote.isVoted();
            jsonPollVote.version = pollMessageVote.getVersion();
            JsonPayload payload = new JsonPayload();
            payload.setJsonPollVote(jsonPollVote);
            byte[] messagePayload = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(payload);
            return postMessage(messagePayload, discussion, true, false);
        } catch (Exception e) {
            AppLogger.e("MessagePostHelper: postPollMessageChoiceDbTask: exception raised", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends the poll itself as an ordinary message through the message API. The poll's fallback
     * text is the body, and the poll is attached as an Optional. A null pollMessage fails inside
     * the try and is rethrown wrapped in RuntimeException; only a null discussion returns quietly.
     */
    public static void postPollMessageDbTask(Discussion discussion, PollMessage pollMessage) {
        if (discussion == null) {
            AppLogger.e("MessagePostHelper: postPollMessageChoiceDbTask: invalid parameters");
            return;
        }
        try {
            Api.getMessageApi().sendMessageDbTask(Optional.of(pollMessage.toFallbackText()), discussion.getItemId(), Optional.empty(), Optional.of(pollMessage));
        } catch (Exception e) {
            AppLogger.e("MessagePostHelper: postPollMessageChoiceDbTask: exception raised", e);
            throw new RuntimeException(e);
        }
    }
}
