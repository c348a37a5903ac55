/*
 * Obtains TURN credentials for the owned identity, then builds and starts a WebRTC peer driver for
 * the source side of a history transfer. execute stores the context, subscribes to TURN credential
 * notifications, requests credentials and waits, while onReceived stores matching credentials in
 * the context's WebRTC profile and sets stopWait. runAfterCredentialsReceived then builds an RTC
 * configuration, adding a TURN server only when usable credentials exist, and creates the driver,
 * stores it in that profile and starts it. The subscription is removed on every exit from execute.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source.steps;

import dev.onvoid.webrtc.PortAllocatorConfig;
import dev.onvoid.webrtc.RTCConfiguration;
import dev.onvoid.webrtc.RTCIceServer;

import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.history_transfer.HistoryTransferRTCDriver;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.common.WebRTCBootstrapStep;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.source.SrcHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.rtc.RTCConfigurationBuilder;

import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;

public class CreatePeerConnectionStep
        extends WaitingStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason>
        implements NotificationListener<UtilityNC.TurnCredentialsNotification>, WebRTCBootstrapStep {

    /**
     * Used verbatim as the only URL of the ICE server built in turnIceServer; nothing is
     * substituted into it.
     */
    private static final String TURN_SRV_URL_FORMAT
            = "turn:turn.example:5349?transport=udp";


    @Override
    public Result execute(SrcHistoryTransferProtocolCtxt protocolContext) {
        // Stored before subscribing, because onReceived reads the owned identity from this field
        // and can run as soon as the subscription exists.
        this.context = protocolContext;

        // Fetched once and used both in the wait condition and when the configuration is built, so
        // both read the same profile object.
        TransportProfile.WebRTC rtc =
                protocolContext.requireWebRTC();

        // Subscribing before the credential request means a notification delivered during or right
        // after getTurnCredentials still reaches onReceived.
        NCRegistry.getUtilityNC()
                .subscribe(
                        UtilityNC.UtilityNotificationEnumType.TURN_CREDENTIALS_NOTIFICATION,
                        this);
        try {
            Api.getOwnedIdentityApi()
                    .getTurnCredentials(context.getOwnedIdentityBytes(),
                            new UUID(0, 0),
                            "caller",
                            "recipient");
            // Wait until onReceived stores the credentials
            executeWait(() -> rtc.getCredentialsOpt().isEmpty());

            // The wait can end with no credentials stored, so runAfterCredentialsReceived checks
            // again and returns FAILED with NO_TURN_CREDENTIALS instead of building a
            // configuration.
            return runAfterCredentialsReceived(rtc);
        } finally {
            NCRegistry.getUtilityNC()
                    .unSubscribe(
                            UtilityNC.UtilityNotificationEnumType.TURN_CREDENTIALS_NOTIFICATION,
                            this);
        }
    }


    private SrcHistoryTransferProtocolCtxt context;

    private Result runAfterCredentialsReceived(
            TransportProfile.WebRTC rtc) {
        if (rtc.getCredentialsOpt().isEmpty()) {
            this.failReasonOpt = HistoryTransferProtocolNC.HTPFailReason.NO_TURN_CREDENTIALS;
            return Result.FAILED;
        }

        RTCConfigurationBuilder rtcConfigurationBuilder =
                RTCConfigurationBuilder.builder();

        // Stored credentials may still not be usable; in that case no ICE server is added and, as
        // the warning says, only host candidates remain.
        rtc.getUsableCredentialsOpt()
                .ifPresentOrElse(
                        cred -> rtcConfigurationBuilder.addIceServer(turnIceServer(cred)),
                        () -> logger.warning("CreatePeerConnectionStep::runAfterCredentialsReceived " +
                                "no TURN credentials -- falling back to host candidates (same-network transfer only)")
                );

        // With STUN disabled and IPv6 off, including on Wi-Fi, candidates come from IPv4 host
        // addresses plus the TURN relay when one was added.
        PortAllocatorConfig portAllocatorConfig = new PortAllocatorConfig();
        portAllocatorConfig.setDisableStun(true);
        portAllocatorConfig.setEnableIpv6(false);
        portAllocatorConfig.setEnableIpv6OnWifi(false);

        rtcConfigurationBuilder
                .setPortAllocationConfig(portAllocatorConfig);

        RTCConfiguration rtcConfiguration =
                rtcConfigurationBuilder.build();

        HistoryTransferRTCDriver driver =
                HistoryTransferRTCDriver.of(Optional.of(rtcConfiguration));

        // The driver is placed in the shared WebRTC profile before start, so it is reachable
        // through the context from the moment it runs.
        rtc.setRtcPeerDriver(driver);

        driver.start();

        return Result.SUCCESS;
    }

    /**
     * Builds a one-URL ICE server whose username and password are the pair's first and second
     * values, as stored by onReceived.
     */
    private static RTCIceServer turnIceServer(Pair<String, String> cred) {
        RTCIceServer rtcIceServer = new RTCIceServer();

        rtcIceServer.urls.add(TURN_SRV_URL_FORMAT);
        rtcIceServer.username = cred.getFirst();
        rtcIceServer.password = cred.getSecond();

        return rtcIceServer;
    }

    /**
     * The step that follows this one is StartRTCNegotiationStep.
     */
    @Override
    public AbstractStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> getNextStep() {
        return new StartRTCNegotiationStep();
    }


    @Override
    public void onReceived(UtilityNC.TurnCredentialsNotification turnCredentialsNotification) {
        // Arrays.equals compares the identity bytes by content; notifications for any other owned
        // identity are ignored and do not end the wait. Credentials are stored before stopWait is
        // set, so they are already present when the wait ends.
        if (Arrays.equals(context.getOwnedIdentityBytes(), turnCredentialsNotification.ownedIdentityBytes())) {
            String user = turnCredentialsNotification.username();
            String pwd = turnCredentialsNotification.pwd();

            context.requireWebRTC()
                    .setCredentials(Pair.of(user, pwd));
            stopWait.set(true);
        }
    }
}
