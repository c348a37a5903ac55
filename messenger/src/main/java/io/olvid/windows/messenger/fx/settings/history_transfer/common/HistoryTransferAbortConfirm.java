/*
 * Asks the user to confirm aborting a history transfer, then hands the question to the UI action
 * notification center. show builds a ConfirmModalController with two actions, configures it with
 * localized title, description and a danger icon, sets the DANGER badge, and posts it as a
 * ModalNotification. It returns right after posting; onConfirm is never run here, only passed into
 * the confirm action.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.common;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.util.List;

import javafx.scene.Node;

/**
 * Modal that asks for confirmation before aborting a history transfer.
 *
 * <p>Built on top of {@link ConfirmModalController} — uses
 * {@code c-button--danger-outline} on the destructive action so it stays
 * visually distinct from the secondary "Keep" action.</p>
 */
public final class HistoryTransferAbortConfirm {
    /**
     * No instances are made; the class is only an entry point through the static show.
     */
    private HistoryTransferAbortConfirm() {
    }

    /**
     * Shows the abort-confirm modal. {@code onConfirm} fires when the
     * user confirms the destructive action; the "Keep" action does nothing.
     */
    public static void show(Runnable onConfirm) {
        ConfirmModalController confirm = new ConfirmModalController(420);

        // The destructive action comes first and is flagged asDefault, while "Keep" is flagged
        // asCancel and carries an empty Runnable, so choosing it runs no code of its own.
        List<ConfirmModalController.ConfirmationAction> actions = List.of(
                ConfirmModalController.ConfirmationAction.of(
                                ViewControllerHelper.getString("history_transfer_abort_confirm_button"),
                                List.of(
                                        "c-button",
                                        "c-button--danger-outline",
                                        "u-title-lg",
                                        "u-text-danger"
                                ),
                                onConfirm
                        ).withSize(ButtonSizeHelper.Size.MD)
                        .asDefault(),
                ConfirmModalController.ConfirmationAction.of(
                                ViewControllerHelper.getString("history_transfer_abort_keep_button"),
                                List.of(
                                        "c-button",
                                        "c-button--secondary-outline",
                                        "u-title-lg"
                                ),
                                () -> {
                                }
                        ).withSize(ButtonSizeHelper.Size.MD)
                        .asCancel()
        );

        // Title and description are looked up by string key at each call, so they follow the
        // current localization.
        confirm.configure(
                ViewControllerHelper.getString("history_transfer_abort_confirm_title"),
                ViewControllerHelper.getString("history_transfer_abort_confirm_description"),
                dangerIcon(),
                actions
        );
        confirm.setBadgeKind(ConfirmModalController.BadgeKind.DANGER);
        // The modal is posted fully built, after the badge kind is set, so whoever receives the
        // notification gets a finished controller.
        NCRegistry.getUIActionNC()
                .postNotification(
                        ModalNotification.of(confirm, false)
                );
    }

    /**
     * A fresh icon node is built on each call, since a JavaFX Node can have only one parent and
     * every modal needs its own copy.
     */
    private static Node dangerIcon() {
        Node icon = FxIcons.icon(FxIcons.DANGER(), 10.0, 20.0, 10.0, 20.0);
        icon.getStyleClass().add("fx-icon--danger");
        return icon;
    }
}
