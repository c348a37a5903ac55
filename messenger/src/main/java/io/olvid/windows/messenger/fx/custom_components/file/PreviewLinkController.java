/*
 * Shows a link preview card built from OpenGraph data: a title, a description and an image. When
 * the model's Fyle changes, the controller restyles itself from the model's inbound flag. It then
 * looks up the Fyle's path in the OpenGraph cache, either reading a computed result at once or
 * waiting for one asynchronously. Each result goes through updateLinkPreview into setTitle,
 * setDescription and setImage. setImage picks between a default icon, a small image on the left
 * and a wide image above the text.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.OpenGraph;
import io.olvid.windows.messenger.fx.misc.OpenGraphLruCache;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Result;

import java.io.ByteArrayInputStream;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

import org.jetbrains.annotations.NotNull;

public class PreviewLinkController extends HBox {
	private final ObjectProperty<OpenGraph> openGraph = new SimpleObjectProperty<>();
	private final PreviewLinkModel model;
	private final Label title = new Label();
	private final Label description = new Label();

	private final VBox titleAndDescription = new VBox(title, description);

	/**
	 * After any setImage call exactly one of these three visuals is shown: the default icon when
	 * there is no image, otherwise the small or the wide image view.
	 */
	private final ImageView lowDefImageView = new ImageView();
	private final ImageView highDefImageView = new ImageView();
	private final SvgSizeable defaultLinkIcon = new SvgSizeable();

	private final VBox innerVBox = new VBox(highDefImageView, titleAndDescription);
	private final OpenGraphLruCache openGraphLruCache;
	private final DoubleExpression maxWidthBinding;

	public PreviewLinkController(@NotNull PreviewLinkModel previewLinkModel, @NotNull OpenGraphLruCache openGraphLruCache, DoubleExpression maxWidthBinding) {
		this.maxWidthBinding = maxWidthBinding;

		this.getChildren().addAll(defaultLinkIcon, lowDefImageView, innerVBox);

		this.setSpacing(8.0d);

		title.setWrapText(true);
		// The description's cap is set later in setImage, because it depends on whether the small
		// image takes room beside the text.
		title.maxWidthProperty().bind(maxWidthBinding);

		description.setWrapText(true);

		highDefImageView.setPreserveRatio(true);
		lowDefImageView.setPreserveRatio(true);

		this.openGraphLruCache = openGraphLruCache;

		// With preserveRatio the small image is scaled to fit inside a 64 by 64 box, e.g. a 128x64
		// image shows as 64x32.
		lowDefImageView.setFitWidth(64.0d);
		lowDefImageView.setFitHeight(64.0d);


		model = previewLinkModel;
		// Called last because the listener it installs reads model; it reacts only to later
		// changes of the Fyle, not to a value already set before construction.
		this.bindLinkPreview();

	}

	public void setTitle(String title) {
		if (title == null || title.isEmpty()) {
			ViewControllerHelper.hideNode(this.title);
		} else {
			this.title.setText(title);
			ViewControllerHelper.showNode(this.title);
		}
	}

	public void setDescription(String description) {
		if (description == null || description.isEmpty()) {
			ViewControllerHelper.hideNode(this.description);
		} else {
			this.description.setText(description);

			ViewControllerHelper.showNode(this.description);
		}
	}

	public void setImage(byte[] imageBytes) {
		if (imageBytes == null) {
			// no image
			ViewControllerHelper.hideNode(highDefImageView);
			highDefImageView.fitWidthProperty().unbind();

			ViewControllerHelper.hideNode(lowDefImageView);
			ViewControllerHelper.showNode(defaultLinkIcon);
		} else {
			ViewControllerHelper.hideNode(defaultLinkIcon);

			// Decoded synchronously from the bytes; bytes that fail to decode report a width of 0
			// and so take the small-image branch.
			Image image = new Image(new ByteArrayInputStream(imageBytes));
			// Images wider than 400 pixels go full width, e.g. a 1200-wide image; a 300-wide one
			// goes to the 64 by 64 slot on the left.
			if (image.getWidth() > 400d) {
				// set the highDef image (so it occupies the entire vBox width)
				highDefImageView.setImage(image);
				description.maxWidthProperty().bind(maxWidthBinding);
				// Fit width is the smaller of the image's width and the cap, so a 1200-wide image
				// under a 350 cap fits to 350 while a 500-wide one under a 600 cap stays 500.
				highDefImageView.fitWidthProperty().bind(Bindings.createDoubleBinding(() -> Math.min(highDefImageView.getImage().getWidth(), maxWidthBinding.get()), maxWidthBinding, highDefImageView.getImage().widthProperty()));

				ViewControllerHelper.hideNode(lowDefImageView);
				ViewControllerHelper.showNode(highDefImageView);
			} else {
				// set the lowDef image (so it occupies the left side of the hbox)
				lowDefImageView.setImage(image);
				ViewControllerHelper.hideNode(highDefImageView);
				highDefImageView.fitWidthProperty().unbind();

				ViewControllerHelper.showNode(lowDefImageView);
				// The description gets what is left beside the small image and the 8-pixel
				// spacing, e.g. a 350 cap gives 350 - (64 + 8) = 278.
				description.maxWidthProperty().bind(Bindings.subtract(maxWidthBinding, Bindings.add(lowDefImageView.fitWidthProperty(), this.spacingProperty())));
			}
		}
	}

	private Node createImageSizeRectangle() {
		Rectangle rectangle = new Rectangle();
		rectangle.widthProperty().bind(lowDefImageView.fitWidthProperty());
		rectangle.heightProperty().bind(lowDefImageView.fitHeightProperty());
		rectangle.setArcWidth(32.0);
		rectangle.setArcHeight(32.0);

		return rectangle;
	}

	/**
	 * Each non-null Fyle restyles the card and then consults the cache by file path; a null Fyle
	 * changes nothing shown.
	 */
	private void bindLinkPreview() {
		model.fyleProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				configureStyle();
				// ABSENT submits the load and then falls through to asyncGet below; COMPUTED is
				// answered synchronously and returns; any other state only waits through asyncGet.
				switch (openGraphLruCache.getState(newValue.getFilePath())) {
					case ABSENT:
						openGraphLruCache.submitTask(newValue.getFilePath(), () -> {
							return OpenGraph.loadOpenGraph(newValue.getFilePath());
						});
						break;
					case COMPUTED:
						Result<OpenGraph, Throwable> result = openGraphLruCache.syncGet(newValue.getFilePath());
						result.ifSuccess(this.updateLinkPreview());

						return;
					default:
						break;
				}

				openGraphLruCache.asyncGet(newValue.getFilePath(), result -> {
					// Drops results for a Fyle that is no longer the model's current one, so a
					// slow load cannot overwrite a newer preview.
					if (model.fyleProperty().get() != newValue) {
						return;
					}
					if (result.isFailure()) {
						AppLogger.e("PreviewUtils::openGraphLruCache.asyncGet Error while computing preview for attachment; error :" + result.getFailure());
						return;
					}

					result.ifSuccess(this.updateLinkPreview());

				}, ViewControllerHelper.getUiUpdater());
			}
		});
	}

	public void clear() {
		this.lowDefImageView.setImage(null);
		// Unbinding before clearing the image keeps the fit-width computation, which reads the
		// image's width, from running against a null image.
		this.highDefImageView.fitWidthProperty().unbind();
		this.highDefImageView.setImage(null);
		this.openGraph.set(null);
	}

	@NotNull private Consumer<OpenGraph> updateLinkPreview() {
		return openGraph -> ViewControllerHelper.smartUIUpdate(() -> {
			this.setTitle(openGraph.getTitle());
			String description = openGraph.getDescription();
			// An empty description falls back to the site name, which setDescription still hides
			// if it is also null or empty.
			if (description == null || description.isEmpty()) {
				description = openGraph.getSiteName();
			}
			this.setDescription(description);
			this.setImage(openGraph.getImageBytes());
		});
	}

	/**
	 * Classes from both sets are removed first, so the inbound flag decides which set applies.
	 */
	public void configureStyle() {
		this.getStyleClass().removeAll("message-content-inbound-link-preview", "message-content-outbound-link-preview");
		title.getStyleClass().removeAll("message-content-inbound-link-preview-title", "message-content-outbound-link-preview-title");
		description.getStyleClass().removeAll("message-content-inbound-link-preview-description", "message-content-outbound-link-preview-description");
		defaultLinkIcon.getStyleClass().removeAll("svg-link", "icon-xxxlarge", "icon-grey", "icon-white");
		if (model.isInbound()) {
			this.getStyleClass().add("message-content-inbound-link-preview");
			title.getStyleClass().add("message-content-inbound-link-preview-title");
			description.getStyleClass().add("message-content-inbound-link-preview-description");
			defaultLinkIcon.getStyleClass().addAll("svg-link", "icon-xxxlarge", "icon-grey");
		} else {
			this.getStyleClass().add("message-content-outbound-link-preview");
			title.getStyleClass().add("message-content-outbound-link-preview-title");
			description.getStyleClass().add("message-content-outbound-link-preview-description");
			defaultLinkIcon.getStyleClass().addAll("svg-link", "icon-xxxlarge", "icon-white");
		}
	}
}
