/*
 * Maps pre_group_table rows: a group identifier byte array owned by one owned identity, plus
 * optional name, description and member-names text. The owner and the identifier form a unique
 * pair. Pending group members point at these rows and are removed by cascade when a pre-group is
 * deleted. Nullable strings are exposed as Optional, and only the member-names text has a setter.
 * areContentTheSame compares all five stored columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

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

@DatabaseTable(tableName = PreGroupV13.TABLE_NAME)
public class PreGroupV13
        extends AbstractTableGenerated<PreGroupV13>
        implements Table {
    public static final String TABLE_NAME = "pre_group_table";


    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<PreGroupV13, OwnedIdentityV13> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<PreGroupV13, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<PreGroupV13, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV13, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV13, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);


    /**
     * This column and bytesGroupIdentifier are both NOT NULL, so this unique combination needs no
     * COALESCE columns, unlike the pending member table. A given identifier can appear only once
     * per owned identity. Deleting the owned identity cascades here.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, uniqueCombo = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV13 fkOwnedIdentity;

    /**
     * canBeNull = false yields NOT NULL here because this field has no columnDefinition override.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY, uniqueCombo = true)
    protected byte[] bytesGroupIdentifier;

    /**
     * Nullable; getName wraps it in Optional.
     */
    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;

    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;

    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String preGroupMembersNames;


    public PreGroupV13() {
    }

    public PreGroupV13(long itemId) {
        super(itemId);
    }

    public PreGroupV13(long itemId, OwnedIdentityV13 fkOwnedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
        super(itemId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }

    /**
     * Throws NullPointerException if fkOwnedIdentity was never set, as on an instance from the
     * id-only constructor.
     */
    public Id<OwnedIdentityV13> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array without copying, so callers share it with this entity.
     */
    public byte[] getBytesGroupIdentifier() {
        return bytesGroupIdentifier;
    }

    /**
     * Empty when the column is NULL.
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
     * An empty Optional is stored as NULL. Passing null instead of an Optional throws
     * NullPointerException at orElse.
     */
    public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
        this.preGroupMembersNames = preGroupMembersNames.orElse(null);
    }

    @Override
    protected Class<PreGroupV13> getClazz() {
        return PreGroupV13.class;
    }

    @Override
    public String toString() {
        return String.format("PreGroup[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // The identity check through the inherited equals must pass before the cast below.
        if (!this.equals(other)) return false;
        PreGroupV13 that = getClazz().cast(other);
        // Arrays.equals compares the identifier bytes by content rather than by reference. The
        // strings use Objects.equals, so two NULLs count as equal.
        return Objects.equals(this.fkOwnedIdentity, that.fkOwnedIdentity)
                && Arrays.equals(this.bytesGroupIdentifier, that.bytesGroupIdentifier)
                && Objects.equals(this.name, that.name)
                && Objects.equals(this.description, that.description)
                && Objects.equals(this.preGroupMembersNames, that.preGroupMembersNames)
                ;
    }
}
