/*
 * Shows a link preview's image above its text, fitted to the preview's maximum width with a height
 * of that width divided by 1.8, and cropped to fill that box. Any change to the fit width or
 * height, or a new image, recomputes the crop through ImageHelper.croppedImageViewPort. Inbound
 * and Outbound add no behaviour and only give the two directions separate types.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import io.olvid.windows.messenger.fx.misc.ImageHelper;
import io.olvid.windows.messenger.fx.misc.OpenGraphLruCache;

import javafx.beans.binding.DoubleExpression;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;

public class HighDefLinkPreview extends LinkPreview {

    public static final class Inbound extends HighDefLinkPreview {

        public Inbound(OpenGraphLruCache openGraphLruCache, DoubleExpression attachmentMaxWidth) {
            super(openGraphLruCache, attachmentMaxWidth);
        }

    }

    public static final class Outbound extends HighDefLinkPreview {

        public Outbound(OpenGraphLruCache openGraphLruCache, DoubleExpression attachmentMaxWidth) {
            super(openGraphLruCache, attachmentMaxWidth);
        }

    }

    public HighDefLinkPreview(OpenGraphLruCache openGraphLruCache, DoubleExpression attachmentMaxWidth) {
        super(openGraphLruCache, attachmentMaxWidth);

        setTop(imageView);
        imageView.getStyleClass().add("link-preview-image");
        BorderPane.setAlignment(imageView, Pos.BOTTOM_CENTER);

        imageView.fitWidthProperty().bind(maxWidthProperty());
        // Fixed 1.8:1 box: a max width of 360 gives a fit height of 200.
        imageView.fitHeightProperty().bind(maxWidthProperty().divide(1.8));
        imageView.setPreserveRatio(true);

        // The fit sizes follow maxWidth through bindings, so these listeners keep the crop in step
        // when the preview is resized.
        imageView.fitWidthProperty().addListener((observable, oldValue, newValue) -> updateViewPort());
        imageView.fitHeightProperty().addListener((observable, oldValue, newValue) -> updateViewPort());
    }

    @Override
    public void setImage(Image image) {
        super.setImage(image);
        // The crop depends on the image's own size, so it must be redone after each image change.
        updateViewPort();
    }

    private void updateViewPort() {
        // No image means there is nothing to crop; the viewport is computed once setImage supplies
        // one.
        if (imageView.getImage() == null) return;

        Rectangle2D rectangle2D = ImageHelper.croppedImageViewPort(
                imageView.getImage(),
                imageView.getFitWidth(),
                imageView.getFitHeight());

        imageView.setViewport(rectangle2D);
    }

}
