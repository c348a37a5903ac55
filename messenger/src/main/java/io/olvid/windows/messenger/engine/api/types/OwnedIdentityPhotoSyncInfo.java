/*
 * Holds an owned identity's photo URL and whether a server-side photo exists.
 */
package io.olvid.windows.messenger.engine.api.types;

public record OwnedIdentityPhotoSyncInfo(
    String photoUrl,
    boolean hasServerPhoto
) {}
