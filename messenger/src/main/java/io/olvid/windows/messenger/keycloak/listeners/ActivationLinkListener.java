/*
 * Reacts to configuration URIs received as TCP message notifications that carry a server and API
 * key but no Keycloak block. It stores the pair in the licence activation model and brings the
 * identity management UI forward at the licence activation step. Messages of another type, and
 * links not classified as configuration links, are dropped before any parsing.
 */
package io.olvid.windows.messenger.keycloak.listeners;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;
import io.olvid.windows.messenger.start_up.OlvidLinkClassifier;
import io.olvid.windows.messenger.start_up.OlvidLinkType;

public class ActivationLinkListener implements NotificationListener<TcpMessageNotification> {

    private final IdentityManagementFlowModel model;
    private final FlowStackContext<IdentityManagementFlow> flowContext;

    public ActivationLinkListener(IdentityManagementFlowModel model, FlowStackContext<IdentityManagementFlow> flowContext) {
        this.model = model;
        this.flowContext = flowContext;
    }

    @Override
    public void onReceived(TcpMessageNotification tcpMessageNotification) {
        // Message ids are compared as numbers; any message other than a configuration URI is
        // ignored here.
        if (tcpMessageNotification.getNotificationType().messageId != TcpServerNC.TcpMessageNotificationEnumType.CONFIGURATION_URI.messageId) {
            return;
        }

        // This check guards the parse below, so only links classified as configuration links reach
        // getConfigurationFromUri.
        if (OlvidLinkClassifier.classify(tcpMessageNotification.data) != OlvidLinkType.CONFIGURATION) {
            return;
        }

        ConfigurationPojo configurationPojo = KeycloakUtils.getConfigurationFromUri(tcpMessageNotification.data);

        // Only configurations without Keycloak and with a non-blank server and API key are
        // handled. A null parse result or blank fields make this method do nothing, and Keycloak
        // configurations are left to the Keycloak listener.
        if (configurationPojo != null && configurationPojo.getKeycloak() == null && configurationPojo.getServer() != null && !configurationPojo.getServer().isBlank() && configurationPojo.getApikey() != null && !configurationPojo.getApikey().isBlank()) {
            AppLogger.i("ActivationLinkListener::onReceived() server=" + configurationPojo.getServer());

            model.getLicenceActivationModel().set(configurationPojo.getServer(), configurationPojo.getApikey());

            // The flow state is pushed first, then the owned identity management layer is shown
            // and the main window is raised, all in one UI update.
            ViewControllerHelper.smartUIUpdate(() -> {
                flowContext.pushState(IdentityManagementFlow.LICENCE_ACTIVATION, IdentityManagementFlow.LicenceActivationState.IDENTITY_SELECTION);
                MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.OWNED_IDENTITY_MANAGEMENT));
                ViewControllerHelper.MAIN_STAGE.toFront();
            });
        }
    }
}
