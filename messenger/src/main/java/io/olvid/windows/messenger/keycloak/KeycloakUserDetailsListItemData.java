/*
 * List item for one Keycloak user, built either from a JsonKeycloakUserDetails or from raw values,
 * with final fields and a search display name joined from first and last name. Equality, hashing
 * and getItemId all use the id alone. areContentTheSame compares every stored field, so a diff can
 * match items by id and then notice that their content changed.
 */
package io.olvid.windows.messenger.keycloak;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.JsonKeycloakUserDetails;
import io.olvid.windows.messenger.livedata.Diffable;

import java.util.Arrays;
import java.util.Objects;

public class KeycloakUserDetailsListItemData implements Diffable {
    public final String id;
    /**
     * The array reference is stored as given, without copying; areContentTheSame compares it by
     * contents through Arrays.equals.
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

        // Computed once at construction; reassigning names later is impossible since the fields
        // are final.
        this.fullSearchDisplayName = JsonIdentityDetails.joinNames(firstName, lastName, false, false);
    }

    public KeycloakUserDetailsListItemData(String id, byte[] identity, String firstName, String lastName,
                                           String position, String company) {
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
        // Two items with the same id are equal even when their names or identity differ, and two
        // null ids also count as equal through Objects.equals.
        if (obj instanceof KeycloakUserDetailsListItemData casted) {
            return Objects.equals(this.id, casted.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals; a null id hashes to 0.
        return Objects.hashCode(this.id);
    }



    @Override
    public boolean areContentTheSame(Object obj) {
        // Also checks the id, so for example two items with id u1 but different lastName are equal
        // by equals yet not content-same here.
        if (obj instanceof KeycloakUserDetailsListItemData casted) {
            return Objects.equals(this.id, casted.id) &&
                    Arrays.equals(this.identity, casted.identity) &&
                    Objects.equals(this.firstName, casted.firstName) &&
                    Objects.equals(this.lastName, casted.lastName) &&
                    Objects.equals(this.position, casted.position) &&
                    Objects.equals(this.company, casted.company);
        }
        return false;
    }

    @Override
    public Object getItemId() {
        // The same id that equals and hashCode rely on.
        return this.id;
    }
}
