/*
 * ORMLite mapping of the join table as it stood at v8, linking an owned identity, a contact and a
 * group, with a timestamp. The three foreign-key columns form a unique combination and each
 * cascades on delete. A link therefore exists at most once per triple and disappears when any of
 * its three parents is deleted. The id getters read the item id off the referenced objects, and
 * areContentTheSame compares all four columns once equals holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

// MIGRATION NOTE: DO NOT CHANGE
@DatabaseTable(tableName = ContactGroupJoinV8.TABLE_NAME)
public class ContactGroupJoinV8 extends AbstractTableGenerated<ContactGroupJoinV8> implements Table {
    public static final String TABLE_NAME = "contact_group_join_table";

    // region Columns

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactGroupJoinV8, OwnedIdentityV8> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactGroupJoinV8, ContactV8> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<ContactGroupJoinV8, GroupV8> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<ContactGroupJoinV8> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    // endregion

    // region Fields

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV8 fkOwnedIdentity;

    /**
     * columnDefinition replaces the SQL that ORMLite would generate, so NOT NULL and the cascading
     * REFERENCES clause come from this text, not from canBeNull. The other two keys follow the
     * same pattern.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact NOT NULL REFERENCES contact_table(gen_id) ON DELETE CASCADE")
    protected ContactV8 fkContact;

    @DatabaseField(columnName = FK_GROUP_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV8 fkGroup;

    /**
     * timestamp is outside the unique combination, so a second link for the same triple is
     * rejected even when its timestamp differs.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    // endregion

    // region Constructors
    public ContactGroupJoinV8() { }
    /**
     * This leaves all three references null, so the id getters below throw NullPointerException
     * until the references are set.
     */
    public ContactGroupJoinV8(long genId) {
        super(genId);
    }

    public ContactGroupJoinV8(long genId, OwnedIdentityV8 ownedIdentity, ContactV8 contact, GroupV8 group, long timestamp) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.fkContact = contact;
        this.fkGroup = group;
        this.timestamp = timestamp;
    }

    /**
     * Unless told to refresh them, ORMLite fills a foreign field with an object that carries only
     * its id, so reading the id here needs no extra query.
     */
    public Id<OwnedIdentityV8> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Id<ContactV8> getContactId() {
        return fkContact.getItemId();
    }

    public Id<GroupV8> getGroupId() {
        return fkGroup.getItemId();
    }

    public long getTimestamp() {
        return timestamp;
    }
    // endregion

    // region Override methods

    @Override
    public String toString() {
        return String.format("ContactGroupJoin[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object item) {
        if (!this.equals(item)) { return false; }
        ContactGroupJoinV8 other = getClazz().cast(item);
        // Foreign objects go through Objects.equals, so two nulls match but a null never matches a
        // set reference. The timestamp must match exactly.
        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity)
                && Objects.equals(fkContact, other.fkContact)
                && Objects.equals(fkGroup, other.fkGroup)
                && timestamp == other.timestamp;
    }
    // endregion

    // region Implementation of abstract methods

    @Override
    protected Class<ContactGroupJoinV8> getClazz() {
        return ContactGroupJoinV8.class;
    }
    // endregion
}
