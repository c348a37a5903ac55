/*
 * Forwards licence and API key requests for an owned identity or server to the shared engine,
 * which is obtained through the EngineWrapper singleton. The two status queries return nothing and
 * catch and log any exception. Registration is delegated to the wrapper and has no catch here. The
 * server lookup returns null on error.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.RegisterApiKeyResult;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.UUID;

public class LicenceApiImpl implements LicenceApi {
    @Override
    public void queryApiKeyStatus(byte[] bytesOwnedIdentity, UUID apiKey) {
        // The engine is looked up outside the try, so an exception from the lookup itself reaches
        // the caller.
        Engine engine = EngineWrapper.getInstance()
                                     .getEngineInstance();
        try {
            engine.queryApiKeyStatus(bytesOwnedIdentity, apiKey);
        }
        catch (Exception e) {
            // The caller gets no signal of the failure; this log line is the only record.
            AppLogger.e("LicenceApiImpl::queryApiKeyStatus() error while querying api key status for api key : " + apiKey.toString());
        }

    }

    @Override
    public void queryApiKeyStatus(String server, UUID apiKey) {
        Engine engine = EngineWrapper.getInstance()
                                     .getEngineInstance();
        try {
            // Same query keyed by server address instead of identity bytes.
            engine.queryApiKeyStatus(server, apiKey);
        }
        catch (Exception e) {
            AppLogger.e("LicenceApiImpl::queryApiKeyStatus() error while querying api key status for api key : " + apiKey.toString());
        }
    }

    @Override
    public RegisterApiKeyResult registerOwnedIdentityApiKeyOnServer(byte[] bytesOwnedIdentity, UUID apiKey) {
        // Exceptions from registration are not caught here and propagate to the caller.
        return EngineWrapper.getInstance().registerOwnedIdentityApiKeyOnServer(bytesOwnedIdentity, apiKey);
    }

    @Override
    public String getServerOfIdentity(byte[] bytesOwnedIdentity) {
        try {
            return EngineWrapper.getInstance().getEngineInstance().getServerOfIdentity(bytesOwnedIdentity);
        }
        catch (Exception e) {
            AppLogger.e("LicenceApiImpl::getServerOfIdentity() error retrieving server of identity", e);
        }
        // Reached only after a caught exception, so null means the lookup failed.
        return null;
    }

}
