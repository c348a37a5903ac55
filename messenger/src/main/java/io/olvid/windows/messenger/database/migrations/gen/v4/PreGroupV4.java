/*
 * Maps one row of pre_group_table in the v4 schema through ORMLite: an owned identity, a group
 * identifier held as raw bytes, and optional name, description and member-names text. The owner
 * and the group identifier form one unique combination, so an owned identity holds at most one
 * pre-group per identifier. Nullable text columns are read out as Optional and written back from
 * Optional, with empty mapped to null. areContentTheSame compares every column once the inherited
 * equality check has passed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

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

@DatabaseTable(tableName = PreGroupV4.TABLE_NAME)
public class PreGroupV4 extends AbstractTableGenerated<PreGroupV4>
        implements Table {

    public static final String TABLE_NAME = "pre_group_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<PreGroupV4, OwnedIdentityV4> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<PreGroupV4, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<PreGroupV4, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV4, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV4, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);


    /**
     * No-argument constructor that ORMLite needs to create instances when it reads rows.
     */
    public PreGroupV4() {

    }

    public PreGroupV4(long genId) {
        super(genId);
    }

    /**
     * Stores the given array and strings as passed. The name, description and member names may be
     * null, and the getters then report them as empty.
     */
    public PreGroupV4(
            long genId,
            OwnedIdentityV4 ownedIdentity,
            byte[] bytesGroupIdentifier,
            String name,
            String description,
            String preGroupMembersNames
    ) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }

    // region Columns
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV4 fkOwnedIdentity;
    /**
     * uniqueCombo on this field and on fkOwnedIdentity makes ORMLite build one unique constraint
     * over the pair. The same identifier bytes may repeat under different owners but not twice
     * under one owner. Deleting the owner cascades to its pre-groups.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;
    /**
     * There is no canBeNull option on this or the next two text columns, so ORMLite leaves them
     * nullable.
     */
    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;
    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;
    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String preGroupMembersNames;

    //endregion

// region class specifics

    public Id<OwnedIdentityV4> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy, so writes through the returned array change
     * this object's value.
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

    public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
        // An empty Optional clears the column to null. The Optional argument itself must not be
        // null.
        this.preGroupMembersNames = preGroupMembersNames.orElse(null);
    }

//endregion

//region toString()

    @Override
    public String toString() {
        return String.format("PreGroup[%s]", getItemId());
    }

//endregion

//region equals()

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }

        PreGroupV4 o = getClazz().cast(other);

        // The identifier is compared with Arrays.equals because byte arrays use reference
        // equality. Two distinct arrays both holding {1, 2} match here but would not match under
        // Objects.equals.
        return Objects.equals(this.fkOwnedIdentity, o.fkOwnedIdentity)
                && Arrays.equals(this.bytesGroupIdentifier, o.bytesGroupIdentifier)
                && Objects.equals(this.name, o.name)
                && Objects.equals(this.description, o.description)
                && Objects.equals(this.preGroupMembersNames, o.preGroupMembersNames);
    }
    //endregion

    @Override
    protected Class<PreGroupV4> getClazz() {
        return PreGroupV4.class;
    }
}
