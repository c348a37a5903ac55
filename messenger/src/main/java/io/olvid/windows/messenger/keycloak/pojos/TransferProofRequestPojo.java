/*
 * Request body pairing a session id with a sas string, serialized as session_id and sas; the
 * no-arg constructor serves Jackson deserialization.
 */
package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransferProofRequestPojo {

    @JsonProperty(value = "session_id")
    public String sessionId;

    @JsonProperty(value = "sas")
    public String sas;


    public TransferProofRequestPojo() {
    }

    public TransferProofRequestPojo(String sessionId, String sas) {
        this.sessionId = sessionId;
        this.sas = sas;
    }
}
