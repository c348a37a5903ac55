/*
 * Holds the state of the Keycloak authentication step for a restricted transfer and drives the
 * transfer-authentication protocol. startProtocol reads the transfer parameters from the flow's
 * sync model and starts the protocol through KeycloakManager, registering this object as the
 * listener. onReceived turns each protocol notification into changes on the bound properties and
 * the flow's sub-text. After a success it starts a 10-second daemon timer. If the flow is still in
 * AUTHENTICATION_REQUIRED when the timer fires, the timer reports a failure. The timer is
 * cancelled on failure, on a new attempt and on destroy.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.fx.modal.confirmation.keycloak.KeycloakAuthenticationConfirmationModalModel;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.protocol.TransferRestrictedAuthenticationProtocol;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class RestrictedTransferAuthenticationRequiredModel implements NotificationListener<TransferRestrictedAuthenticationProtocol.KeycloakTransfertRestrictedAuthenticationNotification> {

    private final AppLogger logger = new AppLogger(KeycloakAuthenticationConfirmationModalModel.class);

    /**
     * loading becomes true when an attempt starts. Only a failure notification or the timeout sets
     * it back to false, because a success leaves it true.
     */
    public final BooleanProperty loading = new SimpleBooleanProperty(false);
    public final StringProperty errorLabel = new SimpleStringProperty();
    public final BooleanProperty success = new SimpleBooleanProperty(false);
    public final BooleanProperty failed = new SimpleBooleanProperty(false);

    /**
     * False keeps the paste field hidden behind the hyperlink, and every failure path resets it to
     * false.
     */
    public final BooleanProperty showManualRedirectInput = new SimpleBooleanProperty(false);
    public final StringProperty redirectInput = new SimpleStringProperty();

    // If the transfer does not complete after the authentication proof succeeded, force a failure.
    private static final long PROOF_COMPLETION_TIMEOUT_MS = 10_000L;
    /**
     * This is null whenever no timeout is pending. Each start replaces it with a fresh Timer,
     * because a cancelled Timer cannot be reused.
     */
    private Timer proofCompletionTimeoutTimer;

    final IdentityManagementFlowModel identityManagementFlowModel;

    /**
     * isRetry is false before the first startProtocol call. Every later call stops the running
     * transfer protocol before starting a new one.
     */
    public boolean isRetry = false;

    public RestrictedTransferAuthenticationRequiredModel(IdentityManagementFlowModel identityManagementFlowModel) {
        logger.info("KeycloakAuthenticationConfirmationModalModel::new");
        this.identityManagementFlowModel = identityManagementFlowModel;
    }

    @Override
    public void onReceived(TransferRestrictedAuthenticationProtocol.KeycloakTransfertRestrictedAuthenticationNotification notification) {
        logger.debug("RestrictedTransferAuthenticationRequiredModel::onReceived received enrollement notification : %s", notification.getNotificationType());
        // Every property change goes through smartUIUpdate, the same helper the timeout path uses
        // from its timer thread, because these properties are bound to JavaFX nodes.
        ViewControllerHelper.smartUIUpdate(() -> {
            switch (notification) {
                case TransferRestrictedAuthenticationProtocol.BuildingAuthenticationUrl ignored -> identityManagementFlowModel.setSubText(ViewControllerHelper.getString("discovering_keycloak_server"));
                case TransferRestrictedAuthenticationProtocol.WaitingForTransferUserAuthentication waiting -> {
                    // Clearing the message and the failed flag lets a new attempt start without
                    // the previous failure still showing.
                    errorLabel.set(null);
                    failed.set(false);
                    identityManagementFlowModel.setSubText("waiting_for_user_authentication_label");
                    try {
                        AppRuntimeHelper.launchBrowser(waiting.authRequest());
                    } catch (IOException e) {
                        errorLabel.set(ViewControllerHelper.getString("open_browser_failed_label"));
                    }
                }
                case TransferRestrictedAuthenticationProtocol.VerifyingAuthenticationProofForTransfer ignored -> {
                    errorLabel.set(null);
                    identityManagementFlowModel.setSubText("verifying_authentication_proof_label");
                }
                case TransferRestrictedAuthenticationProtocol.TransferAuthenticationFailure failure -> {
                    // The timeout is cancelled first, so a timer left over from an earlier success
                    // cannot later overwrite this failure's message.
                    cancelProofCompletionTimeout();
                    failed.set(true);
                    loading.set(false);
                    // Setting redirectInput to null empties the bound text field and disables its
                    // next button, and the next line hides the paste field again.
                    redirectInput.set(null);
                    showManualRedirectInput.set(false);
                    switch (failure.rfcError()) {
                        case RFC_INTERNAL_ERROR,
                             RFC_INVALID_AUTH_STATE,
                             RFC_AUTHENTICATION_REQUIRED,
                             RFC_INVALID_DETAILS_SIGNATURE,
                             RFC_IDENTITY_NOT_MANAGED -> errorLabel.setValue(ViewControllerHelper.getString("keycloak_identity_internal_error_label"));
                        case RFC_NETWORK_ERROR -> errorLabel.setValue(ViewControllerHelper.getString("keycloak_network_error_label"));
                        case RFC_BAD_RESPONSE, RFC_SERVER_ERROR -> errorLabel.setValue(ViewControllerHelper.getString("keycloak_bad_response_label"));
                        case RFC_IDENTITY_ALREADY_UPLOADED -> errorLabel.setValue(ViewControllerHelper.getString("on_boarding_flow_keycloak_already_uploaded"));
                        case RFC_IDENTITY_REVOKED -> errorLabel.setValue(ViewControllerHelper.getString("keycloak_binding_error_identity_revoked_text_label"));
                        case RFC_BAD_REDIRECT_URL -> errorLabel.setValue(ViewControllerHelper.getString("keycloak_authentication_failed_bad_redirect"));
                        // An interruption still leaves failed true and loading false, but
                        // errorLabel keeps its previous value instead of getting a new message.
                        case RFC_INTERRUPTED -> logger.debug("RestrictedTransferAuthenticationRequiredModel::onReceived protocol interrupted (prolly by user)");
                    }
                }
                case TransferRestrictedAuthenticationProtocol.TransferAuthenticationSuccess ignored -> {
                    errorLabel.set(null);
                    success.set(true);
                    // A success does not clear loading, so the spinner keeps running. If the flow
                    // has not left AUTHENTICATION_REQUIRED ten seconds later,
                    // onProofCompletionTimeout turns this into a failure.
                    startProofCompletionTimeout();
                }
            }
        });
    }

    public void startProtocol() {
        loading.set(true);
        // Any timeout left over from an earlier success is cancelled so it cannot fire during this
        // new attempt.
        cancelProofCompletionTimeout();
        if (isRetry) {
            KeycloakManager.getInstance().stopTransferAuthenticationProtocol();
        }
        ViewControllerHelper.smartUIUpdate(() -> loading.set(true));

        // Every parameter is read from identitySyncModel at call time, so the values must already
        // be filled in before validate is pressed. Passing this registers onReceived for the
        // protocol's notifications.
        KeycloakManager.getInstance().startTransferAuthenticationProtocol(
                identityManagementFlowModel.identitySyncModel.keycloakServerUrl.get(),
                identityManagementFlowModel.identitySyncModel.keycloakClientId.get(),
                identityManagementFlowModel.identitySyncModel.keycloakClientSecret.get(),
                identityManagementFlowModel.identitySyncModel.sas.get(),
                identityManagementFlowModel.identitySyncModel.sessionNumber.get(),
                BytesKey.of(identityManagementFlowModel.identitySyncModel.bytesOwnedIdentity.get()),
                identityManagementFlowModel.identitySyncModel.step.get(),
                identityManagementFlowModel.identitySyncModel.dialogUUID.get(),
                identityManagementFlowModel.identitySyncModel.encodedElements.get(),
               this);
        // The flag is set only after the start call, so the first attempt never calls
        // stopTransferAuthenticationProtocol and each later attempt does.
        isRetry = true;
    }

    private void startProofCompletionTimeout() {
        cancelProofCompletionTimeout();
        // The second argument makes the timer's thread a daemon, so a pending timeout does not
        // keep the JVM running at exit.
        proofCompletionTimeoutTimer = new Timer("RestrictedTransferProofCompletionTimeout", true);
        proofCompletionTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer's own thread, and onProofCompletionTimeout moves the work
                // to the UI through smartUIUpdate.
                onProofCompletionTimeout();
            }
        }, PROOF_COMPLETION_TIMEOUT_MS);
    }

    private void onProofCompletionTimeout() {
        ViewControllerHelper.smartUIUpdate(() -> {
            // The failure is shown only if the flow is still at AUTHENTICATION_REQUIRED. If the
            // transfer already moved the flow on, only the cleanup below runs.
            if (IdentityManagementFlow.SyncTargetState.AUTHENTICATION_REQUIRED.equals(identityManagementFlowModel.identitySyncModel.context.getCurrentState())) {
                logger.error("RestrictedTransferAuthenticationRequiredModel proof submitted but transfer did not complete within timeout -- surfacing failure");
                loading.set(false);
                success.set(false);
                failed.set(true);
                redirectInput.set(null);
                showManualRedirectInput.set(false);
                errorLabel.set(ViewControllerHelper.getString("onboarding_transfer_invalid_response_error_code_label"));
            }
            // Cancelling here stops the timer's thread once its single task has fired and clears
            // the field for the next attempt.
            cancelProofCompletionTimeout();
        });
    }

    private void cancelProofCompletionTimeout() {
        // The null check makes this call repeatable, so failure, restart, timeout and destroy can
        // each call it without tracking whether a timer exists.
        if (proofCompletionTimeoutTimer != null) {
            proofCompletionTimeoutTimer.cancel();
            proofCompletionTimeoutTimer = null;
        }
    }

    public void destroy() {
        cancelProofCompletionTimeout();
    }
}
