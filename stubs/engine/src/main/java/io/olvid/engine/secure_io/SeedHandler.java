/*
 * Stand-in for the engine library's seed handling: here only names which database a key is for.
 */
package io.olvid.engine.secure_io;

public class SeedHandler {
    public enum EncryptionSeedType {
        APP_DATABASE,
        ENGINE_DATABASE,
    }
}
