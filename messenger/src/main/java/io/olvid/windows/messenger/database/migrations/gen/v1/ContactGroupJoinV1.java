/*
 * Maps a join table that links one contact to one group under one owned identity, with a timestamp
 * stored as a long. The three references are ORMLite foreign fields whose SQL column definitions
 * are written out by hand, so the database itself enforces NOT NULL and cascading deletes. The
 * uniqueCombo flags make the triple of owned identity, contact and group unique, so a contact can
 * join a given group only once per identity. The getters return the referenced rows' item ids
 * rather than the objects.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@DatabaseTable(tableName = ContactGroupJoinV1.TABLE_NAME)
public class ContactGroupJoinV1 extends AbstractTableGenerated<ContactGroupJoinV1> implements Table {
    public static final String TABLE_NAME = "contact_group_join_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactGroupJoinV1, OwnedIdentityV1> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactGroupJoinV1, ContactV1> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<ContactGroupJoinV1, GroupV1> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<ContactGroupJoinV1> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    /**
     * columnDefinition replaces the column SQL that ORMLite would generate. ON DELETE CASCADE
     * means that removing the owned identity row removes every join row pointing to it, and the
     * same holds for the contact and group columns below.
     */
    @DatabaseField(
        columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true
        , columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE"
    )
    protected OwnedIdentityV1 fkOwnedIdentity;
    @DatabaseField(
        columnName = FK_CONTACT_NAME, uniqueCombo = true, foreign = true, index = true
        , columnDefinition = "LONG CONSTRAINT fk_contact NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE"
    )
    protected ContactV1 fkContact;
    @DatabaseField(
        columnName = FK_GROUP_NAME, uniqueCombo = true, foreign = true, index = true
        , columnDefinition = "LONG CONSTRAINT fk_group NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE"
    )
    protected GroupV1 fkGroup;
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;
    public ContactGroupJoinV1() {
    }
    public ContactGroupJoinV1(
        long genId
    ) {
        super(genId);
    }
    public ContactGroupJoinV1(
        long genId
        , OwnedIdentityV1 fkOwnedIdentity
        , ContactV1 fkContact
        , GroupV1 fkGroup
        , long timestamp
    ) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkContact = fkContact;
        this.fkGroup = fkGroup;
        this.timestamp = timestamp;
    }
    /**
     * Calls getItemId on the referenced object with no null check. The NOT NULL column keeps this
     * field set for rows read from the table, but an instance built by the no-argument or
     * genId-only constructor leaves it null.
     */
    public Id<OwnedIdentityV1> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }
    public Id<ContactV1> getContactId() {
        return fkContact.getItemId();
    }
    public Id<GroupV1> getGroupId() {
        return fkGroup.getItemId();
    }
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return String.format("ContactGroupJoin[%s]", this.getItemId());
    }

    /**
     * The foreign objects are compared with Objects.equals, so two null references count as equal,
     * and the timestamp must match exactly.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;
        ContactGroupJoinV1 casted = getClazz().cast(obj);
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
            && Objects.equals(this.fkContact, casted.fkContact)
            && Objects.equals(this.fkGroup, casted.fkGroup)
            && this.timestamp == casted.timestamp;
    }

    protected Class<ContactGroupJoinV1> getClazz() {
        return ContactGroupJoinV1.class;
    }
}
