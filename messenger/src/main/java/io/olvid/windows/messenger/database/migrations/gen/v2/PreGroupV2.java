/*
 * Maps one row of pre_group_table in the v2 schema: a group identifier owned by one owned
 * identity, with an optional name, description and member-names text. Each column pairs a Column
 * descriptor for queries with an annotated field that ORMLite reads and writes. The nullable text
 * columns are exposed as Optional, and only the member names can change after construction.
 * areContentTheSame checks equals first and then compares every column value.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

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

@DatabaseTable(tableName = PreGroupV2.TABLE_NAME)
public class PreGroupV2 extends AbstractTableGenerated<PreGroupV2> implements Table {
    public static final String TABLE_NAME = "pre_group_table";


    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The boolean passed to each Column descriptor in this class is true exactly for the columns
     * the table lets be null.
     */
    public static final Column.ForeignColumn<PreGroupV2, OwnedIdentityV2> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    /**
     * uniqueCombo on this field and on the group identifier makes the pair unique, so one owned
     * identity cannot hold two pre-groups with the same identifier. Deleting the owned identity
     * cascades to its pre-groups.
     */
    @DatabaseField(columnName = PreGroupV2.FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + PreGroupV2.FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV2 fkOwnedIdentity;

    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<PreGroupV2, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

    /**
     * Stored as a blob that may not be null. The identifier alone need not be unique, only its
     * pairing with the owned identity.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<PreGroupV2, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;

    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV2, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;

    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV2, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String preGroupMembersNames;


    // region Constructors

    public PreGroupV2() {
        super();
    }

    public PreGroupV2(long id) {
        super(id);
    }

    public PreGroupV2(long id, OwnedIdentityV2 fkOwnedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
        super(id);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }

    // endregion

    // region Getters

    public Id<OwnedIdentityV2> getOwnedIdentityId() {
        // Dereferences the foreign object, so it throws NullPointerException when no owned
        // identity was set.
        return fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesGroupIdentifier() {
        // Returns the stored array itself, so a caller that writes into it changes this object's
        // value.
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

    // endregion

    // region Setters

    public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
        // Optional.empty() clears the column to null; passing a null Optional throws
        // NullPointerException.
        this.preGroupMembersNames = preGroupMembersNames.orElse(null);
    }

    // endregion

    @Override
    public String toString() {
        return String.format("PreGroup[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!equals(other)) {
            return false;
        }

        PreGroupV2 otherPreGroup = getClazz().cast(other);

        return Objects.equals(this.fkOwnedIdentity, otherPreGroup.fkOwnedIdentity)
                && Arrays.equals(this.bytesGroupIdentifier, otherPreGroup.bytesGroupIdentifier)
                && Objects.equals(this.name, otherPreGroup.name)
                && Objects.equals(this.description, otherPreGroup.description)
                && Objects.equals(this.preGroupMembersNames, otherPreGroup.preGroupMembersNames);
    }

    @Override
    protected Class<PreGroupV2> getClazz() {
        return PreGroupV2.class;
    }

}
