package io.olvid.windows.messenger.livedata.info;

/**
 * This is what we have access to when we don't have access to a Contact
 * but we still want to render Initials and a Name.
 */
public record PreContactInfo(
        byte[] bytesForInitialView, // Initials and sort display name
        IdentityDetailsInfo details
) {}
