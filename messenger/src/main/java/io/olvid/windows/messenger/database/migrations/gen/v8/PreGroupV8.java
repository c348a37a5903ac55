/*
 * Maps rows of pre_group_table, each tied to an owned identity by foreign key and holding a group
 * identifier as raw bytes, plus optional name, description and member-names text. The
 * owned-identity reference and the identifier bytes together form an ORMLite uniqueCombo, so one
 * owned identity cannot hold two rows with the same identifier. Deleting the owned identity
 * cascades to its rows. The nullable text columns are exposed as Optional, and only the
 * member-names field has a setter. areContentTheSame compares every column after the inherited
 * equals passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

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
public class PreGroupV8 extends AbstractTableGenerated<PreGroupV8> implements Table {

    public static final String TABLE_NAME = "pre_group_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<PreGroupV8, OwnedIdentityV8> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    /**
     * Among these column descriptors the boolean is true exactly for the three text columns whose
     * fields may hold null, and false for the two required ones.
     */
    public static final Column.ObjectColumn<PreGroupV8, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<PreGroupV8, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV8, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV8, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

    /**
     * uniqueCombo on this field and on bytesGroupIdentifier makes the pair unique, not either
     * column alone; for example, two rows for the same owned identity are allowed as long as their
     * identifier bytes differ.
     */
    @DatabaseField(columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE", columnName = FK_OWNED_IDENTITY_NAME, index = true, uniqueCombo = true, foreign = true)
    protected OwnedIdentityV8 fkOwnedIdentity;

    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false, uniqueCombo = true)
    protected byte[] bytesGroupIdentifier;

    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;

    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;

    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String preGroupMembersNames;

    public PreGroupV8() {}

    public PreGroupV8(long genId) {
        super(genId);
    }

    public PreGroupV8(long genId, OwnedIdentityV8 fkOwnedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }

    public Id<OwnedIdentityV8> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it also reach this object.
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
     * An empty Optional stores null in the column; passing null itself instead of an Optional
     * throws NullPointerException from orElse.
     */
    public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
        this.preGroupMembersNames = preGroupMembersNames.orElse(null);
    }

    @Override public String toString() {
        return String.format("PreGroup[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        PreGroupV8 o = getClazz().cast(other);
        // The identifier is compared with Arrays.equals because Objects.equals on arrays compares
        // references; with this choice, two distinct arrays that hold the same bytes count as the
        // same content.
        return Objects.equals(this.fkOwnedIdentity, o.fkOwnedIdentity) &&
                Arrays.equals(this.bytesGroupIdentifier, o.bytesGroupIdentifier) &&
                Objects.equals(this.name, o.name) &&
                Objects.equals(this.description, o.description) &&
                Objects.equals(this.preGroupMembersNames, o.preGroupMembersNames);
    }

    @Override protected Class<PreGroupV8> getClazz() { return PreGroupV8.class; }

}
