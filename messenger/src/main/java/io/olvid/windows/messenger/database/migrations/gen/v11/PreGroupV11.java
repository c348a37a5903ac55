/*
 * ORMLite entity for pre_group_table in the version 11 schema. Each row holds one group known to
 * an owned identity: the group's identifier bytes plus an optional name, description and
 * members-names string. The owned identity and identifier bytes together form a unique key, so an
 * owned identity cannot hold two pre-groups with the same identifier. The nullable text columns
 * are exposed as Optional, and only the members-names column has a setter.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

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

@DatabaseTable(tableName = "pre_group_table")
public class PreGroupV11 extends AbstractTableGenerated<PreGroupV11> implements Table {
    public static final String TABLE_NAME = "pre_group_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<PreGroupV11, OwnedIdentityV11> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<PreGroupV11, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<PreGroupV11, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV11, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV11, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

    /**
     * This column and bytes_group_identifier form one uniqueCombo. Deleting the owned identity
     * cascades to its pre-groups.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV11 fkOwnedIdentity;
    /**
     * Not nullable. Because it is an array, content equality uses Arrays.equals.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;
    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;
    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;
    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String preGroupMembersNames;

    // Empty constructor for ORMLite
    @SuppressWarnings("unused")
    public PreGroupV11() {
    }

    /**
     * With only the id set, getOwnedIdentityId would throw because fkOwnedIdentity is null.
     */
    public PreGroupV11(long genId) {
        super(genId);
    }

    public PreGroupV11(long genId, OwnedIdentityV11 ownedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
        super(genId);

        this.fkOwnedIdentity = ownedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }

    
    public Id<OwnedIdentityV11> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesGroupIdentifier() {
        return bytesGroupIdentifier;
    }

    /**
     * The column allows NULL, so the getter returns an empty Optional when the value is absent
     * instead of returning null.
     */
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
     * An empty Optional stores NULL. Passing a null Optional itself throws NullPointerException at
     * orElse.
     */
    public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
        this.preGroupMembersNames = preGroupMembersNames.orElse(null);
    }


    @Override
    public String toString() {
        return String.format("PreGroup[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Inherited equality is checked first so that the cast cannot fail. Then all five
        // persisted fields are compared, with the identifier bytes compared by content.
        if (!this.equals(obj))
            return false;
        PreGroupV11 casted = getClazz().cast(obj);
        return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
                && Arrays.equals(bytesGroupIdentifier, casted.bytesGroupIdentifier)
                && Objects.equals(name, casted.name)
                && Objects.equals(description, casted.description)
                && Objects.equals(preGroupMembersNames, casted.preGroupMembersNames);
    }

    @Override
    protected Class<PreGroupV11> getClazz() {
        return PreGroupV11.class;
    }


}
