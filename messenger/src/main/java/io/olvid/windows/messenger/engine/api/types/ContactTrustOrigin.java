/*
 * Describes one way a contact came to be trusted: the kind of origin, its timestamp, and a title
 * and description.
 */
package io.olvid.windows.messenger.engine.api.types;

public record ContactTrustOrigin(
    Type type,
    long timestamp, // timestamp of the origin
    String title,
    String description
) {
    public enum Type {
        DIRECT,
        INTRODUCTION,
        GROUP,
        KEYCLOAK,
        SERVER_GROUP_V2,
    }
}
