/*
 * A plain JSON record of one reaction: its text, the sender bytes and a timestamp, each of which
 * may be null.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonReactionToMessage {
    public String reaction;
    public byte[] sender;
    public Long timestamp;
}
