/*
 * Maps through ORMLite a join table in which each row links an owned identity, a contact and a
 * group by their ids and records a timestamp. The three links form a unique combination, so a
 * given triple can be stored only once. Each link cascades on delete, so removing the owned
 * identity, the contact or the group also removes its join rows in the database. Getters hand out
 * the linked rows' ids rather than the objects. areContentTheSame extends the inherited equality
 * check with a comparison of every column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = ContactGroupJoinV10.TABLE_NAME)
public class ContactGroupJoinV10 extends AbstractTableGenerated<ContactGroupJoinV10> implements Table {
    public static final String TABLE_NAME = "contact_group_join_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactGroupJoinV10, OwnedIdentityV10> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactGroupJoinV10, ContactV10> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<ContactGroupJoinV10, GroupV10> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<ContactGroupJoinV10> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    public ContactGroupJoinV10() {
    }

    public ContactGroupJoinV10(long genId) {
        super(genId);
    }

    public ContactGroupJoinV10(long genId, OwnedIdentityV10 ownedIdentity, ContactV10 contact, GroupV10 group, long timestamp) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.fkContact = contact;
        this.fkGroup = group;
        this.timestamp = timestamp;
    }

    /**
     * Reads the id from the linked object, which is all a non-refreshed ORMLite foreign field
     * holds after loading. An instance made by the id-only constructor has no linked object, so
     * this call throws NullPointerException.
     */
    public Id<OwnedIdentityV10> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Id<ContactV10> getContactId() {
        return fkContact.getItemId();
    }

    public Id<GroupV10> getGroupId() {
        return fkGroup.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return String.format("ContactGroupJoin[%s]", getItemId());
    }

    /**
     * columnDefinition replaces the SQL that ORMLite would generate, so NOT NULL and the cascading
     * reference must be written out here. With index, finding an owned identity's joins does not
     * need a full table scan.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV10 fkOwnedIdentity;
    @DatabaseField(columnName = FK_CONTACT_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE")
    protected ContactV10 fkContact;
    @DatabaseField(columnName = FK_GROUP_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV10 fkGroup;
    /**
     * Stored as a plain long. Nothing here constrains its unit or range, and it takes no part in
     * the uniqueness of the row.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    @Override
    public boolean areContentTheSame(Object other) {
        if (!equals(other)) {
            return false;
        }
        ContactGroupJoinV10 otherContactGroup = getClazz().cast(other);
        // Linked rows are compared through their own equals, so what counts as the same owned
        // identity, contact or group is decided by those classes.
        return Objects.equals(fkOwnedIdentity, otherContactGroup.fkOwnedIdentity) &&
                Objects.equals(fkContact, otherContactGroup.fkContact) &&
                Objects.equals(fkGroup, otherContactGroup.fkGroup) &&
                timestamp == otherContactGroup.timestamp;
    }

    @Override
    protected Class<ContactGroupJoinV10> getClazz() {
        return ContactGroupJoinV10.class;
    }
}
