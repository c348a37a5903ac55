/*
 * Holds the observable JavaFX state for a Keycloak configuration summary: four strings for the
 * server URL, identity provider URL, client id and client secret, plus an authentication URL and
 * two validity flags. setConfiguration fills the four strings from a ConfigurationPojo, taking the
 * top-level server and three values from its nested getKeycloak() object. reset empties all five
 * strings and sets both flags back to true. Views bind to the property accessors, so values
 * changed through the setters show up in bound controls.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak;

import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.logger.AppLogger;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class KeycloakConfigurationSummaryModel {

    /**
     * Package-private, so views in the same package can reach these directly; the public getters
     * return these same instances, so both paths observe one value.
     */
    final StringProperty olvidServerUrl = new SimpleStringProperty();
    final StringProperty identityProviderUrl = new SimpleStringProperty();
    final StringProperty serverClientIdValue = new SimpleStringProperty();
    final StringProperty serverClientSecretValue = new SimpleStringProperty();

    /**
     * Both flags start true, so error UI bound to their negation stays hidden until something sets
     * a flag to false; reset restores this starting state.
     */
    private final BooleanProperty configurationValid = new SimpleBooleanProperty(true);
    private final BooleanProperty authentificationValid = new SimpleBooleanProperty(true);

    private final StringProperty authenticationUrl = new SimpleStringProperty();

    public KeycloakConfigurationSummaryModel() {
        AppLogger.d("KeycloakConfigurationSummaryModel::KeycloakConfigurationSummaryModel()");
    }

    public boolean isConfigurationValid() {
        return this.configurationValid.get();
    }

    public BooleanProperty configurationValidProperty() {
        return configurationValid;
    }

    public StringProperty getOlvidServerProperty() {
        return olvidServerUrl;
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

    public StringProperty authenticationUrlProperty() {
        return this.authenticationUrl;
    }

    public void setAuthenticationUrl(String authenticationUrl) {
        this.authenticationUrl.set(authenticationUrl);
    }

    /**
     * Gives the same result as isConfigurationValid, since both read the one property.
     */
    public boolean getConfigurationValid() {
        return configurationValid.get();
    }

    public void setConfigurationValid(boolean configurationValid) {
        this.configurationValid.set(configurationValid);
    }

    public boolean isAuthentificationValid() {
        return authentificationValid.get();
    }

    public BooleanProperty authentificationValidProperty() {
        return authentificationValid;
    }

    public void setAuthentificationValid(boolean authentificationValid) {
        this.authentificationValid.set(authentificationValid);
    }

    /**
     * Sets empty strings rather than null, so listeners see a non-null value after reset.
     * authenticationUrl is cleared here too, though setConfiguration never sets it.
     */
    public void reset() {
        olvidServerUrl.setValue("");
        identityProviderUrl.setValue("");
        serverClientIdValue.setValue("");
        serverClientSecretValue.setValue("");
        authenticationUrl.setValue("");

        configurationValid.set(true);
        authentificationValid.set(true);
    }

    /**
     * A null pojo throws NullPointerException. A null nested getKeycloak() result fails on the
     * second line, after olvidServerUrl has already changed. authenticationUrl and both flags are
     * left untouched.
     */
    public void setConfiguration(ConfigurationPojo configurationKeycloakPojo) {
        olvidServerUrl.setValue(configurationKeycloakPojo.getServer());
        identityProviderUrl.setValue(configurationKeycloakPojo.getKeycloak().getServer());
        serverClientIdValue.setValue(configurationKeycloakPojo.getKeycloak().getClientId());
        serverClientSecretValue.setValue(configurationKeycloakPojo.getKeycloak().getClientSecret());
    }
}
