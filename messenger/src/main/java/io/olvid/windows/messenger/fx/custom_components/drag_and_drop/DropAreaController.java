/*
 * Lays a drop overlay over a parent pane and sends dropped files, images or base64 image data URLs
 * to a ClipboardDelegate. addDropArea builds the controller, sizes the overlay to the parent and
 * adds it unmanaged. onLayoutAttached registers four drag handlers on either the main stage's
 * scene or the parent, and onLayoutDetached removes the same instances. While canDrag accepts a
 * drag over that target, the overlay shows and the parent's other children are blurred through one
 * shared BlurEffect. Exit and drop set its radius back to 0.
 */
package io.olvid.windows.messenger.fx.custom_components.drag_and_drop;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.framework.animation.AnimationUtils;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.ClipboardDelegate;
import io.olvid.windows.messenger.misc.ImageUtils;
import io.olvid.windows.messenger.misc.Pair;

import java.net.URL;
import java.util.Base64;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.Clipboard;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

@FXMLView(path = "fx/custom_ui_components/drag_and_drop/drop_area.fxml")
public class DropAreaController extends BaseViewController {
    /**
     * Length of the blur animation, which runs from radius 0 up to MAX_BLUR (see
     * initDragAndDropHandler).
     */
    private static final Duration DURATION = Duration.millis(300);
    private static final int MAX_BLUR = 8;

    private final ClipboardDelegate clipboardDelegate;
    /**
     * Picks the event target: true hooks the main stage's scene, false hooks parent. It is final,
     * so attach and detach always take the same branch.
     */
    private final boolean onTheScene;
    /**
     * Also used by canDrag to refuse drags that start from the parent itself.
     */
    private final Pane parent;
    @FXML
    private Pane root;
    @FXML
    private VBox drop_area;
    @FXML
    private SvgSizeable basket_icon;
    @FXML
    private Pane wrapper;

    /**
     * Kept as fields so onLayoutDetached can remove the very instances that were added. New
     * lambdas would not match.
     */
    private EventHandler<DragEvent> dragEventEventHandlerEntered;
    private EventHandler<DragEvent> dragEventEventHandlerDrag;
    private EventHandler<DragEvent> dragEventEventHandlerExited;
    private EventHandler<DragEvent> dropEventEventHandler;

    private AnimationUtils.BlurTransition blurTransition;
    /**
     * Live children list of root's parent, captured when root gets a parent. Read at detach to
     * take the blur off the siblings.
     */
    private ObservableList<Node> blurPaneList;

    /**
     * blurTransition must exist before root gets a parent, because the parent listener set in
     * initialize reads its effect. attachToParent runs only after this constructor returns, so
     * that order holds.
     */
    private DropAreaController(boolean onTheScene, ClipboardDelegate clipboardDelegate, Pane parent) {
        loadFxml();
        this.clipboardDelegate = clipboardDelegate;
        this.onTheScene = onTheScene;
        this.parent = parent;

        initDragAndDropHandler();
    }

    /**
     * Add a drop area layout to a given parent.
     * @param clipboardDelegate the delegate to manage drop events.
     * @param parent the layout where the drop area is added.
     * @param onTheScene true if the drop area is located in the scene, false if it is in the parent view.
     */
    public static DropAreaController addDropArea(ClipboardDelegate clipboardDelegate, Pane parent, boolean onTheScene, Optional<Insets> margin) {
        DropAreaController dropArea = new DropAreaController(onTheScene, clipboardDelegate, parent);
        attachToParent(parent, dropArea);
        // An empty Optional keeps whatever padding the wrapper already has.
        if (margin.isPresent()) {
            dropArea.wrapper.setPadding(margin.get());
        }

        return dropArea;
    }

    /**
     * The wrapper's preferred size tracks the parent's size. setManaged(false) keeps the parent's
     * layout from placing or sizing the overlay, so it takes no space among the siblings.
     */
    private static void attachToParent(Pane parent, DropAreaController dropArea) {
        dropArea.wrapper.prefHeightProperty().bind(parent.heightProperty());
        dropArea.wrapper.prefWidthProperty().bind(parent.widthProperty());
        parent.getChildren().add(dropArea.getLayout());
        dropArea.getLayout().setManaged(false);
    }

    /**
     * Check if we can drag an item in the drop area
     * @param event the drop evenement
     * @return true if we can drag an item
     */
    private boolean canDrag(DragEvent event) {
        // De not accept to drag item from the drop area parent
        if (event.getGestureSource() == parent) return false;

        // Files are checked first: a single file is always accepted, and several only if the
        // delegate supports multiple files. For example, two files with that support off fall
        // through to the image checks. Those pass only when the delegate supports images and the
        // dragboard also holds an image or a base64 data URL.
        Dragboard dragboard = event.getDragboard();
        // We can always import files, but only if it is handle by the clipboardDelegate or only one file is drop and single file is allowed
        if (dragboard.hasFiles() && (dragboard.getFiles().size() == 1 || clipboardDelegate.isMultipleFilesSupported())) return true;

        // We can import image only if it is handled by clipboardDelegate
        if (clipboardDelegate.isImageSupported()) {
            // If there is an image the drag is possible
            if (dragboard.hasImage()) return true;

            // The image can also be encoded in the URL
            if (detectBase64ImageFromURL(dragboard)) return true;
        }

        // We can always import clipboard image with image support
        if (dragboard.hasImage() && clipboardDelegate.isImageSupported()) return true;

        // Anything else, such as plain text or an ordinary URL, is refused. The handlers then
        // neither accept a transfer mode nor show the overlay.
        return false;
    }

    /**
     * Initialise the drag and drop handlers.
     */
    private void initDragAndDropHandler() {
        // One transition animates one BlurEffect from radius 0 to MAX_BLUR over DURATION. That
        // single effect is set on every sibling.
        blurTransition = new AnimationUtils.BlurTransition(DURATION, 0, MAX_BLUR);

        // setRate(1) makes play run forward toward MAX_BLUR. The event is consumed even when the
        // drag is refused.
        dragEventEventHandlerEntered = event -> {
            if (canDrag(event)) {
                event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                root.setVisible(true);
                blurTransition.setRate(1);
                blurTransition.play();
            }

            event.consume();
        };

        // JavaFX permits a drop only if DRAG_OVER accepts a transfer mode, so acceptance is
        // repeated here on every move.
        dragEventEventHandlerDrag = event -> {
            if (canDrag(event)) {
                event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
            }
            event.consume();
        };

        // Hides the overlay and snaps the radius to 0 instead of animating back.
        dragEventEventHandlerExited = event -> {
            root.setVisible(false);
            blurTransition.stop();
            blurTransition.getBlurEffect().setRadius(0);
            event.consume();
        };

        // Each kind present is imported on its own, so a dragboard holding both files and an image
        // gives two imports. success turns true if any import ran.
        dropEventEventHandler = event -> {
            Dragboard db = event.getDragboard();
            boolean success = false;

            if (db.hasFiles()) {
                clipboardDelegate.importFiles(db.getFiles());
                success = true;
            }

            if (clipboardDelegate.isImageSupported()) {
                if (db.hasImage()) {
                    clipboardDelegate.importImage(db.getImage());
                    success = true;
                }

                // A decoding failure is logged. success keeps whatever the earlier branches set.
                if (detectBase64ImageFromURL(db)) {
                    try {
                        Pair<ImageUtils.MimeType, byte[]> mimeTypeAndImage = parseBase64ImageFromURL(db.getUrl());
                        clipboardDelegate.importImage(mimeTypeAndImage.getFirst(), mimeTypeAndImage.getSecond());
                        success = true;
                    } catch (Exception e) {
                        logger.error("Cannot decode image", e);
                    }
                }
            }

            blurTransition.stop();
            blurTransition.getBlurEffect().setRadius(0);

            // Tells the drag source whether anything was imported.
            event.setDropCompleted(success);
            event.consume();
        };
    }


    /**
     * Only image data URLs pass. For example, "data:image/png;base64,..." passes, while
     * "data:text/plain;base64,..." or an http URL fails.
     */
    private boolean detectBase64ImageFromURL(Clipboard clipboard) {
        if (!clipboard.hasUrl()) return false;

        String url = clipboard.getUrl();

        return url.startsWith("data:image/") && url.contains(";base64");
    }

    private Pair<ImageUtils.MimeType, byte[]> parseBase64ImageFromURL(String url) throws Exception {
        // Undoes only the %2B, %2F and %3D escapes (letter in either case) into +, / and =, which
        // base64 needs. Other percent escapes stay as they are.
        String decodedUrl = url
                .replaceAll("%2(?i)b", "+")
                .replaceAll("%2(?i)f", "/")
                .replaceAll("%3(?i)d", "=");

        // The MIME type is the text between the first ':' and the next ';'. For example,
        // "data:image/png;base64,..." gives "image/png", which ImageUtils.MimeType.of must
        // recognise or an exception is thrown.
        int mimeTypeStart = decodedUrl.indexOf(":");
        if (mimeTypeStart == -1) throw new Exception("Cannot find first / before format");

        int mimeTypeEnd = decodedUrl.indexOf(";", mimeTypeStart);
        if (mimeTypeEnd == -1) throw new Exception("Cannot find first ; after format");

        String rawMimeType = decodedUrl.substring(mimeTypeStart + 1, mimeTypeEnd);
        Optional<ImageUtils.MimeType> mimeType = ImageUtils.MimeType.of(rawMimeType);
        if (mimeType.isEmpty())
            throw new Exception("Unknown mimeType " + rawMimeType);

        // The payload is everything after ";base64,". The JDK decoder throws
        // IllegalArgumentException on characters outside the base64 alphabet, and the drop handler
        // catches and logs it.
        String base64Start = ";base64,";
        int dataStart = decodedUrl.indexOf(base64Start);

        String base64 = decodedUrl.substring(dataStart + base64Start.length());
        byte[] bytes = Base64.getDecoder().decode(base64);

        return Pair.of(mimeType.get(), bytes);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.initialize(location, resources);

        // The overlay stays hidden until an accepted drag enters.
        root.setVisible(false);

        // add listener on parent to adapt effect of children
        root.parentProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                blurPaneList = newValue.getChildrenUnmodifiable();
                blurPaneList.stream()
                        .filter(node -> !node.equals(root))
                        .forEach(node -> node.setEffect(blurTransition.getBlurEffect()));
            }
        });
    }

    @Override
    public Pane getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        // If the main stage has no scene yet, no handler is registered at all.
        if (onTheScene) {
            Scene newScene = ViewControllerHelper.MAIN_STAGE.getScene();
            if (newScene != null) {
                newScene.addEventHandler(DragEvent.DRAG_OVER, dragEventEventHandlerDrag);
                newScene.addEventHandler(DragEvent.DRAG_ENTERED, dragEventEventHandlerEntered);
                newScene.addEventHandler(DragEvent.DRAG_EXITED, dragEventEventHandlerExited);
                newScene.addEventHandler(DragEvent.DRAG_DROPPED, dropEventEventHandler);
            }
        } else {
            parent.addEventHandler(DragEvent.DRAG_OVER, dragEventEventHandlerDrag);
            parent.addEventHandler(DragEvent.DRAG_ENTERED, dragEventEventHandlerEntered);
            parent.addEventHandler(DragEvent.DRAG_EXITED, dragEventEventHandlerExited);
            parent.addEventHandler(DragEvent.DRAG_DROPPED, dropEventEventHandler);
        }
    }

    @Override
    public void onLayoutDetached() {
        // The scene is looked up again here, so removal acts on the main stage's current scene.
        if (onTheScene) {
            Scene oldScene = ViewControllerHelper.MAIN_STAGE.getScene();
            if (oldScene != null) {
                oldScene.removeEventHandler(DragEvent.DRAG_OVER, dragEventEventHandlerDrag);
                oldScene.removeEventHandler(DragEvent.DRAG_ENTERED, dragEventEventHandlerEntered);
                oldScene.removeEventHandler(DragEvent.DRAG_EXITED, dragEventEventHandlerExited);
                oldScene.removeEventHandler(DragEvent.DRAG_DROPPED, dropEventEventHandler);
            }
        } else {
            parent.removeEventHandler(DragEvent.DRAG_OVER, dragEventEventHandlerDrag);
            parent.removeEventHandler(DragEvent.DRAG_ENTERED, dragEventEventHandlerEntered);
            parent.removeEventHandler(DragEvent.DRAG_EXITED, dragEventEventHandlerExited);
            parent.removeEventHandler(DragEvent.DRAG_DROPPED, dropEventEventHandler);
        }

        // rollback blur transition
        blurPaneList.stream()
                .filter(node -> !node.equals(root))
                .filter(node -> node.getEffect() == blurTransition.getBlurEffect())
                .forEach(node -> node.setEffect(null));
    }
}
