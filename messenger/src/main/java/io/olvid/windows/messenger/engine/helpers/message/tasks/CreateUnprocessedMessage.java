/*
 * Turns a discussion's pending content into an outbound message in the unprocessed state. It
 * returns that message, or null when a check or a database step fails. Before any write it checks
 * that the discussion exists, is not locked or a pre-discussion, and has no attachments still
 * being copied. It then works out the expiration to apply. One transaction then bumps the outbound
 * sequence number, inserts a new message or promotes the existing draft, writes ephemeral info and
 * marks the attachments unprocessed. Poll messages skip the attachment steps and always get a new
 * message.
 */
package io.olvid.windows.messenger.engine.helpers.message.tasks;

import io.olvid.engine.Logger;
import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.engine.helpers.message.LinkPreviewInfo;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.misc.ImageUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

public class CreateUnprocessedMessage implements Supplier<OutboundMessage> {
    private final Optional<String> body;
    private final Optional<List<JsonUserMention>> mentions;
    private final Id<Discussion> discussionId;
    private final Optional<JsonExpiration> jsonExpiration;
    private final Optional<MessageRef> repliedMessageRef;
    /**
     * Only the second constructor sets this; the two constructors mean a message carries either
     * mentions or a poll, never both.
     */
    private final Optional<PollMessage> pollMessage;

    public CreateUnprocessedMessage(Optional<String> body, Optional<List<JsonUserMention>> mentions, Id<Discussion> discussionId, Optional<JsonExpiration> jsonExpiration, Optional<MessageRef> repliedMessageRef) {
        this.body = body;
        this.mentions = mentions;
        this.discussionId = discussionId;
        this.jsonExpiration = jsonExpiration;
        this.repliedMessageRef = repliedMessageRef;
        this.pollMessage = Optional.empty();
    }

    public CreateUnprocessedMessage(Optional<String> body,
                                    Id<Discussion> discussionId,
                                    Optional<JsonExpiration> jsonExpiration,
                                    Optional<MessageRef> repliedMessageRef,
                                    Optional<PollMessage> pollMessage) {
        this.body = body;
        this.mentions = Optional.empty();
        this.discussionId = discussionId;
        this.jsonExpiration = jsonExpiration;
        this.repliedMessageRef = repliedMessageRef;
        this.pollMessage = pollMessage;
    }

    @Override
    public OutboundMessage get() {
        // retrieve the discussion
        final Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
        // Every failure before the transaction returns null with no database change, so callers
        // must handle a null result.
        if (discussion == null) {
            Logger.e("UserMessagePostHelper.createUnprocessedMessageDbTask: discussion not found");
            return null;
        }
        if (discussion.isPreDiscussion() || discussion.isLocked()) {
            Logger.e("UserMessagePostHelper.createUnprocessedMessageDbTask: trying to post in locked or pre discussion");
            return null;
        }
        // The poll flag decides three branches: the attachment copy check, which attachments are
        // gathered, and whether the draft is reused.
        boolean isPoll = pollMessage.isPresent();

        if (!isPoll) {
            // check that no attachments for this discussion are currently being copied
            Long copyingCount = DbManager.getInstance().getOutboundAttachmentDao().getDiscussionCopyingAttachmentsCount(discussionId);
            // A null count counts as blocking too. Posting waits until every attachment copy in
            // the discussion has finished, so no half-copied file gets attached.
            if (copyingCount == null || copyingCount > 0) {
                Logger.e("UserMessagePostHelper.createUnprocessedMessageDbTask: some attachments are not fully copied");
                return null;
            }
        }

        // retrieve the discussionCustomization to fetch the defaultExpiration
        JsonExpiration discussionDefaultJsonExpiration = null;
        DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId());
        if (discussionCustomization != null) {
            discussionDefaultJsonExpiration = discussionCustomization.getExpirationJson();
        }
        final JsonExpiration effectiveJsonExpiration;
        // With no explicit expiration the discussion default is used unchanged, and that may be
        // null. Otherwise the requested expiration is combined with the default through
        // computeGcd.
        if (jsonExpiration.isEmpty()) {
            effectiveJsonExpiration = discussionDefaultJsonExpiration;
        } else {
            effectiveJsonExpiration = jsonExpiration.get().computeGcd(discussionDefaultJsonExpiration);
        }

        // gather the draft and copying attachments for this discussion
        List<OutboundAttachment> outboundAttachments = isPoll ? List.of() : DbManager.getInstance().getOutboundAttachmentDao().getDiscussionDraftAndCopyingAttachments(discussionId);

        // now launch transaction to create the outbound message and move the discussion sequence number
        try {
            return TransactionWrapper.startQueryTransaction(() -> {
                // The in-memory discussion is bumped first, for example 41 to 42. The new value is
                // then both saved and given to the promoted draft, so the message and the
                // discussion agree.
                discussion.setLastOutboundMessageSequenceNumber(discussion.getLastOutboundMessageSequenceNumber() + 1);
                // Sending into a hidden discussion sets it back to NORMAL status.
                if (discussion.isHidden()) {
                    discussion.setStatus(DiscussionGenerated.Status.NORMAL);
                    DbManager.getInstance().getDiscussionDao().updateDiscussionStatus(discussion);
                }
                DbManager.getInstance().getDiscussionDao().updateLastOutboundMessageSequenceNumber(discussion);

                // create the message and update the draft attachments
                Location location = null;
                boolean isForwarded = false;
                int imageCount = 0;

                // Image count is taken from the attachments' MIME types. For example, 3
                // attachments with 2 images give imageCount 2 and a size of 3.
                for (OutboundAttachment attachment : outboundAttachments) {
                    if (ImageUtils.isImage(AttachmentUtils.getNonNullMimeType(attachment))) {
                        imageCount++;
                    }
                }
                Optional<LinkPreviewInfo> linkPreviewInfo = LinkPreviewInfo.of(outboundAttachments);
                if (isPoll) {
                    DbManager.getInstance().getOutboundMessageDao().moveDraftToNextSequenceNumber(discussion);
                }

                // Retrieve the draft message
                OutboundMessage messageToInsert;
                Optional<OutboundMessage> draftOpt = DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(discussion.getItemId());
                // The draft is reused only for non-poll sends. Otherwise a fresh message is built
                // from this task's fields and inserted.
                if (draftOpt.isEmpty() || isPoll) {
                    // No draft message found
                    messageToInsert = MessageBuilder.createOutboundMessage(discussion, repliedMessageRef, location, body, mentions, isForwarded, pollMessage, outboundAttachments.size(), imageCount, linkPreviewInfo);
                    messageToInsert = DbManager.getInstance().getOutboundMessageDao().createIfNotExists(messageToInsert);
                    if (messageToInsert == null) {
                        Logger.e("UserMessagePostHelper.createUnprocessedMessageDbTask: unable to insert message in database");
                        // Throwing inside the lambda sends control to the catch below, which turns
                        // this into a null return.
                        throw new SQLException("unable to insert message in database");
                    }
                } else {
                    // Draft message found, update existing message
                    messageToInsert = draftOpt.get();
                    // Absent mentions pass null to the serializer, and ofNullable wraps the
                    // result. The same value is set on the object and written by
                    // updateDraftToUnprocessed.
                    String mentionsJson = JsonHelper.jsonUserMentionsToString(mentions.orElse(null));
                    messageToInsert.setMentions(Optional.ofNullable(mentionsJson));
                    // The draft row is rewritten with the body, the bumped sequence number, the
                    // current time, the attachment and image counts and the link preview.
                    DbManager.getInstance().getOutboundMessageDao().updateDraftToUnprocessed(messageToInsert.getItemId(), body, Optional.ofNullable(mentionsJson), discussion.getLastOutboundMessageSequenceNumber(), System.currentTimeMillis(), outboundAttachments.size(), imageCount, linkPreviewInfo);
                    // Reloads the row, so the returned object holds the values just written to the
                    // database rather than the old draft's.
                    DbManager.getInstance().getOutboundMessageDao().refresh(messageToInsert);
                }
                DbManager.getInstance().getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, messageToInsert, false);

                // With no expiration at all, no ephemeral info is created or changed.
                if (effectiveJsonExpiration != null) {
                    // create OutboundMessageEphemeralInfo
                    var outboundMessageEphemeralInfoOpt = DbManager.getInstance().getOutboundMessageDao().getEphemeralInfo(messageToInsert);
                    if (outboundMessageEphemeralInfoOpt.isEmpty()) {
                        // the outboundMessageEphemeralInfo was not created, no need to consider the GCD
                        OutboundMessageEphemeralInfo outboundMessageEphemeralInfo = new OutboundMessageEphemeralInfo(Boolean.TRUE.equals(effectiveJsonExpiration.getReadOnce()), effectiveJsonExpiration.getVisibilityDuration(), effectiveJsonExpiration.getExistenceDuration(), false);
                        outboundMessageEphemeralInfo = DbManager.getInstance().getOutboundMessageEphemeralInfoDao().createIfNotExists(outboundMessageEphemeralInfo);
                        if (outboundMessageEphemeralInfo == null) {
                            Logger.e("UserMessagePostHelper.createUnprocessedMessageDbTask: unable to insert message ephemeral info in database");
                            throw new SQLException("unable to insert insert message ephemeral info in database");
                        }
                        // Update the foreign key of the OutboundMessage
                        DbManager.getInstance().getOutboundMessageDao().updateEphemeraInfo(messageToInsert.getItemId(), outboundMessageEphemeralInfo);
                    } else {
                        // The outboundMessageEphemeralInfo exists, re-compute the GCD.
                        OutboundMessageEphemeralInfo outboundMessageEphemeralInfo = outboundMessageEphemeralInfoOpt.get();
                        // Reloaded before reading, so the GCD below works from the stored values.
                        DbManager.getInstance().getOutboundMessageEphemeralInfoDao().refresh(outboundMessageEphemeralInfo);
                        JsonExpiration jsonExpirationInfo = MessageHelper.getJsonExpiration(outboundMessageEphemeralInfo);
                        // The stored expiration and the effective one are combined with
                        // computeGcd, and the result is written back to the existing row.
                        jsonExpirationInfo = jsonExpirationInfo.computeGcd(effectiveJsonExpiration);
                        DbManager.getInstance().getOutboundMessageEphemeralInfoDao().update(outboundMessageEphemeralInfoOpt.get().getItemId(), Boolean.TRUE.equals(jsonExpirationInfo.getReadOnce()), jsonExpirationInfo.getVisibilityDuration(), jsonExpirationInfo.getExistenceDuration());
                    }
                }

                // Moves this message's attachments to UNPROCESSED, keyed by its item id; nothing
                // is touched when there are none, which includes polls.
                if (!outboundAttachments.isEmpty()) {
                    DbManager.getInstance().getOutboundAttachmentDao().updateStatusForMessage(messageToInsert.getItemId(), OutboundAttachmentGenerated.Status.UNPROCESSED);
                }
                return messageToInsert;
            });
        } catch (SQLException e) {
            // Insert failures and other SQL errors both end here and return null, just as the
            // checks before the transaction do.
            Logger.e("UserMessagePostHelper.createUnprocessedMessageDbTask: sql exception in transaction", e);
            return null;
        }
    }
}
