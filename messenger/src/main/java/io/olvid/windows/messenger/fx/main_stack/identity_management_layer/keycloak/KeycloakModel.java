/*
 * Holds the JavaFX-observable state of a Keycloak enrollment screen and passes user actions on to
 * the enrollment machinery. setConfiguration fills the server, identity provider, client id and
 * secret, and the optional magic value from a configuration object. startEnrollementProtocol then
 * hands those values, plus the listener given at construction, to the KeycloakManager singleton.
 * The status properties are public so views can bind to them, and a pasted redirect URI is
 * forwarded as a TCP message notification. reset clears the form and stops the protocol; it leaves
 * failed, authenticationInProgress, manualRedirectInputEnabled and redirectUserInput as they are.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak;

import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.keycloak.protocol.EnrollementProtocol;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;

import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class KeycloakModel {
    final StringProperty olvidServerUrl = new SimpleStringProperty();
    final StringProperty identityProviderUrl = new SimpleStringProperty();
    final StringProperty serverClientIdValue = new SimpleStringProperty();
    final StringProperty serverClientSecretValue = new SimpleStringProperty();
    /**
     * Both validity flags start true, so the screen shows a valid state until
     * setConfigurationValid or setAuthentificationValid reports otherwise; reset puts them back to
     * true.
     */
    private final BooleanProperty configurationValid = new SimpleBooleanProperty(true);
    private final BooleanProperty authentificationValid = new SimpleBooleanProperty(true);
    private final StringProperty authenticationUrl = new SimpleStringProperty();

    public final StringProperty keycloakProtocolStateLabel = new SimpleStringProperty(); // updated every time a new state occurs
    public final StringProperty errorCodeLabel = new SimpleStringProperty(); // set only when protocol fails
    public final StringProperty redirectUserInput = new SimpleStringProperty(); // set when taking the URI as user input
    public final BooleanProperty failed = new SimpleBooleanProperty(false); // true only when protocol fails, to give user the possibility to retry
    public final BooleanProperty authenticationInProgress = new SimpleBooleanProperty(false); // true while the authentication is running
    public final BooleanProperty manualRedirectInputEnabled = new SimpleBooleanProperty(false); // when protocol requires user input, will be automatically set but user can enable it even if not required

    /**
     * Empty means no magic value was configured; isMagicLink reports exactly this presence, and
     * the same Optional is passed unchanged to the manager on every start.
     */
    private Optional<ConfigurationPojo.KeycloakMagic> magic = Optional.empty();

    /**
     * Kept so each start, including a retry after failure, registers the same listener for
     * enrollment output.
     */
    NotificationListener<EnrollementProtocol.KeycloakEnrollementOutputNotification> keycloakEnrollementOutputNotificationListener;

    public KeycloakModel(NotificationListener<EnrollementProtocol.KeycloakEnrollementOutputNotification> keycloakEnrollementOutputNotificationListener) {
        AppLogger.d("KeycloakModel::KeycloakModel()");
        this.keycloakEnrollementOutputNotificationListener = keycloakEnrollementOutputNotificationListener;
    }

    public BooleanProperty configurationValidProperty() {
        return configurationValid;
    }

    public BooleanProperty authentificationValidProperty() {
        return authentificationValid;
    }

    public StringProperty getIdentityProviderUrlProperty() {
        return identityProviderUrl;
    }

    public StringProperty getServerClientIdProperty() {
        return serverClientIdValue;
    }

    public StringProperty getServerClientSecretProperty() {
        return serverClientSecretValue;
    }

    public String getAuthenticationUrl() {
        return this.authenticationUrl.get();
    }

    public void setAuthenticationUrl(final String authenticationUrl) {
        this.authenticationUrl.set(authenticationUrl);
    }

    public void setConfigurationValid(boolean configurationValid) {
        this.configurationValid.set(configurationValid);
    }

    public void setAuthentificationValid(boolean authentificationValid) {
        this.authentificationValid.set(authentificationValid);
    }

    /**
     * Precondition: redirectUserInput must not be null, since trim on null throws
     * NullPointerException; the view's next button is disabled while the field is empty.
     * Surrounding whitespace is dropped, so " abc " is posted as "abc" under the
     * KEYCLOAK_AUTHENTICATION_REDIRECT_URI message id.
     */
    public void sendRedirectInput() {
        TcpMessageNotification tcpMessageNotification = new TcpMessageNotification(
                TcpServerNC.TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI.messageId,
                redirectUserInput.get().trim()
        );
        NCRegistry.getTCPServerNC().postNotification(tcpMessageNotification);
    }

    public void reset() {
        this.olvidServerUrl.setValue("");
        this.identityProviderUrl.setValue("");
        this.serverClientIdValue.setValue("");
        this.serverClientSecretValue.setValue("");
        this.authenticationUrl.setValue("");
        this.configurationValid.set(true);
        this.authentificationValid.set(true);
        this.keycloakProtocolStateLabel.setValue("");
        this.errorCodeLabel.setValue("");
        this.magic = Optional.empty();
        // The stop request comes last, after every field has been cleared.
        stopEnrollementProtocol(); // this should stop the keycloak protocol
    }

    /**
     * Precondition: getKeycloak() must return non-null, as it is dereferenced three times; a null
     * magic is allowed and becomes Optional.empty(), which makes isMagicLink false.
     */
    public void setConfiguration(ConfigurationPojo configurationKeycloakPojo) {
        olvidServerUrl.setValue(configurationKeycloakPojo.getServer());
        identityProviderUrl.setValue(configurationKeycloakPojo.getKeycloak().getServer());
        serverClientIdValue.setValue(configurationKeycloakPojo.getKeycloak().getClientId());
        serverClientSecretValue.setValue(configurationKeycloakPojo.getKeycloak().getClientSecret());
        magic = Optional.ofNullable(configurationKeycloakPojo.getMagic());
    }

    public boolean isMagicLink() {
        return magic.isPresent();
    }

    public void startEnrollementProtocol() {
        // The secret is wrapped with ofNullable, so a null secret is passed as empty, but after
        // reset it is "" and is passed as a present, empty string.
        KeycloakManager.getInstance().startEnrollementProtocol(
                getIdentityProviderUrlProperty().get(),
                getServerClientIdProperty().get(),
                Optional.ofNullable(getServerClientSecretProperty().get()),
                magic,
                keycloakEnrollementOutputNotificationListener);
    }

    public void stopEnrollementProtocol() {
        KeycloakManager.getInstance().stopEnrollementProtocol();
    }


}
