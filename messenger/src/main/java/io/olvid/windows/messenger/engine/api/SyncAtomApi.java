/*
 * Declares how app-level sync atoms are sent to the user's other devices, either for one owned
 * identity or for every one; each atom is supplied as a Callable.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.sync.ObvSyncAtom;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;

import java.util.concurrent.Callable;

public interface SyncAtomApi {
    void propagateAppSyncAtomToOtherDevicesIfNeeded(Id<OwnedIdentity> ownedIdentityId, Callable<ObvSyncAtom> syncAtomCallable);
    void propagateAppSyncAtomToAllOwnedIdentitiesOtherDevicesIfNeeded(Callable<ObvSyncAtom> syncAtomCallable);
}
