/*
 * Forwards one stored message to a list of discussions by copying it into a new outbound message
 * in each discussion and posting each copy. getAsBoolean first loads the source message's
 * attachments through getAttachmentsForMessage, and refuses to forward unless
 * isAttachmentAvailable accepts each of them. If the message has a location, a copy of it is
 * stored once and shared by every copy of the message. Then, for each discussion, one transaction
 * bumps the discussion's outbound sequence number and creates the outbound message and its
 * attachment rows. Only after that transaction returns is the message handed to PostMessageTask.
 */
package io.olvid.windows.messenger.engine.helpers.message.tasks;

import io.olvid.engine.Logger;
import io.olvid.windows.messenger.database.datatypes.json.JsonLocation;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.helpers.message.LinkPreviewInfo;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

/**
 * Runs as a BooleanSupplier: the result is false when the forward is refused or an exception stops
 * it, and true otherwise.
 */
public class ForwardMessageTask implements BooleanSupplier {
	protected static final AppLogger logger = new AppLogger(ForwardMessageTask.class);

	private final AbstractUserMessageGenerated<?> message;
	private final List<Id<Discussion>> discussions;

	public ForwardMessageTask(AbstractUserMessageGenerated<?> message, List<Id<Discussion>> discussions) {
		this.message = message;
		this.discussions = discussions;
	}

	/**
	 * Picks the attachment DAO that matches the concrete message class. An unknown class is logged
	 * and yields an empty list, which the availability check then accepts.
	 */
	public static List<AbstractAttachmentGenerated<?>> getAttachmentsForMessage(AbstractUserMessageGenerated<?> message) {
		List<AbstractAttachmentGenerated<?>> attachments = new ArrayList<>();
		if (message instanceof InboundMessage m) {
			attachments.addAll(DbManager.getInstance().getInboundAttachmentDao().getAttachmentsForMessage(m.getItemId()));
		} else if (message instanceof OwnedMessage m) {
			attachments.addAll(DbManager.getInstance().getOwnedAttachmentDao().getAttachmentsForMessage(m.getItemId()));
		} else if (message instanceof OutboundMessage m) {
			attachments.addAll(DbManager.getInstance().getOutboundAttachmentDao().getAttachmentsForMessage(m.getItemId()));
		} else {
			logger.error("Found unexpected kind of message");
		}
		return attachments;
	}

	public static boolean isAttachmentAvailable(AbstractAttachmentGenerated<?> attachment) {
		// Link previews count as available whatever their status, received files only once their
		// status is COMPLETE, and outbound attachments always.
		if ("olvid/link-preview".equals(attachment.getMimeType())) {
			return true;
		} else if (attachment instanceof ReceivedAttachmentGenerated<?> a) {
			return a.getStatus() == ReceivedAttachmentGenerated.Status.COMPLETE;
		} else if (attachment instanceof OutboundAttachment) {
			return true;
		} else {
			logger.error("Found unexpected kind of attachment");
			return false;
		}
	}

	@Override
	public boolean getAsBoolean() {
		try {
			List<AbstractAttachmentGenerated<?>> attachments = getAttachmentsForMessage(message);
			// allMatch is true for an empty list, so a message without attachments always passes
			// this check.
			if (!attachments.stream().allMatch(ForwardMessageTask::isAttachmentAvailable)) {
				// we have not downloaded all the attachments
				logger.error("Try to forward a message with incomplete attachments");
				return false;
			}

			// Only messages received from someone else are flagged as forwarded; the user's own
			// messages are re-sent as ordinary outgoing messages.
			boolean isForwarded = message instanceof InboundMessage;

			Location location;
			if (message.getLocationId().isPresent()) {
				Location l = DbManager.getInstance().getLocationDao().get(message.getLocationId().get());
				JsonLocation jsonLocation = l.toJson();
				// store a copy of the location with type 1
				jsonLocation.setType(1);
				// The copy is created once, before the loop, so every forwarded message references
				// the same new location row rather than the original one.
				location = Location.of(jsonLocation).orElse(null);
				DbManager.getInstance().getLocationDao().create(location);
			} else {
				location = null;
			}

			for (Id<Discussion> discussionId : discussions) {

				// Each discussion gets its own transaction. A missing discussion yields an empty
				// result and only that recipient is skipped. An exception instead escapes the loop
				// and makes the whole task return false, while the discussions handled before it
				// have already been posted.
				Optional<Id<OutboundMessage>> outboundMessageId = TransactionWrapper.startQueryTransaction(() -> {
					Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
					if (discussion == null) {
						Logger.e("ForwardMessageTask::run discussion not found");
						return Optional.empty();
					}
					// increase discussion lastOutboundMessageSequenceNumber
					discussion.setLastOutboundMessageSequenceNumber(discussion.getLastOutboundMessageSequenceNumber() + 1);
					// if discussion is hidden, forwarding makes it visible again
					if (discussion.isHidden()) {
						discussion.setStatus(DiscussionGenerated.Status.NORMAL);
						DbManager.getInstance().getDiscussionDao().updateDiscussionStatus(discussion);
					}
					// The incremented counter, for example 41 becoming 42, is saved on the same
					// discussion object that the draft move and the message builder then receive.
					DbManager.getInstance().getDiscussionDao().updateLastOutboundMessageSequenceNumber(discussion);
					// move the discussion's draft, if any, to the next sequence number
					DbManager.getInstance().getOutboundMessageDao().moveDraftToNextSequenceNumber(discussion);
					// create the outbound message
					Optional<LinkPreviewInfo> linkPreviewInfo = LinkPreviewInfo.of(attachments);

					// The body, total attachment count and image count are copied from the source
					// message, and the link preview info comes from the same attachment list that
					// was checked above.
					OutboundMessage outboundMessage = MessageBuilder.createOutboundMessage(discussion, Optional.empty(), location, message.getBody(), Optional.empty(), isForwarded, Optional.empty(), message.getTotalAttachmentCount(), message.getImageCount(), linkPreviewInfo);
					DbManager.getInstance().getOutboundMessageDao().create(outboundMessage);

					// re-create attachments for the outbound message pointing to the same fyles
					for (AbstractAttachmentGenerated<?> attachment : attachments) {
						Fyle fyle = new Fyle(attachment.getFyleId().getId());
						OwnedIdentity ownedIdentity = new OwnedIdentity(attachment.getOwnedIdentityId().getId());
						OutboundAttachment outboundAttachment = new OutboundAttachment(fyle, ownedIdentity, discussion, outboundMessage, attachment.getFilename(), attachment.getMimeType(), attachment.getIdx());
						// The size is copied from the source attachment, because only the fyle and
						// owned identity ids are carried over.
						outboundAttachment.setSize(attachment.getSize());
						// mark attachment as unprocessed so it gets uploaded
						outboundAttachment.setStatus(OutboundAttachmentGenerated.Status.UNPROCESSED);
						DbManager.getInstance().getOutboundAttachmentDao().create(outboundAttachment);
					}

					return Optional.of(outboundMessage.getItemId());
				});

				if (outboundMessageId.isPresent()) {
					// Posting happens after the transaction has returned the new id, and it runs
					// synchronously on the current thread.
					new PostMessageTask(outboundMessageId.get()).run();
				} else {
					logger.error("ForwardMessageTask::run couldn't retrieve one of the forward discussion recipient");
				}
			}
			// Reached even when some discussions were skipped, so true does not mean that every
			// recipient got a copy.
			return true;
		} catch (Exception e) {
			logger.error("Cannot forward message", e);
			return false;
		}
	}
}
