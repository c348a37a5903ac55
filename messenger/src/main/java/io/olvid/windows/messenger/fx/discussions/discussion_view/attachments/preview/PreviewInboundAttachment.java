/*
 * Adapts the pooled attachment preview to received attachments. getDisplayState maps the download
 * status to a display state and getProgress reports download progress. configure marks the link
 * and file sub-models inbound and hides the close button. dispose hands the instance back to its
 * pool for reuse.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview;

import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.fx.custom_components.file.FileExtension;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.framework.lib.Pool;
import io.olvid.windows.messenger.fx.misc.ImageLruCache;
import io.olvid.windows.messenger.fx.misc.OpenGraphLruCache;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.DoubleExpression;

public class PreviewInboundAttachment extends PreviewAttachment<InboundAttachment> {

	private final Pool<PreviewInboundAttachment> pool;

	public PreviewInboundAttachment(ImageLruCache imageLruCache, OpenGraphLruCache openGraphLruCache, Pool<PreviewInboundAttachment> pool, DoubleExpression maxWidthBinding) {
		super(imageLruCache, openGraphLruCache, maxWidthBinding);

		this.pool = pool;
		// Inbound file previews carry their own style class, added once here and kept while the
		// instance is reused through the pool.
		this.filePreview.getLayout().getStyleClass().add("file-container-inbound");
	}

	@Override
	public void dispose() {
		this.pool.returnObject(this);
	}

	@Override
	protected PreviewDisplayState getDisplayState(InboundAttachment inboundAttachment) {
		if (inboundAttachment == null) {
			return PreviewDisplayState.LOADING;
		}

		// Only COMPLETE attachments get a content preview, chosen by file extension; DOWNLOADING
		// and any unlisted status show LOADING.
		switch (inboundAttachment.getStatus()) {
			case DOWNLOADABLE:
				return PreviewDisplayState.DOWNLOADABLE;
			case DOWNLOADING:
				return PreviewDisplayState.LOADING;
			case COMPLETE:
				FileExtension fileExtension = PreviewUtils.toFileExtension(inboundAttachment);
				// requireNonNull throws when no extension is resolved, rather than falling through
				// to FILE_PREVIEW.
				if (Objects.requireNonNull(fileExtension) == FileExtension.IMAGE) {
					return PreviewDisplayState.IMAGE_PREVIEW;
				}
				if (Objects.requireNonNull(fileExtension) == FileExtension.LINK) {
					return PreviewDisplayState.LINK_PREVIEW;
				}
				return PreviewDisplayState.FILE_PREVIEW;
			default:
				break;
		}

		return PreviewDisplayState.LOADING;
	}

	@Override
	protected double getPrefHeightForImage() {
		return 100d;
	}

	@Override
	protected double getPrefWidthForImage() {
		return 200d;
	}

	@Override
	protected Optional<Double> getPrefHeightForFyle() {
		return Optional.empty();
	}

	@Override
	protected void configure(InboundAttachment attachment) {
		this.model.getLinkPreviewModel().setInbound(true);
		this.model.getFilePreviewModel().setInbound(true);

		// Unbinding first is required, because setting a bound JavaFX property throws.
		previewContainer.getClose_button().visibleProperty().unbind();
		previewContainer.getClose_button().setVisible(false);
	}

	@Override
	protected Optional<Double> getProgress(InboundAttachment inboundAttachment) {
		// A null attachment reports no progress rather than 0.
		if (inboundAttachment == null) {
			return Optional.empty();
		}

		return Optional.of((double)inboundAttachment.getDownloadProgress());
	}
}
