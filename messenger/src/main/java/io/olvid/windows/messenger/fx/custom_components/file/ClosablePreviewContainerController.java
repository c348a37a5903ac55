/*
 * Wraps a single preview node in a bordered, rounded frame, with a small circular close button
 * pinned over its top-right corner. Callers put content in with setInnerNode and wire the close
 * action through getCloseButton. The controller attaches no handler itself, and its attach and
 * detach hooks do nothing.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class ClosablePreviewContainerController extends BaseViewController {
    private final StackPane root;
    public final StackPane container;
    private final Button closeButton;

    public ClosablePreviewContainerController() {
        this.root = new StackPane();
        this.container = new StackPane();
        this.closeButton = new Button();

        buildView();
        bind();
    }

    private void buildView() {
        //// layout
        // root
        root.setMinWidth(Region.USE_PREF_SIZE);
        // Min and max are pinned to the preferred size so the frame hugs its content instead of
        // stretching inside a larger parent.
        root.setMinHeight(Region.USE_PREF_SIZE);
        root.setMaxWidth(Region.USE_PREF_SIZE);
        root.setMaxHeight(Region.USE_PREF_SIZE);

        // container
        StackPane.setMargin(container, Insets.EMPTY);

        // closeButton
        closeButton.setMnemonicParsing(false);
        closeButton.getStyleClass().addAll(
                "c-surface-button",
                "c-surface-button--accent",
                "c-surface-button--circle-sm"
        );
        ButtonSizeHelper.applySquareWithPadding(
                closeButton,
                ButtonSizeHelper.Size.SM
        );
        // The translation moves the button 8 px right and 7 px up from its top-right alignment, so
        // it overlaps the frame's corner.
        closeButton.setTranslateX(8.0);
        closeButton.setTranslateY(-7.0);
        StackPane.setAlignment(closeButton, Pos.TOP_RIGHT);
        // A 12 to 20 px close glyph styled as secondary.
        var closeIcon = FxIcons.icon(FxIcons.CLOSE(), 12.0, 20.0, 12.0, 20.0);
        closeIcon.getStyleClass().add("fx-icon--secondary");
        closeButton.setGraphic(closeIcon);

        //// styles
        root.getStyleClass().addAll(
                "o-container",
                "o-container--bordered",
                "o-container--round-md"
        );

        //// structure
        root.getChildren().addAll(
                container,
                closeButton
        );

    }

    private void bind() {
        // A hidden frame also gives up its layout space.
        root.managedProperty().bind(root.visibleProperty());
    }

    public void setInnerNode(Region node) {
        // setAll replaces any previous content, keeping the container at one child.
        this.container.getChildren().setAll(node);
    }

    public Optional<Node> getInnerNode() {
        // Anything but exactly one child, including an empty container, yields empty.
        if (this.container.getChildren().size() != 1)
            return Optional.empty();
        else
            return Optional.of(this.container.getChildren().get(0));
    }

    @Override
    public Region getLayout() {
        return this.root;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }

    public Button getCloseButton() {
        return closeButton;
    }
}
