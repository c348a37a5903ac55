/*
 * Maps contact_group_join_table at schema version 14. Each row links a contact row to a group row
 * under an owned identity row, plus a timestamp. All three links are ORMLite foreign fields with
 * their own columnDefinition. That definition makes the database enforce NOT NULL and delete the
 * row when any linked owned identity, contact or group is deleted. The three links together are
 * unique, so a triple has at most one row. Getters return only the linked ids. areContentTheSame
 * compares links and timestamp once the inherited equals holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = ContactGroupJoinV14.TABLE_NAME)
public class ContactGroupJoinV14
        extends AbstractTableGenerated<ContactGroupJoinV14>
        implements Table {

    public static final String TABLE_NAME = "contact_group_join_table";

    /*
       CREATE TABLE contact_group_join_table (
         gen_id                                         ITEM_ID PRIMARY KEY,
         fk_owned_identity                              LONG NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE,
         fk_contact                                     LONG NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE,
         fk_group                                       LONG NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE,
         timestamp                                      LONG,
         UNIQUE (fk_owned_identity, fk_contact, fk_group)
       )
     */

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The false flag goes with the NOT NULL constraint written into this column's definition, as
     * on the other two foreign handles.
     */
    public static final Column.ForeignColumn<ContactGroupJoinV14, OwnedIdentityV14> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactGroupJoinV14, ContactV14> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<ContactGroupJoinV14, GroupV14> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    /**
     * Long handles take only a name, like the boolean ones in CapabilitiesV14.
     */
    public static final Column.longColumn<ContactGroupJoinV14> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /* FIELDS */

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV14 fkOwnedIdentity;

    /**
     * uniqueCombo = true on all three foreign fields makes ORMLite build one UNIQUE constraint
     * over them. Example: inserting the same owned identity, contact and group twice fails, even
     * with a different timestamp. index = true adds a separate index per column.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_contact NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE")
    protected ContactV14 fkContact;

    /**
     * With foreign = true only the group's id is stored. The GroupV14 read back holds just that id
     * unless it is refreshed.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_group NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV14 fkGroup;

    /**
     * The column is nullable, but the primitive field holds 0 when no timestamp was given.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /* CONSTRUCTORS */

    public ContactGroupJoinV14() {
        super();
    }

    public ContactGroupJoinV14(long genId) {
        super(genId);
    }

    /**
     * Each foreign object should carry its id, since only the id is written. A null object hits
     * the NOT NULL constraint on insert.
     */
    public ContactGroupJoinV14(
        long genId,
        OwnedIdentityV14 fkOwnedIdentity,
        ContactV14 fkContact,
        GroupV14 fkGroup,
        long timestamp) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkContact = fkContact;
        this.fkGroup = fkGroup;
        this.timestamp = timestamp;
    }

    /* GETTERS */

    public Id<OwnedIdentityV14> getOwnedIdentityId() {
        // Calls getItemId on the linked object directly. If the link was never set, as after the
        // id-only constructor, this throws NullPointerException. The same holds for the two
        // getters below.
        return fkOwnedIdentity.getItemId();
    }

    public Id<ContactV14> getContactId() {
        return fkContact.getItemId();
    }

    public Id<GroupV14> getGroupId() {
        return fkGroup.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }

    /* OVERRIDES */

    @Override
    public String toString() {
        return String.format("ContactGroupJoin[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        ContactGroupJoinV14 other = getClazz().cast(obj);
        // Objects.equals accepts nulls in the linked fields, so two objects both lacking a group
        // still match here. The linked objects are compared with their own equals, and the
        // timestamp by value.
        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity) &&
                Objects.equals(fkContact, other.fkContact) &&
                Objects.equals(fkGroup, other.fkGroup) &&
                timestamp == other.timestamp;
    }

    @Override
    protected Class<ContactGroupJoinV14> getClazz() {
        return ContactGroupJoinV14.class;
    }
}
