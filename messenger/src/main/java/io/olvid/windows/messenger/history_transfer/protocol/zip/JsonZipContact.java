package io.olvid.windows.messenger.history_transfer.protocol.zip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One contact entry inside a history-transfer discussion zip.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonZipContact {
    /** Identity bytes of the referenced contact. */
    public byte[] contact;
    /** Display name of the contact. */
    public String displayName;
}
