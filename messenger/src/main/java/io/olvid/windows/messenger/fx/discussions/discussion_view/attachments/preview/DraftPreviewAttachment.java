/*
 * Shows one pooled draft attachment preview inside a closable container, as an image preview for
 * image files and as a file preview for all others. update binds the node to an attachment and
 * swaps the inner preview when the file kind changes. onChange pushes copy progress to whichever
 * preview is shown. The close button either cancels a copy in progress or deletes a ready draft.
 * dispose releases both previews and returns this node to its pool for reuse.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.engine.attachment.tasks.DeleteDraftAttachmentsDbTask;
import io.olvid.windows.messenger.fx.custom_components.file.ClosablePreviewContainerController;
import io.olvid.windows.messenger.fx.custom_components.file.FileExtension;
import io.olvid.windows.messenger.fx.custom_components.file.FilePreview;
import io.olvid.windows.messenger.fx.custom_components.file.ImagePreview;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.framework.lib.Disposable;
import io.olvid.windows.messenger.fx.framework.lib.Pool;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.ImageLruCache;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.CancelDraftLoadingNotification;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.binding.DoubleExpression;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

public class DraftPreviewAttachment
	extends StackPane
	implements DiffUtils.NodeController<OutboundAttachment>,  LiveDataListener<Map<Id<OutboundAttachment>, Float>>, Disposable
{
	protected final ClosablePreviewContainerController previewContainer;
	private final Pool<DraftPreviewAttachment> pool;

	/**
	 * Both controllers exist for the node's whole life, but the container holds only one of their
	 * previews at a time.
	 */
	public final PreviewAttachmentController.Draft<ImagePreview.Draft> imagePreview;
	public final PreviewAttachmentController.Draft<FilePreview.Draft> filePreview;

	private final AtomicBoolean disposed = new AtomicBoolean(false);

	/**
	 * Replaced on every update, so the close button and progress updates always refer to the
	 * attachment currently bound to this pooled node.
	 */
	private OutboundAttachment attachment;

	public DraftPreviewAttachment(ImageLruCache imageLruCache, DoubleExpression availableWidth, Pool<DraftPreviewAttachment> draftPreviewAttachmentPool) {
		this.pool = draftPreviewAttachmentPool;
		this.previewContainer = new ClosablePreviewContainerController();

		// A hidden close button is also unmanaged, so it takes no layout space.
		previewContainer.getCloseButton().managedProperty().bind(previewContainer.getCloseButton().visibleProperty());

		this.imagePreview = new PreviewAttachmentController.Draft<>(new ImagePreview.Draft(imageLruCache));
		this.filePreview = new PreviewAttachmentController.Draft<>(new FilePreview.Draft(availableWidth));

		getChildren().addAll(previewContainer.getLayout());

		// The lambda reads the field when clicked rather than capturing it here, so a reused node
		// cancels its current attachment.
		previewContainer.getCloseButton().setOnAction(event -> cancelPreview(attachment));
	}

	/**
	 * when receiving a request that the preview should be cancelled, either delete the attachment (if already inserted in
	 * DB) or cancel its insertion.
	 */
	private void cancelPreview(OutboundAttachment outboundAttachment) {
		// A COPYING draft has its load cancelled through a notification; a DRAFT_READY draft is
		// deleted by a background task; any other status, or a null attachment, does nothing.
		if (outboundAttachment != null) {
			if (outboundAttachment.getStatus() == OutboundAttachmentGenerated.Status.COPYING) {
				CancelDraftLoadingNotification.fireCancelDraftNotification(outboundAttachment);
			} else if (outboundAttachment.getStatus() == OutboundAttachmentGenerated.Status.DRAFT_READY) {
				AsyncTaskExecutor.submitTask(() -> { new DeleteDraftAttachmentsDbTask(outboundAttachment).run(); });
			}
		}
	}

	@Override
	public OutboundAttachment getValue() {
		return this.attachment;
	}

	@Override
	public Node getNode() {
		return this;
	}

	@Override
	public void update(OutboundAttachment attachment) {
		this.attachment = attachment;
		if (attachment == null) {
			return;
		}

		FileExtension extension = PreviewUtils.toFileExtension(this.attachment);
		Optional<Node> innerNode = previewContainer.getInnerNode();
		if (extension == FileExtension.IMAGE) {
			imagePreview.update(attachment);
			// The inner node is swapped only when it is not already the matching preview; the
			// other controller is disposed first, so a node reused for a different file kind lets
			// go of its old content.
			if (innerNode.isEmpty() || innerNode.get() != imagePreview.getPreview()) {
				filePreview.dispose();
				this.previewContainer.setInnerNode(imagePreview.getPreview());
			}
		} else {
			filePreview.update(attachment);
			if (innerNode.isEmpty() || innerNode.get() != filePreview.getPreview()) {
				imagePreview.dispose();
				this.previewContainer.setInnerNode(filePreview.getPreview());
			}
		}
	}


	/**
	 * this gets called everytime the progress in copying a draft attachment changes
	 */
	@Override
	public void onChange(Map<Id<OutboundAttachment>, Float> attachmentProgressMap, Map<Id<OutboundAttachment>, Float> attachmentProgressMapOld) {
		if (attachment == null) {
			return;
		}

		// An attachment missing from the map becomes an empty Optional, which is passed on to the
		// preview instead of a number.
		Float progress = attachmentProgressMap.get(attachment.getItemId());
		Optional<Float> optionalProgress = Optional.ofNullable(progress);
		// The inner node is read inside the UI runnable, so progress goes to the preview that is
		// shown when the update runs; any node that is not the file preview is treated as the
		// image preview.
		ViewControllerHelper.smartUIUpdate(() -> {
			Optional<Node> innerNode = previewContainer.getInnerNode();
			if (innerNode.isEmpty()) {
				return;
			}
			if (innerNode.get() == filePreview.getPreview()) {
				filePreview.updateProgress(optionalProgress);
			} else {
				imagePreview.updateProgress(optionalProgress);
			}
		});
	}

	/**
	 * After both previews are released, this node goes back to the pool; the disposed flag is not
	 * changed here.
	 */
	@Override
	public void dispose() {
		imagePreview.dispose();
		filePreview.dispose();
		pool.returnObject(this);
	}

	@Override
	public AtomicBoolean isDisposed() {
		return disposed;
	}

	@Override
	public void setDisposed(boolean b) {
		this.disposed.set(b);
	}
}
