/*
 * Converts stored inbound, outbound and owned messages into JsonMessageInThread objects for
 * history transfer. Each of the three entry points copies the message's own fields and sets a
 * status where one applies. Each then fills reply, location, poll and votes, reactions, mentions
 * and attachments through shared sub-builders, reading from the DAO for its message kind through
 * DbManager. Lookups that find no row leave the matching field unset or drop the element, so a
 * partly missing record yields a smaller message rather than an error. resolveSenderBytes maps an
 * identity reference to contact or owned identity bytes for both reactions and poll votes.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source.steps;

import io.olvid.windows.messenger.database.datatypes.json.JsonPoll;
import io.olvid.windows.messenger.database.datatypes.json.JsonPollCandidate;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.reaction.AbstractReactionGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonAttachment;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonMessageInThread;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonPollVoteForMessage;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonReactionToMessage;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.MessageStatus;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Shared helper that converts a live database message into a {@link JsonMessageInThread}.
 */
public final class JsonMessageBuilder {

    private static final AppLogger logger = new AppLogger(JsonMessageBuilder.class);

    private JsonMessageBuilder() {
        // Utility class -- no instantiation
    }

    // region Public entry points ------------------------------------------------------------------

    /**
     * Builds a {@link JsonMessageInThread} from a live {@link InboundMessage}.
     *
     * @param discussion     the containing discussion
     * @param msg            the DB message to serialise
     * @param sequenceNumber position index within the discussion
     * @return fully populated JSON message wrapper
     */
    public static JsonMessageInThread fromInbound(
            Discussion discussion,
            InboundMessage msg,
            long sequenceNumber) {

        // Inbound messages keep the engine identifier as uidFromServer, and status is not set
        // here, unlike the outbound and owned variants.
        JsonMessageInThread jm = new JsonMessageInThread();

        jm.sequenceNumber = sequenceNumber;
        jm.uidFromServer = msg.getEngineMessageIdentifier();
        jm.timestamp = msg.getTimestamp();
        // An absent body is exported as null.
        jm.body = msg.getBody().orElse(null);
        jm.forwarded = msg.isForwarded();
        jm.edited = MessageHelper.isEdited(msg);

        fillReply(jm, msg);
        fillLocation(jm, msg);

        // Only the existence timestamp is exported. A missing ephemeral info row or an absent
        // timestamp leaves expiration null.
        msg.getInboundMessageEphemeralInfoId().ifPresent(id -> {
            var dao = DbManager.getInstance().getInboundMessageEphemeralInfoDao();
            var ei = dao.get(id);
            if (ei != null) jm.expiration = ei.getExistenceTimestamp().orElse(null);
        });

        // Poll and votes are both looked up by the same poll id. buildPoll returns null when the
        // poll row is gone, while votes for that id are still listed.
        msg.getPollMessageId().ifPresent(pollId -> {
            jm.poll = buildPoll(pollId);
            jm.pollVotes = buildPollVotes(pollId);
        });

        // Always assigned, and it may be empty. Reactions that cannot be exported are dropped
        // inside buildReactions.
        jm.reactions = buildReactions(
                DbManager.getInstance().getInboundMessageReactionDao()
                        .getReactionForMessageId(msg.getItemId()));

        // When the message has no mentions string, mentions are set to null.
        jm.setMentions(msg.getMentions()
                .map(JsonHelper::stringToJsonUserMentions).orElse(null));

        // Attachments are queried only when the message counts at least one. Otherwise the field
        // is not assigned, and a count above zero can still yield an empty list when no file row
        // qualifies.
        if (msg.getTotalAttachmentCount() > 0) {
            var attachments = DbManager.getInstance().getInboundAttachmentDao()
                    .getAttachmentsForMessage(msg.getItemId());
            jm.attachments = buildAttachments(attachments);
        }

        return jm;
    }

    /**
     * Builds a {@link JsonMessageInThread} from a live {@link OutboundMessage}.
     *
     * @param msg            the DB message to serialise
     * @param sequenceNumber position index within the discussion
     * @return fully populated JSON message wrapper
     */
    public static JsonMessageInThread fromOutbound(
            OutboundMessage msg,
            long sequenceNumber) {

        JsonMessageInThread jm = new JsonMessageInThread();

        jm.sequenceNumber = sequenceNumber;
        // Outbound messages get an explicit null uid and a status mapped from their stored
        // outbound status.
        jm.uidFromServer = null;
        jm.timestamp = msg.getTimestamp();
        jm.body = msg.getBody().orElse(null);
        jm.status = JsonMessageInThread.fromOutboundStatus(msg.getStatus());
        jm.forwarded = msg.isForwarded();
        jm.edited = MessageHelper.isEdited(msg);

        fillReply(jm, msg);
        fillLocation(jm, msg);

        msg.getOutboundMessageEphemeralInfoId().ifPresent(id -> {
            var dao = DbManager.getInstance().getOutboundMessageEphemeralInfoDao();
            var ei = dao.get(id);
            if (ei != null) jm.expiration = ei.getExistenceTimestamp().orElse(null);
        });

        msg.getPollMessageId().ifPresent(pollId -> {
            jm.poll = buildPoll(pollId);
            jm.pollVotes = buildPollVotes(pollId);
        });

        jm.reactions = buildReactions(
                DbManager.getInstance().getOutboundMessageReactionDao()
                        .getReactionForMessageId(msg.getItemId()));

        jm.setMentions(msg.getMentions()
                .map(JsonHelper::stringToJsonUserMentions).orElse(null));

        if (msg.getTotalAttachmentCount() > 0) {
            var attachments = DbManager.getInstance().getOutboundAttachmentDao()
                    .getAttachmentsForMessage(msg.getItemId());
            jm.attachments = buildAttachments(attachments);
        }

        // The trace includes the string form of the whole built message.
        logger.trace("JsonMessageBuilder::fromOutbound(): " + jm);
        return jm;
    }

    /**
     * Builds a {@link JsonMessageInThread} from a live {@link OwnedMessage}.
     *
     * @param msg            the DB message to serialise
     * @param sequenceNumber position index within the discussion
     * @return fully populated JSON message wrapper
     */
    public static JsonMessageInThread fromOwned(
            OwnedMessage msg,
            long sequenceNumber) {

        JsonMessageInThread jm = new JsonMessageInThread();

        jm.sequenceNumber = sequenceNumber;
        jm.uidFromServer = msg.getEngineMessageIdentifier();
        jm.timestamp = msg.getTimestamp();
        jm.body = msg.getBody().orElse(null);
        jm.forwarded = msg.isForwarded();
        jm.edited = MessageHelper.isEdited(msg);
        // Owned messages always get SENT_FROM_ANOTHER_DEVICE, whatever their stored state.
        jm.status = MessageStatus.SENT_FROM_ANOTHER_DEVICE;

        fillReply(jm, msg);
        fillLocation(jm, msg);

        msg.getOwnedMessageEphemeralInfoId().ifPresent(id -> {
            var dao = DbManager.getInstance().getOwnedMessageEphemeralInfoDao();
            var ei = dao.get(id);
            if (ei != null) jm.expiration = ei.getExistenceTimestamp().orElse(null);
        });

        msg.getPollMessageId().ifPresent(pollId -> {
            jm.poll = buildPoll(pollId);
            jm.pollVotes = buildPollVotes(pollId);
        });

        jm.reactions = buildReactions(
                DbManager.getInstance().getOwnedMessageReactionDao()
                        .getReactionForMessageId(msg.getItemId()));

        jm.setMentions(msg.getMentions()
                .map(JsonHelper::stringToJsonUserMentions).orElse(null));

        if (msg.getTotalAttachmentCount() > 0) {
            var attachments = DbManager.getInstance().getOwnedAttachmentDao()
                    .getAttachmentsForMessage(msg.getItemId());
            jm.attachments = buildAttachments(attachments);
        }

        logger.trace("JsonMessageBuilder::fromOwned(): " + jm);
        return jm;
    }

    // endregion

    // region Sub-builders -------------------------------------------------------------------------

    private static void fillReply(JsonMessageInThread jm, AbstractUserMessageGenerated<?> msg) {
        // A reply id whose MessageRef row no longer exists leaves reply unset instead of failing.
        msg.getReplyToId().ifPresent(id -> {
            MessageRef ref = DbManager.getInstance().getMessageRefDao().get(id);
            if (ref != null) {
                jm.reply = ref.toJson();
            }
        });
    }

    private static void fillLocation(JsonMessageInThread jm, AbstractUserMessageGenerated<?> msg) {
        // The presence check skips the location lookup for messages without a location. The
        // Optional id itself is then passed to getJsonLocation.
        if (msg.getLocationId().isPresent()) {
            // An empty result gives null.
            jm.location = MessageHelper.getJsonLocation(msg.getLocationId()).orElse(null);
        }
    }

    /**
     * Returns null when the poll row is missing. Candidates keep the order the option DAO returns
     * and carry the external identifier as uuid and the label as text.
     */
    private static JsonPoll buildPoll(Id<PollMessage> pollMessageId) {
        PollMessage pollMessage = DbManager.getInstance().getPollMessageDao().get(pollMessageId);
        if (pollMessage == null) return null;

        JsonPoll jsonPoll = new JsonPoll();
        jsonPoll.answerType = pollMessage.getAnswerType();
        jsonPoll.question = pollMessage.getQuestion();
        jsonPoll.multipleChoice = pollMessage.isMultipleChoice();
        jsonPoll.expiration = pollMessage.getExpiration().orElse(null);
        jsonPoll.candidates =
                DbManager.getInstance().getPollMessageOptionDao()
                        .getByPollMessageId(pollMessage.getItemId())
                        .stream()
                        .map(choice -> {
                            var cand = new JsonPollCandidate();
                            cand.uuid = choice.getExternalIdentifier();
                            cand.text = choice.getLabel();
                            return cand;
                        })
                        .collect(Collectors.toCollection(ArrayList::new));
        return jsonPoll;
    }

    /**
     * Every stored vote is exported, including those with voted false. Candidate and sender stay
     * unset when the choice or identity reference is absent, and sender becomes null when
     * resolveSenderBytes cannot resolve the reference.
     */
    private static List<JsonPollVoteForMessage> buildPollVotes(Id<PollMessage> pollMessageId) {
        return DbManager.getInstance().getPollMessageVoteDao().getVotesForPoll(pollMessageId)
                .stream()
                .map(vote -> {
                    var jv = new JsonPollVoteForMessage();
                    jv.setVersion(vote.getVersion());
                    jv.setTimestamp(vote.getTimestamp());
                    jv.setVoted(vote.isVoted());
                    vote.getPollMessageChoice()
                            .ifPresent(c -> jv.setCandidate(c.getExternalIdentifier()));
                    vote.getIdentityRefId()
                            .ifPresent(id -> jv.setSender(resolveSenderBytes(id)));
                    return jv;
                })
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * A reaction with no emoji or with an unresolved sender is mapped to null with a warning, and
     * the filter then removes it. For example, three reactions where one sender's contact row is
     * missing yield a list of two.
     */
    private static List<JsonReactionToMessage> buildReactions(
            List<? extends AbstractReactionGenerated<?>> reactions) {
        return reactions.stream()
                .map(r -> {
                    String emoji = r.getEmoji().orElse(null);
                    if (emoji == null) {
                        logger.warning("JsonMessageBuilder: reaction with null emoji, skipping");
                        return null;
                    }
                    byte[] sender = resolveSenderBytes(r.getSenderId());
                    if (sender == null) {
                        logger.warning("JsonMessageBuilder: could not resolve reaction sender, skipping");
                        return null;
                    }
                    var jr = new JsonReactionToMessage();
                    jr.reaction = emoji;
                    jr.sender = sender;
                    jr.timestamp = r.getTimestamp();
                    return jr;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private static List<JsonAttachment> buildAttachments(
            List<? extends AbstractAttachmentGenerated<?>> attachments) {
        // Sized to the input, but entries are skipped, so the result can be shorter than the
        // attachment list.
        var result = new ArrayList<JsonAttachment>(attachments.size());
        for (var att : attachments) {
            Fyle fyle = DbManager.getInstance().getFyleDao().get(att.getFyleId());
            // An attachment without a file row, or whose file has no SHA-256, cannot be identified
            // by hash and is left out.
            if (fyle == null || fyle.getSha256().isEmpty()) {
                continue;
            }
            byte[] sha256 = fyle.getSha256().get();
            var ja = new JsonAttachment();
            ja.setFilename(att.getFilename());
            ja.setMimeType(att.getMimeType());
            ja.setSize(att.getSize());
            // The attachment's idx is exported as its number.
            ja.setNumber(att.getIdx());
            ja.setSha256(sha256);
            result.add(ja);
        }
        return result;
    }

    /**
     * Resolves an {@link IdentityRef} to the identity bytes of either a contact
     * or the local owned identity.
     *
     * @param identityRefId reference id
     * @return identity bytes, or null if unresolvable
     */
    static byte[] resolveSenderBytes(Id<IdentityRef> identityRefId) {
        // The contact reference is checked first, and the owned identity is used only when no
        // contact id is present. If the referenced row is missing, the method returns null without
        // the warning below.
        var ref = DbManager.getInstance().getIdentityRefDao().get(identityRefId);
        if (ref == null) return null;
        if (ref.getContactRefId().isPresent()) {
            var contact = DbManager.getInstance().getContactRefDao()
                    .get(ref.getContactRefId().get());
            return contact != null ? contact.getBytesContactIdentity() : null;
        } else if (ref.getOwnedIdentityId().isPresent()) {
            var owned = DbManager.getInstance().getOwnedIdentityDao()
                    .get(ref.getOwnedIdentityId().get());
            return owned != null ? owned.getBytesOwnedIdentity() : null;
        }
        // Reached only when the reference has neither a contact id nor an owned identity id.
        logger.warning("JsonMessageBuilder.resolveSenderBytes: IdentityRef has neither contact nor owned identity");
        return null;
    }

    // endregion
}
