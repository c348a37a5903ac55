/*
 * Attachment metadata mapped by Jackson under the short keys "t", "fn" and "sha". Null fields are
 * left out when writing, and unknown keys are ignored when reading.
 */
package io.olvid.windows.messenger.database.datatypes.fyle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Metadata posted with each attachment: its mime type, file name and the SHA-256 of its content.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonMetadata {
    @JsonProperty("t")
    private String type;
    @JsonProperty("fn")
    private String fileName;
    /**
     * Jackson writes a byte array as a Base64 string and reads it back from one.
     */
    @JsonProperty("sha")
    private byte[] sha256;

    /**
     * Jackson needs this no-argument constructor; it then fills the private fields through their
     * annotations.
     */
    public JsonMetadata() {
    }

    public JsonMetadata(String type, String fileName, byte[] sha256) {
        this.type = type;
        this.fileName = fileName;
        this.sha256 = sha256;
    }

    public String getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getSha256() {
        return sha256;
    }
}
