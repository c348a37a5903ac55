/*
 * Collects WebRTC peer-connection settings through chained calls and turns them into an
 * RTCConfiguration. ICE servers and certificates accumulate in lists in call order, duplicates
 * included. Each policy and the port allocator setting is held as an Optional that stays empty
 * until its setter runs. build() fills every empty Optional with a fixed default and hands over
 * the lists themselves.
 */
package io.olvid.windows.messenger.rtc;

import dev.onvoid.webrtc.PortAllocatorConfig;
import dev.onvoid.webrtc.RTCBundlePolicy;
import dev.onvoid.webrtc.RTCCertificatePEM;
import dev.onvoid.webrtc.RTCConfiguration;
import dev.onvoid.webrtc.RTCIceServer;
import dev.onvoid.webrtc.RTCIceTransportPolicy;
import dev.onvoid.webrtc.RTCRtcpMuxPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class RTCConfigurationBuilder {

    /**
     * Private, so instances come only from builder().
     */
    private RTCConfigurationBuilder() {}

    private List<RTCIceServer> iceServers = new ArrayList<>();
    private List<RTCCertificatePEM> pems = new ArrayList<>();

    /**
     * Empty means not set; build() then substitutes BALANCED bundling, ALL transport, NEGOTIATE
     * RTCP muxing or a new default PortAllocatorConfig.
     */
    private Optional<RTCIceTransportPolicy> transportPolicy = Optional.empty();
    private Optional<RTCBundlePolicy> bundlePolicy = Optional.empty();
    private Optional<RTCRtcpMuxPolicy> muxPolicy = Optional.empty();
    private Optional<PortAllocatorConfig> portAllocatorConfig = Optional.empty();

    public static RTCConfigurationBuilder builder() {
        return new RTCConfigurationBuilder();
    }

    public RTCConfigurationBuilder addIceServer(RTCIceServer iceServer) {
        this.iceServers.add(iceServer);
        return this;
    }

    public RTCConfigurationBuilder addCertificate(RTCCertificatePEM pem) {
        this.pems.add(pem);
        return this;
    }

    /**
     * Calling a setter again replaces the earlier value; a null argument makes Optional.of throw
     * NullPointerException.
     */
    public RTCConfigurationBuilder setTransportPolicy(RTCIceTransportPolicy transportPolicy) {
        this.transportPolicy = Optional.of(transportPolicy);
        return this;
    }

    public RTCConfigurationBuilder setBundlePolicy(RTCBundlePolicy bundlePolicy) {
        this.bundlePolicy = Optional.of(bundlePolicy);
        return this;
    }

    public RTCConfigurationBuilder setPortAllocationConfig(PortAllocatorConfig portAllocationConfig) {
        this.portAllocatorConfig = Optional.of(portAllocationConfig);
        return this;
    }

    public RTCConfigurationBuilder setMuxPolicy(RTCRtcpMuxPolicy muxPolicy) {
        this.muxPolicy = Optional.of(muxPolicy);
        return this;
    }

    /**
     * Assigns the builder's own list objects to the configuration, so servers or certificates
     * added to this builder after build() also appear in a configuration already returned.
     */
    public RTCConfiguration build() {
        RTCConfiguration rtcConfiguration = new RTCConfiguration();
        rtcConfiguration.iceServers = iceServers;
        rtcConfiguration.bundlePolicy = bundlePolicy.orElse(RTCBundlePolicy.BALANCED);
        rtcConfiguration.iceTransportPolicy = transportPolicy.orElse(RTCIceTransportPolicy.ALL);
        rtcConfiguration.rtcpMuxPolicy = muxPolicy.orElse(RTCRtcpMuxPolicy.NEGOTIATE);

        if (portAllocatorConfig.isPresent()) {
            rtcConfiguration.portAllocatorConfig = portAllocatorConfig.get();
        } else {
            rtcConfiguration.portAllocatorConfig = new PortAllocatorConfig();
        }

        rtcConfiguration.certificates = pems;

        return rtcConfiguration;
    }
}
