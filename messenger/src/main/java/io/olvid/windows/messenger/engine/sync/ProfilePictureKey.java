package io.olvid.windows.messenger.engine.sync;

import java.util.Arrays;
import java.util.Objects;

/**
 * Where the server keeps the profile picture of a backed-up profile: the identity, the photo
 * label and the photo key. Used as a cache key, so equality compares the array contents.
 */
public record ProfilePictureKey(byte[] bytesIdentity, byte[] photoLabel, byte[] photoKey) {
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        return obj instanceof ProfilePictureKey that
                && Arrays.equals(bytesIdentity, that.bytesIdentity)
                && Arrays.equals(photoLabel, that.photoLabel)
                && Arrays.equals(photoKey, that.photoKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Arrays.hashCode(bytesIdentity), Arrays.hashCode(photoLabel), Arrays.hashCode(photoKey));
    }
}
