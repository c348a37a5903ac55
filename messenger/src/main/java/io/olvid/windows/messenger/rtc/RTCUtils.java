/*
 * Converts WebRTC values into the JSON forms used for signaling. A session description becomes a
 * JsonWebrtcHistoryTransferSdp, and an ICE candidate becomes a JSON string. Both return an empty
 * Optional instead of throwing when the SDP type is unsupported or serialization fails.
 */
package io.olvid.windows.messenger.rtc;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import dev.onvoid.webrtc.RTCSessionDescription;

import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferMessage;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;

public class RTCUtils {
    /**
     * One shared mapper for all calls; Jackson's ObjectMapper may be shared between threads once
     * it is configured.
     */
    public final static ObjectMapper objMapper = new ObjectMapper();


    public static Optional<JsonWebrtcHistoryTransferMessage.JsonWebrtcHistoryTransferSdp> getJsonTransferSdp(RTCSessionDescription desc) {
        String sdp = desc.sdp;
        JsonWebrtcHistoryTransferMessage.JsonWebrtcHistoryTransferSdp sdpJson = new JsonWebrtcHistoryTransferMessage.JsonWebrtcHistoryTransferSdp();

        Optional<String> sdpType = Optional.empty();
        // Only OFFER and ANSWER are accepted, lowercased by name, so OFFER becomes "offer"; any
        // other type yields an empty result.
        switch(desc.sdpType) {
            case OFFER, ANSWER -> {
                sdpType = Optional.of(desc.sdpType.toString().toLowerCase());
            }
            default -> {
                break;
            }
        }
        if (sdpType.isEmpty())
            return Optional.empty();

        sdpJson.type = sdpType.get();
        sdpJson.sdp = sdp;
        return Optional.of(sdpJson);
    }

    /**
     * The result nests "ice" twice, e.g. index 0 and candidate "c" give
     * {"ice":{"ice":{"candidate":"c","sdpMLineIndex":0}}}.
     */
    public static Optional<String> getSerializedIceCandidate(int sdpMLineindex, String candidate) {
        ObjectNode iceWrapperNode = objMapper.createObjectNode();
        ObjectNode iceNode = objMapper.createObjectNode();
        iceNode.put("candidate", candidate);
        iceNode.put("sdpMLineIndex", sdpMLineindex);
        iceWrapperNode.set("ice", iceNode);
        ObjectNode root = objMapper.createObjectNode();
        root.set("ice", iceWrapperNode);

        try {
            return Optional.ofNullable(objMapper.writeValueAsString(root));
        } catch (JsonProcessingException pe) {
            AppLogger.e("RTCUtils::getSerializedOffer failed", pe);
            return Optional.empty();
        }
    }

}
