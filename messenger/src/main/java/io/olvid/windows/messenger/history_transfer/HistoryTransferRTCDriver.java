/*
 * Peer driver for history transfer. The factory uses the given RTC configuration or a
 * default-built one. Start opens a single data channel on the inherited peer connection and stores
 * it in the inherited dataChannel field.
 */
package io.olvid.windows.messenger.history_transfer;

import dev.onvoid.webrtc.RTCConfiguration;
import dev.onvoid.webrtc.RTCDataChannelInit;

import io.olvid.windows.messenger.rtc.RTCConfigurationBuilder;
import io.olvid.windows.messenger.rtc.RTCPeerDriver;

import java.util.Optional;

/**
 * RTC driver specialised for the history-transfer WebRTC path. On start it
 * creates a dedicated {@code datachannel-1} data channel with the explicit
 * id 1.
 */
public class HistoryTransferRTCDriver extends RTCPeerDriver {

    protected HistoryTransferRTCDriver(RTCConfiguration configuration) {
        super(configuration);
    }

    public static HistoryTransferRTCDriver of(Optional<RTCConfiguration> rtcConfiguration) {
        if (rtcConfiguration.isPresent()) {
            return new HistoryTransferRTCDriver(rtcConfiguration.get());
        } else {
            // An empty Optional falls back to the builder's defaults.
            RTCConfiguration defaultConfiguration = RTCConfigurationBuilder.builder().build();
            return new HistoryTransferRTCDriver(defaultConfiguration);
        }
    }

    @Override
    public void start() {
        RTCDataChannelInit dataChannelInit = new RTCDataChannelInit();
        dataChannelInit.id = 1;

        // Needs the inherited peerConnection to be set before start; otherwise this throws
        // NullPointerException.
        this.dataChannel = peerConnection.createDataChannel("datachannel-1", dataChannelInit);
    }
}
