/*
 * Runs on the receiving side of a history transfer. It waits on queues held by the shared protocol
 * context and turns each incoming message batch into local messages, with their replies, polls,
 * votes, reactions and attachments. Each batch adds its size plus its declared missing count to
 * the context's received counter, and discussion-done notices add their missing counts to the same
 * counter. Attachment contents are requested by SHA-256 as messages reference them, and a single
 * sweep settles every remaining expected hash once the counter reaches the total. After the
 * transfer-done flag is seen, each transferred discussion's sort order is recomputed.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessageReference;
import io.olvid.windows.messenger.database.datatypes.json.JsonPoll;
import io.olvid.windows.messenger.database.datatypes.json.JsonPollCandidate;
import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OwnedMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.pollMessage.PollMessageChoiceGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OutboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OwnedMessageReaction;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.history_transfer.TransferMessageType;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstDoNotRequestSha256;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstRequestSha256;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonAttachment;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonMessageInThread;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonPollVoteForMessage;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonReactionToMessage;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionDone;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcMessages;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;
import io.olvid.windows.messenger.misc.ByteArray;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * DST side. Consumes {@link SrcMessages} batches and {@link SrcDiscussionDone} notifications
 * until the transfer is done, and writes them into the local DB.
 */
public class DstProcessSrcMessagesStep extends WaitingStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> {

    /**
     * Loops until the context's transfer-done flag is set, draining both queues on each pass, then
     * fixes discussion ordering. It returns FAILED on interruption or on an asynchronous failure
     * recorded in the context, and SUCCESS otherwise.
     */
    @Override
    public Result execute(DstHistoryTransferProtocolCtxt protocolContext) {
        // A zero total means the received counter already meets the total, so only the done signal
        // matters; this branch does nothing but log.
        if (protocolContext.totalMessageCount == 0) {
            logger.info("DstProcessSrcMessagesStep: in-sync transfer (totalMessageCount=0), waiting only for SRC_TRANSFER_DONE");
        }
        while (true) {
            // The lambda holds only while there is nothing to act on: both queues empty, no
            // transfer-done flag and no recorded failure. Any one of those four changing makes it
            // false.
            executeWait(() -> protocolContext.getPendingMessageBatches().isEmpty()
                    && protocolContext.getPendingDiscussionDones().isEmpty()
                    && !protocolContext.getTransferDone().get()
                    && protocolContext.getAsyncFailure() == null);

            // Interruption is checked first, so an interrupted step fails without setting a fail
            // reason, even if an asynchronous failure is also recorded.
            if (interrupted.get()) {
                return Result.FAILED;
            }
            // The context's asynchronous failure is mapped into this step's fail reason before
            // returning; batches still queued at that point are left unprocessed.
            if (protocolContext.getAsyncFailure() != null) {
                this.failReasonOpt = DstAsyncFailureAdapter.adapt(protocolContext.getAsyncFailure());
                return Result.FAILED;
            }

            SrcMessages batch;
            // Each batch is followed by a sweep check, because any batch may be the one that
            // brings the received counter up to the total.
            while ((batch = protocolContext.getPendingMessageBatches().poll()) != null) {
                processBatch(protocolContext, batch);
                requestMissingSha256IfAllMessagesReceived(protocolContext);
            }
            SrcDiscussionDone done;
            while ((done = protocolContext.getPendingDiscussionDones().poll()) != null) {
                // A null missing count counts as zero. Example: with a total of 10 and 7 already
                // counted, a notice with 3 missing brings the counter to 10, and the following
                // check fires the sweep.
                int missing = (done.missingMessageCount == null) ? 0 : done.missingMessageCount;
                protocolContext.receivedMessageCount += missing;
                protocolContext.postProgressTick();
                logger.info("DstProcessSrcMessagesStep: discussion %s done (%d missing)", done.discussion, missing);
                requestMissingSha256IfAllMessagesReceived(protocolContext);
            }
            // The flag is read only after both queues are drained, so everything already queued
            // when the wait ended is stored before the loop exits.
            if (protocolContext.getTransferDone().get()) {
                break;
            }
        }

        // Ordering is recomputed once, after all messages are in, rather than after each
        // insertion.
        finalizeDiscussionOrdering(protocolContext);
        return Result.SUCCESS;
    }

    /**
     * Re-applies the "last user message" rule on every transferred discussion, or resets its
     * sort timestamp to 0 when it has no user message.
     */
    private void finalizeDiscussionOrdering(DstHistoryTransferProtocolCtxt ctx) {
        // Only discussions announced by the source are visited; those with no local row, for
        // example because locked creation failed, are skipped.
        for (JsonDiscussionIdentifier discussionId : ctx.getSrcDiscussionIdentifiers()) {
            Discussion discussion = DbManager.getInstance().getDiscussionDao()
                    .getDiscussionByIdentifier(ctx.getOwnedIdentity().getItemId(), discussionId.getIdentifier().byteArray());
            if (discussion == null) {
                continue;
            }
            Optional<? extends AbstractUserMessageGenerated<?>> lastUserOpt =
                    DbManager.getInstance().getDiscussionDao().computeLastUserMessage(discussion);
            // When the discussion has user messages, the last one is forced as its latest message.
            // Otherwise the sort timestamp is written back to 0, and that write is skipped when it
            // is already 0.
            if (lastUserOpt.isPresent()) {
                DbManager.getInstance().getDiscussionDao().forceLastUserMessage(discussion, lastUserOpt.get());
            } else if (discussion.getSortTimestamp() != 0L) {
                DbManager.getInstance().getDiscussionDao().updateLastMessageTimestamp(discussion, 0L);
            }
        }
    }

    /**
     * Stores one batch in its discussion, creating a locked discussion when none exists. It
     * advances the received counter by the batch's message count plus its missing count, whether
     * or not each message was actually stored.
     */
    private void processBatch(DstHistoryTransferProtocolCtxt ctx, SrcMessages batch) {
        JsonDiscussionIdentifier discussionId = batch.getDiscussion();
        // Batches with no discussion identifier, or with one the source did not announce, are
        // dropped before any counting, so their messages never add to the received counter.
        if (discussionId == null) {
            logger.error("DstProcessSrcMessagesStep: batch with null discussion identifier, skipping");
            return;
        }
        if (!ctx.getSrcDiscussionIdentifiers().contains(discussionId)) {
            logger.error("DstProcessSrcMessagesStep: batch for unknown discussion, skipping");
            return;
        }

        Discussion discussion = DbManager.getInstance().getDiscussionDao()
                .getDiscussionByIdentifier(ctx.getOwnedIdentity().getItemId(), discussionId.getIdentifier().byteArray());
        if (discussion == null) {
            // A new discussion is created locked, titled with whatever title the source sent for
            // that identifier, if any.
            discussion = createLockedDiscussion(ctx, discussionId);
            if (discussion == null) {
                // Cannot store anything for this discussion, but keep counters in sync.
                List<JsonMessageInThread> droppedMessages = batch.getMessages();
                // Example: 4 messages and a missing count of 2 add 6 to the counter, the same
                // amount a successful batch would add.
                int droppedCount = (droppedMessages == null ? 0 : droppedMessages.size())
                        + (batch.getMissingMessageCount() == null ? 0 : batch.getMissingMessageCount());
                ctx.receivedMessageCount += droppedCount;
                ctx.postProgressTick();
                logger.error("processBatch: failed to create locked discussion, dropped %d messages", droppedCount);
                // Even though this batch dropped, the sweep must still fire once all messages are counted.
                requestMissingSha256IfAllMessagesReceived(ctx);
                return;
            }
        }

        // For contact discussions, pre-create a ContactRef.
        if (discussionId.getType() == JsonDiscussionIdentifier.DiscussionType.CONTACT) {
            // For a contact discussion, the identifier bytes are the contact's identity, so the
            // contact reference exists before any message in the batch needs it.
            DbManager.getInstance().getContactRefDao()
                    .getOrCreateContactRef(ctx.getOwnedIdentity(), discussionId.getIdentifier().byteArray());
        }

        // A null message list is treated as empty, so the counter still advances by the missing
        // count alone.
        List<JsonMessageInThread> messages = batch.getMessages() != null ? batch.getMessages() : List.of();
        for (JsonMessageInThread jm : messages) {
            // Each message is inserted on its own; a failure in one is logged inside insertMessage
            // and does not stop the rest of the batch.
            insertMessage(ctx, discussion, batch.getSender(), batch.getThreadId(), jm);
        }

        // Counted after the loop from the list size, so skipped or failed messages are counted
        // too; the sweep check is left to the caller in execute.
        int missing = (batch.getMissingMessageCount() == null) ? 0 : batch.getMissingMessageCount();
        ctx.receivedMessageCount += messages.size() + missing;
        ctx.postProgressTick();
    }

    /**
     * Sorts one message into one of three kinds and inserts it. Messages lacking a sequence number
     * or timestamp, and ones already expired, are skipped here but are still counted by
     * processBatch.
     */
    private void insertMessage(DstHistoryTransferProtocolCtxt ctx,
                               Discussion discussion,
                               byte[] sender,
                               String threadId,
                               JsonMessageInThread jm) {
        if (jm.sequenceNumber == null || jm.timestamp == null) {
            logger.warning("insertMessage: missing required fields (sequenceNumber or timestamp), skipping");
            return;
        }

        // Skip messages that have already expired.
        if (jm.expiration != null && jm.expiration <= System.currentTimeMillis()) {
            // Reached when the absolute expiration, in milliseconds, is at or before the local
            // clock, so a message expiring exactly now is skipped as well.
            logger.debug("insertMessage: skipping already-expired message seq=%d", jm.sequenceNumber);
            return;
        }

        try {
            // A message without a server uid is taken as outbound, whoever the batch sender is.
            // Only when a uid is present does the sender decide between owned (same bytes as the
            // owned identity) and inbound.
            if (jm.uidFromServer == null) {
                insertOutboundMessage(ctx, discussion, threadId, jm);
            } else if (Arrays.equals(sender, ctx.getOwnedIdentityBytes())) {
                insertOwnedMessage(ctx, discussion, threadId, jm);
            } else {
                insertInboundMessage(ctx, discussion, sender, threadId, jm);
            }
        } catch (Exception e) {
            logger.error("insertMessage: exception for seq=%d", jm.sequenceNumber, e);
        }
    }

    // -------------------------------------------------------------------------
    // Inbound message
    // -------------------------------------------------------------------------

    private void insertInboundMessage(DstHistoryTransferProtocolCtxt ctx,
                                      Discussion discussion,
                                      byte[] senderBytes,
                                      String threadId,
                                      JsonMessageInThread jm) throws SQLException {
        OwnedIdentity ownedIdentity = ctx.getOwnedIdentity();
        // A null or malformed thread id falls back to a UUID with both halves 0, so all such
        // messages share that thread value.
        UUID threadUuid = parseThreadUuid(threadId);

        // The sender gets a contact reference, created if needed, which both the insertion info
        // and the stored message use.
        ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(ownedIdentity, senderBytes);

        // The insertion info yields the sort index and an adjusted timestamp, derived from the
        // discussion, thread, contact, sequence number and timestamp. Both are stored below in
        // place of the raw jm.timestamp.
        MessageHelper.InsertionInfo info = InboundMessage.computeInsertionInfo(
                discussion, threadUuid, contactRef, jm.sequenceNumber, jm.timestamp);

        // Yields null when the message replies to nothing; otherwise a reference for the
        // discussion is fetched or created.
        MessageRef replyTo = resolveReplyRef(discussion, jm.reply);

        PollMessage pollMessage = null;
        if (jm.poll != null) {
            // The poll and its choices are written before the message so the message can point at
            // them; a null result stores the message without a poll.
            pollMessage = insertPollWithChoices(jm.poll);
        }

        InboundMessageEphemeralInfo ephemeralInfo = null;
        if (jm.expiration != null) {
            // The remaining lifetime is kept in whole seconds, truncated. Example: an expiration
            // 90,500 ms after now gives 90. The value is positive here because expired messages
            // were skipped earlier.
            long durSec = (jm.expiration - System.currentTimeMillis()) / 1000L;
            ephemeralInfo = new InboundMessageEphemeralInfo(false, null, durSec);
            // The absolute expiration is stored alongside the truncated duration, so the deadline
            // keeps millisecond precision.
            ephemeralInfo.setExistenceTimestamp(Optional.of(jm.expiration));
            DbManager.getInstance().getInboundMessageEphemeralInfoDao()
                    .insert(ephemeralInfo);
        }

        // The return-receipt nonce and key are read from the engine for each message and stored on
        // it.
        byte[] rrNonce = EngineWrapper.getInstance().getReturnReceiptNonce();
        byte[] rrKey = EngineWrapper.getInstance().getReturnReceiptKey();
        // Mentions are serialized to a string for storage and also checked for the owned identity;
        // a null owned identity counts as not mentioned.
        String mentionsJson = JsonHelper.jsonUserMentionsToString(jm.getMentions());

        // Whether the owned identity is mentioned in this message.
        boolean mentioned = ownedIdentity != null
                && JsonUserMention.isIdentityMentioned(jm.getMentions(), ownedIdentity.getBytesOwnedIdentity());

        // Imported inbound messages are stored as already read.
        InboundMessage msg = new InboundMessage(0L,
                discussion,
                jm.sequenceNumber,
                info.sortIndex(),
                info.adjustedTimestamp(),
                jm.body,
                replyTo,
                null,
                AbstractUserMessageGenerated.WipeStatus.NONE,
                threadUuid,
                jm.attachments == null ? 0 : jm.attachments.size(),
                0,
                AbstractUserMessageGenerated.LinkPreviewKind.NONE,
                null, null,
                Boolean.TRUE.equals(jm.edited) ? AbstractUserMessageGenerated.EditionStatus.SEEN : AbstractUserMessageGenerated.EditionStatus.NONE,
                Boolean.TRUE.equals(jm.forwarded),
                pollMessage,
                mentionsJson,
                rrNonce,
                rrKey,
                jm.uidFromServer,
                0L,
                ephemeralInfo,
                contactRef,
                InboundMessageGenerated.Status.READ,
                false,
                mentioned);
        // The message row is inserted before votes, reactions and attachments, because each of
        // those refers to it. Edited messages are stored with edition status SEEN, and the
        // attachment count comes from the JSON list (0 when absent).
        DbManager.getInstance().getInboundMessageDao().insert(msg);

        // A non-null pollMessage already implies jm.poll was set, so votes are only applied to a
        // poll that was actually stored.
        if (jm.poll != null && pollMessage != null) {
            insertPollVotes(pollMessage.getItemId(), jm.pollVotes, ownedIdentity);
        }

        if (jm.reactions != null) {
            for (JsonReactionToMessage r : jm.reactions) {
                // Reactions lacking an emoji or a sender are skipped, as are ones whose sender
                // cannot be resolved to an identity reference.
                if (r.reaction == null || r.sender == null) {
                    continue;
                }
                IdentityRef senderRef = resolveOrCreateIdentityRef(ownedIdentity, r.sender);
                if (senderRef == null) {
                    continue;
                }
                InboundMessageReaction reaction = new InboundMessageReaction(
                        msg, senderRef, Optional.of(r.reaction), r.timestamp);
                DbManager.getInstance().getInboundMessageReactionDao()
                        .insert(reaction);
            }
        }

        if (jm.attachments != null) {
            for (JsonAttachment ja : jm.attachments) {
                // One Fyle per SHA-256 is shared by every attachment with that hash; when unknown,
                // it is created with only its path and hash.
                Fyle fyle = getOrCreateFyle(ja.getSha256());
                InboundAttachment att = new InboundAttachment(
                        fyle,
                        discussion,
                        msg,
                        ownedIdentity,
                        ja.getFilename(),
                        ja.getMimeType(),
                        chooseAttachmentStatus(fyle, ja.getSha256(), ctx,
                                ReceivedAttachmentGenerated.Status.COMPLETE,
                                ReceivedAttachmentGenerated.Status.DOWNLOADABLE,
                                ReceivedAttachmentGenerated.Status.UNTRANSFERRED),
                        ja.getSize(),
                        jm.uidFromServer,
                        ja.getNumber());
                // The attachment is marked COMPLETE when the file is already on disk, DOWNLOADABLE
                // when the source announced this hash, and UNTRANSFERRED otherwise.
                DbManager.getInstance().getInboundAttachmentDao().insert(att);
                // The content is requested from the source right away, at most once per hash
                // across the whole transfer.
                requestAttachmentIfNeeded(ctx, ja.getSha256());
            }
        }
    }

    // -------------------------------------------------------------------------
    // Sent (owned) message
    // -------------------------------------------------------------------------

    private void insertOwnedMessage(DstHistoryTransferProtocolCtxt ctx,
                                    Discussion discussion,
                                    String threadId,
                                    JsonMessageInThread jm) throws SQLException {
        OwnedIdentity ownedIdentity = ctx.getOwnedIdentity();
        // Same thread fallback as inbound messages: a null or malformed id becomes the all-zero
        // UUID.
        UUID threadUuid = parseThreadUuid(threadId);

        // Unlike the inbound case, no contact takes part; the sort index and adjusted timestamp
        // are otherwise used the same way.
        MessageHelper.InsertionInfo info = OwnedMessage.computeInsertionInfo(
                discussion, threadUuid, jm.sequenceNumber, jm.timestamp);

        MessageRef replyTo = resolveReplyRef(discussion, jm.reply);

        PollMessage pollMessage = null;
        if (jm.poll != null) {
            // As with inbound messages, a poll that fails to store leaves the message without one.
            pollMessage = insertPollWithChoices(jm.poll);
        }

        OwnedMessageEphemeralInfo ephemeralInfo = null;
        if (jm.expiration != null) {
            // Same truncated-seconds rule as inbound messages; the absolute expiration is stored
            // next to it.
            long durSec = (jm.expiration - System.currentTimeMillis()) / 1000L;
            ephemeralInfo = new OwnedMessageEphemeralInfo(false, null, durSec, false);
            ephemeralInfo.setExistenceTimestamp(Optional.of(jm.expiration));
            DbManager.getInstance().getOwnedMessageEphemeralInfoDao()
                    .insert(ephemeralInfo);
        }

        // Owned messages also store a freshly read return-receipt nonce and key from the engine.
        byte[] rrNonce = EngineWrapper.getInstance().getReturnReceiptNonce();
        byte[] rrKey = EngineWrapper.getInstance().getReturnReceiptKey();

        OwnedMessage msg = new OwnedMessage(0L,
                discussion,
                jm.sequenceNumber,
                info.sortIndex(),
                info.adjustedTimestamp(),
                jm.body,
                replyTo,
                null,
                AbstractUserMessageGenerated.WipeStatus.NONE,
                threadUuid,
                jm.attachments == null ? 0 : jm.attachments.size(),
                0,
                AbstractUserMessageGenerated.LinkPreviewKind.NONE,
                null, null,
                Boolean.TRUE.equals(jm.edited) ? AbstractUserMessageGenerated.EditionStatus.SEEN : AbstractUserMessageGenerated.EditionStatus.NONE,
                Boolean.TRUE.equals(jm.forwarded),
                pollMessage,
                JsonHelper.jsonUserMentionsToString(jm.getMentions()),
                rrNonce, rrKey,
                jm.uidFromServer,
                0L,
                ephemeralInfo,
                OwnedMessageGenerated.Status.SENT);
        // Owned messages are stored with status SENT and carry no read status or mention flag. The
        // row is inserted before the votes, reactions and attachments that point to it.
        DbManager.getInstance().getOwnedMessageDao().insert(msg);

        if (jm.poll != null && pollMessage != null) {
            insertPollVotes(pollMessage.getItemId(), jm.pollVotes, ownedIdentity);
        }

        if (jm.reactions != null) {
            for (JsonReactionToMessage r : jm.reactions) {
                if (r.reaction == null || r.sender == null) {
                    continue;
                }
                // A reaction whose sender is the owned identity resolves to the owned identity
                // reference; all others go through a contact reference.
                IdentityRef senderRef = resolveOrCreateIdentityRef(ownedIdentity, r.sender);
                if (senderRef == null) {
                    continue;
                }
                OwnedMessageReaction reaction = new OwnedMessageReaction(
                        msg, senderRef, Optional.of(r.reaction), r.timestamp);
                DbManager.getInstance().getOwnedMessageReactionDao()
                        .insert(reaction);
            }
        }

        if (jm.attachments != null) {
            for (JsonAttachment ja : jm.attachments) {
                Fyle fyle = getOrCreateFyle(ja.getSha256());
                // Owned attachments use the received-attachment statuses and the same three-way
                // choice as inbound ones.
                OwnedAttachment att = new OwnedAttachment(
                        fyle,
                        discussion,
                        msg,
                        ownedIdentity,
                        ja.getFilename(),
                        ja.getMimeType(),
                        chooseAttachmentStatus(fyle, ja.getSha256(), ctx,
                                ReceivedAttachmentGenerated.Status.COMPLETE,
                                ReceivedAttachmentGenerated.Status.DOWNLOADABLE,
                                ReceivedAttachmentGenerated.Status.UNTRANSFERRED),
                        ja.getSize(),
                        jm.uidFromServer,
                        ja.getNumber());
                DbManager.getInstance().getOwnedAttachmentDao().insert(att);
                // Expected hashes are requested here at most once, sharing the requested set with
                // the final sweep.
                requestAttachmentIfNeeded(ctx, ja.getSha256());
            }
        }
    }

    // -------------------------------------------------------------------------
    // Outbound message (no uidFromServer)
    // -------------------------------------------------------------------------

    private void insertOutboundMessage(DstHistoryTransferProtocolCtxt ctx,
                                       Discussion discussion,
                                       String threadId,
                                       JsonMessageInThread jm) throws SQLException {
        OwnedIdentity ownedIdentity = ctx.getOwnedIdentity();
        UUID threadUuid = parseThreadUuid(threadId);

        // Outbound: sort index == raw timestamp.
        double sortIndex;
        // Outbound messages skip insertion info and take the raw timestamp as their sort index;
        // the assignment is made while holding the shared sort index lock.
        synchronized (MessageHelper.sortIndexLock) {
            sortIndex = jm.timestamp;
        }

        MessageRef replyTo = resolveReplyRef(discussion, jm.reply);
        PollMessage pollMessage = jm.poll != null ? insertPollWithChoices(jm.poll) : null;

        OutboundMessageEphemeralInfo ephemeralInfo = null;
        if (jm.expiration != null) {
            long durSec = (jm.expiration - System.currentTimeMillis()) / 1000L;
            ephemeralInfo = new OutboundMessageEphemeralInfo(false, null, durSec, false);
            ephemeralInfo.setExistenceTimestamp(Optional.of(jm.expiration));
            DbManager.getInstance().getOutboundMessageEphemeralInfoDao()
                    .insert(ephemeralInfo);
        }

        // A status sent by the source is converted to the local enum; without one, the message is
        // stored as SENT.
        OutboundMessageGenerated.Status status = jm.status != null
                ? JsonMessageInThread.toEngineStatus(jm.status)
                : OutboundMessageGenerated.Status.SENT;

        // Outbound rows keep the raw timestamp and store no server uid, no return-receipt data and
        // no mention flag.
        OutboundMessage msg = new OutboundMessage(0L,
                discussion,
                jm.sequenceNumber,
                sortIndex,
                jm.timestamp,
                jm.body,
                replyTo,
                null,
                AbstractUserMessageGenerated.WipeStatus.NONE,
                threadUuid,
                jm.attachments == null ? 0 : jm.attachments.size(),
                0,
                AbstractUserMessageGenerated.LinkPreviewKind.NONE,
                null, null,
                Boolean.TRUE.equals(jm.edited) ? AbstractUserMessageGenerated.EditionStatus.SEEN : AbstractUserMessageGenerated.EditionStatus.NONE,
                Boolean.TRUE.equals(jm.forwarded),
                pollMessage,
                JsonHelper.jsonUserMentionsToString(jm.getMentions()),
                ephemeralInfo,
                status);
        // Inserted before its votes, reactions and attachments, which all reference it.
        DbManager.getInstance().getOutboundMessageDao().insert(msg);

        if (jm.poll != null && pollMessage != null) {
            insertPollVotes(pollMessage.getItemId(), jm.pollVotes, ownedIdentity);
        }

        if (jm.reactions != null) {
            for (JsonReactionToMessage r : jm.reactions) {
                if (r.reaction == null || r.sender == null) {
                    continue;
                }
                // Unresolvable reaction senders are skipped rather than failing the message.
                IdentityRef senderRef = resolveOrCreateIdentityRef(ownedIdentity, r.sender);
                if (senderRef == null) {
                    continue;
                }
                OutboundMessageReaction reaction = new OutboundMessageReaction(
                        msg, senderRef, Optional.of(r.reaction), r.timestamp);
                DbManager.getInstance().getOutboundMessageReactionDao()
                        .insert(reaction);
            }
        }

        if (jm.attachments != null) {
            for (JsonAttachment ja : jm.attachments) {
                Fyle fyle = getOrCreateFyle(ja.getSha256());
                // Outbound attachments get a default thumbnail picked by MIME type, and none when
                // the type is absent.
                OutboundAttachment att = new OutboundAttachment(
                        0L,
                        fyle,
                        ownedIdentity,
                        discussion,
                        ja.getSize(),
                        ja.getFilename(),
                        ja.getMimeType(),
                        ja.getMimeType() == null ? null : FileApi.getDefaultThumbnailByMime(ja.getMimeType()),
                        false,
                        ja.getNumber(),
                        msg,
                        fyle.hasContentOnDisk() ? OutboundAttachmentGenerated.Status.READ : OutboundAttachmentGenerated.Status.UNTRANSFERRED);
                // The status is READ when the content is on disk and UNTRANSFERRED otherwise;
                // there is no downloadable state here, though an announced hash is still requested
                // on the next line.
                DbManager.getInstance().getOutboundAttachmentDao().insert(att);
                requestAttachmentIfNeeded(ctx, ja.getSha256());
            }
        }
    }

    // -------------------------------------------------------------------------
    // Shared helpers
    // -------------------------------------------------------------------------

    /**
     * Resolve the sender byte string to an IdentityRef, using a ContactRef for contacts
     * and the OwnedIdentityRef for the owned identity itself.
     */
    private IdentityRef resolveOrCreateIdentityRef(OwnedIdentity ownedIdentity, byte[] senderBytes) {
        // Returns null for a null sender or on any failure; callers treat that as "skip this
        // reaction or vote".
        if (senderBytes == null) {
            return null;
        }
        try {
            // The owned identity gets its own reference kind. Any other sender goes through a
            // contact reference, created if needed, which is then wrapped in an identity
            // reference.
            if (Arrays.equals(senderBytes, ownedIdentity.getBytesOwnedIdentity())) {
                return DbManager.getInstance().getIdentityRefDao().getOrCreateOwnedIdentityRef(ownedIdentity.getItemId());
            }
            ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(ownedIdentity, senderBytes);
            return DbManager.getInstance().getIdentityRefDao().getOrCreateContactRef(contactRef);
        } catch (Exception e) {
            logger.error("resolveOrCreateIdentityRef: failed for sender %d bytes", senderBytes.length, e);
            return null;
        }
    }

    private MessageRef resolveReplyRef(Discussion discussion, JsonMessageReference ref) {
        if (ref == null) {
            return null;
        }
        // Fetches or creates a reference keyed on the discussion and the JSON reference, so a
        // reply gets a reference even when no matching one exists yet.
        return DbManager.getInstance().getMessageRefDao().getOrCreate(discussion, ref);
    }

    /**
     * Returns null when the JSON yields no poll or when any step throws. If a choice insert
     * throws, the poll row may already exist without all its choices.
     */
    private PollMessage insertPollWithChoices(JsonPoll poll) {
        try {
            Optional<PollMessage> opt = PollMessage.of(poll);
            if (opt.isEmpty()) {
                return null;
            }
            PollMessage pm = opt.get();
            // Choices are inserted separately below.
            pm.choices = null;
            // Choices built by PollMessage.of are dropped from the object, so this insert writes
            // only the poll. Each candidate then becomes a separate row linked to pm, and
            // candidates that yield no choice are skipped.
            DbManager.getInstance().getPollMessageDao().insert(pm);

            if (poll.candidates != null) {
                for (JsonPollCandidate candidate : poll.candidates) {
                    PollMessageChoice.of(candidate, pm).ifPresent(choice ->
                            DbManager.getInstance().getPollMessageOptionDao().insert(choice));
                }
            }
            return pm;
        } catch (Exception e) {
            logger.error("insertPollWithChoices: failed", e);
            return null;
        }
    }

    /**
     * Applies the source's votes to a stored poll. Single-choice polls keep one vote per voter;
     * multiple-choice polls keep one vote per voter and choice, with the higher version winning.
     */
    private void insertPollVotes(Id<PollMessage> pollMsgId,
                                 List<JsonPollVoteForMessage> votes,
                                 OwnedIdentity ownedIdentity) {
        // Null or empty vote lists leave the poll with no votes and make no database calls.
        if (votes == null || votes.isEmpty()) {
            return;
        }
        // Choices without an external identifier cannot be matched and are left out. Two choices
        // sharing an identifier make toMap throw, which aborts all votes for this message and is
        // logged by insertMessage.
        Map<UUID, PollMessageChoice> choiceByUuid = DbManager.getInstance().getPollMessageOptionDao()
                .getByPollMessageId(pollMsgId)
                .stream()
                .filter(c -> c.getExternalIdentifier() != null)
                .collect(Collectors.toMap(PollMessageChoiceGenerated::getExternalIdentifier, c -> c));

        PollMessage pollMessage = DbManager.getInstance().getPollMessageDao().get(pollMsgId);
        // A poll that cannot be loaded is treated as single choice.
        boolean singleChoice = (pollMessage == null) || !pollMessage.isMultipleChoice();

        for (JsonPollVoteForMessage v : votes) {
            if (v.getSender() == null) continue;
            IdentityRef senderRef = resolveOrCreateIdentityRef(ownedIdentity, v.getSender());
            if (senderRef == null) continue;
            // A vote whose candidate is missing or unknown keeps a null choice; single choice
            // still records it, while multiple choice drops it below.
            PollMessageChoice choice = v.getCandidate() != null ? choiceByUuid.get(v.getCandidate()) : null;

            if (singleChoice) {
                // In single-choice polls, a new vote by the same voter should always replace any existing one,
                // regardless of which choice is voted for.
                DbManager.getInstance().getPollMessageVoteDao()
                        .getVotesForMessageBySender(pollMsgId, senderRef.getItemId())
                        .forEach(existingVote -> {
                            try {
                                DbManager.getInstance().getPollMessageVoteDao().delete(existingVote);
                            } catch (Exception e) {
                                logger.error("insertPollVotes: could not delete existing vote", e);
                            }
                        });
                // Because earlier votes by the same voter are deleted first, the last vote in the
                // list wins whatever its version. Example: votes v1 then v2 from one voter leave
                // only v2. A failed delete is logged and the insert still happens.
                PollMessageVote.of(pollMessage, senderRef, choice, null, v.getTimestamp(), v.voted, v.getVersion())
                        .ifPresent(vote -> DbManager.getInstance().getPollMessageVoteDao().insert(vote));
                continue;
            }

            // For multiple-choice polls, choice must be set (vote is per-option).
            if (choice == null) continue;

            // Looks up the stored vote for this exact voter and choice, to decide between insert
            // and versioned replacement.
            PollMessageVote existing = DbManager.getInstance().getPollMessageVoteDao()
                    .getVoteByPollMessageBySenderByChoice(pollMsgId, senderRef.getItemId(), choice.getItemId());
            if (existing != null) {
                // Only a strictly newer version replaces the stored vote. Example: with version 2
                // stored, an incoming 3 is upserted, while an incoming 2 or 1 is ignored.
                if (v.getVersion() > existing.getVersion()) {
                    PollMessageVote.of(pollMessage, senderRef, choice, null, v.getTimestamp(), v.voted, v.getVersion())
                            .ifPresent(vote -> DbManager.getInstance().getPollMessageVoteDao().upsert(vote));
                }
            } else {
                PollMessageVote.of(pollMessage, senderRef, choice, null, v.getTimestamp(), v.voted, v.getVersion())
                        .ifPresent(vote -> DbManager.getInstance().getPollMessageVoteDao().insert(vote));
            }
        }
    }

    /**
     * Returns null only when the discussion insert yields nothing, in which case processBatch
     * drops the batch. Later failures to reset the sort timestamp or add a default customization
     * are logged, and the discussion is still returned.
     */
    private Discussion createLockedDiscussion(DstHistoryTransferProtocolCtxt ctx, JsonDiscussionIdentifier discussionId) {
        // The title is null when the source sent none for this identifier.
        String title = ctx.getReceivedSrcDiscussionTitles().get(discussionId);
        Discussion draft = Discussion.createLocked(discussionId.getIdentifier().byteArray(),
                ctx.getOwnedIdentity(),
                title);
        Discussion inserted = DbManager.getInstance().getDiscussionDao().createIfNotExists(draft);
        if (inserted == null) {
            return null;
        }
        // Reset the sortTimestamp so imported messages drive the final ordering.
        try {
            inserted.setSortTimestamp(0L);
            // A failure here only leaves the initial timestamp in place;
            // finalizeDiscussionOrdering sets it again at the end from the last user message, or
            // resets it to 0.
            DbManager.getInstance().getDiscussionDao().update(inserted);
        } catch (Exception e) {
            logger.warning("createLockedDiscussion: could not reset sortTimestamp", e);
        }
        try {
            DiscussionCustomization c =
                    DiscussionCustomization.createDiscussionCustomizationFromDefaultValues(inserted);
            // A customization with default values is added unless one already exists for the
            // discussion.
            DbManager.getInstance().getDiscussionCustomizationDao().createIfNotExists(c);
        } catch (Exception e) {
            logger.error("createLockedDiscussion: could not create default customization", e);
        }
        return inserted;
    }

    /**
     * Fires the missing-sha256 sweep exactly once, as soon as the progress counter indicates every
     * expected message has been accounted for. Each expected SHA-256 not yet requested is requested
     * with DST_REQUEST_SHA256 if a Fyle exists for it, otherwise declined with DST_DO_NOT_REQUEST_SHA256.
     * <p>
     * Safe to call repeatedly: gated by {@link DstHistoryTransferProtocolCtxt#getMissingSha256WereRequested()}.
     */
    private void requestMissingSha256IfAllMessagesReceived(DstHistoryTransferProtocolCtxt ctx) {
        // Nothing happens until every expected message is counted, whether it was stored, dropped
        // or declared missing.
        if (ctx.receivedMessageCount < ctx.totalMessageCount) {
            return;
        }
        // Setting the flag before sending means a serialization failure below is not retried by
        // later calls.
        if (!ctx.getMissingSha256WereRequested().compareAndSet(false, true)) {
            return;
        }

        logger.info("requestMissingSha256IfAllMessagesReceived: sweeping %d expected sha256 (%d already requested)",
                ctx.getExpectedSha256s().size(), ctx.getRequestedSha256().size());

        // Hashes already requested during insertion are skipped through the shared set; every
        // other expected hash gets exactly one request or decline, or a logged error.
        for (Map.Entry<ObvBytesKey, Long> entry : ctx.getExpectedSha256s().entrySet()) {
            ObvBytesKey key = entry.getKey();
            // A null size counts as 0 toward byte progress.
            long size = (entry.getValue() == null) ? 0L : entry.getValue();
            if (!ctx.getRequestedSha256().add(key)) {
                continue; // already requested
            }
            byte[] sha256 = key.getBytes();
            // The presence of a Fyle row for the hash decides between request and decline; every
            // stored attachment created one through getOrCreateFyle.
            Fyle fyle = DbManager.getInstance().getFyleDao().getFromHash(sha256);
            try {
                if (fyle != null) {
                    byte[] payload = ctx.objMapper.writeValueAsBytes(new DstRequestSha256(sha256));
                    ctx.getTransferTransportDelegate().writeMessage(TransferMessageType.DST_REQUEST_SHA256, new ByteArray(payload));
                } else {
                    // No Fyle references this attachment: tell the source it's not wanted.
                    byte[] payload = ctx.objMapper.writeValueAsBytes(new DstDoNotRequestSha256(sha256));
                    ctx.getTransferTransportDelegate().writeMessage(TransferMessageType.DST_DO_NOT_REQUEST_SHA256, new ByteArray(payload));
                    // Declined sizes are added to the received byte count, so byte progress can
                    // reach its total without those bytes arriving. Example: declining a
                    // 5,000-byte hash adds 5,000.
                    ctx.getReceivedBytes().addAndGet(size); // progress always advances
                }
            } catch (JsonProcessingException e) {
                // The key stays in the requested set, so this hash is never retried.
                logger.error("requestMissingSha256IfAllMessagesReceived: failed to serialize sha256 resolution", e);
            }
        }
    }

    /**
     * Looks the file up by hash and, when none exists, inserts a new row whose path is built from
     * the same hash.
     */
    private Fyle getOrCreateFyle(byte[] sha256) {
        Fyle fyle = DbManager.getInstance().getFyleDao().getFromHash(sha256);
        if (fyle == null) {
            fyle = new Fyle(Fyle.buildRelativeFylePath(sha256), sha256);
            DbManager.getInstance().getFyleDao().insert(fyle);
        }
        return fyle;
    }

    /**
     * Picks the right attachment Status when the imported message references a Fyle.
     *
     * <ul>
     *     <li>If the Fyle already has content on disk: use {@code completeStatus}.</li>
     *     <li>Else if the SHA-256 appears in {@code ctx.expectedSha256s}: use {@code downloadableStatus}.</li>
     *     <li>Otherwise: use {@code untransferredStatus}.</li>
     * </ul>
     */
    private static <S> S chooseAttachmentStatus(Fyle fyle, byte[] sha256,
                                                DstHistoryTransferProtocolCtxt ctx,
                                                S completeStatus, S downloadableStatus, S untransferredStatus) {
        // Content on disk wins, even for a hash the source did not announce.
        if (fyle.hasContentOnDisk()) {
            return completeStatus;
        }
        // A null hash can never match an announced one, so it falls through to the untransferred
        // status.
        if (sha256 != null
                && ctx.getExpectedSha256s().containsKey(new ObvBytesKey(sha256))) {
            return downloadableStatus;
        }
        return untransferredStatus;
    }

    /**
     * Sends DST_REQUEST_SHA256 only for a hash the source announced and that was not requested
     * before. Sharing the set with the sweep means the two paths never ask twice for the same
     * hash.
     */
    private void requestAttachmentIfNeeded(DstHistoryTransferProtocolCtxt ctx, byte[] sha256) {
        if (sha256 == null) {
            return;
        }
        ObvBytesKey key = new ObvBytesKey(sha256);
        if (!ctx.getExpectedSha256s().containsKey(key)) {
            return;
        }
        // The hash is marked before serialization, so a serialization failure is logged and not
        // retried here or by the sweep.
        if (!ctx.getRequestedSha256().add(key)) {
            return; // already requested
        }
        try {
            byte[] payload = ctx.objMapper.writeValueAsBytes(new DstRequestSha256(sha256));
            ctx.getTransferTransportDelegate().writeMessage(TransferMessageType.DST_REQUEST_SHA256, new ByteArray(payload));
        } catch (JsonProcessingException e) {
            logger.error("requestAttachmentIfNeeded: failed to serialize DST_REQUEST_SHA256", e);
        }
    }

    private UUID parseThreadUuid(String threadId) {
        // Null and malformed ids both map to the zero UUID; only the malformed case logs a
        // warning.
        if (threadId == null) {
            return new UUID(0, 0);
        }
        try {
            return UUID.fromString(threadId);
        } catch (IllegalArgumentException e) {
            logger.warning("parseThreadUuid: invalid UUID string, using fallback");
            return new UUID(0, 0);
        }
    }

    @Override
    public AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> getNextStep() {
        // Returns null: no step follows this one in the destination protocol.
        return null;
    }
}
