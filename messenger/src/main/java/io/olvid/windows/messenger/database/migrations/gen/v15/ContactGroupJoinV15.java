/*
 * Maps contact_group_join_table through ORMLite, where each row links an owned identity, a contact
 * and a group and adds a long timestamp. The three foreign columns are marked uniqueCombo, so a
 * given (owned identity, contact, group) triple appears once. Their raw column definitions make
 * each one NOT NULL and cascade deletes from owned_identity_table, contact_table or group_table to
 * the join rows. Getters expose only the ids of the referenced rows, and areContentTheSame
 * compares all four values after the inherited equals agrees.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * This class is generated
 */

@DatabaseTable(tableName = ContactGroupJoinV15.TABLE_NAME)
public class ContactGroupJoinV15 extends AbstractTableGenerated<ContactGroupJoinV15> implements Table {
    public static final String TABLE_NAME = "contact_group_join_table";

    /*
     * Columns
     */
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactGroupJoinV15, OwnedIdentityV15> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactGroupJoinV15, ContactV15> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<ContactGroupJoinV15, GroupV15> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<ContactGroupJoinV15> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /*
     * Attributes
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV15 fkOwnedIdentity;
    /**
     * columnDefinition supplies the SQL type and constraints verbatim, so NOT NULL, the REFERENCES
     * target and ON DELETE CASCADE come from this text; index = true still adds an index on the
     * column.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE")
    protected ContactV15 fkContact;
    @DatabaseField(columnName = FK_GROUP_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV15 fkGroup;
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /*
     * Constructors
     */
    public ContactGroupJoinV15() {
    }

    public ContactGroupJoinV15(long itemId) {
        super(itemId);
    }

    public ContactGroupJoinV15(long itemId, OwnedIdentityV15 fkOwnedIdentity, ContactV15 fkContact, GroupV15 fkGroup, long timestamp) {
        super(itemId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkContact = fkContact;
        this.fkGroup = fkGroup;
        this.timestamp = timestamp;
    }

    /*
     * Getters
     */
    public Id<OwnedIdentityV15> getOwnedIdentityId() {
        // Reads the id from the referenced OwnedIdentityV15 object. The field must be set, because
        // a null fkOwnedIdentity throws NullPointerException here, and the same holds for the
        // contact and group getters.
        return fkOwnedIdentity.getItemId();
    }

    public Id<ContactV15> getContactId() {
        return fkContact.getItemId();
    }

    public Id<GroupV15> getGroupId() {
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
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        ContactGroupJoinV15 other = getClazz().cast(obj);

        // Objects.equals is null-safe, so a foreign field that is null on both sides still
        // matches, while non-null references are compared through their own equals.
        return Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity)
                && Objects.equals(this.fkContact, other.fkContact)
                && Objects.equals(this.fkGroup, other.fkGroup)
                && this.timestamp == other.timestamp;
    }

    @Override
    protected Class<ContactGroupJoinV15> getClazz() {
        return ContactGroupJoinV15.class;
    }
}
