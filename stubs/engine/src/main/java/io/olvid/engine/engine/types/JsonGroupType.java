/*
 * Stand-in for the engine library's group v2 type: "simple", "private", "read_only" or "custom"
 * (with read-only flag and who may remote-delete), as a Jackson bean.
 */
package io.olvid.engine.engine.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonGroupType {
    public static final String TYPE_SIMPLE = "simple";
    public static final String TYPE_PRIVATE = "private";
    public static final String TYPE_READ_ONLY = "read_only";
    public static final String TYPE_CUSTOM = "custom";

    @JsonProperty("type")
    private String type;
    @JsonProperty("read_only")
    private Boolean readOnly;
    @JsonProperty("remote_delete")
    private String remoteDelete;

    public JsonGroupType() {
    }

    private JsonGroupType(String type, Boolean readOnly, String remoteDelete) {
        this.type = type;
        this.readOnly = readOnly;
        this.remoteDelete = remoteDelete;
    }

    public static JsonGroupType createSimple() {
        return new JsonGroupType(TYPE_SIMPLE, null, null);
    }

    public static JsonGroupType createPrivate() {
        return new JsonGroupType(TYPE_PRIVATE, null, null);
    }

    public static JsonGroupType createReadOnly() {
        return new JsonGroupType(TYPE_READ_ONLY, null, null);
    }

    /** remoteDelete: who may delete anyone's messages ("admins", "nobody" or "everyone"). */
    public static JsonGroupType createCustom(boolean readOnly, String remoteDelete) {
        return new JsonGroupType(TYPE_CUSTOM, readOnly, remoteDelete);
    }

    public String getType() {
        return type;
    }
}
