package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Control message of a history transfer between two devices of the same identity: the source
 * requests a transfer, the destination accepts or rejects it (a reject also aborts a running
 * transfer).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonWebrtcHistoryTransferControl {

    public enum TransferControlMessageType {
        REQUEST_TRANSFER,
        ACCEPT_TRANSFER,
        REJECT_TRANSFER
    }

    /**
     * Same key as JsonWebrtcHistoryTransferMessage, so both messages of a transfer carry its id
     * alike.
     */
    @JsonProperty("id")
    public String transferId;

    @JsonProperty("t")
    public TransferControlMessageType type;
}
