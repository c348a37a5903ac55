package io.olvid.windows.messenger.fx.modal.standard_ui.button;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.scene.control.Button;

/**
 * Button types used in a modal.
 */
public enum ModalButtonType {
    /** A button with icon to go to next step*/
    NEXT_ARROW,
    /** A square button with icon to go to next step*/
    NEXT_ARROW_SQUARE,
    /**A secondary button with text to cancel*/
    CANCEL,
    /**A text primary button widest that square button*/
    TEXT_PRIMARY,

    /**Do nothing to the button. You can use this for custom configuration*/
    NONE;

    /**
     * Styles the given button in place. Style classes are appended, so applying a type to an
     * already styled button stacks the classes. NONE leaves the button as it is.
     */
    public static void adaptButton(ModalButtonType type, Button button) {
        switch (type) {
            case NEXT_ARROW -> {
                button.getStyleClass().addAll("c-button", "c-button--primary");
                ButtonSizeHelper.applyWithPadding(button, ButtonSizeHelper.Size.MD);
                var nextIcon = FxIcons.icon(FxIcons.ARROW_FORWARD(), 20.0, 20.0, 20.0 ,20.0);
                nextIcon.getStyleClass().add("fx-icon--on-primary");
                button.setGraphic(nextIcon);
                // Arrow buttons show only the icon, so any text set earlier is cleared.
                button.setText("");
                // Being the default button, it fires on Enter in its scene.
                button.setDefaultButton(true);
            }
            case NEXT_ARROW_SQUARE -> {
                button.getStyleClass().addAll("c-button", "c-button--primary");
                // Square sizing. The modal wrapper gives this type no horizontal grow, so it keeps
                // this size in the footer.
                ButtonSizeHelper.applySquareWithPadding(button, ButtonSizeHelper.Size.MD);
                var nextIcon = FxIcons.icon(FxIcons.ARROW_FORWARD(), 20.0, 20.0, 20.0 ,20.0);
                nextIcon.getStyleClass().add("fx-icon--on-primary");
                button.setGraphic(nextIcon);
                button.setText("");
                button.setDefaultButton(true);
            }

            case CANCEL -> {
                button.getStyleClass().addAll("c-button", "c-button--secondary-outline", "u-title-lg");
                ButtonSizeHelper.applyWithPadding(button, ButtonSizeHelper.Size.MD);
                // Text comes from the resource bundle. ResourceBundle.getString throws
                // MissingResourceException if the key is absent.
                button.setText(ViewControllerHelper.RESOURCE_BUNDLE.getString("modal.cancel"));
                // Being the cancel button, it fires on Escape. The modal wrapper later sets its
                // onAction to close the flow.
                button.setCancelButton(true);
            }

            case TEXT_PRIMARY -> {
                button.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
                // No text is set here, so the caller must supply it with withText.
                ButtonSizeHelper.applyWithPadding(button, ButtonSizeHelper.Size.MD);
                button.setDefaultButton(true);
            }

            case NONE -> {
            }
        }
    }
}
