/*
 * Immutable triple tying an identity's bytes to a profile picture's label bytes and key bytes.
 */
package io.olvid.windows.messenger.engine;

import io.olvid.windows.messenger.misc.ByteArray;

public record ProfilePictureLabelAndKey(ByteArray identity,
                                        ByteArray photoLabel,
                                        ByteArray photoKey) {
}
