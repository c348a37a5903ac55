/*
 * Saves a discussion's draft (text, optional mentions and attachments taken from files or from an
 * in-memory byte array) as a draft outbound message in the database. run looks up the discussion
 * and then holds a per-discussion lock, so runLocked never runs twice at once for the same
 * discussion. runLocked creates, updates or deletes the draft inside one statement transaction and
 * leaves the draft in an AtomicReference when attachments still need adding. createDraftAttachment
 * then adds those attachments after the transaction, watching two cancel flags that
 * CANCEL_DRAFT_ATTACHMENT_LOADING notifications set while loading runs. The static maps cache the
 * last saved body and mentions per discussion.
 */
package io.olvid.windows.messenger.engine.helpers.message.tasks;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.engine.attachment.tasks.CreateDraftAttachmentTask;
import io.olvid.windows.messenger.engine.attachment.tasks.DeleteDraftAttachmentsDbTask;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.engine.helpers.message.MessageDeletionHelper;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.CancelDraftLoadingNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.DraftImportNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class DraftsBackupTask implements Runnable {
	private final Id<Discussion> discussionId;
	private final String text;
	private final List<JsonUserMention> mentions;
	/**
	 * Filled inside the transaction with the draft read at its start, then compared with a second
	 * read of the same query to decide whether the draft may be overwritten.
	 */
	private Optional<OutboundMessage> previousDraftMessage;

	/**
	 * Last body saved per discussion, as the Optional stored on the draft; entries are dropped
	 * when the draft is deleted.
	 */
	public static final Map<Id<Discussion>, Optional<String>> draftPerDiscussion = new ConcurrentHashMap<>();
	/**
	 * Only non-empty mention lists are stored; an empty list passed to the task removes the entry.
	 */
	public static final Map<Id<Discussion>, List<JsonUserMention>> mentionsPerDiscussion = new ConcurrentHashMap<>();
	/**
	 * One lock object per discussion id, created on first use; entries are never removed in this
	 * class.
	 */
	private static final Map<Id<Discussion>, Object> DISCUSSION_LOCKS = new ConcurrentHashMap<>();

	private final List<File> draftAttachmentFiles;
	private final Optional<DataInputStruct> dataInputStruct;
	/**
	 * Draft and copying attachments already stored for the discussion; the idx of its last element
	 * gives the starting idx for new attachments.
	 */
	private List<OutboundAttachment> knownDraftAttachments;
	/**
	 * Records which attachment each file produced, so cancelAllDrafts can delete everything
	 * created so far in this run.
	 */
	private final Map<File, OutboundAttachment> attachmentPerFile = new ConcurrentHashMap<>();


	/**
	 * Cancels only the attachment being loaded; cancelAttachment resets it so the following files
	 * still load.
	 */
	private final AtomicBoolean cancelRequested = new AtomicBoolean(false);
	/**
	 * Aborts the whole import; nothing in this class resets it.
	 */
	private final AtomicBoolean cancelAllRequested = new AtomicBoolean(false);
	/**
	 * Kept in a field so that unSubscribe receives the same listener instance that subscribe
	 * registered.
	 */
	private final NotificationListener<CancelDraftLoadingNotification> cancelNotificationListener = this::cancelNotificationReceived;


	public DraftsBackupTask(Id<Discussion> discussionId, String text, List<File> draftAttachmentFiles) {
		// Null mentions means the stored mentions are left as they are, because the update branch
		// only touches them when the list is non-null.
		this(discussionId, text, null, draftAttachmentFiles);

	}

	public DraftsBackupTask(Id<Discussion> discussionId, String text, List<JsonUserMention> mentions, List<File> draftAttachmentFiles) {
		this.discussionId = discussionId;
		this.text = text;
		this.mentions = mentions;
		// A null list is turned into an empty one, so hasAttachments and the file loop need no
		// null checks.
		this.draftAttachmentFiles = draftAttachmentFiles == null ? Collections.emptyList() : draftAttachmentFiles;
		this.dataInputStruct = Optional.empty();
	}

	/**
	 * Raw bytes and MIME type of an attachment that has no file; it is stored under a random UUID
	 * name.
	 */
	public record DataInputStruct(byte[] bytes, String mimeType) {
	}

	public DraftsBackupTask(Id<Discussion> discussionId, String text, DataInputStruct dataInputStruct) {
		this(discussionId, text, null, dataInputStruct);
	}

	public DraftsBackupTask(Id<Discussion> discussionId, String text, List<JsonUserMention> mentions, DataInputStruct dataInputStruct) {
		this.discussionId = discussionId;
		this.text = text;
		this.mentions = mentions;
		this.draftAttachmentFiles = Collections.emptyList();
		// Optional.of throws NullPointerException when dataInputStruct is null.
		this.dataInputStruct = Optional.of(dataInputStruct);
	}

	/**
	 * True when this task brings new attachments to add, not when the stored draft already has
	 * some.
	 */
	private boolean hasAttachments() {
		return !draftAttachmentFiles.isEmpty() || this.dataInputStruct.isPresent();
	}

	@Override
	public void run() {
		// The task does nothing when the discussion no longer exists.
		Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
		if (discussion == null) {
			return;
		}
		// some protection against multiple draft UI messages trying to save the draft at the same time
		synchronized (DISCUSSION_LOCKS.computeIfAbsent(this.discussionId, k -> new Object())) {
			runLocked(discussion);
		}
	}

	private void runLocked(Discussion discussion) {
		// A lambda cannot assign a local variable, so the draft to attach to is passed out through
		// this reference; it stays null when no attachment work is needed.
		AtomicReference<OutboundMessage> messageToAttach = new AtomicReference<>();
		try {
			TransactionWrapper.startStatementTransaction(() -> {
				previousDraftMessage = DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(discussionId);
				knownDraftAttachments = DbManager.getInstance().getOutboundAttachmentDao().getDiscussionDraftAndCopyingAttachments(discussionId);
				Optional<OutboundMessage> draftMessageOpt = DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(discussionId);

				if (draftMessageOpt.isEmpty()) {
					// no potential draft message

					// check that the current text is not empty as well as attachments --> early exit
					if ((text == null || text.isEmpty()) && !hasAttachments()) {
						// we don't have any draft message, nor text or attachments to save
						// there is nothing to do here
						AppLogger.d("no draft exists, and we don't have any text to save -> nothing to do here!");
						return null;
					}

					// create a new empty draft
					OutboundMessage draftMessage = MessageBuilder.createEmptyDraft(discussion);
					// createIfNotExists returns the stored row; a null result throws
					// IllegalStateException, which the SQLException handler below does not catch.
					draftMessage = DbManager.getInstance().getOutboundMessageDao().createIfNotExists(draftMessage);
					if (draftMessage == null) {
						throw new IllegalStateException("DraftBakupTask::run Couldn't create draft message");
					}
					draftMessageOpt = Optional.of(draftMessage);
					AppLogger.d("Saved draft id --> " + draftMessage.getItemId());
				} else {
					// check that the previously observed draft wasn't deleted or modified in the background
					if (previousDraftMessage.isEmpty() || !Objects.equals(previousDraftMessage, draftMessageOpt)) {
						AppLogger.d("the draft message was updated in the background, we do not overwrite it with our text"+ draftMessageOpt.get().getItemId());
						return null;
					}
				}

				// here we know we have a draft message
				OutboundMessage draftMessage = draftMessageOpt.get();

				// we prevent trying to save the draft again while it is already saved
				if (draftMessage.getBody().isPresent() && Objects.equals(draftMessage.getBody().get(), text)) {
					AppLogger.d("the draft did not change, no need to do anything here on text message"+ draftMessage.getItemId());
					// in case we have attachments we still want to continue
					if (hasAttachments()) {
						AppLogger.i("DraftsBackupTask::run nacking up drafts attachments for unchanged message");
						messageToAttach.set(draftMessage);
						return null;
					}
					return null;
				}

				// the draft is now empty: delete it
				if (draftMessage.getTotalAttachmentCount() == 0 // no raw attachments
						&& (text == null || text.isEmpty()) // no text
						&& draftMessage.getReplyToId().isEmpty() // no reply
						&& !hasAttachments()
						&& knownDraftAttachments.isEmpty()
				) {


					// The message ref is fetched before the draft is deleted, so it can be removed
					// afterwards.
					Optional<MessageRef> messageRef = DbManager.getInstance().getMessageRefDao().get(draftMessage);
					// recompute last message if it was the draft
					Optional<? extends AbstractMessageGenerated<?>> lastMessageInDiscussion = DbManager.getInstance().getDiscussionDao().computeLastMessage(discussion, false);
					if (lastMessageInDiscussion.isPresent()) {
						DbManager.getInstance().getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, lastMessageInDiscussion.get(), true);
					} else {
						DbManager.getInstance().getDiscussionDao().clearLastMessage(discussion);
					}

					if (messageRef.isPresent()) {
						DbManager.getInstance().getMessageRefDao().delete(messageRef.get());
					}
					// delete draft and attachments.
					MessageDeletionHelper.deleteMessagesDbTask(List.of(draftMessage), false);
					// remove(key, value) drops the cached body only if it still equals the draft's
					// stored body, so a different cached value is kept.
					draftPerDiscussion.remove(draftMessage.getDiscussionId(), draftMessage.getBody());
					mentionsPerDiscussion.remove(draftMessage.getDiscussionId());
					AppLogger.d("the draft was cleared --> delete it / message id" + draftMessage.getItemId());
					return null;
				} else {
					AppLogger.d("calling update draft message --> message id" + draftMessage.getItemId());
					// A null text is stored as an empty Optional body.
					draftMessage.setBody(Optional.ofNullable(text));
					if (this.mentions != null) {
						// An empty mention list is stored as no mentions rather than as an empty
						// JSON array.
						String serialized = this.mentions.isEmpty() ? null : JsonHelper.jsonUserMentionsToString(this.mentions);
						draftMessage.setMentions(Optional.ofNullable(serialized));
					}
					// Sort index and timestamp share one value, so the draft sorts at the moment
					// it was saved.
					long timestamp = System.currentTimeMillis();
					draftMessage.setSortIndex(timestamp);
					draftMessage.setTimestamp(timestamp);
					DbManager.getInstance().getOutboundMessageDao().update(draftMessage);
					draftPerDiscussion.put(draftMessage.getDiscussionId(), draftMessage.getBody());
					if (this.mentions != null) {
						if (this.mentions.isEmpty()) {
							mentionsPerDiscussion.remove(draftMessage.getDiscussionId());
						} else {
							mentionsPerDiscussion.put(draftMessage.getDiscussionId(), this.mentions);
						}
					}

					DbManager.getInstance().getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, draftMessage, false);
					if (!hasAttachments()) {
						AppLogger.d("DraftsBackupTask::run no draft attachments to handle");
						return null;
					}
				}
				// Only the update branch with new attachments reaches this point.
				messageToAttach.set(draftMessage);
				return null;

			});
			// Attachments are created after the transaction has ended, with the committed draft.
			Optional.ofNullable(messageToAttach.get()).ifPresent(draftMessage -> createDraftAttachment(discussion, draftMessage));
		} catch (SQLException e) {
			// Only SQLException is caught here; other exceptions propagate out of run.
			AppLogger.e("Something went wrong in SaveDraftTask db transaction", e);
		}
	}

	private void createDraftAttachment(Discussion discussion, OutboundMessage draftMessage) {
		// Subscribes for cancel requests for as long as loading runs; the finally block
		// unsubscribes.
		NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.CANCEL_DRAFT_ATTACHMENT_LOADING, cancelNotificationListener);
		try {
			// If known attachments end with idx 2, new ones start at 3; with none stored, they
			// start at 0.
			int idx = this.knownDraftAttachments.isEmpty() ? 0 : this.knownDraftAttachments.get(this.knownDraftAttachments.size() - 1).getIdx() + 1;
			for (int i = 0; i < this.draftAttachmentFiles.size(); i++) {
				File file = this.draftAttachmentFiles.get(i);
				try {
					try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
						// Posts the number of files still to load, e.g. 3, 2, 1 for three files;
						// the finally block posts 0 at the end.
						NCRegistry.getUIActionNC().postNotification(new DraftImportNotification(this.draftAttachmentFiles.size() - i, discussion.getItemId()));
						Optional<OutboundAttachment> draftAttachment =
								new CreateDraftAttachmentTask(discussion, raf, raf.length(), file.getName(), AttachmentUtils.determineMimeType(file), draftMessage, idx, cancelRequested, cancelAllRequested, this::cancelAttachment)
										.call();

						// A file that yields no attachment is skipped without using up its idx.
						if (draftAttachment.isEmpty()) {
							continue;
						}
						this.attachmentPerFile.put(file, draftAttachment.get());
						idx++;
						// A single cancel deletes only this attachment; a cancel-all or a thread
						// interrupt deletes every attachment created from files so far.
						if (cancelRequested.get()) {
							cancelAttachment(draftAttachment.get());
						} else if (cancelAllRequested.get() || cancelAllRequested.get() && cancelRequested.get() || Thread.currentThread().isInterrupted()) {
							cancelAllDrafts();
						}
					}
				}catch (Exception e){
					AppLogger.e("CreateDraftAttachmentTask failed to handle draft creation for file : "+file.getName());
				}

			}

			// The byte input is added after all files, with the next free idx.
			if(dataInputStruct.isPresent()) {
				try {
					DataInputStruct input = dataInputStruct.get();
					ByteArrayInputStream bais = new ByteArrayInputStream(input.bytes);
					DataInput datainput = new DataInputStream(bais);
					Optional<OutboundAttachment> draftAttachment = new CreateDraftAttachmentTask(discussion, datainput, input.bytes.length, UUID.randomUUID().toString(), input.mimeType,
							draftMessage, idx, cancelRequested, cancelAllRequested, this::cancelAttachment).call();

					if (cancelRequested.get() && draftAttachment.isPresent() && !Thread.currentThread().isInterrupted()) {
						// cancel draft attachment db task
						cancelAttachment(draftAttachment.get());
					}else if (cancelAllRequested.get() || cancelAllRequested.get() && cancelRequested.get() || Thread.currentThread().isInterrupted()) {
						// This attachment is not in attachmentPerFile, so it is deleted here;
						// cancelAllDrafts removes only the attachments made from files.
						draftAttachment.ifPresent(attachment -> new DeleteDraftAttachmentsDbTask(attachment).run());
						cancelAllDrafts();
					}
				} catch (Exception e) {
					AppLogger.e("CreateDraftAttachmentTask failed to handle draft creation for data input", e);
				}
			}
		} finally {
			NCRegistry.getUIActionNC().postNotification(new DraftImportNotification(0, discussion.getItemId()));
			NCRegistry.getUtilityNC().unSubscribe(UtilityNC.UtilityNotificationEnumType.CANCEL_DRAFT_ATTACHMENT_LOADING, cancelNotificationListener);
		}
	}

	/**
	 * Deletes each attachment recorded in attachmentPerFile on another thread and unsubscribes the
	 * listener there as well.
	 */
	private void cancelAllDrafts() {
		AppLogger.i("CreateDraftAttachmentTask was canceled");
		AsyncTaskExecutor.submitTask(()-> {
			for (File file: this.draftAttachmentFiles) {
				OutboundAttachment attachment = this.attachmentPerFile.get(file);
				if (file != null && attachment != null) {
					(new DeleteDraftAttachmentsDbTask(attachment)).run();
				}
			}
			NCRegistry.getUtilityNC().unSubscribe(UtilityNC.UtilityNotificationEnumType.CANCEL_DRAFT_ATTACHMENT_LOADING, cancelNotificationListener);
		});
	}

	/**
	 * Also passed to CreateDraftAttachmentTask as its cancel callback; clearing the flag limits
	 * one cancel request to one attachment.
	 */
	private void cancelAttachment(OutboundAttachment draftAttachment) {
		new DeleteDraftAttachmentsDbTask(draftAttachment).run();
		cancelRequested.set(false);
	}

	private void cancelNotificationReceived(NotificationType cancelNotification) {
		if (cancelNotification instanceof CancelDraftLoadingNotification casted) {
			// A non-null incoming value cancels the current attachment; a null value cancels the
			// whole import.
			if (casted.getIncomingValue() != null) {
				cancelRequested.set(true);
			} else {
				cancelAllRequested.set(true);
			}
			return;
		}
	}
}
