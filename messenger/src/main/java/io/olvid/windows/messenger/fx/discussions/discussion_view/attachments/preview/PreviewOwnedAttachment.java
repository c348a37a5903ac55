/*
 * Adapts the pooled attachment preview to attachments of the owned kind. It uses the same
 * download-status mapping and progress reporting as the received kind and hides the close button.
 * It styles its file container as outbound while still marking the link and file sub-models
 * inbound.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview;

import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.fx.custom_components.file.FileExtension;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.framework.lib.Pool;
import io.olvid.windows.messenger.fx.misc.ImageLruCache;
import io.olvid.windows.messenger.fx.misc.OpenGraphLruCache;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.DoubleExpression;

public class PreviewOwnedAttachment extends PreviewAttachment<OwnedAttachment> {

	private final Pool<PreviewOwnedAttachment> pool;

	public PreviewOwnedAttachment(ImageLruCache imageLruCache, OpenGraphLruCache openGraphLruCache, Pool<PreviewOwnedAttachment> pool, DoubleExpression maxWidthBinding) {
		super(imageLruCache, openGraphLruCache, maxWidthBinding);
		this.pool = pool;
		// Added once in the constructor; the instance keeps this class across pool reuse.
		this.filePreview.getLayout().getStyleClass().add("file-container-outbound");
	}

	@Override
	public void dispose() {
		this.pool.returnObject(this);
	}

	@Override
	protected PreviewDisplayState getDisplayState(OwnedAttachment ownedAttachment) {
		if (ownedAttachment == null) {
			return PreviewDisplayState.LOADING;
		}

		// DOWNLOADABLE shows the download state and only COMPLETE gets a content preview chosen by
		// extension; DOWNLOADING and any other status show LOADING.
		switch (ownedAttachment.getStatus()) {
			case DOWNLOADABLE:
				return PreviewDisplayState.DOWNLOADABLE;
			case DOWNLOADING:
				return PreviewDisplayState.LOADING;
			case COMPLETE:
				FileExtension fileExtension = PreviewUtils.toFileExtension(ownedAttachment);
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
	protected void configure(OwnedAttachment attachment) {
		this.model.getLinkPreviewModel().setInbound(true);
		this.model.getFilePreviewModel().setInbound(true);

		// Unbound before hiding because a bound property cannot be set directly.
		previewContainer.getClose_button().visibleProperty().unbind();
		previewContainer.getClose_button().setVisible(false);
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
	protected Optional<Double> getProgress(OwnedAttachment ownedAttachment) {
		// A null attachment gives no progress rather than 0; otherwise the download progress is
		// converted to a double.
		if (ownedAttachment == null) {
			return Optional.empty();
		}

		return Optional.of((double)ownedAttachment.getDownloadProgress());
	}
}
