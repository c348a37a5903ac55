/*
 * Maps a row of contact_group_join_table, which links one contact to one group under one owned
 * identity, with a timestamp. Column name constants feed the annotations, the query handles and
 * ALL_FIELDS. Getters reduce each foreign object to its id, areContentTheSame compares all four
 * columns after the base equals check, and references lists the table that points at these rows.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class ContactGroupJoinGenerated<T extends ContactGroupJoinGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public static final String TABLE_NAME = "contact_group_join_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<ContactGroupJoin, OwnedIdentity> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_CONTACT_NAME = "fk_contact";
    public static final Column.ForeignColumn<ContactGroupJoin, Contact> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<ContactGroupJoin, Group> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<ContactGroupJoin> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    /**
     * Base-class column names come first, then these four in declaration order, as an unmodifiable
     * list.
     */
    public static final List<String> ALL_FIELDS = List.copyOf(Stream.concat(
        AbstractTableGenerated.ALL_FIELDS.stream(),
        Stream.of(
            FK_OWNED_IDENTITY_NAME,
            FK_CONTACT_NAME,
            FK_GROUP_NAME,
            TIMESTAMP_NAME)
    ).collect(Collectors.toList()));

    /**
     * All three foreign keys are uniqueCombo, so the triple (owned identity, contact, group) is
     * unique: a contact joins a given group at most once per owned identity.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentity fkOwnedIdentity;
    /**
     * ON DELETE CASCADE on each of the three keys removes the join row when its owned identity,
     * contact or group row is deleted. The contact table name comes from
     * ContactGenerated.TABLE_NAME, so this reference stays in step if that name changes.
     */
    @DatabaseField(columnName = FK_CONTACT_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_NAME + " NOT NULL REFERENCES " + ContactGenerated.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected Contact fkContact;
    @DatabaseField(columnName = FK_GROUP_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " NOT NULL REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected Group fkGroup;
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * No-arg constructor that ORMLite uses when building rows it reads.
     */
    public ContactGroupJoinGenerated() {}

    public ContactGroupJoinGenerated(long genId) {
        super(genId);
    }

public ContactGroupJoinGenerated(long genId, OwnedIdentity ownedIdentity, Contact contact, Group group, long timestamp) {
        super(genId);
this.fkOwnedIdentity = ownedIdentity;
this.fkContact = contact;
this.fkGroup = group;
this.timestamp = timestamp;
    }

    public Id<OwnedIdentity> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }
    /**
     * Like the other id getters, this reads through its foreign field, which must be set; the
     * referenced object's id alone is enough.
     */
    public Id<Contact> getContactId() {
        return fkContact.getItemId();
    }
    public Id<Group> getGroupId() {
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
        T casted = getClazz().cast(obj);
        // The timestamp is a primitive compared with ==, while the foreign objects are compared
        // through their own equals.
        return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
               Objects.equals(fkContact, casted.fkContact) &&
               Objects.equals(fkGroup, casted.fkGroup) &&
               timestamp == casted.timestamp;
    }

    public static final List<TableReference<?, ContactGroupJoin>> references;

    static {
        List<TableReference<?, ContactGroupJoin>> refs = new ArrayList<>();

        // GroupMemberPermissions rows point at join rows, and their getter's result is passed on
        // as the Optional the reference expects.
        refs.add(new TableReference<>(GroupMemberPermissions.class, GroupMemberPermissions.FK_CONTACT_GROUP_JOIN,
            x -> x.getContactGroupJoinId()));

        references = List.copyOf(refs);
    }
}
