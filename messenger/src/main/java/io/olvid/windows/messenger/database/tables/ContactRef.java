package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.ContactRefGenerated;

/**
 * Small entity referencing a contact of an owned identity by its identity bytes, along with
 * the contact entity itself.
 */
@DatabaseTable(tableName = "contact_ref_table")
public class ContactRef extends ContactRefGenerated<ContactRef> {
    public ContactRef() {
    }

    public ContactRef(long genId) {
        super(genId);
    }

    public ContactRef(OwnedIdentity ownedIdentity, byte[] bytesContactIdentity, Contact fkContact) {
        // The raw identity bytes and the contact entity are stored side by side. Nothing here
        // checks that they match.
        super(
                0L,
                ownedIdentity,
                bytesContactIdentity,
                fkContact
        );
    }

    @Override
    protected Class<ContactRef> getClazz() {
        return ContactRef.class;
    }

    @Override
    public String toString() {
        return String.format("(ContactRef[%s] contact:%s))", getItemId(), fkContact);
    }
}
