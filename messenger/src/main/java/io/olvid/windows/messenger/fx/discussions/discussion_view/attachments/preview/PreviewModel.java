/*
 * Holds the observable state behind one attachment preview: its display state, whether it can be
 * closed, its progress and the attachment itself. It also holds one sub-model each for the file,
 * image and link views. The sub-models are created with the model, and each getter returns the
 * same instance for the model's lifetime, so views bound to them stay bound when the attachment
 * changes.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview;

import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewFileModel;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewImageModel;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewLinkModel;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;

public class PreviewModel {


	/**
	 * Starts as LOADING, which matches what each shown getDisplayState returns for a null
	 * attachment.
	 */
	private final ObjectProperty<PreviewDisplayState> state = new SimpleObjectProperty<>(PreviewDisplayState.LOADING);

	/**
	 * Not closable by default, and progress starts at 0 until a caller sets it.
	 */
	private final BooleanProperty closable = new SimpleBooleanProperty(false);

	private final DoubleProperty progress = new SimpleDoubleProperty(0d);


	private final PreviewFileModel filePreviewModel = new PreviewFileModel();
	private final PreviewImageModel imagePreviewModel = new PreviewImageModel();
	private final PreviewLinkModel previewLinkModel = new PreviewLinkModel();
	/**
	 * The wildcard type lets this one field hold an attachment of any generated attachment type.
	 */
	private final ObjectProperty<AbstractAttachmentGenerated<?>> attachment = new SimpleObjectProperty<>();

	public PreviewFileModel getFilePreviewModel() {
		return filePreviewModel;
	}

	public PreviewImageModel getImagePreviewModel() {
		return imagePreviewModel;
	}

	public PreviewLinkModel getLinkPreviewModel() {
		return previewLinkModel;
	}

	public PreviewDisplayState getState() {
		return state.get();
	}

	public ObjectProperty<PreviewDisplayState> stateProperty() {
		return state;
	}

	public void setState(PreviewDisplayState state) {
		this.state.set(state);
	}

	public boolean isClosable() {
		return closable.get();
	}

	public BooleanProperty closableProperty() {
		return closable;
	}

	public void setClosable(boolean closable) {
		this.closable.set(closable);
	}

	public double getProgress() {
		return progress.get();
	}

	public DoubleProperty progressProperty() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress.set(progress);
	}

	public AbstractAttachmentGenerated<?> getAttachment() {
		return attachment.get();
	}

	public ObjectProperty<AbstractAttachmentGenerated<?>> attachmentProperty() {
		return attachment;
	}

	public void setAttachment(AbstractAttachmentGenerated<?> attachment) {
		this.attachment.set(attachment);
	}
}
