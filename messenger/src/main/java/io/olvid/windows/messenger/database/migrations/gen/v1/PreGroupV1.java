/*
 * Maps rows of pre_group_table through ORMLite: a group identifier scoped to one owned identity,
 * plus an optional name, description and member-names text. The owned identity and identifier are
 * required and together act as the row's unique key. The three text fields may be NULL in the
 * database and are exposed as Optional. Only the member-names field can be changed after
 * construction. areContentTheSame compares every stored field once the inherited equals check
 * passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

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

@DatabaseTable(tableName = PreGroupV1.TABLE_NAME)
public class PreGroupV1 extends AbstractTableGenerated<PreGroupV1> implements Table {
    public static final String TABLE_NAME = "pre_group_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * Following the pattern of these classes, the boolean is false for the NOT NULL reference and
     * identifier, and true for the three nullable text columns below.
     */
    public static final Column.ForeignColumn<PreGroupV1, OwnedIdentityV1> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<PreGroupV1, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<PreGroupV1, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV1, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV1, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

    /**
     * uniqueCombo pairs this column with bytesGroupIdentifier, so one owned identity cannot hold
     * two pre-groups with the same identifier. Deleting the owned identity cascades to its
     * pre-groups.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, index = true, foreign = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV1 fkOwnedIdentity;
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, dataType = DataType.BYTE_ARRAY, uniqueCombo = true, canBeNull = false)
    protected byte[] bytesGroupIdentifier;
    /**
     * No canBeNull flag is given here or on the next two text columns, so they accept NULL. The
     * getters turn that NULL into Optional.empty().
     */
    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;
    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;
    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String preGroupMembersNames;

    public PreGroupV1() {
        super();
    }

    public PreGroupV1(long genId) {
        super(genId);
    }

    public PreGroupV1(long genId, OwnedIdentityV1 fkOwnedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }

    public Id<OwnedIdentityV1> getOwnedIdentityId() {
        return this.fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy, so any change a caller makes to it also changes
     * this entity.
     */
    public byte[] getBytesGroupIdentifier() {
        return this.bytesGroupIdentifier;
    }

    public Optional<String> getName() {
        return Optional.ofNullable(this.name);
    }

    public Optional<String> getDescription() {
        return Optional.ofNullable(this.description);
    }

    public Optional<String> getPreGroupMembersNames() {
        return Optional.ofNullable(this.preGroupMembersNames);
    }

    /**
     * Optional.empty() stores null, so the column is written as NULL on the next save. Passing a
     * null Optional throws NullPointerException.
     */
    public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
        this.preGroupMembersNames = preGroupMembersNames.orElse(null);
    }

    // region Object's override

    @Override
    public String toString() {
        return String.format("PreGroup[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o))
            return false;
        PreGroupV1 casted = this.getClazz().cast(o);
        // Byte arrays need Arrays.equals: two distinct arrays holding {1, 2} are equal by content,
        // but Objects.equals would compare references and return false.
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) &&
                Arrays.equals(this.bytesGroupIdentifier, casted.bytesGroupIdentifier) &&
                Objects.equals(this.name, casted.name) &&
                Objects.equals(this.description, casted.description) &&
                Objects.equals(this.preGroupMembersNames, casted.preGroupMembersNames);
    }

    // endregion

    // region Table interface

    @Override
    protected Class<PreGroupV1> getClazz() {
        return PreGroupV1.class;
    }

    // endregion
}
