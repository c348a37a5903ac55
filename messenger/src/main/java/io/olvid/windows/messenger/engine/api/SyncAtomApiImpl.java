/*
 * Hands app-level sync atoms to the engine so it can send them to the other devices of one owned
 * identity, or of every owned identity. Both methods take the engine from the EngineWrapper
 * singleton and only build the atom by calling the Callable inside the try block. Any failure,
 * whether it comes from building the atom or from the engine, is logged and not rethrown, so
 * callers get no failure signal.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.sync.ObvSyncAtom;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.concurrent.Callable;

class SyncAtomApiImpl implements SyncAtomApi {

    @Override
    public void propagateAppSyncAtomToOtherDevicesIfNeeded(Id<OwnedIdentity> ownedIdentityId, Callable<ObvSyncAtom> obvSyncAtom) {
        // This database lookup runs outside the try block. If it yields null, the
        // NullPointerException raised on the next call is caught and logged below.
        var ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(ownedIdentityId);
        var engine = EngineWrapper.getInstance().getEngineInstance();
        try {
            // Java evaluates arguments left to right, so the identity bytes are read before
            // obvSyncAtom.call() runs.
            engine.propagateAppSyncAtomToOtherDevicesIfNeeded(ownedIdentity.getBytesOwnedIdentity(), obvSyncAtom.call());
        } catch (Exception e) {
            AppLogger.e("Failed to propagate app sync atom to other devices", e);
        }
    }

    @Override
    public void propagateAppSyncAtomToAllOwnedIdentitiesOtherDevicesIfNeeded(Callable<ObvSyncAtom> obvSyncAtom) {
        var engine = EngineWrapper.getInstance().getEngineInstance();
        try {
            engine.propagateAppSyncAtomToAllOwnedIdentitiesOtherDevicesIfNeeded(obvSyncAtom.call());
        } catch (Exception e) {
            AppLogger.e("Failed to propagate app sync atom to all owned identities other devices", e);
        }
    }
}
