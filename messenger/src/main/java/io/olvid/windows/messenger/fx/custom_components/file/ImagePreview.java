/*
 * Draws an image attachment thumbnail in a StackPane and picks the overlays from a PreviewState
 * property. READY or UPLOADING shows the image and save button, DOWNLOADABLE shows a download
 * button with the size, PROCESSING or UPLOADING shows a progress ring, and UNTRANSFERRED shows an
 * icon with a tooltip; a "more attachments" mask can cover everything. update records the
 * attachment and state, then, when the image is ready, submits a Fyle lookup to a fresh CellScope
 * and hands the resulting ImageData to the image LRU cache. A result is applied only if its fyle
 * id still matches currentFyleId, and an EXIF-style rotation swaps the fit width and height.
 * dispose resets this state and gives the node back to its pool so it can be reused for another
 * attachment.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.AttachmentInfos;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview.PreviewState;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.CellScope;
import io.olvid.windows.messenger.fx.discussions.discussion_view.save.AttachmentSaveUtils;
import io.olvid.windows.messenger.fx.framework.lib.Disposable;
import io.olvid.windows.messenger.fx.framework.lib.Pool;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.ImageHelper;
import io.olvid.windows.messenger.fx.misc.ImageLruCache;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ImageUtils;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

public class ImagePreview extends StackPane implements PreviewUtils.Preview, Disposable {

    public static final class Draft extends ImagePreview {

        /**
         * Corner radius passed to PreviewUtils for the draft's clip shape.
         */
        public static final int ARC_RADIUS = 8;
        /**
         * Side of the square box, in pixels, that a draft thumbnail occupies.
         */
        public static final int DRAFT_SIZE = 70;

        public Draft(ImageLruCache imageLruCache) {
            super(imageLruCache, Optional.empty());

            // Replaces the 200x100 default; the fit and preferred sizes follow through their
            // bindings.
            width.set(DRAFT_SIZE);
            height.set(DRAFT_SIZE);

            Rectangle clipRectangle = PreviewUtils.createImageSizeRectangle(previewImageView, ARC_RADIUS);
            setClip(clipRectangle);
        }

    }

    /**
     * Size of the box the preview occupies; it is bound to the pane's preferred size and, through
     * the rotation switch, to the image view's fit size.
     */
    public final DoubleProperty width = new SimpleDoubleProperty(200);
    public final DoubleProperty height = new SimpleDoubleProperty(100);

    public final Node untransferredIcon;

    private final HBox downloadButton;

    public final ImageView previewImageView = new ImageView();
    /**
     * Rotation in degrees taken from the image's orientation; only 90 and 270 count as rotated,
     * which swaps the fit dimensions.
     */
    private final IntegerProperty rotation = new SimpleIntegerProperty();
    final ObservableBooleanValue isRotated90 = rotation.isEqualTo(90);
    final ObservableBooleanValue isRotated270 = rotation.isEqualTo(270);
    final ObservableBooleanValue isRotated = Bindings.or(isRotated90, isRotated270);
    private final ObjectProperty<Image> image = new SimpleObjectProperty<>();
    private final Label size;
    private final Optional<Pool<ImagePreview>> pool;
    /**
     * Fyle the latest ready update targets; late cache results for any other fyle are dropped in
     * updateImage.
     */
    private final AtomicReference<Id<Fyle>> currentFyleId = new AtomicReference<>(null);
    private AbstractAttachmentGenerated<?> attachment;
    /**
     * Scope of the load in flight; it is replaced on each ready update and disposed by cancelLoad.
     */
    private CellScope loadScope = null;
    private final ImageLruCache imageLruCache;
    /**
     * A non-empty value shows the mask over the image and hides both the download and save
     * buttons.
     */
    public StringProperty moreAttachmentsCount = new SimpleStringProperty("");

    private final ObjectProperty<PreviewState> stateProperty = new SimpleObjectProperty<>();
    private final AtomicBoolean disposed = new AtomicBoolean(false);
    final RingProgressIndicator ringProgressIndicator = new RingProgressIndicator();
    private final BooleanProperty isLoading = new SimpleBooleanProperty(false);

    public ImagePreview(ImageLruCache imageLruCache, Optional<Pool<ImagePreview>> pool) {
        this.pool = pool;
        // Fitting happens before rotation, so a rotated image is fitted to the swapped box: for
        // 200x100 at 90 degrees the fit is 100 wide and 200 high, and after turning it covers
        // 200x100 again.
        previewImageView.fitWidthProperty().bind(
                Bindings.when(isRotated)
                        .then(height)
                        .otherwise(width));

        previewImageView.fitHeightProperty().bind(
                Bindings.when(isRotated)
                        .then(width)
                        .otherwise(height));

        previewImageView.setPreserveRatio(true);
        // The Group that wraps the view at getChildren lays out its rotated bounds, not its
        // unrotated ones.
        previewImageView.rotateProperty().bind(rotation);
        previewImageView.imageProperty().bind(image);
        previewImageView.visibleProperty().bind(stateProperty.isEqualTo(PreviewState.READY).or(stateProperty.isEqualTo(PreviewState.UPLOADING)));
        this.imageLruCache = imageLruCache;

        VBox moreAttachmentsMask = new VBox();
        moreAttachmentsMask.setId("moreAttachmentsMask");
        moreAttachmentsMask.getStyleClass().add("attachment-more-container");
        Label label = new Label();
        label.textProperty().bind(moreAttachmentsCount);
        label.getStyleClass().add("attachment-more-label");
        moreAttachmentsMask.getChildren().add(label);
        moreAttachmentsMask.visibleProperty().bind(moreAttachmentsCount.isEmpty().not());

        size = new Label();
        size.getStyleClass().add("u-title-lg");

        SvgSizeable downloadIcon = new SvgSizeable();
        downloadIcon.getStyleClass().setAll("icon-medium", "icon-grey", "svg-download");

        StackPane iconCon = new StackPane(downloadIcon);
        iconCon.setPadding(new Insets(0, 4, 8, 0));

        downloadButton = new HBox(iconCon,size);
        downloadButton.setAlignment(Pos.CENTER);
        // With managed tied to visible, the hidden button takes no layout space.
        downloadButton.managedProperty().bind(downloadButton.visibleProperty());
        downloadButton.visibleProperty().bind(stateProperty.isEqualTo(PreviewState.DOWNLOADABLE).and(moreAttachmentsMask.visibleProperty().not()));

        // Save button
        Node saveIcon = FxIcons.icon(FxIcons.SAVE(), 20, 20, 20, 20);
        saveIcon.getStyleClass().add("icon-grey");

        StackPane savePill = new StackPane(saveIcon);
        savePill.getStyleClass().addAll("c-button", "c-button--secondary");
        ButtonSizeHelper.applyWithPadding(savePill, ButtonSizeHelper.Size.SM);

        // Capping at the preferred size keeps the StackPane from stretching the pill across the
        // whole preview.
        savePill.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        StackPane.setAlignment(savePill, Pos.TOP_RIGHT);
        StackPane.setMargin(savePill, new Insets(4));

        savePill.visibleProperty().bind(
                moreAttachmentsMask.visibleProperty().not()
                        .and(
                                stateProperty.isEqualTo(PreviewState.READY)
                                        .or(stateProperty.isEqualTo(PreviewState.UPLOADING))
                        )
        );

        savePill.setOnMouseClicked(event -> {
            // Consumed so the click does not also reach the enclosing handlers.
            event.consume();
            try {
                AttachmentInfos infos = AttachmentInfos.of(attachment);

                AttachmentSaveUtils.save(infos);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Erreur lors de la création de AttachmentInfos : " + e.getMessage());
            }
        });

        untransferredIcon = FxIcons.icon(FxIcons.HISTORY_TRANSFER_ARROWS(), 20, 20, 20, 20);
        untransferredIcon.getStyleClass().add("fx-icon--history-transfer");
        // Hit-testing on its bounds lets the tooltip appear over the transparent parts of the icon
        // too.
        untransferredIcon.setMouseTransparent(false);
        untransferredIcon.setPickOnBounds(true);

        Tooltip tooltip = new Tooltip();
        tooltip.setWrapText(true);
        tooltip.setText(ViewControllerHelper.getString("history_transfer_untransferred_attachment_tooltip_label"));
        tooltip.getStyleClass().add("tooltip");
        tooltip.setShowDelay(javafx.util.Duration.millis(200));
        Tooltip.install(untransferredIcon, tooltip);
        untransferredIcon.visibleProperty().bind(stateProperty.isEqualTo(PreviewState.UNTRANSFERRED));

        ringProgressIndicator.managedProperty().bind(ringProgressIndicator.visibleProperty());
        ringProgressIndicator.visibleProperty().bind(stateProperty.isEqualTo(PreviewState.PROCESSING).or(stateProperty.isEqualTo(PreviewState.UPLOADING)));

        // Child order sets the stacking: later children are drawn above the image.
        getChildren().addAll(
                new Group(previewImageView),
                moreAttachmentsMask,
                downloadButton,
                ringProgressIndicator,
                untransferredIcon
        );

        // Inside the constructor this already has its runtime type, so a Draft never gets the save
        // button.
        if (!(this instanceof Draft)) {
            getChildren().add(savePill);
        }

        prefWidthProperty().bind(width);
        prefHeightProperty().bind(height);

        previewImageView.fitHeightProperty().addListener((observable, oldValue, newValue) -> {
            // Reacts only to a real change of the value.
            if (Double.compare(oldValue.doubleValue(), newValue.doubleValue()) != 0) {
                updateViewPort();
            }
        });

        previewImageView.fitWidthProperty().addListener((observable, oldValue, newValue) -> {
            if (Double.compare(oldValue.doubleValue(), newValue.doubleValue()) != 0) {
                updateViewPort();
            }
        });

        getStyleClass().add("attachment-image-preview");
    }

    @Override
    public void update(AbstractAttachmentGenerated<?> attachment, String filename, FileExtension fileExtension, Optional<Long> size, PreviewState state) {
        this.attachment = attachment;
        boolean imageReady;
        // Outbound attachments are loaded whatever their state; inbound ones are loaded only when
        // READY.
        if (attachment instanceof OutboundAttachment) {
             imageReady = true;
        } else {
             imageReady = state == PreviewState.READY;
        }

        if (size.isEmpty()) {
            this.size.setText("");
        } else {
            this.size.setText(PreviewUtils.convertFileSize(size.get()));
        }

        // Set before the readiness check so the overlays follow the state even when nothing is
        // loaded.
        stateProperty.set(state);

        if (!imageReady) return;

        // Recorded before the lookup so that results belonging to a previous fyle fail the check
        // in updateImage.
        currentFyleId.set(attachment.getFyleId());

        // Disposes the previous scope before creating the one this load runs in.
        CellScope scope = renewLoadScope();

        scope.submit(
                () -> {
                    Fyle fyle = DbManager.getInstance().getFyleDao().get(attachment.getFyleId());

                    // A missing fyle is logged and yields null, which setImageData ignores.
                    if (fyle == null) {
                        AppLogger.w("PreviewAttachment::update fyle null for attachement id : " + attachment.getItemId());
                        return null;
                    }

                    // Without a hash or content on disk there is nothing to decode, so no image is
                    // requested.
                    if (fyle.getSha256().isEmpty() || !fyle.hasContentOnDisk()) {
                        return null;
                    }

                    return new ImageHelper.ImageData(fyle.getItemId(), fyle.getFilePath(), fyle.getSha256().get(), attachment.getMimeType());
                },
                (imageData) -> setImageData(scope, imageData));
    }

    /**
     * Keeps at most one load scope in the loadScope field: the old one is disposed before the new
     * one is stored.
     */
    private CellScope renewLoadScope() {
        cancelLoad();
        loadScope = new CellScope();
        return loadScope;
    }

    private void cancelLoad() {
        if (loadScope != null) {
            loadScope.dispose();
            loadScope = null;
        }
    }

    @Override
    public AbstractAttachmentGenerated<?> getAttachment() {
        return attachment;
    }

    /**
     * Looks up the decoded image in the LRU cache keyed by imageData, with
     * ImageHelper::computeImage producing it on a miss and isLoading passed along; the callback
     * runs through the scope's guard. A success goes to updateImage, and a failure clears the
     * image.
     */
    private void setImageData(CellScope scope, ImageHelper.ImageData imageData) {
        if (imageData == null) return;

        imageLruCache.compute(imageData, scope.guard(result -> {
            if (result.isSuccess()) {
                updateImage(imageData, result.getSuccess());
            } else {
                image.set(null);
            }
        }), ImageHelper::computeImage, Optional.of(isLoading));
    }

    @Override
    public void dispose() {
        cancelLoad();
        // PROCESSING shows the ring and hides the image until the next update.
        stateProperty.set(PreviewState.PROCESSING);
        // With a null id, equals in updateImage is false for any key, so late results are dropped.
        currentFyleId.set(null);
        moreAttachmentsCount.set("");
        image.set(null);
        rotation.set(0);

        // Draft previews are built without a pool, so for them nothing is returned.
        pool.ifPresent(imagePreviewPool -> imagePreviewPool.returnObject(this));
    }

    /**
     * Applies a loaded image only if it still belongs to the current fyle, then sets the rotation
     * from the orientation, using 0 when there is none.
     */
    private void updateImage(ImageHelper.ImageData key, ImageHelper.ImageInfo imageInfo) {
        if (!key.fyleId().equals(currentFyleId.get())) {
            return;
        }

        AppLogger.t("PreviewUtils::updateImage Setting preview for attachment");

        this.image.set(imageInfo.image());

        Optional<ImageUtils.Orientation> orientationOpt = imageInfo.orientation();

        if (orientationOpt.isPresent()) {
            ImageUtils.Orientation orientation = orientationOpt.get();
            rotation.set(orientation.rotation());
        } else {
            rotation.set(0);
        }

        // Called directly because the rotation may not change the fit sizes: on a 70x70 draft,
        // swapping width and height gives the same values and the listeners do not fire.
        updateViewPort();
    }

    private void updateViewPort() {
        if (image.get() == null) return;

        // Negative fit values are treated as 0 before computing the crop.
        double fitWidth = previewImageView.getFitWidth() < 0 ? 0 : previewImageView.getFitWidth();
        double fitHeight = previewImageView.getFitHeight() < 0 ? 0 : previewImageView.getFitHeight();

        Rectangle2D rectangle2D = ImageHelper.croppedImageViewPort(
                image.get(),
                fitWidth,
                fitHeight);

        previewImageView.setViewport(rectangle2D);
    }

    @Override
    public Node getLayout() {
        return this;
    }

    @Override
    public void setAction(Optional<Runnable> action) {
        // Each call replaces the previous handler.
        downloadButton.setOnMouseClicked(event -> {
            action.ifPresent(Runnable::run);
            // handled here: the message cell's click handler would request the same download a second time
            action.ifPresent(a -> event.consume());
        });
    }

    @Override
    public void setProgress(Optional<Float> progress) {
        // An empty progress leaves the ring's current value unchanged.
        progress.ifPresent(ringProgressIndicator::setProgress);
    }

    /**
     * True in exactly the states where the image and the save pill are visible.
     */
    public boolean isPreviewSavable() {
        return PreviewState.READY.equals(stateProperty.get()) ||
                PreviewState.UPLOADING.equals(stateProperty.get());
    }

    /**
     * Only setDisposed changes this flag; dispose() leaves it as it is.
     */
    @Override
    public AtomicBoolean isDisposed() {
        return disposed;
    }

    @Override
    public void setDisposed(boolean disposed) {
        this.disposed.set(disposed);
    }
}
