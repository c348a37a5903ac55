/*
 * Jackson-mapped response carrying a signature string from the JSON field signature; unknown
 * fields are ignored, and the no-arg constructor allows deserialization.
 */
package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationProofResponsePojo {

    @JsonProperty(value = "signature")
    public String signature;

    public AuthenticationProofResponsePojo() {
    }

    public AuthenticationProofResponsePojo(String signature) {
        this.signature = signature;
    }
}
