/*
 * Holds a row that pairs a contact reference with its identity details; the two-argument
 * constructor builds it with genId 0.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.PreContactGenerated;

@DatabaseTable(tableName = "pre_contact_table")
public class PreContact extends PreContactGenerated<PreContact> {
    public PreContact() {
        super();
    }

    public PreContact(ContactRef contactRef, IdentityDetails identityDetails) {
        super(0, contactRef, identityDetails);
    }

    @Override
    protected Class<PreContact> getClazz() {
        return PreContact.class;
    }
}
