/*
 * Stores that a contact belongs to a group under an owned identity, with a timestamp.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.ContactGroupJoinGenerated;

/**
 * Link between a contact and a group they belong to.
 */
@DatabaseTable(tableName = "contact_group_join_table")
public class ContactGroupJoin extends ContactGroupJoinGenerated<ContactGroupJoin> {
    public ContactGroupJoin() {
    }

    public ContactGroupJoin(long genId) {
        super(genId);
    }

    public ContactGroupJoin(Contact fk_contact, OwnedIdentity fk_ownedIdentity, Group fk_group, long timestamp) {
        // The base expects the owned identity before the contact, the reverse of this
        // constructor's parameter order.
        super(
                0L,
                fk_ownedIdentity,
                fk_contact,
                fk_group,
                timestamp
        );
    }

    /**
     * Stamps the link with the wall-clock time at construction, not at insertion.
     */
    public ContactGroupJoin(Contact fk_contact, OwnedIdentity fk_ownedIdentity, Group fk_group) {
        this(fk_contact, fk_ownedIdentity, fk_group, System.currentTimeMillis());
    }

    @Override
    protected Class<ContactGroupJoin> getClazz() {
        return ContactGroupJoin.class;
    }

    /**
     * Prints the item id, group and contact, for logs.
     */
    @Override
    public String toString() {
        return String.format("(contactGroupJoin (%s): %s | %s)", getItemId(), fkGroup, fkContact);
    }
}
