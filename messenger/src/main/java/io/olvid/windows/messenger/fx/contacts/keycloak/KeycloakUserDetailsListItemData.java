/*
 * Immutable view of one directory user, built from a search result or from separate values.
 * Identity for equals and hashCode is the directory id alone. areContentTheSame also compares the
 * identity bytes and every name field, so an item with the same id but a changed name counts as
 * the same item with new content. fullSearchDisplayName is derived once from the first and last
 * names.
 */
package io.olvid.windows.messenger.fx.contacts.keycloak;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.JsonKeycloakUserDetails;
import io.olvid.windows.messenger.livedata.Diffable;

import java.util.Arrays;
import java.util.Objects;

public class KeycloakUserDetailsListItemData implements Diffable {
    public final String id;
    /**
     * The array is exposed as is, so its bytes must not be changed by callers.
     */
    public final byte[] identity;
    public final String firstName;
    public final String lastName;
    public final String position;
    public final String company;
    public final String fullSearchDisplayName;

    public KeycloakUserDetailsListItemData(JsonKeycloakUserDetails jsonKeycloakUserDetails) {
        this.id = jsonKeycloakUserDetails.getId();
        this.identity = jsonKeycloakUserDetails.getIdentity();
        this.firstName = jsonKeycloakUserDetails.getFirstName();
        this.lastName = jsonKeycloakUserDetails.getLastName();
        this.position = jsonKeycloakUserDetails.getPosition();
        this.company = jsonKeycloakUserDetails.getCompany();
        // Computed once here; it does not follow later changes because every field is final.
        this.fullSearchDisplayName = JsonIdentityDetails.joinNames(firstName, lastName, false, false);
    }

    public KeycloakUserDetailsListItemData(String id, byte[] identity, String firstName, String lastName, String position, String company) {
        this.id = id;
        this.identity = identity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.position = position;
        this.company = company;
        this.fullSearchDisplayName = JsonIdentityDetails.joinNames(firstName, lastName, false, false);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof KeycloakUserDetailsListItemData casted) {
            // Two items with null ids are equal.
            return Objects.equals(id, casted.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only id, in step with equals.
        return Objects.hashCode(id);
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (obj instanceof KeycloakUserDetailsListItemData casted) {
            return Objects.equals(id, casted.id) &&
                    Arrays.equals(identity, casted.identity) &&
                    Objects.equals(firstName, casted.firstName) &&
                    Objects.equals(lastName, casted.lastName) &&
                    Objects.equals(position, casted.position) &&
                    Objects.equals(company, casted.company);
        }
        return false;
    }

    @Override
    public Object getItemId() {
        // The same id that equals uses, so diffing and equality agree on which items match.
        return id;
    }
}
