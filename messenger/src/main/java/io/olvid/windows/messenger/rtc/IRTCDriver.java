/*
 * Declares what a WebRTC peer driver must offer: creating offers and answers, applying local and
 * remote session descriptions and ICE candidates, and starting and disposing the connection.
 */
package io.olvid.windows.messenger.rtc;

import dev.onvoid.webrtc.RTCIceCandidate;
import dev.onvoid.webrtc.RTCSessionDescription;

public interface IRTCDriver {

    enum WebRTCSvcState {
        INITIALIZING, RUNNING, STOPPING, STOPPED
    }

    enum WebRTCSvcReturn {
        SUCCESS, FAIL
    }

    void createOffer();
    void createAnswer();
    void setLocalDescription(RTCSessionDescription description);
    void setRemoteDescription(RTCSessionDescription description);
    void addIceCandidates(RTCIceCandidate candidate);
    void start();
    void dispose();
}
