/*
 * Builds and drives a preview of one image attachment: an ImageView inside a StackPane, with an
 * overlay label that shows how many more attachments follow. The constructor wires the bindings.
 * The view's fit size follows the controller's width and height, swapped when the orientation is
 * 90 or 270 degrees, and those sizes follow either the parent's size or a fixed draft square. When
 * the model's image data changes, the thumbnail is taken from the shared LRU cache, computed there
 * if absent, and applied only if it still matches the latest request. Any change of fit size
 * recomputes the cropped viewport.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import io.olvid.windows.messenger.fx.framework.lib.OlvidBindings;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.ImageHelper;
import io.olvid.windows.messenger.fx.misc.ImageLruCache;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.ImageUtils;
import io.olvid.windows.messenger.misc.Result;

import java.util.Optional;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.geometry.Rectangle2D;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

public class PreviewImageController extends BaseViewController {


    public static final int ARC_RADIUS = 8;
    /**
     * Side of the square used while the model is in draft mode, in place of the parent's
     * dimensions.
     */
    public static final int DRAFT_SIZE = 52;

    public final DoubleProperty parentWidth;
    public final DoubleProperty parentHeight;
    /**
     * These starting values are replaced once handleDraft binds both properties.
     */
    private final DoubleProperty width = new SimpleDoubleProperty(200.0);
    private final DoubleProperty height = new SimpleDoubleProperty(100.0);

    public final ImageView previewImageView = new ImageView();

    private final IntegerProperty rotation = new SimpleIntegerProperty();
    /**
     * Only these two angles swap width and height; 0 and 180 keep the box as it is.
     */
    final ObservableBooleanValue isRotated90 = rotation.isEqualTo(90);
    final ObservableBooleanValue isRotated270 = rotation.isEqualTo(270);
    final ObservableBooleanValue isRotated = Bindings.or(isRotated90, isRotated270);
    private final ObjectProperty<Image> image = new SimpleObjectProperty<>();

    private final PreviewImageModel model;
    /**
     * Key of the most recent request; results that arrive for an older key are discarded by
     * updateImage.
     */
    private final ObjectProperty<BytesKey> latestCacheMapKey = new SimpleObjectProperty<>();

    private final StackPane root;

    private final ImageLruCache imageLruCache;


    /**
     * An empty string hides the overlay; any other text shows it with that text.
     */
    public StringProperty moreAttachmentsCount = new SimpleStringProperty("");

    // region -- INITIALIZATION --

    public PreviewImageController(DoubleProperty parentWidth, DoubleProperty parentHeight, PreviewImageModel imagePreviewModel, ImageLruCache imageLruCache) {
        this.parentHeight = parentHeight;
        this.parentWidth = parentWidth;
        // Rotation swaps the axes. With width 200 and height 100 at 90 degrees, the view fits 100
        // wide by 200 high, which after turning occupies 200 by 100.
        previewImageView.fitWidthProperty().bind(Bindings.when(isRotated).then(this.height).otherwise(this.width));
        previewImageView.fitHeightProperty().bind(Bindings.when(isRotated).then(this.width).otherwise(this.height));
        previewImageView.setPreserveRatio(true);
        previewImageView.rotateProperty().bind(rotation);
        previewImageView.imageProperty().bind(this.image);
        this.imageLruCache = imageLruCache;
        this.model = imagePreviewModel;

        // Create an overlay VBox (the mask)
        VBox moreAttachmentsMask = new VBox();
        moreAttachmentsMask.getStyleClass().add("attachment-more-container");

        Label label = new Label();
        label.textProperty().bind(this.moreAttachmentsCount);
        label.getStyleClass().add("attachment-more-label");

        moreAttachmentsMask.getChildren().add(label);

        moreAttachmentsMask.visibleProperty().bind(this.moreAttachmentsCount.isEmpty().not());

        this.root = new StackPane(new Group(previewImageView), moreAttachmentsMask);
        this.root.prefWidthProperty().bind(width);
        this.root.prefHeightProperty().bind(height);

        // Shows a default picture until the cache delivers the real thumbnail.
        image.set(new Image(ImageUtils.getDefaultImage("image/png")));
        this.bindImage();
        // These listeners are added before handleDraft binds width and height, so the first real
        // sizes already produce a viewport.
        previewImageView.fitHeightProperty().addListener((observable, oldValue, newValue) -> updateViewPort());
        previewImageView.fitWidthProperty().addListener((observable, oldValue, newValue) -> updateViewPort());
        this.handleDraft();
    }

    // endregion

    // region -- DRAFT MANAGMENT --

    private void handleDraft() {
        OlvidBindings.bindClass(root)
                .to(
                        Bindings.when(model.draftProperty())
                                .then("file-container")
                                .otherwise(""));

        // In draft mode both sides become 52, giving a square thumbnail; otherwise the preview
        // follows the parent's size.
        width.bind(Bindings.when(model.draftProperty()).then(DRAFT_SIZE).otherwise(parentWidth));
        height.bind(Bindings.when(model.draftProperty()).then(DRAFT_SIZE).otherwise(parentHeight));


        Rectangle clipRectangle = createImageSizeRectangle();
        // The rounded clip is built once and attached only in draft mode; outside it, returning
        // null removes the clip.
        previewImageView.clipProperty().bind(Bindings.createObjectBinding(
                () -> {
                    if (model.isDraft()) {
                        return clipRectangle;
                    } else {
                        return null;
                    }
                },
                model.draftProperty()
        ));

    }

    // endregion

    // region -- BINDINGS --


    private void bindImage() {
        model.imageDataProperty().addListener(
                (observable, oldValue, newValue) -> {
                    ImageHelper.ImageData imageData = newValue;

                    // Null data leaves the current image in place; clear is what empties the view.
                    if (imageData == null) {
                        return;
                    }

                    Optional<BytesKey> cacheMapKeyOpt = ImageHelper.getCacheMapKey(imageData.sha256(), imageData.mineType());

                    if (cacheMapKeyOpt.isEmpty()) {
                        AppLogger.i("PreviewUtils::bindImage No cache map key for attachment ");
                        return;
                    }
                    // Recorded before any cache lookup so that a callback from an earlier request
                    // sees a different key and is ignored.
                    latestCacheMapKey.set(cacheMapKeyOpt.get());


                    BytesKey bytesKey = cacheMapKeyOpt.get();

                    // ABSENT submits the computation and then falls through to asyncGet, as does
                    // every state other than COMPUTED. COMPUTED is read synchronously and returns
                    // early.
                    switch (imageLruCache.getState(bytesKey)) {
                        case ABSENT -> {
                            imageLruCache.submitTask(bytesKey, () -> ImageHelper.computeSmallImage(imageData.mineType(), imageData.path()));
                        }
                        case COMPUTED -> {
                            model.isLoading.set(false);
                            Result<ImageHelper.ImageInfo, Throwable> result = imageLruCache.syncGet(bytesKey);
                            result.ifSuccess(updateImage(latestCacheMapKey, cacheMapKeyOpt.get()));
                            return;
                        }
                    }

                    imageLruCache.asyncGet(
                            bytesKey,
                            result -> {
                                model.isLoading.set(false);
                                // A failure is logged and leaves the current image in place; the
                                // loading flag is cleared either way.
                                if (result.isFailure()) {
                                    AppLogger.e("PreviewUtils::bindImage Error while computing preview for attachment; error :" + result.getFailure());
                                    return;
                                }
                                result.ifSuccess(updateImage(latestCacheMapKey, cacheMapKeyOpt.get()));
                            },
                            ViewControllerHelper.getUiUpdater()
                    );
                }
        );

    }

    private Rectangle createImageSizeRectangle() {
        Rectangle rectangle = new Rectangle();
        // The clip tracks the fitted size, so in draft mode it covers the 52 by 52 box, with
        // corners rounded by ARC_RADIUS.
        rectangle.widthProperty().bind(previewImageView.fitWidthProperty());
        rectangle.heightProperty().bind(previewImageView.fitHeightProperty());
        rectangle.setArcWidth(ARC_RADIUS);
        rectangle.setArcHeight(ARC_RADIUS);

        return rectangle;
    }


    // endregion


    // region -- IMAGE HANDLING --

    public void clear() {
        // Resets the count, the image and the rotation; with no image, updateViewPort returns
        // early until a new image arrives.
        resetMoreAttachments();
        image.set(null);
        rotation.set(0);
    }

    public void resetMoreAttachments() {
        moreAttachmentsCount.set("");
    }


    private Consumer<ImageHelper.ImageInfo> updateImage(ObjectProperty<BytesKey> latestKey, BytesKey requestedKey) {
        return (imageInfo) -> {
            // Compares by reference, so only the key object stored last passes; a result for a
            // superseded request leaves the view untouched.
            if (requestedKey != latestKey.getValue()) {
                return;
            }
            AppLogger.t("PreviewUtils::updateImage Setting preview for attachment");
            this.image.set(imageInfo.image());
            Optional<ImageUtils.Orientation> orientationOpt = imageInfo.orientation();
            if (orientationOpt.isPresent()) {
                ImageUtils.Orientation orientation = orientationOpt.get();
                // The orientation's angle drives both the view rotation and, through isRotated,
                // the swap of the fit axes; without orientation data the rotation returns to 0.
                rotation.set(orientation.rotation());
            } else {
                rotation.set(0);
            }
            // Called explicitly because a new image with an unchanged fit size triggers no size
            // listener.
            updateViewPort();
        };
    }


    private void updateViewPort() {
        if (image.get() == null) {
            return;
        }

        // The viewport depends on both the image and the fitted box, so it is recomputed whenever
        // either changes.
        Rectangle2D rectangle = ImageHelper.croppedImageViewPort(image.get(), previewImageView.getFitWidth(), previewImageView.getFitHeight());
        previewImageView.setViewport(rectangle);

    }

    // endregion


    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }
}
