/*
 * An empty JSON message type with no fields, whose arrival alone carries its meaning.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SrcTransferDone {
}
