/*
 * Wraps exactly one of three attachment kinds (inbound, outbound or owned) behind a single type,
 * so discussion views can treat them uniformly. Instances come from the typed factories, from a
 * raw generated attachment, or from a query row whose is_attachment column picks the kind. Each
 * accessor first finds which field is set and then either delegates to it or tags the result with
 * its kind through Choice or ItemId. The Diffable methods give row identity through getItemId and
 * compare content through the wrapped attachment's own areContentTheSame. getMessageItem loads the
 * owning message from the database on the calling thread.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.attachments;

import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.ItemId;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageItem;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Choice;

import java.sql.SQLException;
import java.util.Objects;

public class AttachmentInfos implements Diffable {
	/**
	 * Used by getKind so that the switches below cover every case; the order matches the null
	 * checks there.
	 */
	enum Kind { INBOUND, OUTBOUND, OWNED }

	private final InboundAttachment inboundAttachment;
	private final OutboundAttachment outboundAttachment;
	private final OwnedAttachment ownedAttachment;


	/**
	 * Private so that only the factories build instances, and each factory sets one field and
	 * leaves the other two null.
	 */
	private AttachmentInfos(InboundAttachment inboundAttachment, OutboundAttachment outboundAttachment, OwnedAttachment ownedAttachment) {
		this.inboundAttachment = inboundAttachment;
		this.outboundAttachment = outboundAttachment;
		this.ownedAttachment = ownedAttachment;
	}

	public static AttachmentInfos of(InboundAttachment inboundAttachment) {
		return new AttachmentInfos(inboundAttachment, null, null);
	}

	public static AttachmentInfos of(OutboundAttachment outboundAttachment) {
		return new AttachmentInfos(null, outboundAttachment, null);
	}

	public static AttachmentInfos of(OwnedAttachment ownedAttachment) {
		return new AttachmentInfos(null, null, ownedAttachment);
	}

	/**
	 * Dispatches on the runtime subtype; any other subclass of the generated base type ends in a
	 * RuntimeException.
	 */
	public static AttachmentInfos of(AbstractAttachmentGenerated<?> attachment) {
		if (attachment instanceof InboundAttachment){
			return AttachmentInfos.of((InboundAttachment) attachment);
		} else if (attachment instanceof OutboundAttachment) {
			return AttachmentInfos.of((OutboundAttachment) attachment);
		} else if (attachment instanceof OwnedAttachment) {
			return AttachmentInfos.of((OwnedAttachment) attachment);
		} else {
			throw new RuntimeException("OOOPS");
		}
	}

	/**
	 * The alias is passed on to the chosen attachment's own row mapper. A null is_attachment
	 * returns null at once, and so does a value other than "1", "0" or "2"; for example "0" builds
	 * an outbound wrapper.
	 */
	public static AttachmentInfos mapRow(DatabaseResults databaseResults, String alias) {
		AttachmentInfos result = null;
		try {
			if (databaseResults.getObject(databaseResults.findColumn("is_attachment")) == null) {
				return null;
			}
			if (Objects.equals(databaseResults.getString(databaseResults.findColumn("is_attachment")), "1")) {
				result = AttachmentInfos.of(InboundAttachment.mapRow(databaseResults, alias));
			} else if (Objects.equals(databaseResults.getString(databaseResults.findColumn("is_attachment")), "0")) {
				result = AttachmentInfos.of(OutboundAttachment.mapRow(databaseResults, alias));
			} else if (Objects.equals(databaseResults.getString(databaseResults.findColumn("is_attachment")), "2")) {
				result = AttachmentInfos.of(OwnedAttachment.mapRow(databaseResults, alias));
			} else {
				// apparently no attachment here
			}
		} catch (SQLException e) {
			AppLogger.e("AttachmentInfos::mapRow  Failed", e);
		}
		return result;
	}

	/**
	 * The message id is tagged with the same kind as the attachment, so inbound, outbound and
	 * owned messages with equal raw ids stay distinct.
	 */
	public ItemId getMessageId() {
		return switch (getKind()) {
			case INBOUND -> ItemId.ofInbound(inboundAttachment.getMessageId());
			case OUTBOUND -> ItemId.ofOutbound(outboundAttachment.getMessageId());
			case OWNED -> ItemId.ofOwned(ownedAttachment.getMessageId());
		};
	}

	/**
	 * Checks the fields in a fixed order; an instance built from a null argument has no field set
	 * and throws here, as do all the accessors that rely on it.
	 */
	private Kind getKind() {
		if (inboundAttachment != null) {
			return Kind.INBOUND;
		} else if (outboundAttachment != null) {
			return Kind.OUTBOUND;
		} else if (ownedAttachment != null) {
			return Kind.OWNED;
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Returns the set field as the common generated base type, for the getters whose value does
	 * not depend on the kind.
	 */
	private AbstractAttachmentGenerated<?> getWeakenedAttachment() {
		if (inboundAttachment != null) {
			return inboundAttachment;
		} else if (outboundAttachment != null) {
			return outboundAttachment;
		} else if (ownedAttachment != null) {
			return ownedAttachment;
		} else {
			throw new IllegalStateException();
		}
	}

	public Id<Fyle> getFyleId() {
		return getWeakenedAttachment().getFyleId();
	}

	public Id<Discussion> getDiscussionId() {
		return getWeakenedAttachment().getDiscussionId();
	}

	public String getFilename() {
		return getWeakenedAttachment().getFilename();
	}

	public String getMimeType() {
		return getWeakenedAttachment().getMimeType();
	}

	/**
	 * Inbound and owned attachments share the received status type and are told apart only by
	 * their Choice side, left or right; outbound uses the middle side with its own status enum.
	 */
	public Choice<
						ReceivedAttachmentGenerated.Status,
						OutboundAttachmentGenerated.Status,
						ReceivedAttachmentGenerated.Status
				> getStatus() {
		if (inboundAttachment != null) {
			return Choice.left(inboundAttachment.getStatus());
		} else if (outboundAttachment != null) {
			return Choice.middle(outboundAttachment.getStatus());
		} else if (ownedAttachment != null) {
			return Choice.right(ownedAttachment.getStatus());
		} else {
			throw new IllegalStateException();
		}
	}

	public int getIdx() {
		return getWeakenedAttachment().getIdx();
	}

	/**
	 * True for both inbound and owned attachments, matching the two kinds getReceivedAttachment
	 * accepts.
	 */
	public boolean isReceived() {
		return inboundAttachment != null
				|| ownedAttachment != null;
	}

	public boolean isInbound() {
		return inboundAttachment != null;
	}

	public boolean isOutbound() {
		return outboundAttachment != null;
	}

	public boolean isOwned() {
		return ownedAttachment != null;
	}

	/**
	 * Instances of different kinds never match; for the same kind the comparison goes to the
	 * wrapped attachment, whose own rule decides what counts as equal content.
	 */
	@Override
	public boolean areContentTheSame(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		AttachmentInfos that = (AttachmentInfos) o;

		if (this.getKind() != that.getKind()) return false;
		return switch (this.getKind()) {
			case INBOUND -> this.inboundAttachment.areContentTheSame(that.inboundAttachment);
			case OUTBOUND -> this.outboundAttachment.areContentTheSame(that.outboundAttachment);
			case OWNED -> this.ownedAttachment.areContentTheSame(that.ownedAttachment);
		};
	}

	/**
	 * Kept in step with equals: both use all three fields, so two wrappers are equal only when
	 * they wrap equal attachments of the same kind.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(inboundAttachment, outboundAttachment, ownedAttachment);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		AttachmentInfos that = (AttachmentInfos) o;
		return Objects.equals(inboundAttachment, that.inboundAttachment)
				&& Objects.equals(outboundAttachment, that.outboundAttachment)
				&& Objects.equals(ownedAttachment, that.ownedAttachment);
	}

	/**
	 * Gives the identity used when lists are diffed, keyed on the attachment row id with its kind
	 * as the Choice side.
	 */
	@Override
	public Choice<Id<InboundAttachment>, Id<OutboundAttachment>, Id<OwnedAttachment>> getItemId() {
		if (inboundAttachment != null) {
			return Choice.left(inboundAttachment.getItemId());
		} else if (outboundAttachment != null) {
			return Choice.middle(outboundAttachment.getItemId());
		} else if (ownedAttachment != null) {
			return Choice.right(ownedAttachment.getItemId());
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Only inbound and owned wrappers are accepted; an outbound one throws NullPointerException.
	 */
	public ReceivedAttachmentGenerated<?> getReceivedAttachment() {
		if (isInbound()) {
			return inboundAttachment;
		} else if (isOwned()) {
			return ownedAttachment;
		} else {
			throw new NullPointerException();
		}
	}

	/**
	 * Fails fast with NullPointerException when this wrapper holds another kind; the two getters
	 * below follow the same rule.
	 */
	public InboundAttachment getInboundAttachment() {
		Objects.requireNonNull(inboundAttachment);
		return inboundAttachment;
	}

	public OutboundAttachment getOutboundAttachment() {
		Objects.requireNonNull(outboundAttachment);
		return outboundAttachment;
	}

	public OwnedAttachment getOwnedAttachment() {
		Objects.requireNonNull(ownedAttachment);
		return ownedAttachment;
	}

	@Override
	public String toString() {
		return "AttachmentInfos: " + getItemId();
	}

	/**
	 * Each call runs a DAO lookup on the current thread, picking the message table that matches
	 * the kind before wrapping the result as a MessageItem.
	 */
	public MessageItem getMessageItem() {
		return switch (this.getKind()) {
			case INBOUND -> {
				Id<InboundMessage> messageId = inboundAttachment.getMessageId();
				InboundMessage inboundMessage = DbManager.getInstance().getInboundMessageDao().get(messageId);
				yield MessageItem.of(inboundMessage);
			}
			case OUTBOUND -> {
				Id<OutboundMessage> messageId = outboundAttachment.getMessageId();
				OutboundMessage outboundMessage = DbManager.getInstance().getOutboundMessageDao().get(messageId);
				yield MessageItem.of(outboundMessage);
			}
			case OWNED -> {
				Id<OwnedMessage> messageId = ownedAttachment.getMessageId();
				OwnedMessage ownedMessage = DbManager.getInstance().getOwnedMessageDao().get(messageId);
				yield MessageItem.of(ownedMessage);
			}
		};
	}
}
