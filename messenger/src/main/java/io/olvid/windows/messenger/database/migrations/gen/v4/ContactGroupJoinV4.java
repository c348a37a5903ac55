/*
 * Maps a join table that links an owned identity, a contact and a group, with a timestamp. The
 * three foreign keys form one uniqueCombo, so each triple can be stored at most once. Each key is
 * declared NOT NULL with ON DELETE CASCADE, so deleting the referenced owned identity, contact or
 * group row also deletes the join row in the database. The getters expose only the ids of the
 * referenced rows. areContentTheSame compares the references and the timestamp once equals has
 * matched the two objects.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * Generated class, DO NOT MODIFY!
 */

@DatabaseTable(tableName = ContactGroupJoinV4.TABLE_NAME)
public class ContactGroupJoinV4 extends AbstractTableGenerated<ContactGroupJoinV4> implements Table {
    public static final String TABLE_NAME = "contact_group_join_table";


    // Columns fields declaration
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The three foreign descriptors reuse the same name constants as the annotated fields, so
     * queries target the columns that carry the constraints below.
     */
    public static final Column.ForeignColumn<ContactGroupJoinV4, OwnedIdentityV4> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactGroupJoinV4, ContactV4> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<ContactGroupJoinV4, GroupV4> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<ContactGroupJoinV4> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


    // annotated Fields declaration
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV4 fkOwnedIdentity;

    /**
     * index = true gives each foreign key its own index besides the combined unique constraint, so
     * lookups by contact alone or by group alone can use an index.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE")
    protected ContactV4 fkContact;

    @DatabaseField(columnName = FK_GROUP_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV4 fkGroup;

    /**
     * The timestamp is a plain long with no constraint. Rows built with only a genId hold 0 until
     * it is set.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    // default constructor
    public ContactGroupJoinV4() {
    }


    // Constructor
    public ContactGroupJoinV4(long genId) {
        super(genId);
    }

    /**
     * References are stored as given; a null one is not rejected here, but it violates its NOT
     * NULL column when the row is saved.
     */
    public ContactGroupJoinV4(long genId, OwnedIdentityV4 ownedIdentity, ContactV4 contact, GroupV4 group, long timestamp) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.fkContact = contact;
        this.fkGroup = group;
        this.timestamp = timestamp;
    }


    // Getters
    public Id<OwnedIdentityV4> getOwnedIdentityId() {
        // Each id getter dereferences its reference directly. On an object built through the
        // no-arg or genId-only constructor, before the references are set, this throws
        // NullPointerException.
        return fkOwnedIdentity.getItemId();
    }

    public Id<ContactV4> getContactId() {
        return fkContact.getItemId();
    }

    public Id<GroupV4> getGroupId() {
        return fkGroup.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }


    // ToString
    @Override
    public String toString() {
        return String.format("ContactGroupJoin[%s]", getItemId());
    }


    // Contents comparison
    @Override
    public boolean areContentTheSame(Object obj) {
        if (! this.equals(obj)) return false;
        final ContactGroupJoinV4 item = getClazz().cast(obj);

        // Objects.equals is null-safe and delegates to the referenced objects' own equals, so
        // references are matched as the base class defines equality, not by object identity.
        return Objects.equals(this.fkOwnedIdentity, item.fkOwnedIdentity)
                && Objects.equals(this.fkContact, item.fkContact)
                && Objects.equals(this.fkGroup, item.fkGroup)
                && this.timestamp == item.timestamp;
    }

    @Override
    protected Class<ContactGroupJoinV4> getClazz() {
        return ContactGroupJoinV4.class;
    }
}
