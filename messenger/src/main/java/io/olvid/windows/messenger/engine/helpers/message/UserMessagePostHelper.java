/*
 * Turns the user's text, pending attachments and expiration choice into an outbound message stored
 * in the UNPROCESSED state. Precondition checks run first, outside any transaction: the discussion
 * must exist, must not be a pre-discussion or locked, and must have no attachment still being
 * copied. Inside one query transaction it bumps the discussion's outbound sequence number and
 * unhides the discussion. It then either reuses the discussion's draft message or inserts a new
 * one, attaches or merges ephemeral settings, and switches the message's attachments to
 * UNPROCESSED. Callers get null on every failure path.
 */
package io.olvid.windows.messenger.engine.helpers.message;

import io.olvid.engine.Logger;
import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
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
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.misc.ImageUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

/**
 * Holds no state, only one static entry point, and is package-private so only code in this package
 * can call it.
 */
class UserMessagePostHelper {

    /**
     * Creates a new outbound message in the database, with UNPROCESSED state.
     * If a draft message exists for the discussion, it is turned into the new message.
     *
     * @param body              the text content of the message
     * @param discussionId      the target discussion ID
     * @param jsonExpiration    the info to be used for the ephemerality information
     * @param repliedMessageRef a possible message ref of the message that is being replied to
     * @return the created message if no error occurred
     */
    static OutboundMessage createUnprocessedMessageDbTask(Optional<String> body,
                                                          Id<Discussion> discussionId,
                                                          Optional<JsonExpiration> jsonExpiration,
                                                          Optional<MessageRef> repliedMessageRef) {
        // Each early exit below returns null after logging, so callers must check for null before
        // using the result.
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
        if (discussion == null) {
            Logger.e("UserMessagePostHelper.createUnprocessedMessageDbTask: discussion not found");
            return null;
        }
        if ((discussion.isPreDiscussion()) || discussion.isLocked()) {
            Logger.e("UserMessagePostHelper.createUnprocessedMessageDbTask: trying to post in locked or pre discussion");
            return null;
        }

        // A null count is treated like a positive one: if the count can't be read, posting is
        // refused. For example, one attachment still copying gives 1 and the method returns null.
        Long copyingCount = DbManager.getInstance().getOutboundAttachmentDao().getDiscussionCopyingAttachmentsCount(discussionId);
        if (copyingCount == null || copyingCount > 0) {
            Logger.e("UserMessagePostHelper.createUnprocessedMessageDbTask: some attachments are not fully copied");
            return null;
        }

        // first, check the ephemeral settings (to make sure they are compatible)
        JsonExpiration discussionDefaultJsonExpiration = null;
        DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId());
        if (discussionCustomization != null) {
            discussionDefaultJsonExpiration = discussionCustomization.getExpirationJson();
        }
        final JsonExpiration effectiveJsonExpiration;
        // With no caller value, the discussion default is used as is, and it may be null when no
        // customization exists. Otherwise the caller's value is combined with that default through
        // computeGcd.
        if (jsonExpiration.isEmpty()) {
            effectiveJsonExpiration = discussionDefaultJsonExpiration;
        } else {
            effectiveJsonExpiration = jsonExpiration.get().computeGcd(discussionDefaultJsonExpiration);
        }

        final List<OutboundAttachment> outboundAttachments;
        // Loaded before the transaction starts; its size and image count are stored on the
        // message, and its emptiness decides whether attachment statuses are updated.
        outboundAttachments = DbManager.getInstance().getOutboundAttachmentDao().getDiscussionDraftAndCopyingAttachments(discussionId);

        try {
            // The lambda's return value becomes this method's result; an SQLException thrown
            // inside it ends up in the catch below.
            return TransactionWrapper.startQueryTransaction(() -> {
                // increase the discussion numbering
                discussion.setLastOutboundMessageSequenceNumber(discussion.getLastOutboundMessageSequenceNumber() + 1);

                // if discussion was hidden, make it normal
                if (discussion.isHidden()) {
                    discussion.setStatus(DiscussionGenerated.Status.NORMAL);
                    DbManager.getInstance().getDiscussionDao().updateDiscussionStatus(discussion);
                }

                // The incremented sequence number is written here, before the message exists, and
                // is reused when a draft is converted.
                DbManager.getInstance().getDiscussionDao().updateLastOutboundMessageSequenceNumber(discussion);
                Location location = null;
                boolean isForwarded = false;
                int imageCount = 0;
                // Counts image attachments by their MIME type. For example, two JPEGs and one PDF
                // give a size of 3 and an imageCount of 2.
                for (OutboundAttachment attachment : outboundAttachments) {
                    if (ImageUtils.isImage(AttachmentUtils.getNonNullMimeType(attachment))) {
                        imageCount += 1;
                    }
                }

                Optional<LinkPreviewInfo> linkPreviewInfo = LinkPreviewInfo.of(outboundAttachments);

                OutboundMessage messageToInsert;
                // At most one draft is looked up per discussion; when it exists, the new message
                // takes over the draft's row instead of adding a second row.
                Optional<OutboundMessage> draftOpt = DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(discussion.getItemId());
                if (draftOpt.isEmpty()) {
                    // A fresh message carries no location, is not forwarded and has no forwarded
                    // or edited payloads; only body, reply reference, counts and link preview are
                    // set.
                    messageToInsert = MessageBuilder.createOutboundMessage(discussion, repliedMessageRef, location, body, Optional.empty(), false, Optional.empty(), outboundAttachments.size(), imageCount, linkPreviewInfo);
                    messageToInsert = DbManager.getInstance().getOutboundMessageDao().createIfNotExists(messageToInsert);
                    if (messageToInsert == null) {
                        Logger.e("UserMessagePostHelper.createUnprocessedMessageDbTask: unable to insert message in database");
                        // Throwing here stops the transaction body, so no attachment status or
                        // ephemeral info is written for a message that was never inserted.
                        throw new SQLException("unable to insert message in database");
                    }
                } else {
                    messageToInsert = draftOpt.get();
                    // The draft keeps its item id, so attachments already tied to it stay linked.
                    // Body, new sequence number, current time and counts are written directly in
                    // the database.
                    DbManager.getInstance().getOutboundMessageDao().updateDraftToUnprocessed(messageToInsert.getItemId(), body, discussion.getLastOutboundMessageSequenceNumber(), System.currentTimeMillis(), outboundAttachments.size(), imageCount, linkPreviewInfo);
                    // Reloads the draft object so the fields just changed by the update query are
                    // visible to the steps below and to the caller.
                    DbManager.getInstance().getOutboundMessageDao().refresh(messageToInsert);
                }

                // Runs for both new and converted messages so the discussion's last-message
                // timestamp reflects this post.
                DbManager.getInstance().getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, messageToInsert, false);

                if (effectiveJsonExpiration != null) {
                    Optional<OutboundMessageEphemeralInfo> outboundMessageEphemeralInfoOpt = DbManager.getInstance().getOutboundMessageDao().getEphemeralInfo(messageToInsert);
                    // No ephemeral row yet: one is created from the effective expiration and then
                    // linked to the message by id.
                    if (outboundMessageEphemeralInfoOpt.isEmpty()) {
                        OutboundMessageEphemeralInfo outboundMessageEphemeralInfo = new OutboundMessageEphemeralInfo(effectiveJsonExpiration.getReadOnce(), effectiveJsonExpiration.getVisibilityDuration(), effectiveJsonExpiration.getExistenceDuration(), false);
                        outboundMessageEphemeralInfo = DbManager.getInstance().getOutboundMessageEphemeralInfoDao().createIfNotExists(outboundMessageEphemeralInfo);
                        if (outboundMessageEphemeralInfo == null) {
                            Logger.e("UserMessagePostHelper.createUnprocessedMessageDbTask: unable to insert message ephemeral info in database");
                            throw new SQLException("unable to insert insert message ephemeral info in database");
                        }
                        DbManager.getInstance().getOutboundMessageDao().updateEphemeraInfo(messageToInsert.getItemId(), outboundMessageEphemeralInfo);
                    } else {
                        // refresh the current message ephemeral info and update it according to the gcd
                        OutboundMessageEphemeralInfo outboundMessageEphemeralInfo = outboundMessageEphemeralInfoOpt.get();
                        // An existing row, for example one carried over from the draft, is
                        // reloaded and then merged with the effective expiration through
                        // computeGcd rather than overwritten.
                        DbManager.getInstance().getOutboundMessageEphemeralInfoDao().refresh(outboundMessageEphemeralInfo);

                        JsonExpiration jsonExpirationInfo = MessageHelper.getJsonExpiration(outboundMessageEphemeralInfo);
                        jsonExpirationInfo = jsonExpirationInfo.computeGcd(effectiveJsonExpiration);

                        DbManager.getInstance().getOutboundMessageEphemeralInfoDao().update(outboundMessageEphemeralInfoOpt.get().getItemId(), jsonExpirationInfo.getReadOnce(), jsonExpirationInfo.getVisibilityDuration(), jsonExpirationInfo.getExistenceDuration());
                    }
                }

                // transform all attachments from draft and copying to unprocessed
                if (!outboundAttachments.isEmpty()) {
                    // Updates every attachment tied to this message id in one query; it is skipped
                    // when no draft or copying attachments were found.
                    DbManager.getInstance().getOutboundAttachmentDao().updateStatusForMessage(messageToInsert.getItemId(), OutboundAttachmentGenerated.Status.UNPROCESSED);
                }
                return messageToInsert;
            });
        } catch (SQLException throwables) {
            Logger.e("UserMessagePostHelper.createUnprocessedMessageDbTask: sql exception in transaction", throwables);
        }
        // Reached only after an SQLException, so the caller sees the same null result as for the
        // precondition failures.
        return null;
    }
}
