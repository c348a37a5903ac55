/*
 * Records one sender's emoji reaction on a user message. If requested, it first posts the reaction
 * to the discussion participants. It then stores the reaction in the reaction table that matches
 * the message's kind: inbound, outbound or owned. The constructor resolves the sender once from
 * its id, and call validates the emoji, posts, and then inserts or overwrites the single stored
 * reaction for that message and sender. A stored reaction with a later timestamp wins, so an older
 * update arriving late is dropped while still reporting success.
 */
package io.olvid.windows.messenger.engine.helpers.message.tasks;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OutboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OwnedMessageReaction;
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;
import java.util.concurrent.Callable;

public class UpdateReactionsTask implements Callable<Boolean> {
    final AbstractUserMessageGenerated<?> message;
    final Discussion discussion;
    /**
     * An absent value is passed unchanged to both the post and the stored row, while a present
     * value must be non-empty.
     */
    final Optional<String> emoji;
    final IdentityRef sender;
    private final long reactionTimestamp;
    private final boolean postReactionMessageToDiscussionParticipants;

    public UpdateReactionsTask(AbstractUserMessageGenerated<?> message, Discussion discussion, Optional<String> emoji, Id<IdentityRef> senderId, long reactionTimestamp, boolean postReactionMessageToDiscussionParticipants) {
        this.message = message;
        this.discussion = discussion;
        this.emoji = emoji;
        // The sender lookup runs when the task is built rather than in call, so every later step
        // uses this one resolved reference.
        this.sender = DbManager.getInstance().getIdentityRefDao().get(senderId);
        this.reactionTimestamp = reactionTimestamp;
        this.postReactionMessageToDiscussionParticipants = postReactionMessageToDiscussionParticipants;
    }

    @Override
    public Boolean call() {
        // Only a present but empty string is rejected here, and an absent emoji skips this check
        // entirely.
        if (emoji.isPresent()) {
            String e = emoji.get();
            if (e.isEmpty()) {
                AppLogger.e("UpdateReactionsTask: Invalid emoji (length 0)");
                return false;
            }
        }
        
        // Posting comes before any local write, so a posting failure returns false with the
        // reaction tables left untouched.
        if (postReactionMessageToDiscussionParticipants) {
            boolean success = MessagePostHelper.postReactionMessageDbTask(message, discussion, emoji);
            if (!success) {
                AppLogger.e("UpdateReactionsTask: cannot post reaction message");
                return false;
            }
        }
        
        // Each branch follows the same pattern with its own DAO: look up the reaction for this
        // message and sender, then insert one if none exists, otherwise update that row in place.
        if (message instanceof InboundMessage) {
            InboundMessage m = (InboundMessage) message;
            Optional<InboundMessageReaction> reactionOpt = DbManager.getInstance()
                .getInboundMessageReactionDao().getReaction(m, sender);
            if (reactionOpt.isEmpty()) {
                InboundMessageReaction reaction = new InboundMessageReaction(m, sender, emoji, reactionTimestamp);
                DbManager.getInstance().getInboundMessageReactionDao().insert(new InboundMessageReaction[]{reaction});
            } else {
                InboundMessageReaction r = reactionOpt.get();
                // The comparison is strict. For example, with a stored timestamp of 2000, an
                // incoming 1500 returns true without writing, while an incoming 2000 or 2500
                // overwrites the emoji and timestamp.
                if (r.getTimestamp() > reactionTimestamp) {
                    return true;
                }
                DbManager.getInstance().getInboundMessageReactionDao()
                    .updateEmojiAndTimestamp(r.getItemId(), emoji, reactionTimestamp);
            }
        } else if (message instanceof OutboundMessage) {
            OutboundMessage m = (OutboundMessage) message;
            Optional<OutboundMessageReaction> reactionOpt = DbManager.getInstance()
                .getOutboundMessageReactionDao().getReaction(m, sender);
            if (reactionOpt.isEmpty()) {
                OutboundMessageReaction reaction = new OutboundMessageReaction(m, sender, emoji, reactionTimestamp);
                DbManager.getInstance().getOutboundMessageReactionDao().insert(new OutboundMessageReaction[]{reaction});
            } else {
                OutboundMessageReaction r = reactionOpt.get();
                if (r.getTimestamp() > reactionTimestamp) {
                    return true;
                }
                DbManager.getInstance().getOutboundMessageReactionDao()
                    .updateEmojiAndTimestamp(r.getItemId(), emoji, reactionTimestamp);
            }
        } else if (message instanceof OwnedMessage) {
            OwnedMessage m = (OwnedMessage) message;
            Optional<OwnedMessageReaction> reactionOpt = DbManager.getInstance()
                .getOwnedMessageReactionDao().getReaction(m, sender);
            if (reactionOpt.isEmpty()) {
                OwnedMessageReaction reaction = new OwnedMessageReaction(m, sender, emoji, reactionTimestamp);
                DbManager.getInstance().getOwnedMessageReactionDao().insert(new OwnedMessageReaction[]{reaction});
            } else {
                OwnedMessageReaction r = reactionOpt.get();
                if (r.getTimestamp() > reactionTimestamp) {
                    return true;
                }
                DbManager.getInstance().getOwnedMessageReactionDao()
                    .updateEmojiAndTimestamp(r.getItemId(), emoji, reactionTimestamp);
            }
        } else {
            // No reaction row is written for this type, yet execution still reaches the final
            // return true, and the reaction may already have been posted above.
            AppLogger.e("Found a message with an unexpected type");
            // continue anyway
        }
        
        // True covers a stored reaction, an update skipped because it was older, and an unexpected
        // message type.
        return true;
    }
}
