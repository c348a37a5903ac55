package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.api.types.OwnedDeviceList;
import io.olvid.windows.messenger.fx.generic_types.list_view.BuilderInterface;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfo;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfoCell;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.animation.FadeTransition;
import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

/**
 * Modal that runs the "reactivate this device" flow for an owned identity. It is locally
 * dismissable ("Cancel") and closes itself on success.
 * <p>
 * Flow modes (decided from the device list fetched from the server):
 * <ul>
 *     <li>multi-device → list of the devices, no selection.</li>
 *     <li>single-device with a non-expiring device → list to choose WHICH device this
 *         device replaces (one selected).</li>
 *     <li>single-device, only expiring devices → list of the devices, no selection.</li>
 *     <li>no other device → plain re-add, no list.</li>
 * </ul>
 * Every mode goes through the same {@code reactivateCurrentDevice} call; only the
 * replaced UID differs.
 * Completion is observed via utility-NC notifications: {@code OWNED_IDENTITY_ACTIVE_STATUS_CHANGED(true)}
 * on success, {@code PUSH_REGISTER_FAILED_BAD_DEVICE_UID} on the bad device UID error
 * path (the devices are reloaded), and a 30s timeout ({@link #REACTIVATION_TIMEOUT}) for
 * other failures, after which the user can retry.
 */
public class ReactivateDeviceController extends BaseModalController {

    private final byte[] bytesOwnedIdentity;

    // ── Skeleton built once in buildSkeleton() ──
    private final StackPane root = new StackPane();
    private final VBox container = new VBox(16);
    private final Label titleLabel = new Label();
    private final Label descriptionLabel = new Label();
    private final StackPane contentBox = new StackPane(); // device list host
    private final Button reactivateButton = new Button();
    private final Button cancelButton = new Button();

    private final MutableLiveData<List<DeviceInfo>> deviceListLiveData = new MutableLiveData<>(List.of());
    private StandardPanelListController<DeviceInfo> deviceListController;

    // ── State (decided from fetch) ──
    private boolean multiDevice = false;
    private boolean selectionRequired = false; // single-device + a non-expiring device exists → pick which to replace
    private boolean loadStarted = false;
    private boolean reactivationDispatched = false;
    private PauseTransition reactivationTimeout;

    // ── Local outcome listeners (subscribed once the popup is in a Scene) ──
    private final NotificationListener<UtilityNC.OwnedIdentityActiveStatusChangedNotification> activeStatusListener = this::onActiveStatusChanged;
    private final NotificationListener<UtilityNC.PushRegisterFailedBadDeviceUidNotification> pushRegisterFailedListener = this::onPushRegisterFailed;
    private boolean subscribed = false;

    // ── Sizing ────────────────────────────────────────────────────────────────
    private static final double MODAL_WIDTH = 360.0;
    private static final double LIST_HEIGHT = 280.0;
    private static final Duration REACTIVATION_TIMEOUT = Duration.seconds(30);

    public ReactivateDeviceController(byte[] bytesOwnedIdentity) {
        // The identity is required. Both notification handlers compare against it.
        this.bytesOwnedIdentity = Objects.requireNonNull(bytesOwnedIdentity);
        setSize(ModalConfiguration.ModalSize.SELF_SIZE);
        buildSkeleton();
        setupSceneLifecycle();
    }

    @Override
    public Region getLayout() {
        return root;
    }

    // ── Skeleton construction ─────────────────────────────────────────────────

    private void buildSkeleton() {
        // Starts transparent; faded in once attached to a scene.
        root.setOpacity(0);

        // Size to content, at a fixed width.
        root.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        // A max size of NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the popup stays at its
        // preferred 360 px width instead of stretching.
        root.setMinWidth(MODAL_WIDTH);
        root.setPrefWidth(MODAL_WIDTH);
        root.setPrefHeight(Region.USE_COMPUTED_SIZE);

        // Popup chrome.
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--inset-md");

        titleLabel.setText(ViewControllerHelper.getString("reactivate_device_title"));
        titleLabel.getStyleClass().add("u-title-xl");
        titleLabel.setWrapText(true);

        descriptionLabel.getStyleClass().addAll("u-body", "u-text-secondary");
        descriptionLabel.setWrapText(true);
        descriptionLabel.setText(ViewControllerHelper.getString("reactivate_device_loading"));

        // contentBox takes the remaining height; its height is fixed (LIST_HEIGHT) once the list is in.
        VBox.setVgrow(contentBox, Priority.ALWAYS);

        // Bottom action row — equal halves (HBox.hgrow + maxWidth MAX_VALUE).
        reactivateButton.setText(ViewControllerHelper.getString("reactivate_device_button"));
        reactivateButton.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applyWithPadding(reactivateButton, ButtonSizeHelper.Size.MD);
        reactivateButton.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(reactivateButton, Priority.ALWAYS);
        reactivateButton.setDisable(true); // enabled once the device list is loaded
        reactivateButton.setOnAction(e -> confirm());

        cancelButton.setText(ViewControllerHelper.getString("button_cancel"));
        cancelButton.getStyleClass().addAll("c-button", "c-button--secondary-outline");
        ButtonSizeHelper.applyWithPadding(cancelButton, ButtonSizeHelper.Size.MD);
        cancelButton.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(cancelButton, Priority.ALWAYS);
        cancelButton.setOnAction(e -> attemptClose());

        HBox actions = new HBox(8, cancelButton, reactivateButton);
        actions.setAlignment(Pos.CENTER);

        container.setFillWidth(true);
        container.getChildren().addAll(titleLabel, descriptionLabel, contentBox, actions);
        StackPane.setAlignment(container, Pos.TOP_LEFT);
        root.getChildren().add(container);
    }

    // ── Device loading ────────────────────────────────────────────────────────

    private void loadDevices() {
        reactivateButton.setDisable(true);
        AsyncTaskExecutor.submitTask(() -> {
            Optional<OwnedDeviceList> ownedDeviceListOptional = Api.getDeviceApi().queryOwnedDevicesFromServer(bytesOwnedIdentity);
            ViewControllerHelper.smartUIUpdate(() -> renderLoaded(ownedDeviceListOptional));
        });
    }

    private void renderLoaded(Optional<OwnedDeviceList> ownedDeviceListOptional) {
        // An empty Optional is treated as a failed fetch and leads to the retry state.
        if (ownedDeviceListOptional.isEmpty()) {
            renderError();
            return;
        }
        OwnedDeviceList ownedDeviceList = ownedDeviceListOptional.get();
        multiDevice = ownedDeviceList.multiDevice();
        // A device without an expiration timestamp counts as non-expiring.
        boolean hasNonExpiringDevice = ownedDeviceList.devices().stream().anyMatch(device -> device.expirationTimestamp().isEmpty());

        List<DeviceInfo> deviceInfos = new ArrayList<>();
        for (OwnedDeviceList.Device device : ownedDeviceList.devices()) {
            deviceInfos.add(new DeviceInfo(device.displayNameOrHex(), Optional.of(device.deviceUid()), false, device.lastRegistrationTimestamp()));
        }
        // Single-device with a non-expiring device → choose which one we replace.
        selectionRequired = !multiDevice && hasNonExpiringDevice;

        if (deviceInfos.isEmpty()) {
            // No other device: plain re-add without a list.
            descriptionLabel.setText(ViewControllerHelper.getString("reactivate_device_no_other_device"));
            contentBox.getChildren().clear();
            setFixedHeight(false);
        } else if (multiDevice) {
            descriptionLabel.setText(ViewControllerHelper.getString("reactivate_device_multi"));
            showDeviceList(deviceInfos);
        } else if (!hasNonExpiringDevice) {
            descriptionLabel.setText(ViewControllerHelper.getString("reactivate_device_only_expiring"));
            showDeviceList(deviceInfos);
        } else {
            descriptionLabel.setText(ViewControllerHelper.getString("reactivate_device_choose"));
            showDeviceList(deviceInfos);
        }
        applyReactivateButtonGate();
    }

    private void showDeviceList(List<DeviceInfo> deviceInfos) {
        // A new list controller is built on every load, including the reload after a bad device
        // UID. applyReactivateButtonGate then binds the button to this controller's selection
        // model and not the old one.
        deviceListController = buildDeviceListController();
        deviceListLiveData.postValue(deviceInfos);
        contentBox.getChildren().setAll(deviceListController.getLayout());
        setFixedHeight(true);
    }

    private void setFixedHeight(boolean fixed) {
        // 0 collapses the host so the self-sized modal shrinks when no list is shown. With a list
        // it is pinned at 280.
        double h = fixed ? LIST_HEIGHT : 0;
        contentBox.setMinHeight(h);
        contentBox.setPrefHeight(h);
        contentBox.setMaxHeight(h);
    }

    private StandardPanelListController<DeviceInfo> buildDeviceListController() {
        BuilderInterface.Selectable<DeviceInfo> builder = StandardPanelListController.<DeviceInfo>builder()
                .withLiveData(deviceListLiveData)
                .withDataClass(DeviceInfo.class)
                .withCellFactory(param -> new DeviceInfoCell(selectionRequired))
                .withoutBottomMargin()
                .defaultComparator()
                .noFilter()
                .withoutSearch();
        if (selectionRequired) {
            return builder.withSingleSelection().withDisableUnselect(false).withoutButton().build();
        } else {
            return builder.withoutSelection().withoutButton().build();
        }
    }

    private void renderError() {
        descriptionLabel.setText(ViewControllerHelper.getString("reactivate_device_error"));
        contentBox.getChildren().clear();
        setFixedHeight(false);
        // Turn the button into a retry of the load; once clicked it goes back to confirming.
        reactivateButton.disableProperty().unbind();
        reactivateButton.setText(ViewControllerHelper.getString("reactivate_device_retry"));
        reactivateButton.setDisable(false);
        // This handler replaces itself: after one retry click the button confirms again, so a
        // second failed load has to go through renderError again to get the retry back.
        reactivateButton.setOnAction(e -> {
            reactivateButton.setText(ViewControllerHelper.getString("reactivate_device_button"));
            reactivateButton.setOnAction(ev -> confirm());
            descriptionLabel.setText(ViewControllerHelper.getString("reactivate_device_loading"));
            loadDevices();
        });
    }

    // ── Confirm → reactivate ──────────────────────────────────────────────────

    private void confirm() {
        Optional<byte[]> uidToReplace;
        if (selectionRequired) {
            var selected = deviceListController.getSelectionModel().getSelectedItems();
            // The button gate already requires a selection. This guard still makes a click without
            // exactly one selected device do nothing.
            if (selected.size() != 1) {
                return;
            }
            Optional<byte[]> uid = selected.iterator().next().uid();
            // Every DeviceInfo built in renderLoaded carries Optional.of(deviceUid), so this only
            // returns early for items from another source.
            if (uid.isEmpty()) {
                return;
            }
            uidToReplace = uid;
        } else {
            uidToReplace = Optional.empty();
        }

        // Same rule as in renderError: unbind before forcing the button disabled while the request
        // is in flight.
        reactivateButton.disableProperty().unbind();
        reactivateButton.setDisable(true);
        // Cancel stays disabled until an outcome arrives. Each failure path (not dispatched,
        // timeout, inactive status, bad device UID) enables it again.
        cancelButton.setDisable(true);
        descriptionLabel.setText(ViewControllerHelper.getString("reactivate_device_in_progress"));

        AsyncTaskExecutor.submitTask(() -> {
            // A false result means nothing was dispatched, so no timer is started and the error
            // state with retry is shown directly.
            boolean dispatched = Api.getDeviceApi().reactivateCurrentDevice(bytesOwnedIdentity, uidToReplace);
            ViewControllerHelper.smartUIUpdate(() -> {
                if (dispatched) {
                    // Only set once the call reports dispatch. Until then, an inactive-status
                    // notification is not treated as a failure.
                    reactivationDispatched = true;
                    reactivationTimeout = new PauseTransition(REACTIVATION_TIMEOUT);
                    // If neither success nor a bad-device notification arrives within 30 s, the
                    // flow falls back to the generic error and the button gate is restored so the
                    // user can confirm again.
                    reactivationTimeout.setOnFinished(e -> onReactivationFailed("reactivate_device_error"));
                    reactivationTimeout.playFromStart();
                } else {
                    cancelButton.setDisable(false);
                    renderError();
                }
            });
        });
    }

    // ── Local outcome listeners ───────────────────────────────────────────────

    private void onActiveStatusChanged(UtilityNC.OwnedIdentityActiveStatusChangedNotification notification) {
        // Notifications for other owned identities are ignored. The identities are compared by
        // byte content, not by reference.
        if (!Arrays.equals(notification.bytesOwnedIdentity(), bytesOwnedIdentity)) {
            return;
        }
        if (notification.active()) {
            // Success — the identity is active again. Close the popup.
            ViewControllerHelper.smartUIUpdate(() -> {
                stopReactivationTimeout();
                attemptClose();
            });
        } else if (reactivationDispatched) {
            // Still inactive after the reactivation was dispatched. Treat as failure.
            onReactivationFailed("reactivate_device_failed");
        }
    }

    private void onPushRegisterFailed(UtilityNC.PushRegisterFailedBadDeviceUidNotification notification) {
        if (!Arrays.equals(notification.bytesOwnedIdentity(), bytesOwnedIdentity)) {
            return;
        }
        // Bad device UID: reload the devices and reset so the user can pick again and retry.
        ViewControllerHelper.smartUIUpdate(() -> {
            // Stop the timer first so it cannot report a second failure while the devices reload.
            stopReactivationTimeout();
            reactivationDispatched = false;
            descriptionLabel.setText(ViewControllerHelper.getString("reactivate_device_failed_bad_device"));
            cancelButton.setDisable(false);
            loadDevices();
        });
    }

    private void onReactivationFailed(String messageKey) {
        ViewControllerHelper.smartUIUpdate(() -> {
            stopReactivationTimeout();
            reactivationDispatched = false;
            descriptionLabel.setText(ViewControllerHelper.getString(messageKey));
            cancelButton.setDisable(false);
            // Restores the gate from the current selectionRequired: a binding to the selection if
            // a choice is required, otherwise enabled.
            applyReactivateButtonGate();
        });
    }

    // ── Button gate ───────────────────────────────────────────────────────────

    /** Multi-device: always enabled. Only expiring / no device: always enabled. Single + non-expiring device: needs a selection. */
    private void applyReactivateButtonGate() {
        // The controller is null when no list was ever shown (no device, or the first load
        // failed). In that case the button is simply enabled.
        if (selectionRequired && deviceListController != null) {
            reactivateButton.disableProperty().bind(deviceListController.getSelectionModel().hasSelectedItemsProperty().not());
        } else {
            reactivateButton.disableProperty().unbind();
            reactivateButton.setDisable(false);
        }
    }

    private void stopReactivationTimeout() {
        // This can be called repeatedly. After the first call the field is null and later calls do
        // nothing.
        if (reactivationTimeout != null) {
            reactivationTimeout.stop();
            reactivationTimeout = null;
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    private void setupSceneLifecycle() {
        root.sceneProperty().addListener((obs, oldScene, newScene) -> {
            if (newScene != null) {
                // (Re)subscribe to completion notifications.
                if (!subscribed) {
                    subscribed = true;
                    NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.OWNED_IDENTITY_ACTIVE_STATUS_CHANGED, activeStatusListener);
                    NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.PUSH_REGISTER_FAILED_BAD_DEVICE_UID, pushRegisterFailedListener);
                }
                // Devices are fetched only on the first attachment. Later reattachments keep the
                // current state.
                if (!loadStarted) {
                    loadStarted = true;
                    loadDevices();
                }
                // Opacity is 0 only before the first fade, so reattaching does not fade in again.
                if (root.getOpacity() == 0) {
                    // The fade is deferred to a later pulse, so the scene is checked again in case
                    // the popup was removed in the meantime.
                    Platform.runLater(() -> {
                        if (root.getScene() == null) return; // detached before the fade started
                        FadeTransition ft = new FadeTransition(Duration.millis(150), root);
                        ft.setFromValue(0);
                        ft.setToValue(1);
                        ft.play();
                    });
                }
            } else {
                // Removed from the scene → stop waiting and release the listeners.
                unsubscribeOutcomes();
            }
        });
    }

    @Override
    public void destroy() {
        // This releases the listeners even if the popup is destroyed while still in a scene.
        unsubscribeOutcomes();
        super.destroy();
    }

    private void unsubscribeOutcomes() {
        // The timer is stopped even when no listeners are subscribed, so a detached popup never
        // reports a timeout.
        stopReactivationTimeout();
        if (!subscribed) {
            return;
        }
        subscribed = false;
        NCRegistry.getUtilityNC().unSubscribe(UtilityNC.UtilityNotificationEnumType.OWNED_IDENTITY_ACTIVE_STATUS_CHANGED, activeStatusListener);
        NCRegistry.getUtilityNC().unSubscribe(UtilityNC.UtilityNotificationEnumType.PUSH_REGISTER_FAILED_BAD_DEVICE_UID, pushRegisterFailedListener);
    }
}
