package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Call signalling payload. This client does not handle calls: such a payload is only recognised
 * so that the message can be dropped, and its content is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonWebrtcMessage {
}
