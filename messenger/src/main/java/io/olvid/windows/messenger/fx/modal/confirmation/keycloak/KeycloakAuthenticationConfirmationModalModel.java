/*
 * Holds the observable state of the Keycloak authentication modal and drives it from
 * authentication protocol notifications. startAuthenticationProtocol raises loading and registers
 * this object as the listener with the KeycloakManager singleton. Each notification then reaches
 * onReceived, which sets the progress text, error text and success/failed flags according to the
 * notification type. On failure, loading and the manual redirect input are reset, and an error
 * toast is shown unless the failure was an interruption. stopAuthenticationProtocol asks the
 * manager to stop the running protocol.
 */
package io.olvid.windows.messenger.fx.modal.confirmation.keycloak;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.protocol.AuthenticationProtocol;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.IOException;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class KeycloakAuthenticationConfirmationModalModel implements NotificationListener<AuthenticationProtocol.KeycloakAuthenticationNotification> {
    private final AppLogger logger = new AppLogger(KeycloakAuthenticationConfirmationModalModel.class);

    /**
     * Passed unchanged to KeycloakManager when the protocol starts and not read anywhere else in
     * this class.
     */
    private final byte[] ownedIdentityBytes;

    /**
     * After construction, this class changes these properties only inside smartUIUpdate callbacks.
     * loading is raised by startAuthenticationProtocol and lowered only on failure. Each progress
     * notification and each success clears failed.
     */
    public final BooleanProperty loading;
    public final BooleanProperty success;
    public final BooleanProperty failed;
    public final BooleanProperty showManualRedirectInput;
    public final StringProperty errorLabel;
    public final StringProperty progressLabel;
    public final StringProperty redirectInput;

    public KeycloakAuthenticationConfirmationModalModel(byte[] ownedIdentityBytes) {
        logger.info("KeycloakAuthenticationConfirmationModalModel::new");
        this.loading = new SimpleBooleanProperty(false);
        this.progressLabel = new SimpleStringProperty();
        this.errorLabel = new SimpleStringProperty();
        this.success = new SimpleBooleanProperty(false);
        this.failed = new SimpleBooleanProperty(false);
        this.showManualRedirectInput = new SimpleBooleanProperty(false);
        this.redirectInput = new SimpleStringProperty();
        this.ownedIdentityBytes = ownedIdentityBytes;

        // Gives the modal a message before any notification has arrived.
        this.progressLabel.set(ViewControllerHelper.getString("keycloak_authentication_required_text"));
    }

    @Override
    public void onReceived(AuthenticationProtocol.KeycloakAuthenticationNotification keycloakAuthenticationNotification) {
        logger.debug("KeycloakAuthenticationConfirmationModalModel::onReceived received enrollement notification : %s", keycloakAuthenticationNotification.getNotificationType());
        ViewControllerHelper.smartUIUpdate(() -> {
            // Java requires a pattern switch statement to be exhaustive, so a new notification
            // subtype needs its own case here.
            switch (keycloakAuthenticationNotification) {
                // Each progress case clears the error text and the failed flag, so a retry after a
                // failure starts from a clean state.
                case AuthenticationProtocol.WaitingForAuthorizationCodeNotification waitingForAuthorizationCode -> {
                    errorLabel.set(null);
                    failed.set(false);
                    this.progressLabel.set(ViewControllerHelper.getString("waiting_for_redirect_url_code"));
                    try {
                        AppRuntimeHelper.launchBrowser(waitingForAuthorizationCode.authenticationUrl());
                    } catch (IOException e) {
                        this.errorLabel.set(ViewControllerHelper.getString("open_browser_failed_label"));
                        // continue waiting
                    }
                }
                case AuthenticationProtocol.WaitingForAccessTokenNotification waitingForAccessToken -> {
                    errorLabel.set(null);
                    failed.set(false);
                    this.progressLabel.set(ViewControllerHelper.getString("waiting_for_access_token_label"));
                }
                case AuthenticationProtocol.DiscoveringNotification discovering -> {
                    errorLabel.set(null);
                    failed.set(false);
                    this.progressLabel.set(ViewControllerHelper.getString("discovering_keycloak_server"));
                }
                // Success only sets the flags; the progress and error labels keep their last text.
                case AuthenticationProtocol.AuthenticationSuccessNotification ignored -> {
                    this.success.set(true);
                    this.failed.set(false);
                }
                case AuthenticationProtocol.AuthenticationProtocolFailed authenticationProtocolFailed -> {
                    // Several codes share one message: bad response and server error map to one
                    // label, and five identity or state codes map to the internal-error label.
                    // RFC_INTERRUPTED sets no text, so errorLabel keeps whatever it held before.
                    switch (authenticationProtocolFailed.failMessage()) {
                        case RFC_NETWORK_ERROR:
                            this.errorLabel.setValue(ViewControllerHelper.getString("keycloak_network_error_label"));
                            break;
                        case RFC_BAD_RESPONSE:
                        case RFC_SERVER_ERROR:
                            this.errorLabel.setValue(ViewControllerHelper.getString("keycloak_bad_response_label"));
                            break;
                        case RFC_BAD_REDIRECT_URL:
                            this.errorLabel.setValue(ViewControllerHelper.getString("keycloak_authentication_failed_bad_redirect"));
                            break;
                        case RFC_IDENTITY_NOT_MANAGED:
                        case RFC_INTERNAL_ERROR:
                        case RFC_AUTHENTICATION_REQUIRED:
                        case RFC_INVALID_AUTH_STATE:
                        case RFC_INVALID_DETAILS_SIGNATURE:
                            this.errorLabel.setValue(ViewControllerHelper.getString("keycloak_identity_internal_error_label"));
                            break;
                        case RFC_IDENTITY_ALREADY_UPLOADED:
                            this.errorLabel.setValue(ViewControllerHelper.getString("on_boarding_flow_keycloak_already_uploaded"));
                            break;
                        case RFC_IDENTITY_REVOKED:
                            this.errorLabel.setValue(ViewControllerHelper.getString("keycloak_binding_error_identity_revoked_text_label"));
                            break;
                        case RFC_INTERRUPTED:
                            logger.debug("KeycloakAuthenticationConfirmationModalModel::onReceived protocol interrupted (prolly by user)");
                            break;
                    }
                    // This runs for every failure code, interruption included: the modal ends in a
                    // non-loading failed state, with the manual redirect field hidden and emptied.
                    this.progressLabel.set(ViewControllerHelper.getString("authentication_error_label"));
                    this.loading.set(false);
                    this.showManualRedirectInput.set(false);
                    this.redirectInput.set(null);
                    this.failed.set(true);
                    // An interruption is only logged above, and no toast is raised for it.
                    if (authenticationProtocolFailed.failMessage() != KeycloakUtils.RfcError.RFC_INTERRUPTED) {
                        Toast.error(ViewControllerHelper.getString("keycloak_toast_reauth_failed_title"), ViewControllerHelper.getString("keycloak_toast_reauth_failed_message"));
                    }
                }
            }
        });
    }

    public void startAuthenticationProtocol() {
        // loading is set before the protocol starts, and this model is passed as the listener for
        // every later notification.
        ViewControllerHelper.smartUIUpdate(() -> this.loading.set(true));
        KeycloakManager.getInstance().startAuthenticationProtocol(ownedIdentityBytes, Optional.empty(), this);
    }

    public void stopAuthenticationProtocol() {
        KeycloakManager.getInstance().stopAuthenticationProtocol();
    }
}
