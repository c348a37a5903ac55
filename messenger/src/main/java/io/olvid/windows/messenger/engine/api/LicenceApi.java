/*
 * Declares licence operations: querying an API key's status by owned identity or abbreviated
 * server URL, registering keys, and finding an identity's server.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.RegisterApiKeyResult;

import java.util.UUID;

public interface LicenceApi {
    void queryApiKeyStatus(byte[] ownedIdentity, UUID apiKey);
    void queryApiKeyStatus(String abbrevServerUrl, UUID apiKey);
    RegisterApiKeyResult registerOwnedIdentityApiKeyOnServer(byte[] bytesOwnedIdentity, UUID apiKey);
    String getServerOfIdentity(byte[] identity);
}
