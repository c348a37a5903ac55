/*
 * Error response with a numeric error code and a message, both marked required for Jackson;
 * toString serializes the object back to JSON.
 */
package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.logger.AppLogger;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KeycloakOlvidRestErrorResponsePojo {
    /**
     * A boxed Integer, so an unset code stays null rather than zero.
     */
    Integer error;
    String message;

    /*
    * Get
    * */

    @JsonProperty(value = "error", required = true)
    public Integer getError() {
        return error;
    }

    @JsonProperty(value = "message", required = true)
    public String getMessage() {
        return message;
    }

    /*
    * Set
    * */

    @JsonProperty(value = "error", required = true)
    public void setError(Integer error) {
        this.error = error;
    }

    @JsonProperty(value = "message", required = true)
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Serialization uses the shared mapper from KeycloakUtils; if it fails, the error is
        // logged and an empty string is returned instead of throwing.
        try {
            return KeycloakUtils.getJsonObjectMapper().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            AppLogger.e("KeycloakErrorResponsePojo::toString couldn't serialize object...." + e);
        }

        return "";
    }
}
