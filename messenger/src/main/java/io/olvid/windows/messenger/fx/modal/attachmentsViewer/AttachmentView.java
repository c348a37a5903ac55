/*
 * Shows one image inside a pane pinned at zero size, fitted to a container and centred on the
 * pane's origin. The fit box takes the container's width and height, swapped when the image is
 * rotated by exactly 90 or 270 degrees, so a quarter-turned image still fits the container. Two
 * derived sizes give the image's displayed height and width from the fit box and the image's
 * aspect ratio. The image is shifted back by half of each size. Callers read the final on-screen
 * extent, after rotation and scale, through the two bounds-based bindings.
 */
package io.olvid.windows.messenger.fx.modal.attachmentsViewer;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.geometry.Bounds;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

public class AttachmentView extends Pane {

	public final ImageView imageView;

	private final SimpleDoubleProperty imageHeight = new SimpleDoubleProperty();
	private final SimpleDoubleProperty imageWidth = new SimpleDoubleProperty();

	public DoubleProperty attachmentRotateProperty() {
		return imageView.rotateProperty();
	}

	private DoubleBinding imageHeightExternalBinding;
	private DoubleBinding imageWidthExternalBinding;

	public AttachmentView(Pane image_container) {
		this.imageView = new ImageView();
		imageView.setSmooth(true);
		imageView.setPreserveRatio(true);

		// Zero preferred and maximum size make the pane's origin a fixed anchor; the negative
		// translations set at the end of the constructor put the image's centre on it.
		setPrefHeight(0);
		setPrefWidth(0);
		setMaxHeight(0);
		setMaxWidth(0);
		getChildren().add(imageView);

		// Only the exact values 90 and 270 swap the fit box; an angle such as -90 or 450 keeps the
		// unswapped container sides.
		ObservableBooleanValue isRotated90 = attachmentRotateProperty().isEqualTo(90);
		ObservableBooleanValue isRotated270 = attachmentRotateProperty().isEqualTo(270);

		var isRotated = Bindings.or(isRotated90, isRotated270);

		// With a 800x600 container rotated 90, fitHeight becomes 800 and fitWidth 600, so after
		// the turn the image spans at most 800 across and 600 down.
		var attachmentHeightProperty = Bindings.when(isRotated).then(image_container.widthProperty()).otherwise(image_container.heightProperty());
		var attachmentWidthProperty = Bindings.when(isRotated).then(image_container.heightProperty()).otherwise(image_container.widthProperty());

		initSizeExternalBindings();

		this.imageView.fitHeightProperty().bind(attachmentHeightProperty);
		this.imageView.fitWidthProperty().bind(attachmentWidthProperty);

		// The displayed height is the smaller of the fit height and the height implied by the fit
		// width. For a 1600x900 image in an 800-wide, 600-high box, the aspect ratio is about
		// 1.78, so the height is min(600, 450) = 450 and the width is min(800, 1067) = 800.
		this.imageHeight.bind(Bindings.createDoubleBinding(() -> {
			if (imageView.getImage() == null) {
				return 0.0;
			}
			double aspectRatio = imageView.getImage().getWidth() / imageView.getImage().getHeight();
			return Math.min(imageView.getFitHeight(), imageView.getFitWidth() / aspectRatio);
		}, this.imageView.fitHeightProperty(), this.imageView.fitWidthProperty(), this.imageView.imageProperty()));

		this.imageWidth.bind(Bindings.createDoubleBinding(() -> {
			if (imageView.getImage() == null) {
				return 0.0;
			}
			double aspectRatio = imageView.getImage().getWidth() / imageView.getImage().getHeight();
			return Math.min(imageView.getFitWidth(), imageView.getFitHeight() * aspectRatio);
		}, this.imageView.fitHeightProperty(), this.imageView.fitWidthProperty(), this.imageView.imageProperty()));

		// Rotation and scale act about the node's centre, so moving that centre onto the origin
		// keeps the image in place whatever the angle or scale.
		this.imageView.translateXProperty().bind(this.imageWidth.divide(2).multiply(-1));
		this.imageView.translateYProperty().bind(this.imageHeight.divide(2).multiply(-1));
	}

	/**
	 * Bounds in parent include rotation, scale and translation, so these report the on-screen
	 * extent. A 450-high image shown at scale 0.15 reports about 67.5.
	 */
	private void initSizeExternalBindings() {
		this.imageHeightExternalBinding = Bindings.createDoubleBinding(() -> {
			Bounds b = imageView.boundsInParentProperty().get();
			return b.getHeight();
		}, imageView.boundsInParentProperty());
		this.imageWidthExternalBinding = Bindings.createDoubleBinding(() -> {
			Bounds b = imageView.boundsInParentProperty().get();
			return b.getWidth();
		}, imageView.boundsInParentProperty());
	}

	/**
	 * Setting the rotation here also flips the fit-box swap in the constructor bindings. An image
	 * without an orientation is reset to 0 so a previous rotation does not carry over.
	 */
	public void configureImage(AttachmentsViewerModalController.ImageConfiguration imageConfiguration) {
		updateViewToShow(Kind.image);
		imageView.setImage(imageConfiguration.image());
		if (imageConfiguration.orientation().isPresent()) {
			imageView.setRotate(imageConfiguration.orientation().get().rotation());
		} else {
			imageView.setRotate(0);
		}
		if (imageConfiguration.isDefault()) {
			imageView.setScaleX(0.15);
			imageView.setScaleY(0.15);
		} else {
			imageView.setScaleX(1);
			imageView.setScaleY(1);
		}
	}

	private enum Kind {
		image
	}

	private void updateViewToShow(Kind kind) {
		switch (kind) {
			case image -> {
				ViewControllerHelper.showNode(imageView);
			}
		}
	}

	/**
	 * Created in the constructor, so it is non-null once the view exists.
	 */
	public DoubleBinding imageHeightProperty() {
		return this.imageHeightExternalBinding;
	}

	public DoubleBinding imageWidthProperty() {
		return this.imageWidthExternalBinding;
	}
}
