/*
 * Handles configuration URIs received as TCP message notifications for the Keycloak path. A link
 * that is not a configuration link marks the Keycloak configuration invalid; otherwise the URI is
 * loaded through the model on the async executor. A failed load marks the configuration invalid. A
 * load with a Keycloak block marks it valid, stores it and opens the Keycloak flow at its
 * configuration step. A load without a Keycloak block is logged and otherwise ignored.
 */
package io.olvid.windows.messenger.keycloak.listeners;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;
import io.olvid.windows.messenger.start_up.OlvidLinkClassifier;
import io.olvid.windows.messenger.start_up.OlvidLinkType;

/**
 * This listener is to handle application URIs
 * that contain keycloak configuration ONLY
 * */
public class KeycloakConfigurationUrlListener implements NotificationListener<TcpMessageNotification> {

    private final IdentityManagementFlowModel model;
    /**
     * Flow stack into which the Keycloak configuration state is pushed when a Keycloak block is
     * found.
     */
    private final FlowStackContext<IdentityManagementFlow> identityCreationFlowContext;

    public KeycloakConfigurationUrlListener(IdentityManagementFlowModel model, FlowStackContext<IdentityManagementFlow> identityCreationFlowContext) {
        this.model = model;
        this.identityCreationFlowContext = identityCreationFlowContext;
    }

    @Override
    public void onReceived(TcpMessageNotification tcpMessageNotification) {
        AppLogger.d("KeycloakConfigurationUrlListener::onReceived() type : " + tcpMessageNotification.getNotificationType());

        // Messages of other types fall through and do nothing, and the validity flag is left
        // untouched.
        if (tcpMessageNotification.getNotificationType().messageId == TcpServerNC.TcpMessageNotificationEnumType.CONFIGURATION_URI.messageId) {
            // Unlike the activation listener, which drops such a message silently, this listener
            // reports a misclassified configuration message to the Keycloak model as invalid.
            if (OlvidLinkClassifier.classify(tcpMessageNotification.data) != OlvidLinkType.CONFIGURATION) {
                ViewControllerHelper.smartUIUpdate(
                    () -> model.getKeycloakModel().setConfigurationValid(false)
                );
                return;
            }

            AsyncTaskExecutor.submitTask(() -> {
                String confUrl = tcpMessageNotification.data;
                // A null return from setAndLoadConfiguration is treated as an invalid
                // configuration.
                ConfigurationPojo configurationPojo = model.setAndLoadConfiguration(confUrl);
                if (configurationPojo == null) {
                    ViewControllerHelper.smartUIUpdate(
                            () -> model.getKeycloakModel().setConfigurationValid(false)
                    );
                } else if (configurationPojo.getKeycloak() != null) {
                    // push on state stack and move to stage keycloak
                    ViewControllerHelper.smartUIUpdate(() -> {
                        // Validity is set before the configuration, and both are set before the
                        // flow state push and the layer switch, all within one UI update.
                        model.getKeycloakModel().setConfigurationValid(true);
                        model.getKeycloakModel().setConfiguration(configurationPojo);

                        identityCreationFlowContext.pushState(IdentityManagementFlow.KEYCLOAK, IdentityManagementFlow.KeycloakState.KEYCLOAK_CONFIGURATION);
                        MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.OWNED_IDENTITY_MANAGEMENT));

                        ViewControllerHelper.MAIN_STAGE.toFront();
                    });
                } else {
                    // A configuration without a Keycloak block leaves the Keycloak model
                    // unchanged; server and API key configurations are picked up by the activation
                    // listener.
                    AppLogger.d("KeycloakConfigurationUrlListener::onReceived() configuration URI has no keycloak block, ignoring in keycloak listener");
                }
            });
        }

    }
}
