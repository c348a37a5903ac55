package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetKeyResponsePojo {

    /**
     * Jackson binds signature through the annotated getter and setter.
     */
    private String signature;

    /*
    * Get
    * */

    @JsonProperty(value = "signature")
    public String getSignature() {
        return signature;
    }

    /*
     * Set
     * */

    @JsonProperty(value = "signature")
    public void setSignature(String signature) {
        this.signature = signature;
    }
}
