/*
 * Maps contact_group_join_table with ORMLite, linking one contact to one group under one owned
 * identity, with a timestamp. The three foreign keys together form a unique combination, and each
 * one is indexed. Their column definitions make the database delete a join row when its owned
 * identity, contact or group row is deleted. Getters return the ids of the linked rows rather than
 * the objects. areContentTheSame checks equals and then compares every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * ContactGroupJoin table
 * Maintains the many-to-many relationship between Contact and Group
 * For a given owned identity, we need the join to be unique for a pair (contact, group)
 * But when considering a given contact, there can be several groups, and when considering a group, there can be several contacts
 */
@DatabaseTable(tableName = ContactGroupJoinV9.TABLE_NAME)
public class ContactGroupJoinV9 extends AbstractTableGenerated<ContactGroupJoinV9> implements Table {
    public static final String TABLE_NAME = "contact_group_join_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactGroupJoinV9, OwnedIdentityV9> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactGroupJoinV9, ContactV9> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<ContactGroupJoinV9, GroupV9> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<ContactGroupJoinV9> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    /**
     * uniqueCombo on all three foreign fields means each triple (owned identity, contact, group)
     * may appear only once. The columnDefinition replaces the generated SQL with a NOT NULL
     * reference to owned_identity_table(gen_id) and ON DELETE CASCADE. The contact and group
     * columns below follow the same pattern.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV9 fkOwnedIdentity;
    @DatabaseField(columnName = FK_CONTACT_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE")
    protected ContactV9 fkContact;
    @DatabaseField(columnName = FK_GROUP_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV9 fkGroup;
    /**
     * This is a primitive long, so an object built with only a genId stores 0.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    // Constructors.

    public ContactGroupJoinV9() {
    }

    public ContactGroupJoinV9(long genId) {
        super(genId);
    }

    public ContactGroupJoinV9(long genId, OwnedIdentityV9 fkOwnedIdentity, ContactV9 fkContact, GroupV9 fkGroup, long timestamp) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkContact = fkContact;
        this.fkGroup = fkGroup;
        this.timestamp = timestamp;
    }


    // Getters for the row in database.

    public Id<OwnedIdentityV9> getOwnedIdentityId() {
        // Reads the id from the foreign object, so fkOwnedIdentity must be set. On an object made
        // with the genId-only constructor it is null, and this call throws NullPointerException.
        // The same holds for the contact and group getters.
        return fkOwnedIdentity.getItemId();
    }

    public Id<ContactV9> getContactId() {
        return fkContact.getItemId();
    }

    public Id<GroupV9> getGroupId() {
        return fkGroup.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }


    @Override
    public String toString() {
        return String.format("ContactGroupJoin[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // A failed equals returns false before the cast, so the cast is reached only for objects
        // that equals accepted.
        if (!equals(other))
            return false;
        ContactGroupJoinV9 casted = getClazz().cast(other);
        // Foreign objects are compared with Objects.equals. This treats two nulls as equal and
        // otherwise defers to the foreign classes' own equals.
        return
            Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
        &&
            Objects.equals(this.fkContact, casted.fkContact)
        &&
            Objects.equals(this.fkGroup, casted.fkGroup)
        &&
            this.timestamp == casted.timestamp;
    }

    @Override
    protected Class<ContactGroupJoinV9> getClazz() {
        return ContactGroupJoinV9.class;
    }

}
