/*
 * Maps a join row linking a contact to a group under one owned identity, with a timestamp. The
 * three foreign keys are NOT NULL references that cascade on delete. Together they form a unique
 * combination, so a contact appears at most once per group and owned identity. Getters expose the
 * linked rows only as ids.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = ContactGroupJoinV2.TABLE_NAME)
public class ContactGroupJoinV2 extends AbstractTableGenerated<ContactGroupJoinV2> implements Table {

    public static final String TABLE_NAME = "contact_group_join_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactGroupJoinV2, OwnedIdentityV2> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactGroupJoinV2, ContactV2> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<ContactGroupJoinV2, GroupV2> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<ContactGroupJoinV2> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


    /**
     * columnDefinition replaces the SQL that ORMLite would generate, so the NOT NULL, reference
     * and cascade rules are set here. Deleting the owned identity row also removes this join row.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV2 fkOwnedIdentity;
    @DatabaseField(columnName = FK_CONTACT_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE")
    protected ContactV2 fkContact;
    @DatabaseField(columnName = FK_GROUP_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV2 fkGroup;
    /**
     * The column allows NULL, but the field is a primitive long, so a row built with only an id
     * has timestamp 0.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, canBeNull = true, dataType = DataType.LONG)
    protected long timestamp;


    /**
     * ORMLite calls this no-argument constructor when reading rows, then fills the fields.
     */
    public ContactGroupJoinV2() {
        super();
    }

    public ContactGroupJoinV2(long id) {
        super(id);
    }

    public ContactGroupJoinV2(long id, OwnedIdentityV2 fkOwnedIdentity, ContactV2 fkContact, GroupV2 fkGroup, long timestamp) {
        super(id);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkContact = fkContact;
        this.fkGroup = fkGroup;
        this.timestamp = timestamp;
    }


    /**
     * These three getters dereference the foreign object. They throw NullPointerException on an
     * instance whose reference was never set, such as one built with only an id.
     */
    public Id<OwnedIdentityV2> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }
    public Id<ContactV2> getContactId() {
        return fkContact.getItemId();
    }
    public Id<GroupV2> getGroupId() {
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
        ContactGroupJoinV2 other = getClazz().cast(obj);

        // Foreign fields are compared with Objects.equals, which relies on each referenced class's
        // own equals; two nulls match, but one null against a value does not.
        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity)
                && Objects.equals(fkContact, other.fkContact)
                && Objects.equals(fkGroup, other.fkGroup)
                && timestamp == other.timestamp;
    }

    @Override
    protected Class<ContactGroupJoinV2> getClazz() {
        return ContactGroupJoinV2.class;
    }
}
