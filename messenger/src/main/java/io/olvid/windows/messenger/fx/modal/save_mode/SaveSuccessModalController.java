/*
 * Shows a modal telling the user how many files were saved, with a title, a close icon and an OK
 * button that both dismiss it through the base controller's close delegate. The message is
 * formatted once, in the constructor, from fileCount, and detaching the layout also runs the close
 * delegate.
 */
package io.olvid.windows.messenger.fx.modal.save_mode;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class SaveSuccessModalController extends BaseModalController {

    private final VBox root = new VBox(12);
    /**
     * Read only while buildUI creates the message, so the label shows the count given to the
     * constructor.
     */
    private int fileCount;
    private final Button closeButton = new Button();

    public SaveSuccessModalController(int fileCount) {
        this.fileCount = fileCount;
        buildUI();
    }

    @Override
    public ModalConfiguration.ModalSize getSize() {
        return ModalConfiguration.ModalSize.SELF_SIZE;
    }

    private void buildUI() {
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--inset-md");
        // Width is held between 400 and 500 and height is capped at 100; SELF_SIZE lets the modal
        // size itself within these bounds.
        root.setMinWidth(400);
        root.setMaxWidth(500);
        root.setMaxHeight(100);

        // Header
        HBox header = new HBox();
        header.setAlignment(Pos.CENTER_LEFT);
        header.setPadding(new Insets(16, 16, 0, 16));

        Label title = new Label(ViewControllerHelper.getString("save_success_title"));
        title.getStyleClass().add("u-title-xl");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        closeButton.getStyleClass().addAll("c-button");
        closeButton.setGraphic(FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20));
        closeButton.setOnAction(e -> close());

        header.getChildren().addAll(title, spacer, closeButton);

        // Content
        VBox content = new VBox(16);
        content.setPadding(new Insets(16));
        content.setAlignment(Pos.CENTER);

        // fileCount is passed as the format argument of the save_success_message resource, so 3
        // saved files fill the message's placeholder with 3.
        Label successMessage = new Label(
                ViewControllerHelper.getString("save_success_message", fileCount)
        );
        successMessage.setWrapText(true);
        successMessage.getStyleClass().add("u-title-md");

        HBox buttonBox = new HBox(12);
        buttonBox.setAlignment(Pos.CENTER_RIGHT);
        buttonBox.setPadding(new Insets(16, 0, 0, 0));

        Button okButton = new Button(ViewControllerHelper.getString("action_ok"));
        okButton.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applyWithPadding(okButton, ButtonSizeHelper.Size.MD);
        okButton.setOnAction(e -> close());

        buttonBox.getChildren().add(okButton);

        content.getChildren().addAll(successMessage, buttonBox);

        root.getChildren().addAll(header, content);
    }


    /**
     * Keeps no already-closed flag, so each call, whether from a button or from onLayoutDetached,
     * runs the delegate.
     */
    private void close() {
        getCloseModalDelegate().run();
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        super.onLayoutAttached();

    }

    @Override
    public void onLayoutDetached() {
        // close runs before super.onLayoutDetached, so the delegate is invoked even when the
        // layout is removed without either button being pressed.
        close();
        super.onLayoutDetached();
    }
}
