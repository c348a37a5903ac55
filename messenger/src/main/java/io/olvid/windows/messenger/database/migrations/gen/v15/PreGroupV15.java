/*
 * Maps one row of the pre-group table at schema version 15 for migration code using OrmLite. A
 * pre-group is keyed by its owning identity together with a byte group identifier, and it carries
 * an optional name, description and member-names text. Getters wrap those nullable strings in
 * Optional, and the setter unwraps one back to null. Pending group members point at this table
 * through fk_pre_group, which cascades on delete.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = PreGroupV15.TABLE_NAME)
public class PreGroupV15 extends AbstractTableGenerated<PreGroupV15> implements Table {
    public static final String TABLE_NAME = "pre_group_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<PreGroupV15, OwnedIdentityV15> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<PreGroupV15, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<PreGroupV15, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV15, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV15, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

    /**
     * Deleting the owned identity deletes its pre-groups. That deletion in turn cascades to the
     * pending group members that reference them.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE", uniqueCombo = true)
    protected OwnedIdentityV15 fkOwnedIdentity;
    /**
     * Both columns in the unique combination are NOT NULL, so, unlike the pending member table, no
     * generated column is needed to make duplicates collide. The same identifier under two owned
     * identities is allowed, but the same identifier twice under one identity is rejected.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, canBeNull = false, uniqueCombo = true, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;
    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;
    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;
    /**
     * Plain nullable text. It is the only string here with a setter, so migrations can change it
     * after creation.
     */
    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String preGroupMembersNames;

    public PreGroupV15() {
        super();
    }

    public PreGroupV15(long genId) {
        super(genId);
    }

    public PreGroupV15(long genId, OwnedIdentityV15 fkOwnedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }

    public Id<OwnedIdentityV15> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getBytesGroupIdentifier() {
        return bytesGroupIdentifier;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    public Optional<String> getDescription() {
        return Optional.ofNullable(description);
    }

    public Optional<String> getPreGroupMembersNames() {
        return Optional.ofNullable(preGroupMembersNames);
    }

    /**
     * An empty Optional stores null. A null argument fails with a NullPointerException when orElse
     * is called.
     */
    public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
        this.preGroupMembersNames = preGroupMembersNames.orElse(null);
    }

    @Override
    public String toString() {
        return String.format("PreGroup[%s]", getItemId());
    }

    /**
     * Runs only after equals accepts otherItem. The identifier bytes need Arrays.equals, and the
     * nullable strings use Objects.equals so that two nulls count as equal.
     */
    @Override
    public boolean areContentTheSame(Object otherItem) {
        if (!this.equals(otherItem)) {
            return false;
        }
        PreGroupV15 other = this.getClazz().cast(otherItem);
        return Objects.equals(this.fkOwnedIdentity, other.fkOwnedIdentity) &&
                Arrays.equals(this.bytesGroupIdentifier, other.bytesGroupIdentifier) &&
                Objects.equals(this.name, other.name) &&
                Objects.equals(this.description, other.description) &&
                Objects.equals(this.preGroupMembersNames, other.preGroupMembersNames);
    }

    @Override
    protected Class<PreGroupV15> getClazz() {
        return PreGroupV15.class;
    }
}
