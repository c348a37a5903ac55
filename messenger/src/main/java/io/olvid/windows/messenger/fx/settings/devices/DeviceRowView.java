/*
 * Builds the view for one row of the owned-devices list and the actions it offers. The constructor
 * binds the multi-device flag and the owned-identity property to the caller's properties, then
 * assembles the row once. bind() is called again each time the row is reused for another device,
 * or cleared when it is empty. A click on the "more" button rebuilds the context-menu items from
 * the device bound at that moment. Each item submits a task to AsyncTaskExecutor that either calls
 * the rename callback or posts a confirmation modal, and the modal's confirm button calls the
 * device API.
 */
package io.olvid.windows.messenger.fx.settings.devices;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuFactory;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuItem;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.DateUtils;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * One instance owns one row's nodes; only root and menu are public for the hosting cell.
 */
public final class DeviceRowView {

    final AppLogger logger = new AppLogger(this.getClass());

    // === ROOT (row) ===
    public final HBox root = new HBox(12);

    // === Right "more" button ===
    public final Button menu = new Button();

    // === Texts ===
    private final Label title = new Label();
    private final Label subtitle = new Label();

    // === Badge "deactivates on..." (only if expirationTimestamp present) ===
    private final Label badge = new Label();

    // === Internal layout (texts on the left & spacer) ===
    private final VBox texts = new VBox(2);
    /**
     * Empty region that grows with the texts so the badge and button sit at the right edge.
     */
    private final Region spacer = new Region();

    // Local state

    /** current owned device attached to the row. */
    private OwnedDevice ownedDevice;

    /** user callback when the user wants to rename a device */
    private Consumer<OwnedDevice> onRenameDeviceCallback;

    /**
     * Mirrors the caller's multi-device flag; it is read each time the menu is built to decide
     * whether to offer the long-term-service action.
     */
    private final BooleanProperty multidevice = new SimpleBooleanProperty(false);

    /**
     * Mirrors the caller's owned identity; its bytes are read only when a confirmed action runs,
     * not when the menu is built.
     */
    private final ObjectProperty<OwnedIdentityInfo> ownedIdentityInfoObjectProperty = new SimpleObjectProperty<>();
    public DeviceRowView (BiConsumer<Button, List<MenuItem>> openMenu, ObjectProperty<OwnedIdentityInfo> ownedIdentityInfo, BooleanProperty multiDevice) {
        // Binding makes this a read-only mirror: it follows later changes of the source and cannot
        // be set directly.
        this.multidevice.bind(multiDevice);
        this.ownedIdentityInfoObjectProperty.bind(ownedIdentityInfo);
        buildGraphic();
    }

    private void buildGraphic (){

        // texts
        title.getStyleClass().add("u-title-lg");
        subtitle.getStyleClass().add("u-body");

        // badge
        badge.getStyleClass().add("device-badge");
        // Visibility and managed state are switched together so a hidden badge takes no width in
        // the row.
        badge.setVisible(false);
        badge.setManaged(false);

        // more button
        Node menuIcon = FxIcons.icon(FxIcons.MORE_VERTICAL(), 20, 20, 20, 20);
        menu.getStyleClass().add("c-button");
        menu.setGraphic(menuIcon);

        // Items are built on every click, so they reflect the device bound at click time, not at
        // construction.
        menu.setOnMouseClicked( e -> ContextMenuFactory.loadContextMenuWithScreenCoordinates(e.getScreenX(), e.getScreenY(), buildMenuItems()));

        // Compose the layout
        texts.getChildren().addAll(title, subtitle);

        // Texts and spacer both grow, sharing any extra width and pushing the badge and button to
        // the right.
        HBox.setHgrow(texts, Priority.ALWAYS);
        HBox.setHgrow(spacer, Priority.ALWAYS);

        texts.setAlignment(Pos.CENTER_LEFT);
        // Keeps the labels from shrinking below their preferred height inside the row.
        title.setMinHeight(Region.USE_PREF_SIZE);
        subtitle.setMinHeight(Region.USE_PREF_SIZE);

        root.setAlignment(Pos.CENTER_LEFT);
        root.setPadding(new Insets(8, 16, 8, 16));

        final Node deviceIcon = FxIcons.icon(FxIcons.MONITOR(), 28, 28);
        // Child order sets the left-to-right order: icon, texts, spacer, badge, button.
        root.getChildren().addAll(deviceIcon, texts, spacer, badge, menu);
    }

    /* =================== Binding the model =================== */

    /**
     * Refreshes the row using the owned device
     * @param item owned device to bind with this row
     * @param empty true IFF this row is empty
     */
    public void bind (OwnedDevice item, boolean empty){

        // Stored even for empty rows, because the menu actions read this field when they are built
        // and when they run.
        this.ownedDevice = item;

        // Rows are reused, so an empty row must clear every text and hide the badge, or the
        // previous device's data would stay visible.
        if (empty || item == null) {
            title.setText(null);
            subtitle.setText(null);
            badge.setVisible(false);
            badge.setManaged(false);
            return;
        }

        title.setText(item.getDisplayNameOrDeviceHexName());

        // Description (last activity or "Actual device")

        subtitle.setText(item.isCurrentDevice()
                ? ViewControllerHelper.getString("actual_device")
                : ViewControllerHelper.getString("last_activity", item.getLastRegistrationTimestamp().map(i -> DateUtils.formatRelativeDateAndTime(DateUtils.of(i))).orElse(ViewControllerHelper.getString("never"))));

        // Badge expiration (optional) -> only if expirationTimestamp is present
        boolean expiring = item.getExpirationTimestamp().isPresent();
        // Example: a device with an expiration timestamp shows "deactivates on" and the formatted
        // date; a device without one hides the badge.
        if (expiring) {
            LocalDateTime deactivationDate = DateUtils.of(item.getExpirationTimestamp().get());
            badge.setText(ViewControllerHelper.getString("device_deactivates_on", DateUtils.formatRelativeDateAndTime(deactivationDate)));
        }
        // Set on every bind, so a reused row drops a badge left over from an earlier expiring
        // device.
        badge.setVisible(expiring);
        badge.setManaged(expiring);
    }

    /* =================== Contextual Menu =================== */

    private List<MenuItem> buildMenuItems() {
        // Rename is always first; the other items depend on the bound device and the multi-device
        // flag.
        final List<MenuItem> out = new java.util.ArrayList<>();

        // --- Rename this device ---
        out.add(ctx("rename_action",
                List.of("svg-edit"),
                () -> AsyncTaskExecutor.submitTask(() -> { if (onRenameDeviceCallback != null) { onRenameDeviceCallback.accept(ownedDevice); } }),
                FxIcons.EDIT()
        ));

        // --- Select as long-term service ---
        if (this.ownedDevice.getExpirationTimestamp().isPresent() && !multidevice.get()) {

            // The icon is created while the menu is built and captured for the modal the item may
            // open.
            final Node starIcon = FxIcons.icon(FxIcons.STAR(), 20, 20,20, 20);


            // Offered only when the device will expire and the multi-device flag is false.
            out.add(ctx("select_as_long_term_service",
                    List.of("svg-star"),
                    () -> AsyncTaskExecutor.submitTask(() -> confirmModal(ViewControllerHelper.getString("select_as_long_term_service_confirm_modal_title"),
                            ViewControllerHelper.getString("select_as_long_term_service_confirm_modal_description"),
                            starIcon,
                            () -> Api.getDeviceApi().setUnexpiringOwnedDevice(this.ownedIdentityInfoObjectProperty.get().bytesOwnedIdentity(), this.ownedDevice.getBytesDeviceUid()),
                            ConfirmModalController.BadgeKind.PRIMARY,
                            ViewControllerHelper.getString("modal.confirm"))),
                    FxIcons.STAR()));
        }

        // --- Actions only if not the current device ---
        if (!this.ownedDevice.isCurrentDevice()) {

            // --- Reestablish Secured Channel ---
            final Node playIcon = FxIcons.icon(FxIcons.PLAY_CIRCLE(), 20, 20, 20, 20);

            // Offered only for devices other than the current one; its callbacks read
            // this.ownedDevice when the action runs.
            out.add(ctx("recreate_channel_action",
                    List.of("svg-user"),
                    () -> AsyncTaskExecutor.submitTask(() -> confirmModal(ViewControllerHelper.getString("recreate_channel_action_confirm_modal_title"),
                            ViewControllerHelper.getString("recreate_channel_action_confirm_modal_description"),
                            playIcon,
                            () -> Api.getDeviceApi().recreateOwnedDeviceChannel(this.ownedIdentityInfoObjectProperty.get().bytesOwnedIdentity(), ownedDevice.getBytesDeviceUid(), this.ownedDevice.isCurrentDevice()),
                            ConfirmModalController.BadgeKind.PRIMARY,
                            ViewControllerHelper.getString("recreate_channel_action_confirm_modal_title"))),
                    FxIcons.USER()));

            // --- Remove this device (danger) ---
            final Node trashIcon = FxIcons.icon(FxIcons.TRASH(), 20, 20, 20, 20);
            // Danger styling on the modal's icon to match the red menu entry.
            trashIcon.getStyleClass().addAll("fx-icon--danger");
            // Captured now, so removal targets the device shown when the menu was built even if
            // the row is rebound before confirmation.
            final OwnedDevice deviceToRemove = this.ownedDevice;

            out.add(ctx("remove_device_action",
                    List.of("svg-trash1", "u-text-danger"),
                    () -> AsyncTaskExecutor.submitTask(() -> confirmModal(ViewControllerHelper.getString("remove_device_action_confirm_modal_title"),
                            ViewControllerHelper.getString("remove_device_action_confirm_modal_description"),
                            trashIcon,
                            () -> Api.getDeviceApi().deactivateOwnedDevice(this.ownedIdentityInfoObjectProperty.get().bytesOwnedIdentity(), deviceToRemove.getBytesDeviceUid()),
                            ConfirmModalController.BadgeKind.DANGER,
                            ViewControllerHelper.getString("remove_device_action_confirm_modal_title"))),
                    FxIcons.TRASH()));
        }

        return out;
    }

    /**
     * Builds a two-button confirmation modal and posts it for display; onValidCallback runs only
     * when the confirm button is chosen.
     */
    private void confirmModal(String title, String description, Node icon, Runnable onValidCallback, ConfirmModalController.BadgeKind badgeKind, String validButton) {
        final ConfirmModalController confirmModal = new ConfirmModalController(450);

        final var cancelBtnLabel = ViewControllerHelper.getString("modal.cancel");

        // PRIMARY gets the primary button style, DANGER and WARNING get the danger style, and any
        // other kind falls back to primary.
        final String confirmButtonClass = switch (badgeKind) {
            case PRIMARY -> "c-button--primary";
            case DANGER, WARNING -> "c-button--danger";
            default -> "c-button--primary";
        };

        // Confirm is marked as the default action and cancel as the cancel action; cancel's
        // callback does nothing.
        final var actions = List.of(ConfirmModalController.ConfirmationAction.of(validButton, List.of("c-button", confirmButtonClass, "u-title-lg"), onValidCallback).asDefault(),
                ConfirmModalController.ConfirmationAction.of(cancelBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), () -> {}).asCancel());

        confirmModal.configure(title, description, icon, actions);
        // The badge kind is passed to the modal as well as being used above to pick the confirm
        // button's style.
        confirmModal.setBadgeKind(badgeKind);

        // The modal is posted as a notification instead of being shown directly.
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(confirmModal, false));
    }

    /** This method simply helps generates the Context Menu Items. */
    private static ContextMenuItem ctx(String i18nKey, final List<String> iconClasses, final Runnable action, final FxIcons.IconDef iconDef) {
        // Wrapped in an ArrayList so the item receives a modifiable list.
        final List<String> classes = new ArrayList<>(List.of("c-menu-item"));
        // The label is resolved from the i18n key and gets the large-title text style.
        return new ContextMenuItem(ViewControllerHelper.getString(i18nKey), Optional.of("u-title-lg"), action, classes, 400, iconDef);
    }

    /* =================== Callbacks =================== */

    public void setOnRenameDeviceCallback(Consumer<OwnedDevice> callback) {
        // Can be left unset: the rename action checks for null when it runs and then does nothing.
        this.onRenameDeviceCallback = callback;
    }
}
