/*
 * Maps one row of "pre_group_table" in the v9 schema: a group identified by raw identifier bytes
 * under one owned identity, with optional name, description and member-names text. Nullable string
 * columns are stored as SQL NULL and exposed as Optional. Only the member names can be changed
 * after construction. areContentTheSame compares every column and uses array comparison for the
 * identifier.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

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

@DatabaseTable(tableName = PreGroupV9.TABLE_NAME)
public class PreGroupV9 extends AbstractTableGenerated<PreGroupV9> implements Table
{
    public static final String TABLE_NAME = "pre_group_table";
    
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The false flag lines up with the NOT NULL owner column. The true flags on NAME, DESCRIPTION
     * and PRE_GROUP_MEMBERS_NAMES line up with their nullable columns.
     */
    public static final Column.ForeignColumn<PreGroupV9, OwnedIdentityV9> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<PreGroupV9, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<PreGroupV9, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV9, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV9, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);
    
    /**
     * uniqueCombo joins this column with bytesGroupIdentifier into one unique pair. For example,
     * identifier X may exist under owned identity 5 and under owned identity 6, but a second row
     * with (5, X) is rejected. Deleting the owned identity cascades to its pre-groups.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME,
            foreign = true,
            uniqueCombo = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT "+ FK_OWNED_IDENTITY_NAME +" NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV9 fkOwnedIdentity;
    
    /**
     * The identifier is stored as a BLOB and must be non-null, since it forms half of the unique
     * pair.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;
    
    /**
     * A null name is stored as SQL NULL and read back as Optional.empty() by getName.
     */
    @DatabaseField(columnName = NAME_NAME,
            dataType = DataType.STRING)
    protected String name;
    
    @DatabaseField(columnName = DESCRIPTION_NAME,
            dataType = DataType.STRING)
    protected String description;
    
    /**
     * This is the only content field with a setter, so it is the only one that can change on an
     * existing instance.
     */
    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME,
            dataType = DataType.STRING)
    protected String preGroupMembersNames;
    
    
    public PreGroupV9() {
    }
    
    public PreGroupV9(long itemId) {
        super(itemId);
    }
    
    /**
     * The constructor stores the identifier array reference it is given, without copying it.
     */
    public PreGroupV9(long itemId,
        OwnedIdentityV9 fkOwnedIdentity,
        byte[] bytesGroupIdentifier,
        String name,
        String description,
        String preGroupMembersNames) {
        super(itemId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }
    
    
    /**
     * This returns the id held by the foreign object that ORMLite populated. It throws if
     * fkOwnedIdentity is null.
     */
    public Id<OwnedIdentityV9> getOwnedIdentityId()
    {
        return fkOwnedIdentity.getItemId();
    }
    
    
    /**
     * This returns the stored array itself, so writing into it changes this entity's identifier.
     */
    public byte[] getBytesGroupIdentifier() { return bytesGroupIdentifier; }
    
    
    public Optional<String> getName()
    {
        return Optional.ofNullable(name);
    }
    
    
    public Optional<String> getDescription()
    {
        return Optional.ofNullable(description);
    }
    
    
    public Optional<String> getPreGroupMembersNames()
    {
        return Optional.ofNullable(preGroupMembersNames);
    }
    
    
    /**
     * Optional.empty() stores null and Optional.of("a") stores "a". Passing a null Optional throws
     * before anything is assigned.
     */
    public void setPreGroupMembersNames(Optional<String> preGroupMembersNames)
    {
        this.preGroupMembersNames = preGroupMembersNames.orElse(null);
    }
    
    
    @Override
    public String toString()
    {
        return String.format("PreGroup[%s]", this.getItemId());
    }
    
    
    /**
     * Arrays.equals compares the identifier bytes by content; Objects.equals would compare only
     * array references. The other fields are compared null-safely, so two null names count as
     * equal.
     */
    @Override
    public boolean areContentTheSame(Object obj)
    {
        if (!this.equals(obj)) {
            return false;
        }
        PreGroupV9 casted = getClazz().cast(obj);
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
            && Arrays.equals(this.bytesGroupIdentifier, casted.bytesGroupIdentifier)
            && Objects.equals(this.name, casted.name)
            && Objects.equals(this.description, casted.description)
            && Objects.equals(this.preGroupMembersNames, casted.preGroupMembersNames);
    }
    
    @Override protected Class<PreGroupV9> getClazz()
    {
        return PreGroupV9.class;
    }
}
