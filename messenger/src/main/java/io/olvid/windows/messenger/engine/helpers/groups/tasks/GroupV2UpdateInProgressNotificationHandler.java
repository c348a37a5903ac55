/*
 * Records an update-in-progress state for a group. run resolves the owned identity from its bytes
 * and writes the given state to the group row found by that identity's item id and the group
 * identifier.
 */
package io.olvid.windows.messenger.engine.helpers.groups.tasks;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;

public class GroupV2UpdateInProgressNotificationHandler implements Runnable {
    final byte[] bytesOwnedIdentity;
    final byte[] bytesGroupIdentifier;
    final GroupGenerated.Update state;

    public GroupV2UpdateInProgressNotificationHandler(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier, GroupGenerated.Update state) {
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.state = state;
    }

    @Override
    public void run() {
        // The result is used without a null check, so bytes matching no owned identity make the
        // next line throw NullPointerException out of run.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(this.bytesOwnedIdentity);
        DbManager.getInstance().getGroupDao().updateUpdateInProgress(ownedIdentity.getItemId(), this.bytesGroupIdentifier, this.state);
    }
}
