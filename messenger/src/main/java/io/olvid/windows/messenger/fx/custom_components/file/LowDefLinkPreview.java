/*
 * Builds the compact link preview: a 38-pixel thumbnail on the left of the inherited LinkPreview
 * layout, swapped with a default link icon whenever no image is loaded. Visibility bindings keep
 * exactly one of the two shown, and each setImage call clips the thumbnail to rounded corners
 * again. The Inbound and Outbound variants differ only in the icon's colour class, and both
 * dispose by cancelling the pending load.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.misc.OpenGraphLruCache;

import javafx.beans.binding.DoubleExpression;
import javafx.geometry.Insets;
import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;

public abstract class LowDefLinkPreview extends LinkPreview {
    public final SvgSizeable defaultLinkIcon = new SvgSizeable();
    private final StackPane iconLowDefImageStack = new StackPane(defaultLinkIcon, imageView);


    public LowDefLinkPreview(OpenGraphLruCache openGraphLruCache, DoubleExpression maxWidthBinding) {
        super(openGraphLruCache, maxWidthBinding);
        getStyleClass().add("link-preview");

        setLeft(iconLowDefImageStack);
        imageView.setFitWidth(38);
        imageView.setFitHeight(38);

        // managed follows visible so a hidden thumbnail takes no layout space, and visible tracks
        // whether an image is set, so setting a null image brings the icon back.
        imageView.managedProperty().bind(imageView.visibleProperty());
        imageView.visibleProperty().bind(imageView.imageProperty().isNotNull());

        defaultLinkIcon.managedProperty().bind(defaultLinkIcon.visibleProperty());
        // The icon is the exact inverse of the thumbnail, so only one of the two fills the stack
        // at any time.
        defaultLinkIcon.visibleProperty().bind(imageView.visibleProperty().not());
        iconLowDefImageStack.setPadding(new Insets(8,0,8,8));
    }

    @Override
    public void setImage(Image image) {
        super.setImage(image);
        // A fresh clip is built on every call: with the 38 by 38 fit size set above and an arc of
        // 8, the image shows as a rounded 38-pixel square.
        imageView.setClip(PreviewUtils.createImageSizeRectangle(imageView, 8));
    }

    public static final class Inbound extends LowDefLinkPreview {

        public Inbound(OpenGraphLruCache openGraphLruCache, DoubleExpression maxWidthBinding) {
            super(openGraphLruCache,maxWidthBinding);
            // setStyleOnNode uses setAll, so this replaces the icon's whole class list, including
            // the icon class that SvgSizeable adds for itself.
            PreviewUtils.setStyleOnNode(defaultLinkIcon, "svg-link","icon-xxxlarge","icon-grey");

        }

        @Override
        public void dispose() {
            cancelPendingLoad();
        }
    }

    public static final class Outbound extends LowDefLinkPreview {

        public Outbound(OpenGraphLruCache openGraphLruCache, DoubleExpression maxWidthBinding) {
            super(openGraphLruCache,maxWidthBinding);
            PreviewUtils.setStyleOnNode(defaultLinkIcon, "svg-link","icon-xxxlarge","icon-white");

        }

        @Override
        public void dispose() {
            cancelPendingLoad();
        }
    }

}
