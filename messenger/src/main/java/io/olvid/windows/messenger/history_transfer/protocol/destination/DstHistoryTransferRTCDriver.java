/*
 * Drives the answering peer of the WebRTC link. start does nothing, so the driver waits for the
 * remote side to open a data channel, then stores that channel and posts its state.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination;

import dev.onvoid.webrtc.RTCConfiguration;
import dev.onvoid.webrtc.RTCDataChannel;

import io.olvid.windows.messenger.rtc.RTCConfigurationBuilder;
import io.olvid.windows.messenger.rtc.RTCDriverNC;
import io.olvid.windows.messenger.rtc.RTCPeerDriver;

import java.util.Optional;

public class DstHistoryTransferRTCDriver extends RTCPeerDriver {

    protected DstHistoryTransferRTCDriver(RTCConfiguration configuration) {
        super(configuration);
    }

    /**
     * An empty Optional falls back to a default configuration from RTCConfigurationBuilder.
     */
    public static DstHistoryTransferRTCDriver of(Optional<RTCConfiguration> rtcConfiguration) {
        if (rtcConfiguration.isPresent()) {
            return new DstHistoryTransferRTCDriver(rtcConfiguration.get());
        } else {
            return new DstHistoryTransferRTCDriver(RTCConfigurationBuilder.builder().build());
        }
    }

    @Override
    public void start() {
        // Don't create the data channel or offer here, just wait
    }

    @Override
    public void onDataChannel(RTCDataChannel dataChannel) {
        // Base handling runs first; the channel is then kept for later use, and its state at
        // arrival is posted.
        super.onDataChannel(dataChannel);
        this.dataChannel = dataChannel;
        rtcDriverNC.postNotification(RTCDriverNC.DataChannelState.of(dataChannel.getState()));
    }
}
