/*
 * Reacts to TCP messages carrying a Keycloak redirect URI: onReceived drops any message with
 * another id, no data, or data that is not a redirect URI, and hands the rest to
 * AsyncTaskExecutor. There, the code and redirect type are read from the URL, and only a REAUTH
 * redirect goes on. handleReAuth then trades the code for tokens using the session KeycloakManager
 * holds for the re-authentication in progress, and passes the resulting auth state back to
 * KeycloakManager.
 */
package io.olvid.windows.messenger.keycloak.listeners;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.SimpleAuthState;
import io.olvid.windows.messenger.keycloak.pojos.TokenEndpointResponsePojo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class KeycloakReAuthentificationListener implements NotificationListener<TcpMessageNotification> {

    private final AppLogger logger = new AppLogger(getClass());

    @Override
    public void onReceived(TcpMessageNotification tcpMessageNotificationType) {
        // Any of the three rejections is logged with the same trace message and ends handling.
        if (tcpMessageNotificationType.getNotificationType().messageId != TcpServerNC.TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI.messageId
                || tcpMessageNotificationType.data.isEmpty()
                || !KeycloakUtils.isRedirectUri(tcpMessageNotificationType.data)) {
            logger.trace("tcpMessageNotificationTypeConsumer received empty notification for type : " + tcpMessageNotificationType.getNotificationType());
            return;
        }
        logger.trace("tcpMessageNotificationTypeConsumer received redirect url, parsing...");
        // Parsing and the token request run as a submitted task instead of inside onReceived.
        AsyncTaskExecutor.submitTask(() -> {
            handleRedirectUrl(tcpMessageNotificationType);
        });
    }

    private void handleRedirectUrl(@NotNull TcpMessageNotification tcpMessageNotification) {

        String code = KeycloakUtils.getStringCodeFromRedirectUrl(tcpMessageNotification.data);
        Optional<KeycloakManager.RedirectType> redirectTypeOpt = Optional.ofNullable(KeycloakUtils.getRedirectTypeFromUrl(tcpMessageNotification.data));
        logger.debug("handleRedirectUrl code : " + code);
        // A URL whose redirect type cannot be read is dropped; any type other than REAUTH is
        // ignored below.
        if (redirectTypeOpt.isEmpty())
            return;

        KeycloakManager.RedirectType redirectType = redirectTypeOpt.get();

        if (redirectType == KeycloakManager.RedirectType.REAUTH) {
            handleReAuth(code);
        }
    }

    private void handleReAuth(String code) {
        // A code arriving while KeycloakManager has no re-authentication session is logged and
        // discarded.
        Optional<KeycloakManager.KeycloakSessionConfigData> keycloakSessionConfigData = KeycloakManager.getInstance().getCurrentlyReAuthenticatingKCSessionData();
        if (keycloakSessionConfigData.isEmpty()) {
            logger.error("handleRedirectUrl can't find any session data for authentication");
            return;
        }
        // Sends the session key, the received code and the first element of the session's code
        // challenge pair; only the response half of the returned pair is used below.
        Pair<Integer, TokenEndpointResponsePojo> codeWithResponse = KeycloakManager.getInstance().getAccessToken(
                Optional.of(keycloakSessionConfigData.get().key()),
                code,
                keycloakSessionConfigData.get().codeChallenge().getFirst(),
                Optional.empty()
        );
        // Turns the relative lifetime in seconds into an absolute epoch time in milliseconds, for
        // example expiresIn 300 gives now + 300000; the 1000L keeps the product in long
        // arithmetic.
        SimpleAuthState simpleAuthState = new SimpleAuthState(
                codeWithResponse.getSecond().getAccessToken(),
                codeWithResponse.getSecond().getRefreshToken(),
                System.currentTimeMillis() + (codeWithResponse.getSecond().getExpiresIn() * 1000L)
        );
        KeycloakManager.getInstance().reAuthenticationSuccessful(keycloakSessionConfigData.get(), simpleAuthState);
    }
}
