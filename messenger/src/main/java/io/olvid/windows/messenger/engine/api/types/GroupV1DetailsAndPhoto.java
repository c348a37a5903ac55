/*
 * Group counterpart of the contact pairing: published group details next to the latest or trusted
 * ones, each with a photo URL and version.
 */
package io.olvid.windows.messenger.engine.api.types;

import io.olvid.engine.engine.types.JsonGroupDetails;

public record GroupV1DetailsAndPhoto (
    VersionedGroupDetails published,
    VersionedGroupDetails latestOrTrusted
) {
    public record VersionedGroupDetails(
        JsonGroupDetails details,
        String photoUrl,
        int version
    ) {}
}
