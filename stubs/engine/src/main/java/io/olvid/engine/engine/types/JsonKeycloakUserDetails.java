/*
 * Stand-in for the engine library's identity-server user details: what the keycloak stand-in puts
 * in a user's signed details and search results (id, identity bytes as base64, names, position,
 * company, signing timestamp). Unknown JSON properties (JWT claims) are ignored.
 */
package io.olvid.engine.engine.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonKeycloakUserDetails {
    @JsonProperty("id")
    private String id;
    @JsonProperty("identity")
    private byte[] identity;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("position")
    private String position;
    @JsonProperty("company")
    private String company;
    @JsonProperty("timestamp")
    private Long timestamp;

    public JsonKeycloakUserDetails() {
    }

    public String getId() {
        return id;
    }

    public byte[] getIdentity() {
        return identity;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }

    /** When the details were signed (ms since the epoch), or null. */
    public Long getTimestamp() {
        return timestamp;
    }

    /** These details as identity details, carrying the given signed JWT. */
    public JsonIdentityDetails getIdentityDetails(String signedUserDetails) {
        JsonIdentityDetails details = new JsonIdentityDetails(firstName, lastName, company, position);
        details.setSignedUserDetails(signedUserDetails);
        return details;
    }
}
