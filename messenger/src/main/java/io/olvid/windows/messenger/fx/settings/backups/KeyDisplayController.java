/*
 * Wraps a KeyDisplayView in a rounded, padded container and shows it as a self-sized modal that
 * displays a backup key. The key field is bound to the caller's StringProperty, so it follows
 * later changes to that property. The copy link puts the current key text on the system clipboard.
 * The done button and the close icon both close the modal through the same delegate.
 */
package io.olvid.windows.messenger.fx.settings.backups;

import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;

import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class KeyDisplayController extends BaseModalController {
    final KeyDisplayView keyDisplayView = new KeyDisplayView();

    public final VBox rootContainer = new VBox();

    /**
     * The key property is used in two ways: it is bound for display, and it is read again on each
     * copy click.
     */
    public KeyDisplayController(StringProperty key) {
        super();

        setSize(ModalConfiguration.ModalSize.SELF_SIZE);

        keyDisplayView.key.textProperty().bind(key);

        keyDisplayView.copyHyperlink.setOnMouseClicked(e -> {
            Clipboard clipboard = Clipboard.getSystemClipboard();
            ClipboardContent content = new ClipboardContent();
            // The key is read when the link is clicked, not when the modal is built, so the copied
            // text matches what the field shows at that moment.
            content.putString(key.get());
            clipboard.setContent(content);
        });

        keyDisplayView.doneButton.setOnMouseClicked(event -> closeModalDelegate.run());
        keyDisplayView.closeIconContainer.setOnMouseClicked(event -> closeModalDelegate.run());

        rootContainer.setAlignment(Pos.TOP_CENTER);
        rootContainer.setSpacing(12.0);
        // This caps the modal at 575 by 375. That leaves room around the 491-wide columns of the
        // view inside it.
        rootContainer.setMaxWidth(575.0);
        rootContainer.setMaxHeight(375.0);
        rootContainer.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--inset-md");
        rootContainer.getChildren().addAll(keyDisplayView);
    }

    @Override
    public Region getLayout() {
        return rootContainer;
    }
}
