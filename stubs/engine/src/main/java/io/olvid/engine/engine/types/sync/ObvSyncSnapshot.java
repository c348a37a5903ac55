/*
 * Stand-in for the engine library's profile snapshot (from a backup or a transfer): opaque to the
 * app, it holds the profile's identity and the Engine's own serialized state of it.
 */
package io.olvid.engine.engine.types.sync;

public class ObvSyncSnapshot {
    public final byte[] bytesOwnedIdentity;
    public final byte[] content;

    public ObvSyncSnapshot(byte[] bytesOwnedIdentity, byte[] content) {
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.content = content;
    }
}
