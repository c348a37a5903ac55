/*
 * ORMLite mapping of contact_group_join_table, where each row links an owned identity, a contact
 * and a group and carries a timestamp. The three foreign keys are declared through column
 * definitions with ON DELETE CASCADE, so deleting a linked row also removes the join row. Getters
 * expose only the ids of the linked objects. areContentTheSame extends the superclass's equals
 * with a comparison of all four values.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

@DatabaseTable(tableName = ContactGroupJoinV5.TABLE_NAME)
public class ContactGroupJoinV5 extends AbstractTableGenerated<ContactGroupJoinV5> implements Table {

    public static final String TABLE_NAME = "contact_group_join_table";

    // region common

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV5 fkOwnedIdentity;

    // endregion

    // region custom

    @DatabaseField(columnName = FK_CONTACT_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE")
    protected ContactV5 fkContact;

    /**
     * This column forms a uniqueCombo with fk_owned_identity and fk_contact, so each owned
     * identity, contact and group triple can be stored once. All three columns are NOT NULL,
     * indexed and cascade on delete.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV5 fkGroup;

    /**
     * The timestamp is a plain long that is neither part of the unique combination nor indexed.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    // endregion

    // region columns

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The annotations above can use these names before they are declared because the names are
     * compile-time constants.
     */
    public static final Column.ForeignColumn<ContactGroupJoinV5, OwnedIdentityV5> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactGroupJoinV5, ContactV5> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<ContactGroupJoinV5, GroupV5> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<ContactGroupJoinV5> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    // endregion

    public ContactGroupJoinV5() {
        // empty constructor needed by ORMLITE
    }

    public ContactGroupJoinV5(long genId) {
        super(genId);
    }

    /**
     * All three links are expected as non-null objects, which matches the NOT NULL constraints;
     * the timestamp is stored as given.
     */
    public ContactGroupJoinV5(long genId, @NotNull OwnedIdentityV5 ownedIdentity, @NotNull ContactV5 contact, @NotNull GroupV5 group, long timestamp) {
        super(genId);
        fkOwnedIdentity = ownedIdentity;
        fkContact = contact;
        fkGroup = group;
        this.timestamp = timestamp;
    }

    // region getters

    @NotNull
    public Id<OwnedIdentityV5> getOwnedIdentityId() {
        // Reads the id from the linked object. If the field was never set, as after the
        // no-argument constructor, this throws NullPointerException.
        return fkOwnedIdentity.getItemId();
    }

    @NotNull
    public Id<ContactV5> getContactId() {
        return fkContact.getItemId();
    }

    @NotNull
    public Id<GroupV5> getGroupId() {
        return fkGroup.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }

    // endregion

    // region toString and areContentTheSame methods

    @Override
    public String toString() {
        return String.format("ContactGroupJoin[%s]",
                getItemId()
        );
    }

    @Override
    public boolean areContentTheSame(@Nullable Object object) {
        if (!this.equals(object)) {
            return false;
        }
        ContactGroupJoinV5 other = getClazz().cast(object);

        // Linked objects are compared with their own equals and timestamps by value, so a
        // differing timestamp alone makes the result false.
        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity)
                && Objects.equals(fkContact, other.fkContact)
                && Objects.equals(fkGroup, other.fkGroup)
                && timestamp == other.timestamp
                ;
    }

    // endregion

    // region methods from Table interface

    @Override
    protected Class<ContactGroupJoinV5> getClazz() {
        return ContactGroupJoinV5.class;
    }

    // endregion

}
