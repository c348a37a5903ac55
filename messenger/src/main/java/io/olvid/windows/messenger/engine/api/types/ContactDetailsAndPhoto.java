/*
 * Pairs a contact's published identity details with its latest or trusted ones, each holding
 * details, a photo URL and a version number.
 */
package io.olvid.windows.messenger.engine.api.types;

import io.olvid.engine.engine.types.JsonIdentityDetails;

public record ContactDetailsAndPhoto (
    VersionedIdentityDetails published,
    VersionedIdentityDetails latestOrTrusted
) {
    public record VersionedIdentityDetails(
        JsonIdentityDetails details,
        String photoUrl,
        int version
    ) {}
}
