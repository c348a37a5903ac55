/*
 * Abstract base for modal dialogs that let the user pick contacts for some entity, built on an
 * FXML view whose VBox container receives a contact list. A subclass must assign
 * selectableContactListViewController before initialize runs, because initialize puts that list's
 * layout into the container and dereferences it without a check. Clicks on the validate and cancel
 * buttons go through buttonController to validateHandler, which each subclass supplies, and to
 * cancelHandler, which closes the modal.
 */
package io.olvid.windows.messenger.fx.contacts.contacts_list;

import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.generic_types.list_view.controller.ButtonController;
import io.olvid.windows.messenger.fx.helpers.SizeObserver;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

@FXMLView(path = "fx/contacts/contacts_list/contact_selection_view.fxml")
public abstract  class AbstractContactSelectionModalController<InputType extends Diffable> extends BaseModalController {

    @FXML
    protected VBox container;

    /**
     * Entity that the selection relates to; nothing in this class reads or writes it, so
     * subclasses set and use it.
     */
    protected InputType associatedEntity;

    protected StandardPanelListController<ContactInfo> selectableContactListViewController;

    /**
     * The lambdas call the overridable handlers rather than binding them at construction, so a
     * subclass's validateHandler is the one that runs.
     */
    protected ButtonController buttonController = new ButtonController(event -> validateHandler(event), event -> cancelHandler(event));



    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.initialize(location, resources);

        AppLogger.t("SimpleContactSelectionModalController::Initialize");

        // Index 0 places the list ahead of the children already loaded from the FXML, and Vgrow
        // ALWAYS lets it take the spare height of the VBox.
        container.getChildren().add(0, selectableContactListViewController.getLayout());
        VBox.setVgrow(selectableContactListViewController.getLayout(), Priority.ALWAYS);
        // Only modals that are not self-sized get button sizes tied to the modal width and a list
        // that allows several selections; a SELF_SIZE modal keeps the list's existing selection
        // mode.
        if (!getSize().equals(ModalConfiguration.ModalSize.SELF_SIZE)) {
            ReadOnlyDoubleProperty buttonWidth = SizeObserver.getObservableSizePercent(getModalWidth(), 50);
            buttonController.bindButtonWidth(buttonWidth);
            ReadOnlyDoubleProperty buttonHeight = SizeObserver.getObservableSizePercentWithMax(getModalWidth(), 20, 40.0);
            buttonController.bindButtonHeight(buttonHeight);
            selectableContactListViewController.getListView().getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        }
        container.setPadding(new Insets(8, 8, 8, 8));
    }

    @Override
    public Region getLayout() {
        return container;
    }

    /**
     * Only a primary-button click closes the modal, and the delegate is checked for null because
     * it may not be set yet.
     */
    protected void cancelHandler(MouseEvent event) {
        AppLogger.t("RemoveGroupMemberModalController::cancelHandler");
        if (event.getButton() != MouseButton.PRIMARY) {
            return;
        }
        if (closeModalDelegate != null) {
            closeModalDelegate.run();
        }
    }

    /**
     * Each subclass decides what validation does, including whether and when to close the modal.
     */
    abstract protected void validateHandler(MouseEvent event);

}
