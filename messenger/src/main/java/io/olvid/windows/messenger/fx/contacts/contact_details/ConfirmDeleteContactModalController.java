/*
 * Builds a self-sized confirmation modal for removing a contact, with a downgrade action and a
 * permanent-delete action that each close the modal and then run a callback supplied by the
 * caller. The whole layout is built once from the constructor, so every field the button handlers
 * read must already be assigned when buildUI runs. The downgrade button is added only when
 * downgradable is true. Permanent deletion is blocked while the group count is non-zero: clicking
 * delete then posts an error modal naming that count and the contact, and neither closes this
 * modal nor runs the delete callback.
 */
package io.olvid.windows.messenger.fx.contacts.contact_details;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ErrorModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class ConfirmDeleteContactModalController extends BaseModalController {
    private final VBox root = new VBox(24d);
    private final Runnable onDowngrade;
    private final Runnable onDeletePermanently;
    private final ContactInfo contactInfo;
    
    /**
     * Read when the delete button is clicked, not when the layout is built; any non-zero value,
     * negative included, sends the click to the error branch.
     */
    private int groupcount;
    private final boolean downgradable;

    /**
     * A null contact or null callback makes requireNonNull throw NullPointerException before any
     * UI is built; groupcount and downgradable have no checks.
     */
    public ConfirmDeleteContactModalController(Runnable onDowngrade,
                                               Runnable onDeletePermanently,
                                               ContactInfo contact,
                                               int groupcount,
                                               boolean downgradable) {
        Objects.requireNonNull(contact);
        this.onDowngrade = Objects.requireNonNull(onDowngrade);
        this.onDeletePermanently = Objects.requireNonNull(onDeletePermanently);
        this.contactInfo = contact;
        this.groupcount = groupcount;
        this.downgradable = downgradable;
        // Must run last, because the downgradable check and the delete handler read the fields
        // assigned above.
        buildUI();
    }

    @Override
    public ModalConfiguration.ModalSize getSize() {
        // SELF_SIZE lets the modal take its size from root's own constraints: a width between 320
        // and 350 and a height capped at its preferred height.
        return ModalConfiguration.ModalSize.SELF_SIZE;
    }

    private void buildUI() {
        // Container primary avec rounded-md et padding 24, min width 320, max width 350
        root.setMinWidth(320.0);
        root.setMaxWidth(350.0);
        // USE_PREF_SIZE stops the VBox from stretching vertically when its parent offers more
        // height than the content needs.
        root.setMaxHeight(Region.USE_PREF_SIZE);
        root.setPadding(new Insets(24));
        root.getStyleClass().addAll(
                "o-container",
                "o-container--primary",
                "o-container--round-md"
        );

        // Header: title + close button
        HBox header = new HBox();
        header.setAlignment(Pos.CENTER_LEFT);
        
        Label title = new Label(ViewControllerHelper.getString("contact_card_remove_contact_modal_title"));
        title.getStyleClass().add("u-title-xl");
        
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        
        Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 20.0, 20.0, 20.0, 20.0);
        Button closeButton = new Button("", closeIcon);
        closeButton.getStyleClass().addAll(
                "c-button",
                "c-button--circle-sm"
        );
        ButtonSizeHelper.applySquareWithPadding(closeButton, ButtonSizeHelper.Size.SM);
        // Closing through the header button runs neither callback.
        closeButton.setOnAction(e -> getCloseModalDelegate().run());
        
        header.getChildren().addAll(title, spacer, closeButton);

        // Buttons vertical avec alignement center et gap (12)
        VBox buttonsBox = new VBox(12d);
        buttonsBox.setAlignment(Pos.CENTER);
        buttonsBox.setMaxWidth(Double.MAX_VALUE);

        // Button Downgrade (secondary outline): title-lg, height 16px
        Button downgradeButton = new Button(ViewControllerHelper.getString("modal_confirm_delete_contact_downgrade"));
        downgradeButton.getStyleClass().addAll(
                "c-button",
                "c-button--secondary-outline",
                "u-title-lg"
        );
        ButtonSizeHelper.applyWithPadding(downgradeButton, ButtonSizeHelper.Size.MD);
        // The modal is dismissed before onDowngrade runs, so the callback always acts with this
        // modal already closed.
        downgradeButton.setOnAction(e -> {
            getCloseModalDelegate().run();
            onDowngrade.run();
        });
        downgradeButton.setPrefHeight(16d);
        // An unbounded max width lets the VBox widen the button to the full width of buttonsBox
        // rather than its text width.
        downgradeButton.setMaxWidth(Double.MAX_VALUE);

        // Button Delete (danger outline): title-lg, height 16px, u-text-danger
        Button definitelyButton = new Button(ViewControllerHelper.getString("modal_confirm_delete_contact_definitely"));
        definitelyButton.getStyleClass().addAll(
                "c-button",
                "c-button--danger-outline",
                "u-title-lg",
                "u-text-danger"
        );
        ButtonSizeHelper.applyWithPadding(definitelyButton, ButtonSizeHelper.Size.MD);
        definitelyButton.setPrefHeight(16d);
        definitelyButton.setMaxWidth(Double.MAX_VALUE);
        definitelyButton.setOnAction(e -> {
            // Example: with groupcount 2, the message is formatted with 2 and the contact's
            // first-last display name and shown as an error modal, while onDeletePermanently is
            // not called; with 0, the modal closes and the delete callback runs.
            if (groupcount != 0) {
                ViewControllerHelper.smartUIUpdate(() -> {
                    Node icon = FxIcons.icon(FxIcons.DANGER(), 48.0, 48.0, 48.0, 48.0);
                    icon.getStyleClass().add("fx-icon--danger");
                    ErrorModalController c = new ErrorModalController(
                            icon,
                            ViewControllerHelper.getString("contact_card_remove_contact_modal_message_title"),
                            ViewControllerHelper.getString("contact_card_remove_contact_modal_message", groupcount, contactInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST))
                    );

                    // The error modal is delivered by posting a ModalNotification to the UI action
                    // notification center, not by opening it directly from this controller.
                    NCRegistry.getUIActionNC().postNotification(ModalNotification.of(c, false));
                });
            } else {
                getCloseModalDelegate().run();
                onDeletePermanently.run();
            }
        });

        // The box therefore holds one button (delete only) or two (downgrade above delete).
        if (downgradable) {
            buttonsBox.getChildren().add(downgradeButton);
        }
        buttonsBox.getChildren().add(definitelyButton);

        root.getChildren().addAll(header, buttonsBox);
    }

    @Override
    public Region getLayout() {
        // Returns the same root instance built in the constructor on every call.
        return root;
    }
}
