/*
 * Shows the current licence of the selected identity next to a newly entered one, and registers
 * the new API key on the server. On attach it subscribes to the key-query notifications and to
 * both licence live data, asks the engine for the new key's status, and starts a fallback timer.
 * It also loads the stored licence from the database in the background and compares servers.
 * Detach undoes all of this and stops any registration loop. The activate button is gated by four
 * fields that recomputeActivateGate combines on the UI thread. Activation may ask for confirmation
 * first, then retries registration in the background and either pushes the confirmed state or
 * shows a failure modal chosen by FailKind.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation;

import io.olvid.engine.engine.types.RegisterApiKeyResult;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class LicenceDetailsViewController extends BaseViewController {
    /**
     * Only the third text id is given; every other slot of the display model is null.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            null,
            null,
            "licence_activation_details_title",
            null,
            null
    );

    private final VBox root;
    private final IdentityManagementFlowModel flowModel;
    private final FlowStackContext<IdentityManagementFlow> flowContext;
    /**
     * This card starts hidden and unmanaged; it is shown only after a current licence with a
     * status other than UNKNOWN is posted.
     */
    private final LicenceCardDetailsViewController currentLicenseCardDetailsViewController;
    private final LicenceCardDetailsViewController newLicenseCardDetailsViewController;

    /**
     * Mirrors whether the current-licence card is shown. activateLicence uses it to pick the
     * replace confirmation, and the new card's cancel action receives its negation.
     */
    private final SimpleBooleanProperty hasCurrentLicence = new SimpleBooleanProperty(false);
    /**
     * Derived from the new licence's status and expiration by isLicenceExpired; when true,
     * activateLicence always asks for confirmation before activating.
     */
    private final SimpleBooleanProperty newLicenceExpired = new SimpleBooleanProperty(false);
    /**
     * Set true when doActivateLicence starts and shared with both cards. It is set back to false
     * only on the failure path, because success moves the flow to another state.
     */
    private final SimpleBooleanProperty loading = new SimpleBooleanProperty(false);
    /**
     * Set on layer detach so that an in-flight background registration loop can stop retrying
     * once the user navigated away from this screen.
     */
    private final AtomicBoolean activationCancelled = new AtomicBoolean(false);

    /**
     * Java runs field initializers (activateDisabled, the listener fields and the gate fields
     * declared further down) before this body, so those objects already exist when the cards are
     * built.
     */
    public LicenceDetailsViewController(IdentityManagementFlowModel flowModel, FlowStackContext<IdentityManagementFlow> flowContext) {
        this.flowModel = flowModel;
        this.flowContext = flowContext;

        // The current card has a single action, and that action calls closeFlow, leaving the flow
        // without registering anything.
        this.currentLicenseCardDetailsViewController = new LicenceCardDetailsViewController(
                ViewControllerHelper.getString("licence_activation_current_licence_details_title"),
                flowModel.getLicenceActivationModel().currentLicenceInfoLD(),
                List.of(
                        new LicenceCardDetailsViewController.LicenceCardAction(
                                ViewControllerHelper.getString("licence_card_keep_button"),
                                false,
                                this::closeFlow,
                                null,
                                loading
                        )
                )
        );

        // The new card has a closeFlow action and an activateLicence action; the activate action
        // is handed activateDisabled, which starts true until the key-status query settles.
        this.newLicenseCardDetailsViewController = new LicenceCardDetailsViewController(
                ViewControllerHelper.getString("licence_activation_new_licence_details_title"),
                flowModel.getLicenceActivationModel().newLicenceInfoLD(),
                List.of(
                        new LicenceCardDetailsViewController.LicenceCardAction(
                                ViewControllerHelper.getString("licence_card_cancel_button"),
                                false,
                                this::closeFlow,
                                hasCurrentLicence.not()
                        ),
                        new LicenceCardDetailsViewController.LicenceCardAction(
                                ViewControllerHelper.getString("licence_card_activate_button"),
                                true,
                                this::activateLicence,
                                null,
                                activateDisabled
                        )
                ),
                flowModel.getLicenceActivationModel().serverProperty(),
                flowModel.getLicenceActivationModel().apikeyProperty(),
                loading
        );

        // hide current license card details view if no current license
        this.currentLicenseCardDetailsViewController.getLayout().setVisible(false);
        // setManaged(false) removes the card from layout as well, so the hidden card takes no room
        // in the row and the new card gets the full width.
        this.currentLicenseCardDetailsViewController.getLayout().setManaged(false);

        // Both cards share the row on a 16 px gap.
        Region currentCard = currentLicenseCardDetailsViewController.getLayout();
        Region newCard = newLicenseCardDetailsViewController.getLayout();
        // Both cards grow horizontally, so when both are managed they split the row's extra width.
        HBox.setHgrow(currentCard, Priority.ALWAYS);
        HBox.setHgrow(newCard, Priority.ALWAYS);

        // While the current card is unmanaged, the 16 px gap is not applied and the new card sits
        // alone in the row.
        HBox licenceInfoContainer = new HBox(16, currentCard, newCard);
        licenceInfoContainer.setAlignment(Pos.TOP_CENTER);
        licenceInfoContainer.setMaxWidth(Double.MAX_VALUE);
        VBox.setVgrow(licenceInfoContainer, Priority.ALWAYS);

        this.root = new VBox(16, licenceInfoContainer);
        this.root.setAlignment(Pos.CENTER);
        this.root.setMaxWidth(Double.MAX_VALUE);
        // The minimum width keeps room for the two cards side by side.
        this.root.setMinWidth(550);

        bindLifecycle();
    }

    @Override
    public Region getLayout() {
        return this.root;
    }

    /**
     * Strong references to the four listeners this view registers in {@code onLayoutAttached}
     * and removes in {@code onLayoutDetached}.
     */
    private final NotificationListener<UtilityNC.ApiKeyQueryResultNotification> apiKeyQueryResultListener = this::onApiKeyQueryResult;
    private final NotificationListener<UtilityNC.ApiKeyQueryFailedNotification> apiKeyQueryFailedListener = this::onApiKeyQueryFailed;
    private final LiveDataListener<LicenceInfo> currentLicenceInfoListener = this::onCurrentLicenceInfoChanged;
    private final LiveDataListener<LicenceInfo> newLicenceInfoListener = this::onNewLicenceInfoChanged;

    /**
     * If no query result arrives within this delay, the status query is treated as failed
     * and no longer gates the activate button.
     */
    private static final Duration QUERY_TIMEOUT = Duration.seconds(5);
    /**
     * The remaining activate-button gate inputs. {@link #serverMismatch} is set in the background
     * once we can compare the licence server with the server of the identity —
     * (this prevents activate on mismatch).
     * {@link #queryReturned} + {@link #newStatus} record the {@code queryApiKeyStatus} verdict —
     * activate is disabled if the result is {@code LICENSES_EXHAUSTED}.
     * {@link #statusQueryFailed} is set if the query failed or hit the {@link #QUERY_TIMEOUT} timeout without a result,
     * in which case we can't verify {@link #newStatus} so we don't gate on it. (to not prevent activation if the server is not responsive)
     */
    private final SimpleBooleanProperty activateDisabled = new SimpleBooleanProperty(true);
    /**
     * Written only inside smartUIUpdate from the server comparison in onLayoutAttached; once true,
     * no query outcome can enable activation.
     */
    private boolean serverMismatch = false;
    /**
     * Distinguishes "no verdict yet" from a verdict. Until it or statusQueryFailed is true, the
     * gate stays disabled.
     */
    private boolean queryReturned = false;
    /**
     * Set by the timeout handler or by a failure notification; it lets activation proceed without
     * a status verdict.
     */
    private boolean statusQueryFailed = false;
    /**
     * Only meaningful when queryReturned is true; it stays null otherwise.
     */
    private OwnedIdentityGenerated.ApiKeyStatus newStatus = null;
    /**
     * Started in {@link #onLayoutAttached} alongside the query.
     * Stopped when the result arrives or the user navigates away. Triggers {@link #statusQueryFailed} on fire.
     */
    private javafx.animation.PauseTransition queryTimeout;

    /**
     * 10 retries × 2000 ms gives about 20 s of waiting on WAIT_FOR_SERVER_SESSION before the
     * attempt is reported as TIMEOUT.
     */
    private static final int MAX_REGISTER_RETRIES = 10;
    private static final long REGISTER_RETRY_DELAY_MS = 2000L;

    @Override
    public void onLayoutAttached() {
        // The same controller can be attached again after a detach has set this flag, so it must
        // be cleared or a new registration loop would never start.
        activationCancelled.set(false);
        loading.set(false);

        // Reset the activate-gate inputs for a fresh entry into this screen (re-attach after back-navigation).
        serverMismatch = false;
        queryReturned = false;
        statusQueryFailed = false;
        newStatus = null;
        // Disabled until the query returns, fails or times out, so the user cannot activate a key
        // whose status is still unknown.
        activateDisabled.set(true);

        OwnedIdentityInfo identity = flowModel.getLicenceActivationModel().selectedIdentityProperty().get();
        // Without an identity nothing is subscribed, queried or loaded, and the activate button
        // stays disabled.
        if (identity == null) {
            logger.error("onLayoutAttached: no identity selected, cannot initialise licence details view");
            return;
        }

        // The listeners are registered before the query is sent, so a fast reply cannot be posted
        // before anyone listens.
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.API_KEY_QUERY_RESULT, apiKeyQueryResultListener);
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.API_KEY_QUERY_FAILED, apiKeyQueryFailedListener);
        flowModel.getLicenceActivationModel().currentLicenceInfoLD().addListener(currentLicenceInfoListener);
        flowModel.getLicenceActivationModel().newLicenceInfoLD().addListener(newLicenceInfoListener);

        // Query the status of the new key; the result comes back through the UtilityNC listeners.
        Api.getLicenceApi().queryApiKeyStatus(
                identity.bytesOwnedIdentity(),
                UUID.fromString(flowModel.getLicenceActivationModel().apikeyProperty().get())
        );

        // Stop gating on the query status after 5 s in the event the server never replies.
        queryTimeout = new javafx.animation.PauseTransition(QUERY_TIMEOUT);
        // The handler only marks failure if no result has arrived yet. A result that arrives later
        // still sets queryReturned and newStatus and recomputes the gate.
        queryTimeout.setOnFinished(e -> {
            if (!queryReturned) {
                statusQueryFailed = true;
                recomputeActivateGate();
            }
        });
        // playFromStart restarts the 5 s delay on every attach, because the previous transition
        // was stopped and dropped on detach.
        queryTimeout.playFromStart();

        // load current licence info
        AsyncTaskExecutor.submitTask(() -> {
            // This block runs on the async executor, not on the FX thread, so every UI-facing
            // change below goes through the live data or smartUIUpdate.
            OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(identity.bytesOwnedIdentity());
            if (ownedIdentity != null) {
                EnumSet<OwnedIdentity.ApiKeyPermission> currentPermissions = ownedIdentity.getApiKeyPermissionsEnum();
                OwnedIdentityGenerated.ApiKeyStatus currentStatus = ownedIdentity.getApiKeyStatus();
                Optional<Long> currentExpiration = ownedIdentity.getApiKeyExpirationTimestamp();
                logger.info("Current licence details loaded for identity %s, permissions: %s, status: %s, expiration: %s",
                        identity.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST),
                        currentPermissions,
                        currentStatus,
                        currentExpiration
                );
                flowModel.getLicenceActivationModel().postCurrentLicenceInfo(new LicenceInfo(currentStatus, currentPermissions, currentExpiration));   // this triggers the UI update of the current licence card details via the listener on currentLicenceInfoLD

                // Compare the licence server with the server of the identity; on mismatch the activate button gets disabled.
                String licenceServer = flowModel.getLicenceActivationModel().serverProperty().get();
                // Both server strings are read here in the background task and compared just
                // below.
                String ownServer = Api.getLicenceApi().getServerOfIdentity(identity.bytesOwnedIdentity());
                // A mismatch is recorded only when both strings are non-null, non-blank and
                // different. For example, licence server "a" with identity server "b" disables the
                // button and shows the modal. If either side is missing, the server does not gate
                // activation.
                if (licenceServer != null && !licenceServer.isBlank()
                        && ownServer != null && !ownServer.isBlank()
                        && !licenceServer.equals(ownServer)) {
                    // The field write, the gate recompute and the modal are moved onto the UI
                    // update path, because this code runs on the executor thread.
                    ViewControllerHelper.smartUIUpdate(() -> {
                        serverMismatch = true;
                        recomputeActivateGate();
                        // The wrong-server modal only offers the start-over action, so a mismatch
                        // ends in closeFlow.
                        showWrongServerModal(licenceServer, ownServer);
                    });
                }
            } else {
                // Without the row, no current licence is posted and no server check is made, so
                // the current card stays hidden.
                logger.error("Could not load OwnedIdentity for licence details");
            }
        });
    }

    @Override
    public void onLayoutDetached() {
        // Set first so that a running registration loop stops at its next check, and its pending
        // runLater callbacks skip both navigation and the failure modal.
        activationCancelled.set(true);
        if (queryTimeout != null) {
            // Stopping and clearing the timer prevents it from firing after the screen is gone and
            // setting statusQueryFailed on stale state.
            queryTimeout.stop();
            queryTimeout = null;
        }
        // Mirrors the four registrations made in onLayoutAttached, using the same listener
        // objects.
        NCRegistry.getUtilityNC().unSubscribe(UtilityNC.UtilityNotificationEnumType.API_KEY_QUERY_RESULT, apiKeyQueryResultListener);
        NCRegistry.getUtilityNC().unSubscribe(UtilityNC.UtilityNotificationEnumType.API_KEY_QUERY_FAILED, apiKeyQueryFailedListener);
        flowModel.getLicenceActivationModel().currentLicenceInfoLD().removeListener(currentLicenceInfoListener);
        flowModel.getLicenceActivationModel().newLicenceInfoLD().removeListener(newLicenceInfoListener);
    }

    private void onCurrentLicenceInfoChanged(LicenceInfo info, LicenceInfo previous) {
        // A null value (for example after the model is reset) is ignored and leaves the card as it
        // is.
        if (info == null) return;
        ViewControllerHelper.smartUIUpdate(() -> {
            // UNKNOWN means there is no current licence. Visibility, layout participation and
            // hasCurrentLicence move together so the confirmation logic matches what is on screen.
            boolean show = info.status() != OwnedIdentityGenerated.ApiKeyStatus.UNKNOWN;
            this.currentLicenseCardDetailsViewController.getLayout().setVisible(show);
            this.currentLicenseCardDetailsViewController.getLayout().setManaged(show);
            this.hasCurrentLicence.set(show);
        });
    }

    private void onNewLicenceInfoChanged(LicenceInfo info, LicenceInfo previous) {
        if (info == null) return;
        // Expiry is computed on the calling thread; only the property write is moved to the UI
        // update.
        boolean expired = LicenceCardDetailsViewController.isLicenceExpired(info.status(), info.expirationTimestamp());
        ViewControllerHelper.smartUIUpdate(() -> this.newLicenceExpired.set(expired));
    }

    private void onApiKeyQueryResult(UtilityNC.ApiKeyQueryResultNotification notification) {
        OwnedIdentityInfo identity = flowModel.getLicenceActivationModel().selectedIdentityProperty().get();
        // Replies are matched by identity bytes, so a reply for another owned identity neither
        // posts licence info nor touches the gate.
        if (identity == null || !Arrays.equals(notification.bytesOwnedIdentity(), identity.bytesOwnedIdentity())) return;
        // Posting the new licence info fires onNewLicenceInfoChanged, which updates
        // newLicenceExpired for the confirmation choice.
        flowModel.getLicenceActivationModel().postNewLicenceInfo(
                new LicenceInfo(notification.status(), notification.permissions(), notification.expirationTimestamp())
        );

        // Cancel the timeout fallback, the query came back in time.
        ViewControllerHelper.smartUIUpdate(() -> {
            // Once queryReturned is true, the timeout handler's check fails, so a timer firing
            // later cannot override the verdict.
            queryReturned = true;
            newStatus = notification.status();
            if (queryTimeout != null) queryTimeout.stop();
            recomputeActivateGate();
        });
    }

    private void onApiKeyQueryFailed(UtilityNC.ApiKeyQueryFailedNotification notification) {
        OwnedIdentityInfo identity = flowModel.getLicenceActivationModel().selectedIdentityProperty().get();
        // The same identity filter as for results applies, so a failure for another identity
        // leaves this gate untouched.
        if (identity == null || !Arrays.equals(notification.bytesOwnedIdentity(), identity.bytesOwnedIdentity())) return;
        // The query failed — same downstream effect as the timeout fallback.
        ViewControllerHelper.smartUIUpdate(() -> {
            // A failed query has the same effect as the timeout: activation is allowed unless the
            // servers mismatch.
            statusQueryFailed = true;
            if (queryTimeout != null) queryTimeout.stop();
            recomputeActivateGate();
        });
    }

    /**
     * Single source of truth for the activate-button gate:
     * <ul>
     *   <li>disabled on a server mismatch;</li>
     *   <li>disabled when the query returned and the new key is {@code LICENSES_EXHAUSTED};</li>
     *   <li>enabled when the query returned any other status, or when it failed or timed out without a verdict.</li>
     * </ul>
     */
    private void recomputeActivateGate() {
        // Example: the query returned LICENSES_EXHAUSTED, so statusUsable is false; with
        // statusQueryFailed false the button stays disabled. Any other returned status makes
        // statusUsable true.
        boolean statusUsable = queryReturned && newStatus != OwnedIdentityGenerated.ApiKeyStatus.LICENSES_EXHAUSTED;
        // serverMismatch overrides everything else. After a timeout (statusQueryFailed true) with
        // no mismatch, canActivate is true even though newStatus is still null.
        boolean canActivate = !serverMismatch && (statusUsable || statusQueryFailed);
        activateDisabled.set(!canActivate);
    }

    private void showWrongServerModal(String licenceServer, String ownServer) {
        // The modal has no cancel action; its only action, the default one, leaves the flow
        // through closeFlow.
        ConfirmModalController modal = new ConfirmModalController(450);
        modal.configure(
                ViewControllerHelper.getString("licence_wrong_server_title"),
                ViewControllerHelper.getString("licence_wrong_server_description", licenceServer, ownServer),
                null,
                List.of(
                        ConfirmModalController.ConfirmationAction.of(
                                ViewControllerHelper.getString("licence_activation_failed_start_over_button"),
                                List.of("c-button", "c-button--primary", "c-button--md"),
                                this::closeFlow
                        ).asDefault()
                )
        );
        modal.setBadgeKind(ConfirmModalController.BadgeKind.DANGER);
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, false));
    }

    private void closeFlow() {
        // Resets the shared model, clears the flow stack and pushes the onboarding state, then
        // returns the main stack to the messenger window.
        flowModel.reset();
        flowContext.clearContext();
        flowContext.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.ON_BOARDING);
        // back to messenger window
        MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.MAIN));
    }

    /**
     * Expiry is checked before replacement, so an expired key always gets the danger confirmation;
     * the description text depends on hasCurrentLicence. A valid key replacing a current one gets
     * a warning confirmation, and with no current licence activation starts at once.
     */
    private void activateLicence() {
        // Confirm before activating an expired licence or replacing the current one.
        if (newLicenceExpired.get()) {
            // For example, an expired key together with a current licence selects the "replace"
            // description; an expired key on its own selects the plain one.
            String descriptionKey = hasCurrentLicence.get()
                    ? "licence_activate_expired_replace_description"
                    : "licence_activate_expired_description";
            ConfirmModalController confirmModal = new ConfirmModalController(450);
            confirmModal.configure(
                    ViewControllerHelper.getString("licence_activate_expired_title"),
                    ViewControllerHelper.getString(descriptionKey),
                    null,
                    List.of(
                            ConfirmModalController.ConfirmationAction.of(
                                    ViewControllerHelper.getString("licence_replace_confirmation_confirm_button"),
                                    List.of("c-button", "c-button--danger", "c-button--md"),
                                    this::doActivateLicence
                            ).asDefault(),
                            ConfirmModalController.ConfirmationAction.of(
                                    ViewControllerHelper.getString("modal.cancel"),
                                    List.of("c-button", "c-button--secondary-outline", "c-button--md"),
                                    () -> {}
                            ).asCancel()
                    )
            );
            confirmModal.setBadgeKind(ConfirmModalController.BadgeKind.DANGER);
            NCRegistry.getUIActionNC().postNotification(ModalNotification.of(confirmModal, false));
        } else if (hasCurrentLicence.get()) {
            // Replacing a licence: pop a confirmation modal first. Confirm → activate, Cancel → stay.
            ConfirmModalController confirmModal = new ConfirmModalController(450);
            confirmModal.configure(
                    ViewControllerHelper.getString("licence_replace_confirmation_title"),
                    ViewControllerHelper.getString("licence_replace_confirmation_description"),
                    null,
                    List.of(
                            ConfirmModalController.ConfirmationAction.of(
                                    ViewControllerHelper.getString("licence_replace_confirmation_confirm_button"),
                                    List.of("c-button", "c-button--primary", "c-button--md"),
                                    this::doActivateLicence
                            ).asDefault(),
                            ConfirmModalController.ConfirmationAction.of(
                                    ViewControllerHelper.getString("modal.cancel"),
                                    List.of("c-button", "c-button--secondary-outline", "c-button--md"),
                                    () -> {
                                        // stay on page, nothing to do
                                    }
                            ).asCancel()
                    )
            );
            // Cancel does nothing, so the user stays on this screen and can activate later.
            confirmModal.setBadgeKind(ConfirmModalController.BadgeKind.WARNING);
            NCRegistry.getUIActionNC().postNotification(ModalNotification.of(confirmModal, false));
        } else {
            // no current licence, no confirmation needed
            doActivateLicence();
        }
    }

    private void doActivateLicence() {
        OwnedIdentityInfo identity = flowModel.getLicenceActivationModel().selectedIdentityProperty().get();
        if (identity == null) {
            logger.error("activateLicence: no identity selected");
            return;
        }
        // UUID.fromString throws IllegalArgumentException if the apikey property does not hold a
        // UUID string, and it runs before loading is set.
        UUID apiKey = UUID.fromString(flowModel.getLicenceActivationModel().apikeyProperty().get());
        // loading is set on the calling thread before the task is queued, so the card actions see
        // it at once.
        loading.set(true);
        AsyncTaskExecutor.submitTask(() -> {
            // Retry the registration on WAIT_FOR_SERVER_SESSION, bounded to ~20 s in case the server never comes back.
            int failures = 0;
            // Stays false on every path that leaves the loop without SUCCESS, and that triggers
            // the failure handling below.
            boolean success = false;
            // Set only by the INVALID_KEY and FAILED branches. It stays null when the loop ends by
            // cancellation, interruption or retry exhaustion.
            FailKind loopReason = null;
            // The label is needed because a plain break inside a switch case would leave only the
            // switch, and the while loop would continue.
            registration:
            while (!activationCancelled.get() && failures < MAX_REGISTER_RETRIES) {
                RegisterApiKeyResult result = Api.getLicenceApi().registerOwnedIdentityApiKeyOnServer(identity.bytesOwnedIdentity(), apiKey);
                logger.info("registerOwnedIdentityApiKeyOnServer returned: %s (attempt %d)", result, failures + 1);
                switch (result) {
                    case SUCCESS -> {
                        success = true;
                        // The cancellation check is repeated here because the user may leave
                        // between the server's success and the moment this runs on the FX thread.
                        Platform.runLater(() -> {
                            if (!activationCancelled.get()) {
                                // set as current identity
                                SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(identity);
                                // proceed to confirmation screen
                                flowContext.pushState(
                                        IdentityManagementFlow.LICENCE_ACTIVATION,
                                        IdentityManagementFlow.LicenceActivationState.ACTIVATION_CONFIRMED
                                );
                            }
                        });
                        // Returning skips the give-up log and the failure modal below.
                        return;
                    }
                    case WAIT_FOR_SERVER_SESSION -> {
                        // Only WAIT_FOR_SERVER_SESSION increments failures, so reaching
                        // MAX_REGISTER_RETRIES always means ten waits in a row.
                        failures++;
                        try {
                            Thread.sleep(REGISTER_RETRY_DELAY_MS);
                        } catch (InterruptedException ex) {
                            // The interrupt flag is restored before leaving the loop. loopReason
                            // is then null, which showActivationFailure renders as REJECTED.
                            Thread.currentThread().interrupt();
                            break registration;
                        }
                    }
                    case INVALID_KEY -> {
                        logger.error("activateLicence: registration failed with result %s", result);
                        loopReason = FailKind.INVALID_KEY;
                        break registration;
                    }
                    case FAILED -> {
                        logger.error("activateLicence: registration failed with result %s", result);
                        loopReason = FailKind.REJECTED;
                        break registration;
                    }
                }
            }
            if (failures >= MAX_REGISTER_RETRIES) {
                logger.error("activateLicence: gave up after %d retries", MAX_REGISTER_RETRIES);
            }

            // Activation failed (the message depends on the kind of failure)
            if (!success && !activationCancelled.get()) {
                // Example: ten waits give TIMEOUT, INVALID_KEY gives INVALID_KEY, FAILED gives
                // REJECTED, and an interruption gives null.
                FailKind reason = failures >= MAX_REGISTER_RETRIES ? FailKind.TIMEOUT : loopReason;
                FailKind finalReason = reason;
                Platform.runLater(() -> {
                    // The reset and the modal run on the FX thread, and only when the user is
                    // still on this screen.
                    loading.set(false);
                    showActivationFailure(finalReason);
                });
            }
        });
    }

    /**
     * Rendering for the failure modal — drives copy, CTAs and badge kind from {@link FailKind}.
     */
    private void showActivationFailure(FailKind reason) {
        // Static "ban" icon for activation-failure modals.
        FxIcons.IconDef bandIconDef = FxIcons.BAN();
        Node banIcon = FxIcons.icon(bandIconDef, 20, 20);
        banIcon.getStyleClass().add("fx-icon--danger");
        // A null reason (interrupted loop) falls back to the REJECTED copy and its retry action.
        FailKind kind = reason != null ? reason : FailKind.REJECTED;

        ConfirmModalController modal = new ConfirmModalController(450);
        switch (kind) {
            // An invalid key offers no retry; the only action restarts the flow.
            case INVALID_KEY -> modal.configure(
                    ViewControllerHelper.getString("licence_activation_failed_title"),
                    ViewControllerHelper.getString("licence_activation_failed_invalid_key_description"),
                    banIcon,
                    List.of(ConfirmModalController.ConfirmationAction.of(
                            ViewControllerHelper.getString("licence_activation_failed_start_over_button"),
                            List.of("c-button", "c-button--primary", "c-button--md"),
                            this::closeFlow
                    ).asDefault())
            );
            // Retry calls doActivateLicence directly, which skips the expiry and replace
            // confirmations and starts a fresh ten-attempt loop.
            case REJECTED -> modal.configure(
                    ViewControllerHelper.getString("licence_activation_failed_title"),
                    ViewControllerHelper.getString("licence_activation_failed_server_description"),
                    banIcon,
                    List.of(
                            ConfirmModalController.ConfirmationAction.of(
                                    ViewControllerHelper.getString("licence_activation_failed_retry_button"),
                                    List.of("c-button", "c-button--primary", "c-button--md"),
                                    this::doActivateLicence
                            ).asDefault(),
                            ConfirmModalController.ConfirmationAction.of(
                                    ViewControllerHelper.getString("modal.cancel"),
                                    List.of("c-button", "c-button--secondary-outline", "c-button--md"),
                                    () -> {}
                            ).asCancel()
                    )
            );
            case TIMEOUT -> modal.configure(
                    ViewControllerHelper.getString("licence_activation_failed_title"),
                    ViewControllerHelper.getString("licence_activation_failed_timeout_description"),
                    banIcon,
                    List.of(
                            ConfirmModalController.ConfirmationAction.of(
                                    ViewControllerHelper.getString("licence_activation_failed_retry_button"),
                                    List.of("c-button", "c-button--primary", "c-button--md"),
                                    this::doActivateLicence
                            ).asDefault(),
                            ConfirmModalController.ConfirmationAction.of(
                                    ViewControllerHelper.getString("modal.cancel"),
                                    List.of("c-button", "c-button--secondary-outline", "c-button--md"),
                                    () -> {}
                            ).asCancel()
                    )
            );
        }
        // Only TIMEOUT gets a warning badge; INVALID_KEY and REJECTED get the danger badge.
        modal.setBadgeKind(kind == FailKind.TIMEOUT ? ConfirmModalController.BadgeKind.WARNING : ConfirmModalController.BadgeKind.DANGER);
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, false));
    }

    /**
     * Each kind picks the copy, the actions and the badge of the failure modal.
     */
    private enum FailKind {INVALID_KEY, REJECTED, TIMEOUT}
}
