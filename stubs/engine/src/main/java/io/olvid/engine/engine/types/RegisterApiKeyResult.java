/*
 * Stand-in for the engine library's answer to registering an API key. The stand-in's licence
 * server refuses every key, so the Engine never answers SUCCESS.
 */
package io.olvid.engine.engine.types;

public enum RegisterApiKeyResult {
    SUCCESS,
    WAIT_FOR_SERVER_SESSION,
    INVALID_KEY,
    FAILED,
}
