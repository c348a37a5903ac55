/*
 * Applies one keycloak-managed flag change to the local database: the constructor captures the
 * identity pair and the new value, and run() reads the contact through the contact DAO before it
 * writes.
 */
package io.olvid.windows.messenger.engine.notifications.tools;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;

/**
 * Stores the engine's "keycloak managed" flag of a contact. An unknown contact or an unchanged
 * flag writes nothing.
 */
public class UpdateContactKeycloakManagedTask {
    private final byte[] bytesOwnedIdentity;
    private final byte[] bytesContactIdentity;
    private final boolean keycloakManaged;

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException here.
     */
    public UpdateContactKeycloakManagedTask(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity, Boolean keycloakManaged) {
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        this.keycloakManaged = keycloakManaged;
    }

    public void run() {
        Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity);
        if (contact != null && contact.isKeycloakManaged() != keycloakManaged) {
            // The write targets the row by the item id taken from the lookup above.
            DbManager.getInstance().getContactDao().updateKeycloakManaged(contact.getItemId(), keycloakManaged);
        }
    }
}
