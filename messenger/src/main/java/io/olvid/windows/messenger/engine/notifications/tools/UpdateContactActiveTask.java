package io.olvid.windows.messenger.engine.notifications.tools;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;

/**
 * Stores the engine's "active" flag of a contact (an inactive contact cannot be written to, for
 * instance after its identity was revoked). An unknown contact or an unchanged flag writes nothing.
 */
public class UpdateContactActiveTask {
    private final byte[] bytesOwnedIdentity;
    private final byte[] bytesContactIdentity;
    private final boolean active;

    public UpdateContactActiveTask(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity, Boolean active) {
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        this.active = active;
    }

    public void run() {
        Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity);
        if (contact != null && contact.isActive() != active) {
            DbManager.getInstance().getContactDao().updateActive(contact.getItemId(), active);
        }
    }
}
