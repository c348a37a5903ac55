/*
 * Maps one row of contact_group_join_table with ORMLite, linking an owned identity, a contact and
 * a group together with a long timestamp. The three links are foreign fields whose SQL column
 * definitions are written out in full. Each is a NOT NULL long referencing gen_id in its parent
 * table, and the row is deleted along with any of the three parents. The getters return only the
 * referenced rows' item ids, and areContentTheSame compares the links by equality and the
 * timestamp by value.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = ContactGroupJoinV11.TABLE_NAME)
public class ContactGroupJoinV11
        extends AbstractTableGenerated<ContactGroupJoinV11>
        implements Table
{
    public static final String TABLE_NAME = "contact_group_join_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";

    /**
     * The ForeignColumn descriptors reuse the annotated fields' name constants, which keeps
     * queries aligned with the created columns.
     */
    public static final Column.ForeignColumn<ContactGroupJoinV11, OwnedIdentityV11> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactGroupJoinV11, ContactV11> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<ContactGroupJoinV11, GroupV11> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<ContactGroupJoinV11> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    public ContactGroupJoinV11() {
    }

    public ContactGroupJoinV11(long itemIdParam)
    {
        super(itemIdParam);
    }

    /**
     * Sets the three references and the timestamp in one go; the parent objects only need to carry
     * their item ids for ORMLite to store the foreign keys.
     */
    public ContactGroupJoinV11(long itemIdParam, OwnedIdentityV11 ownedIdentityParam, ContactV11 contactParam, GroupV11 groupParam, long timestampParam)
    {
        super(itemIdParam);

        this.fkOwnedIdentity = ownedIdentityParam;
        this.fkContact = contactParam;
        this.fkGroup = groupParam;
        this.timestamp = timestampParam;
    }

    /**
     * All three foreign fields carry uniqueCombo, so a given owned identity, contact and group
     * triple can exist only once. The timestamp is not part of that key, so two joins that differ
     * only in timestamp conflict.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV11 fkOwnedIdentity;
    @DatabaseField(columnName = FK_CONTACT_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE")
    protected ContactV11 fkContact;
    @DatabaseField(columnName = FK_GROUP_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV11 fkGroup;
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * Returns the id held by the foreign object; because the column is NOT NULL, a row read from
     * the table always has a reference here.
     */
    public Id<OwnedIdentityV11> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Id<ContactV11> getContactId() {
        return fkContact.getItemId();
    }

    public Id<GroupV11> getGroupId() {
        return fkGroup.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString()
    {
        return String.format("ContactGroupJoin[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) {
            return false;
        }
        var theo = getClazz().cast(o);
        return Objects.equals(fkOwnedIdentity, theo.fkOwnedIdentity) &&
                Objects.equals(fkContact, theo.fkContact) &&
                Objects.equals(fkGroup, theo.fkGroup) &&
                timestamp == theo.timestamp;
    }

    @Override
    protected Class<ContactGroupJoinV11> getClazz() {
        return ContactGroupJoinV11.class;
    }
}
