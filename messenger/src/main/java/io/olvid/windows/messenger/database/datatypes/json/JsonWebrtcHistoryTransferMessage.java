/*
 * Carries one WebRTC signalling message for a history transfer as JSON: the transfer id, a list of
 * ICE candidates and a session description, each nested type using short keys and skipping unknown
 * keys.
 */
package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonWebrtcHistoryTransferMessage {

    @JsonProperty("id")
    public String transferId;

    @JsonProperty("ice")
    public List<JsonWebrtcHistoryTransferIceCandidate> iceCandidates;

    @JsonProperty("sdp")
    public JsonWebrtcHistoryTransferSdp sdp;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class JsonWebrtcHistoryTransferIceCandidate {
        @JsonProperty("mid")
        public String mid;

        @JsonProperty("sdp")
        public String sdp;

        /**
         * A missing "mli" key leaves the index at 0, since the field is a primitive int.
         */
        @JsonProperty("mli")
        public int sdpMLineIndex;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class JsonWebrtcHistoryTransferSdp {
        @JsonProperty("t")
        public String type;

        @JsonProperty("sdp")
        public String sdp;

    }
}
