/*
 * Closes a modal, but first asks for confirmation whenever the subclass's close guard reports
 * unsaved changes. attemptClose reads the guard and either runs the close delegate at once or
 * calls confirmUnsavedChanges. That method posts a confirmation modal with save, discard and
 * cancel actions, and both save and discard run the guard's silent action before the close
 * callback.
 */
package io.olvid.windows.messenger.fx.modal;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.CloseGuard;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.util.List;

import javafx.scene.Node;

public abstract class CloseableModalController extends BaseModalController {
    /**
     * This field hides the base class's field of the same name; the setter and getter below
     * override the base ones and use only this field.
     */
    protected Runnable closeModalDelegate;

    /**
     * Redeclared abstract so that every concrete subclass must decide on a guard; attemptClose
     * treats a null result as having no unsaved changes.
     */
    protected abstract CloseGuard getActiveCloseGuard();

    /**
     * Sets the callback the modal runs to request its closure.
     */
    public void setCloseModalDelegate(Runnable runnable) {
        this.closeModalDelegate = runnable;
    }

    /**
     * Fetch the delegate
     */
    public Runnable getCloseModalDelegate() {
        return closeModalDelegate;
    }

    /**
     * Attempt to close this modal.
     * If the close guard reports unsaved changes, ask for confirmation first.
     */
    protected final void attemptClose() {
        // The guard is read at the moment of closing, so its hasChanges value reflects the current
        // edits.
        CloseGuard guard = this.getActiveCloseGuard();
        if (guard != null && guard.hasChangesProperty().get()) {
            // The confirmation is asynchronous: this method returns as soon as the dialog is
            // posted, and the closing happens later in onProceed.
            this.confirmUnsavedChanges(guard, () -> {
                if (this.closeModalDelegate != null) {
                    this.closeModalDelegate.run();
                }
            }, () -> {
                // nothing, we continue to use this modal
            });
        } else {
            if (this.closeModalDelegate != null) {
                this.closeModalDelegate.run();
            }
        }
    }

    public void confirmUnsavedChanges(CloseGuard guard,
                                      Runnable onProceed,
                                      Runnable onCancel) {

        ConfirmModalController confirm = new ConfirmModalController(475);

        String title = guard.unsavedWarningTitle();
        String desc = guard.unsavedWarningText();

        // Save is marked as the default action and Cancel as the cancel action.
        List<ConfirmModalController.ConfirmationAction> actions = List.of(
                // Save and proceed
                ConfirmModalController.ConfirmationAction.of(
                        ViewControllerHelper.getString("modal_unsaved_changes_save_button"),
                        List.of("c-button", "c-button--secondary-outline"),
                        () -> {
                            // The silent save runs before onProceed, so the changes are stored
                            // before the modal goes away.
                            guard.saveChangesSilently();
                            onProceed.run();
                        }
                ).withSize(ButtonSizeHelper.Size.MD).asDefault(),

                // Discard and proceed
                ConfirmModalController.ConfirmationAction.of(
                        ViewControllerHelper.getString("modal_unsaved_changes_discard_button"),
                        List.of("c-button", "c-button--danger-outline"),
                        () -> {
                            // The changes are discarded before the close callback, so the guard is
                            // left with no pending changes.
                            guard.discardChangesSilently();
                            onProceed.run();
                        }
                ).withSize(ButtonSizeHelper.Size.MD),

                // Cancel
                ConfirmModalController.ConfirmationAction.of(
                        ViewControllerHelper.getString("modal.cancel"),
                        List.of("c-button", "c-button--secondary-outline"),
                        onCancel
                ).withSize(ButtonSizeHelper.Size.MD).asCancel()
        );

        Node trashIcon = FxIcons.icon(FxIcons.TRASH(), 20, 20, 20, 20);
        trashIcon.getStyleClass().addAll("fx-icon--danger");

        confirm.configure(title, desc, trashIcon, actions);
        confirm.setBadgeKind(ConfirmModalController.BadgeKind.DANGER);

        // The confirmation is shown by posting a notification on the UI action center rather than
        // by opening the modal directly.
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(confirm, false));
    }
}
