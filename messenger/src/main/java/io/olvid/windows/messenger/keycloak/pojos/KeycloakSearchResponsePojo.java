package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.olvid.engine.engine.types.JsonKeycloakUserDetails;

import java.util.List;

/**
 * Answer of the directory "search" call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeycloakSearchResponsePojo {
    public List<JsonKeycloakUserDetails> results = List.of();
}
