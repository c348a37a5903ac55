/*
 * Maps a join table that links an owned identity, a contact and a group together with a timestamp,
 * and each row has its own generated id from AbstractTableGenerated. The three foreign keys
 * together form a unique combination, so a given owned identity, contact and group can be linked
 * by at most one row. Each key is NOT NULL with ON DELETE CASCADE, so deleting any referenced
 * identity, contact or group row also deletes the join rows that point at it. The getters expose
 * the referenced rows' ids rather than the objects, and areContentTheSame adds a field-by-field
 * comparison to the superclass equality.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = ContactGroupJoinV7.TABLE_NAME)
public class ContactGroupJoinV7 extends AbstractTableGenerated<ContactGroupJoinV7> implements Table {

    // region Constants

    public static final String TABLE_NAME = "contact_group_join_table";

    // endregion

    // region Columns fields

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The constant names match the columnName strings on the annotated fields, so query helpers
     * built from them target the same columns.
     */
    public static final Column.ForeignColumn<ContactGroupJoinV7, OwnedIdentityV7> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactGroupJoinV7, ContactV7> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<ContactGroupJoinV7, GroupV7> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<ContactGroupJoinV7> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    // endregion

    // region Instance Fields

    @DatabaseField(
            columnName = FK_OWNED_IDENTITY_NAME,
            uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV7 fkOwnedIdentity;

    /**
     * columnDefinition replaces the SQL that ORMLite would generate for this column, so the NOT
     * NULL, the reference to contact_table and the cascade all come from this text alone.
     */
    @DatabaseField(
            columnName = FK_CONTACT_NAME,
            uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_contact NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE"
    )
    protected ContactV7 fkContact;

    @DatabaseField(
            columnName = FK_GROUP_NAME,
            uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_group NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV7 fkGroup;

    /**
     * The timestamp is not part of the unique combination, so a second insert for the same
     * identity, contact and group fails whatever its timestamp.
     */
    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG)
    protected long timestamp;


    // endregion

    // region Constructors

    public ContactGroupJoinV7() {
        super();
    }

    public ContactGroupJoinV7(long genId) {
        super(genId);
    }

    public ContactGroupJoinV7(long genId,
                       OwnedIdentityV7 ownedIdentity,
                       ContactV7 contact,
                       GroupV7 group,
                       long timestamp) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.fkContact = contact;
        this.fkGroup = group;
        this.timestamp = timestamp;
    }

    // endregion

    // region Getters

    public Id<OwnedIdentityV7> getOwnedIdentityId() {
        // Throws NullPointerException when the identity field is unset, as in instances made by
        // the no-argument or id-only constructor before ORMLite fills them.
        return this.fkOwnedIdentity.getItemId();
    }

    public Id<ContactV7> getContactId() {
        return this.fkContact.getItemId();
    }

    public Id<GroupV7> getGroupId() {
        return this.fkGroup.getItemId();
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    // endregion

    // region Object Overrides

    @Override
    public String toString() {
        return String.format("ContactGroupJoin[%s]",
                this.getItemId());
    }

    // endregion

    // region AbstractTableGenerated

    @Override
    public boolean areContentTheSame(Object that) {
        if (!this.equals(that)) {
            return false;
        }
        ContactGroupJoinV7 casted = this.getClazz().cast(that);
        // Objects.equals handles null foreign fields and otherwise defers to the referenced
        // classes' equals, while the primitive timestamp needs a plain ==.
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
                && Objects.equals(this.fkContact, casted.fkContact)
                && Objects.equals(this.fkGroup, casted.fkGroup)
                && this.timestamp == casted.timestamp;
    }


    @Override
    protected Class<ContactGroupJoinV7> getClazz() {
        return ContactGroupJoinV7.class;
    }

    // endregion AbstractTableGenerated
}
