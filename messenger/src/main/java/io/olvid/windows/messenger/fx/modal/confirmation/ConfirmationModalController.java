/*
 * Base for the confirmation dialogs: the constructor builds a centred card with a header label, a
 * wrapped body text and a row holding a cancel button and a validate button. Subclasses call this
 * constructor implicitly, then set the texts and size in their own constructors. The constructor
 * calls initialize, which binds the body text's wrapping width to the modal width, wires both
 * buttons to the click hooks and hides the spinner. Subclasses must implement the validate hook
 * and may override the cancel hook.
 */
package io.olvid.windows.messenger.fx.modal.confirmation;

import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

public abstract class ConfirmationModalController extends BaseModalController {
    private static double BUTTON_HEIGHT = 55;
    protected final VBox confirmationModalContainer = new VBox();
    protected final VBox contextualTextVbox = new VBox();
    protected final Label confirmationModalHeaderLabel = new Label();
    protected final Text modalContentText = new Text();
    protected final HBox buttonsHbox = new HBox();
    protected final Button validateButton = new Button();
    protected final Button cancelButton = new Button();
    /**
     * Created in initialize rather than at declaration, because it depends on the modal width
     * supplied by the base modal.
     */
    protected DoubleBinding contentTextWidthBinding;
    protected final RingProgressIndicator ringProgressIndicator = new RingProgressIndicator();
    protected final StackPane ringContainer = new StackPane();
    /**
     * Stacks the validate button and the spinner in the same slot, so either can be shown without
     * moving the button row.
     */
    protected final StackPane validateButtonOrSpinner = new StackPane();

    public ConfirmationModalController() {
        this.confirmationModalContainer.setAlignment(Pos.CENTER);
        this.confirmationModalHeaderLabel.setAlignment(Pos.CENTER);
        this.confirmationModalHeaderLabel.setTextAlignment(TextAlignment.CENTER);
        this.confirmationModalHeaderLabel.getStyleClass().add("u-title-xl");
        this.modalContentText.setTextAlignment(TextAlignment.CENTER);
        this.modalContentText.getStyleClass().add("u-title-lg");

        //set buttons
        this.cancelButton.getStyleClass().addAll("c-button", "c-button--secondary-outline", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(cancelButton, ButtonSizeHelper.Size.MD);
        this.cancelButton.setText(ViewControllerHelper.getString("cancel"));
        this.validateButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(validateButton, ButtonSizeHelper.Size.MD);

        // circle spinner
        ringProgressIndicator.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        // Together with the "indeterminate" style class, makes the ring a spinner rather than a
        // progress bar.
        ringProgressIndicator.setProgress(-1);
        ringProgressIndicator.setInnerCircleRadius(8);
        ringProgressIndicator.setRingWidth(2);

        ringContainer.getChildren().add(ringProgressIndicator);
        ringContainer.setAlignment(Pos.CENTER);
        validateButtonOrSpinner.getChildren().addAll(this.validateButton, ringContainer);


        final Region sep = new Region();
        this.buttonsHbox.getStyleClass().add("o-container");
        // The separator takes all spare width, which pushes cancel to the left edge and validate
        // to the right edge.
        this.buttonsHbox.getChildren().addAll(this.cancelButton, sep, this.validateButtonOrSpinner);
        HBox.setHgrow(sep, Priority.ALWAYS);

        this.contextualTextVbox.setAlignment(Pos.CENTER);
        this.contextualTextVbox.setSpacing(12);
        this.contextualTextVbox.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--inset-md");
        this.contextualTextVbox.getChildren().addAll(this.confirmationModalHeaderLabel, this.modalContentText, this.buttonsHbox);

        this.confirmationModalContainer.getChildren().add(contextualTextVbox);

        // Default size; subclasses that want another size set it after this constructor returns.
        this.setSize(ModalConfiguration.ModalSize.BIG);

        this.initialize();
    }

    public void initialize() {
        // Recomputes whenever the modal width changes; for a width of 600 the text wraps at 450.
        this.contentTextWidthBinding = Bindings.createDoubleBinding(
                () -> this.getModalWidth().get() * 0.75,
                getModalWidth()
        );

        this.modalContentText.setWrappingWidth(getModalWidth().get() * 0.75);
        this.modalContentText.wrappingWidthProperty().bind(contentTextWidthBinding);

        this.validateButton.setOnMouseClicked(event -> onValidateClicked(event));
        this.cancelButton.setOnMouseClicked(event -> onCancelClicked(event));

        // The spinner starts hidden, so only the validate button shows in the shared slot.
        ViewControllerHelper.hideNode(ringContainer);
    }


    protected void onCancelClicked(MouseEvent mouseEvent) {
        // Other mouse buttons are ignored, so a right click does not dismiss the dialog.
        if (mouseEvent.getButton() == MouseButton.PRIMARY) {
            closeModalDelegate.run();
        }
    }

    protected abstract void onValidateClicked(MouseEvent mouseEvent);

    @Override
    public Region getLayout() {
        // The outer container is the node the modal host displays.
        return confirmationModalContainer;
    }
}
