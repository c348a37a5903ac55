/*
 * Stand-in for the engine library's profile snapshot (from a backup or a transfer): opaque to the
 * app, it holds the profile's identity, the Engine's own serialized state of it and, from a profile
 * backup, the app's serialized part (null when there is none).
 */
package io.olvid.engine.engine.types.sync;

public class ObvSyncSnapshot {
    public final byte[] bytesOwnedIdentity;
    public final byte[] content;
    public final String appContent;

    public ObvSyncSnapshot(byte[] bytesOwnedIdentity, byte[] content, String appContent) {
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.content = content;
        this.appContent = appContent;
    }
}
