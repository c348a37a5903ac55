/*
 * Handles invitation URIs received as TCP message notifications. After filtering on message type
 * and link classification, it parses the URL into an ObvUrlIdentity on the async executor. If
 * parsing succeeds, it records the link in the identity management model and opens the
 * invitation-link flow at identity selection.
 */
package io.olvid.windows.messenger.keycloak.listeners;

import io.olvid.engine.engine.types.identities.ObvUrlIdentity;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;
import io.olvid.windows.messenger.start_up.OlvidLinkClassifier;
import io.olvid.windows.messenger.start_up.OlvidLinkType;

public class InvitationLinkListener implements NotificationListener<TcpMessageNotification> {

    private final IdentityManagementFlowModel model;
    private final FlowStackContext<IdentityManagementFlow> flowContext;
    public InvitationLinkListener(IdentityManagementFlowModel model, FlowStackContext<IdentityManagementFlow> flowContext) {
        this.model = model;
        this.flowContext = flowContext;
    }

    @Override
    public void onReceived(TcpMessageNotification tcpMessageNotification) {
        AppLogger.d("InvitationLinkListener::onReceived() type: " + tcpMessageNotification.getNotificationType());

        // Message ids are compared as numbers; any non-invitation message returns at once, after
        // the debug log above.
        if (tcpMessageNotification.getNotificationType().messageId != TcpServerNC.TcpMessageNotificationEnumType.INVITATION_URI.messageId) {
            return;
        }

        if (OlvidLinkClassifier.classify(tcpMessageNotification.data) != OlvidLinkType.INVITATION) {
            return;
        }

        // Parsing runs as a submitted task, so onReceived returns before the identity is parsed.
        AsyncTaskExecutor.submitTask(() -> {
            String url = tcpMessageNotification.data;
            ObvUrlIdentity identity = ObvUrlIdentity.fromUrlRepresentation(url);

            // An unparsable URL is only logged, and no model or UI state changes.
            if (identity == null) {
                AppLogger.e("InvitationLinkListener::onReceived() cannot parse invitation URL");
                return;
            }

            // The model is set before the flow state is pushed; then the owned identity management
            // layer is shown and the main window is brought to the front.
            ViewControllerHelper.smartUIUpdate(() -> {
                model.setInvitationLink(url, identity);
                flowContext.pushState(IdentityManagementFlow.INVITATION_LINK, IdentityManagementFlow.InvitationLinkState.IDENTITY_SELECTION);
                MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.OWNED_IDENTITY_MANAGEMENT));
                ViewControllerHelper.MAIN_STAGE.toFront();
            });
        });
    }
}
