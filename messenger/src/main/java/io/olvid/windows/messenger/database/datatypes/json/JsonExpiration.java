package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Ephemeral settings of a message or discussion. Every field is optional: null means "not set"
 * (not read-once, no visibility limit, no existence limit).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonExpiration {
    @JsonProperty("ro")
    private Boolean readOnce;
    @JsonProperty("vd")
    private Long visibilityDuration;
    @JsonProperty("ed")
    private Long existenceDuration;

    public Boolean getReadOnce() {
        return readOnce;
    }

    public void setReadOnce(Boolean readOnce) {
        this.readOnce = readOnce;
    }

    public Long getVisibilityDuration() {
        return visibilityDuration;
    }

    public void setVisibilityDuration(Long visibilityDuration) {
        this.visibilityDuration = visibilityDuration;
    }

    public Long getExistenceDuration() {
        return existenceDuration;
    }

    public void setExistenceDuration(Long existenceDuration) {
        this.existenceDuration = existenceDuration;
    }

    /**
     * The most restrictive combination of both: read-once if either is, and the shorter of each
     * duration (a null duration places no limit). A null other gives a copy of this. Read-once
     * stays null only when it is null on both sides.
     */
    public JsonExpiration computeGcd(JsonExpiration other) {
        JsonExpiration gcd = new JsonExpiration();
        if (other == null) {
            gcd.readOnce = readOnce;
            gcd.visibilityDuration = visibilityDuration;
            gcd.existenceDuration = existenceDuration;
            return gcd;
        }
        if (readOnce != null || other.readOnce != null) {
            gcd.readOnce = Boolean.TRUE.equals(readOnce) || Boolean.TRUE.equals(other.readOnce);
        }
        gcd.visibilityDuration = min(visibilityDuration, other.visibilityDuration);
        gcd.existenceDuration = min(existenceDuration, other.existenceDuration);
        return gcd;
    }

    private static Long min(Long a, Long b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return Math.min(a, b);
    }
}
