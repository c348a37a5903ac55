/*
 * Maps rows of contact_group_join_table, each linking an owned identity, a contact and a group
 * together with a long timestamp. The three links are ORMLite foreign fields whose SQL is written
 * by hand in columnDefinition: each is NOT NULL, indexed, and deleted along with the referenced
 * owned_identity_table, contact_table or group_table row. Together the three links form a unique
 * combination, so a given triple can appear only once whatever its timestamp. The id getters read
 * through these foreign objects, and areContentTheSame compares them after equals.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = ContactGroupJoinV3.TABLE_NAME)
public class ContactGroupJoinV3 extends AbstractTableGenerated<ContactGroupJoinV3> implements Table {

    // region Table Names

    public static final String TABLE_NAME = "contact_group_join_table";

    // endregion

    // region Column Names

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";

    private static final String FK_CONTACT_NAME = "fk_contact";

    private static final String FK_GROUP_NAME = "fk_group";

    private static final String TIMESTAMP_NAME = "timestamp";

    // endregion

    // region Columns

    public static final Column.ForeignColumn<ContactGroupJoinV3, OwnedIdentityV3> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    public static final Column.ForeignColumn<ContactGroupJoinV3, ContactV3> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

    public static final Column.ForeignColumn<ContactGroupJoinV3, GroupV3> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

    public static final Column.longColumn<ContactGroupJoinV3> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    // endregion

    // region Fields

    @SuppressWarnings({"ConstantConditions", "CanBeFinal"})
    @DatabaseField(
            columnName = FK_OWNED_IDENTITY_NAME,
            uniqueCombo = true,
            foreign = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE",
            index = true
    )
    protected OwnedIdentityV3 fkOwnedIdentity;

    /**
     * columnDefinition replaces the SQL ORMLite would generate, so the LONG type, the NOT NULL
     * check and the reference to contact_table(gen_id) all come from this string; renaming the
     * referenced table or key means editing it here.
     */
    @SuppressWarnings({"ConstantConditions", "CanBeFinal"})
    @DatabaseField(
            columnName = FK_CONTACT_NAME,
            uniqueCombo = true,
            foreign = true,
            columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE",
            index = true
    )
    protected ContactV3 fkContact;

    /**
     * ON DELETE CASCADE removes this join row whenever its group_table row is deleted, just as the
     * other two links do for their tables.
     */
    @SuppressWarnings({"ConstantConditions", "CanBeFinal"})
    @DatabaseField(
            columnName = FK_GROUP_NAME,
            uniqueCombo = true,
            foreign = true,
            columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE",
            index = true
    )
    protected GroupV3 fkGroup;

    /**
     * Not part of the unique combination, so inserting the same owned identity, contact and group
     * again with a new timestamp collides with the existing row instead of adding a second one.
     */
    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long timestamp;

    // endregion

    // region Constructors

    public ContactGroupJoinV3() {
        // ORMLite needs this no-argument constructor to create objects when reading rows.
        super();
    }

    /**
     * Leaves all three links null and timestamp at 0, so the id getters below throw until the
     * links are set.
     */
    public ContactGroupJoinV3(long genId) {
        super(genId);
    }

    /**
     * No argument is checked here; a null link is only rejected by the NOT NULL constraint when
     * the row is written.
     */
    public ContactGroupJoinV3(long genId, OwnedIdentityV3 ownedIdentity, ContactV3 contact, GroupV3 group, long timestamp) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.fkContact = contact;
        this.fkGroup = group;
        this.timestamp = timestamp;
    }

    // endregion

    // region Getters

    public Id<OwnedIdentityV3> getOwnedIdentityId() {
        // Dereferences the foreign object, which ORMLite fills with at least its id when loading a
        // row; on an instance whose link is still null this throws NullPointerException.
        return this.fkOwnedIdentity.getItemId();
    }

    public Id<ContactV3> getContactId() {
        return this.fkContact.getItemId();
    }

    public Id<GroupV3> getGroupId() {
        return this.fkGroup.getItemId();
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    // endregion

    // region Class specific methods

    @Override
    public String toString() {
        return String.format("ContactGroupJoin[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        final ContactGroupJoinV3 o = this.getClazz().cast(obj);
        // Links are compared with Objects.equals, so two nulls count as equal and otherwise the
        // outcome rests on the linked classes' equals; for example, the same id and links but
        // timestamps 10 and 11 gives false.
        return (Objects.equals(this.fkOwnedIdentity, o.fkOwnedIdentity)) &&
                (Objects.equals(this.fkContact, o.fkContact)) &&
                (Objects.equals(this.fkGroup, o.fkGroup)) &&
                (this.timestamp == o.timestamp);
    }

    @Override
    protected Class<ContactGroupJoinV3> getClazz() {
        // Supplies the class used by areContentTheSame for its checked cast.
        return ContactGroupJoinV3.class;
    }

    // endregion

}
