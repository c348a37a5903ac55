/*
 * Adapts the pooled attachment preview to attachments being sent. Draft attachments (COPYING or
 * DRAFT_READY) get a close button, revealed on hover, that cancels them, and they use a smaller
 * 70-pixel size. configure sets up the button for the current attachment. cancelPreview disables
 * the layout and cancels according to status, and the next configure enables the layout again.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.engine.attachment.tasks.DeleteDraftAttachmentsDbTask;
import io.olvid.windows.messenger.fx.custom_components.file.FileExtension;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.framework.lib.Pool;
import io.olvid.windows.messenger.fx.misc.ImageLruCache;
import io.olvid.windows.messenger.fx.misc.OpenGraphLruCache;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.CancelDraftLoadingNotification;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.DoubleExpression;

public class PreviewOutboundAttachment extends PreviewAttachment<OutboundAttachment> {

	private final Pool<PreviewOutboundAttachment> pool;

	public PreviewOutboundAttachment(ImageLruCache smallImageCache, OpenGraphLruCache openGraphLruCache, Pool<PreviewOutboundAttachment> pool, DoubleExpression maxWidthBinding) {
		super(smallImageCache, openGraphLruCache, maxWidthBinding);
		this.pool = pool;
	}

	@Override
	public void dispose() {
		this.pool.returnObject(this);
	}

	@Override
	protected PreviewDisplayState getDisplayState(OutboundAttachment outboundAttachment) {
		if (outboundAttachment == null) {
			return PreviewDisplayState.LOADING;
		}

		// Every status from DRAFT_READY to CANCELLED gets a content preview chosen by file
		// extension; only COPYING and unlisted statuses show LOADING.
		switch (outboundAttachment.getStatus()) {
			case DRAFT_READY:
			case UPLOADED:
			case UPLOADING:
			case UNPROCESSED:
			case CANCELLED:
				FileExtension fileExtension = PreviewUtils.toFileExtension(outboundAttachment);
				if (Objects.requireNonNull(fileExtension) == FileExtension.IMAGE) {
					return PreviewDisplayState.IMAGE_PREVIEW;
				}
				if (Objects.requireNonNull(fileExtension) == FileExtension.LINK) {
					return PreviewDisplayState.LINK_PREVIEW;
				}
				return PreviewDisplayState.FILE_PREVIEW;
			case COPYING:
				return PreviewDisplayState.LOADING;
			default:
				break;
		}

		return PreviewDisplayState.LOADING;
	}

	@Override
	protected Optional<Double> getProgress(OutboundAttachment outboundAttachment) {
		return Optional.empty();
	}

	@Override
	protected void configure(OutboundAttachment attachment) {
		// Enabled on each configure because cancelPreview disables the layout and the instance may
		// come back from the pool.
		previewContainer.getLayout().setDisable(false);
		this.model.getLinkPreviewModel().setInbound(false);
		this.model.getFilePreviewModel().setInbound(false);
		if (attachment == null) {
			return;
		}

		// Only drafts can be cancelled. Non-drafts have the button unbound first, since a bound
		// property cannot be set, and then hidden; drafts show it while the pointer hovers.
		if (attachment.getStatus() != OutboundAttachmentGenerated.Status.DRAFT_READY && attachment.getStatus() != OutboundAttachmentGenerated.Status.COPYING) {
			previewContainer.getClose_button().visibleProperty().unbind();
			previewContainer.getClose_button().setVisible(false);
		} else {
			// The handler is replaced on every configure, so it always cancels the attachment
			// configured last.
			previewContainer.getClose_button().setOnAction(event -> {
				this.cancelPreview(attachment);
			});
			previewContainer.getClose_button().visibleProperty().bind(hoverProperty());
		}

		// Only DRAFT_READY counts as a draft for the image model; COPYING does not, unlike isDraft
		// below.
		this.model.getImagePreviewModel().setDraft(attachment.getStatus() == OutboundAttachmentGenerated.Status.DRAFT_READY);
	}

	/**
	 * Reads the attachment held by the superclass; COPYING and DRAFT_READY count as draft, and no
	 * attachment counts as not draft.
	 */
	private boolean isDraft() {
		OutboundAttachment outboundAttachment = (OutboundAttachment) attachment.get();
		if (outboundAttachment != null) {
			return outboundAttachment.getStatus() == OutboundAttachmentGenerated.Status.COPYING || outboundAttachment.getStatus() == OutboundAttachmentGenerated.Status.DRAFT_READY;
		}

		return false;
	}


	@Override
	protected double getPrefHeightForImage() {
		// Drafts are sized 70 by 70, other attachments 200 wide by 100 high.
		if (isDraft()) {
			return 70d;
		}
		return 100d;
	}

	@Override
	protected double getPrefWidthForImage() {
		if (isDraft()) {
			return 70d;
		}
		return 200d;
	}

	@Override
	protected Optional<Double> getPrefHeightForFyle() {
		if (isDraft()) {
			return Optional.of(70d);
		}

		return Optional.empty();
	}

	private void cancelPreview(OutboundAttachment outboundAttachment) {

		if (outboundAttachment != null) {
			// Disabling the layout first keeps further clicks from reaching the close button while
			// the cancel is under way.
			previewContainer.getLayout().setDisable(true);
			// The status is read again at click time: COPYING fires a cancel notification and
			// DRAFT_READY deletes the draft in a database task on AsyncTaskExecutor. Any other
			// status only leaves the layout disabled.
			if (outboundAttachment.getStatus() == OutboundAttachmentGenerated.Status.COPYING) {
				CancelDraftLoadingNotification.fireCancelDraftNotification(outboundAttachment);
			} else if (outboundAttachment.getStatus() == OutboundAttachmentGenerated.Status.DRAFT_READY) {
				AsyncTaskExecutor.submitTask(() -> {
					DeleteDraftAttachmentsDbTask deleteTask = new DeleteDraftAttachmentsDbTask(outboundAttachment);
					deleteTask.run();
				});
			}
		}
	}
}
