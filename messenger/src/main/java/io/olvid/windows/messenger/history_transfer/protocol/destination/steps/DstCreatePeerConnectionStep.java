/*
 * Builds the WebRTC peer driver for the destination. It subscribes to TURN credential
 * notifications, asks the identity API for credentials, and waits until the WebRTC profile holds
 * some. It then assembles an RTCConfiguration and stores a DstHistoryTransferRTCDriver on the
 * profile. onReceived fills in the credentials from the notification path and stops the wait,
 * using the context that execute saves first. The subscription is removed in a finally block
 * whether execute returns or throws, and DstWaitForOfferStep follows on success.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination.steps;

import dev.onvoid.webrtc.PortAllocatorConfig;
import dev.onvoid.webrtc.RTCConfiguration;
import dev.onvoid.webrtc.RTCIceServer;

import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.common.WebRTCBootstrapStep;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferRTCDriver;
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

public class DstCreatePeerConnectionStep
        extends WaitingStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason>
        implements NotificationListener<UtilityNC.TurnCredentialsNotification>, WebRTCBootstrapStep {

    private static final String TURN_SRV_URL_FORMAT = "turn:turn.messenger.example:5349?transport=udp";

    /**
     * Set at the start of execute, before the subscription, so onReceived can compare identities
     * against it.
     */
    private DstHistoryTransferProtocolCtxt context;

    @Override
    public Result execute(DstHistoryTransferProtocolCtxt protocolContext) {
        this.context = protocolContext;
        TransportProfile.WebRTC rtc = protocolContext.requireWebRTC();
        // request TURN credentials; the answer arrives as a TURN_CREDENTIALS_NOTIFICATION
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.TURN_CREDENTIALS_NOTIFICATION, this);
        try {
            // The listener is subscribed before this request, so an answer that comes back quickly
            // is not missed.
            Api.getOwnedIdentityApi().getTurnCredentials(context.getOwnedIdentityBytes(), new UUID(0L, 0L), "caller", "recipient");
            // Waits while no credentials are stored. onReceived also sets stopWait so the wait
            // ends as soon as a matching notification arrives.
            executeWait(() -> rtc.getCredentialsOpt().isEmpty());
            return runAfterCredentialsReceived(rtc);
        } finally {
            NCRegistry.getUtilityNC().unSubscribe(UtilityNC.UtilityNotificationEnumType.TURN_CREDENTIALS_NOTIFICATION, this);
        }
    }

    private Result runAfterCredentialsReceived(TransportProfile.WebRTC rtc) {
        // If the wait ended with nothing stored, the step fails with NO_TURN_CREDENTIALS.
        if (rtc.getCredentialsOpt().isEmpty()) {
            this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.NO_TURN_CREDENTIALS;
            return Result.FAILED;
        }
        // Stored credentials are not enough for a TURN server. Only getUsableCredentialsOpt
        // decides whether one is added, so unusable credentials still let the step continue with
        // host candidates alone.
        RTCConfigurationBuilder builder = RTCConfigurationBuilder.builder();
        // without usable TURN credentials no ICE server is added, so only host candidates are gathered
        // and the transfer can only work on the same network.
        rtc.getUsableCredentialsOpt()
                .ifPresentOrElse(
                        cred -> builder.addIceServer(turnIceServer(cred)),
                        () -> logger.warning("DstCreatePeerConnectionStep::runAfterCredentialsReceived no TURN credentials -- falling back to host candidates (same-network transfer only)")
                );
        PortAllocatorConfig portConf = new PortAllocatorConfig();
        // no STUN, so the device's address is not disclosed to a STUN server
        portConf.setDisableStun(true);
        // IPv6 candidates are disabled as well
        portConf.setEnableIpv6(false);
        portConf.setEnableIpv6OnWifi(false);
        builder.setPortAllocationConfig(portConf);
        RTCConfiguration rtcConf = builder.build();
        // The finished configuration is wrapped in an Optional for the driver factory. It is then
        // kept on the WebRTC profile for the steps that follow.
        DstHistoryTransferRTCDriver driver = DstHistoryTransferRTCDriver.of(Optional.of(rtcConf));
        rtc.setRtcPeerDriver(driver);
        return Result.SUCCESS;
    }

    /**
     * Builds one ICE server with the single fixed TURN URL. The pair's first element is used as
     * the username and the second as the password.
     */
    private static RTCIceServer turnIceServer(Pair<String, String> cred) {
        RTCIceServer iceServer = new RTCIceServer();
        iceServer.urls.add(TURN_SRV_URL_FORMAT);
        iceServer.username = cred.getFirst();
        iceServer.password = cred.getSecond();
        return iceServer;
    }

    @Override
    public AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> getNextStep() {
        return new DstWaitForOfferStep();
    }

    @Override
    public void onReceived(UtilityNC.TurnCredentialsNotification notification) {
        // Compares identity bytes by content, so notifications for another owned identity are
        // ignored and do not end the wait.
        if (Arrays.equals(context.getOwnedIdentityBytes(), notification.ownedIdentityBytes())) {
            context.requireWebRTC().setCredentials(Pair.of(notification.username(), notification.pwd()));
            stopWait.set(true);
        }
    }
}
