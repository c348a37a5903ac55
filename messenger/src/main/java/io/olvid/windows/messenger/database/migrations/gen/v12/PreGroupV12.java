/*
 * Maps the version 12 layout of pre_group_table for ORMLite: each row belongs to an owned identity
 * and carries a byte-array group identifier plus optional name, description and member-names text.
 * The owned identity and the identifier together form a unique combo, so one identifier appears
 * once per owned identity. Nullable text columns are exposed as Optional, and the member-names
 * text is the only field with a setter, letting it be updated after creation.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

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

@DatabaseTable(tableName = PreGroupV12.TABLE_NAME)
public class PreGroupV12 extends AbstractTableGenerated<PreGroupV12> implements Table {
    public static final String TABLE_NAME = "pre_group_table";




    

    
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The boolean is true only for the three text columns below, which are the ones declared
     * without a NOT NULL rule.
     */
    public static final Column.ForeignColumn<PreGroupV12, OwnedIdentityV12> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<PreGroupV12, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<PreGroupV12, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV12, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV12, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

    
    /**
     * Deleting the owned identity cascades to its pre-groups; together with bytes_group_identifier
     * it forms the unique combo.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV12 fkOwnedIdentity;

    /**
     * Raw bytes, compared with Arrays.equals in areContentTheSame because Objects.equals on arrays
     * compares references only.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

    /**
     * Nullable; getName wraps it in Optional, so an absent name reads as Optional.empty rather
     * than null.
     */
    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;

    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;

    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String preGroupMembersNames;

    

    

    

    

    public PreGroupV12() {

    }

    public PreGroupV12(long genId) {
        super(genId);
    }

    /**
     * Values are stored as given; fkOwnedIdentity and bytesGroupIdentifier must be non-null
     * because both columns reject null.
     */
    public PreGroupV12(
        long genId,
         OwnedIdentityV12 fkOwnedIdentity,
        byte[] bytesGroupIdentifier,
        String name,
        String description,
        String preGroupMembersNames
    ) {
        super(genId);

        this.fkOwnedIdentity = fkOwnedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }

    

    /**
     * Dereferences fkOwnedIdentity directly, so it needs an object loaded from a row or built with
     * an owned identity.
     */
    public Id<OwnedIdentityV12> getOwnedIdentityId(){
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this object's
     * identifier.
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
     * An empty Optional stores null in the column; passing null instead of an Optional throws
     * NullPointerException at orElse.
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
        // Content is compared only after the inherited equals accepts obj, so the cast that
        // follows does not fail for those objects.
        if (!equals(obj)) {
            return false;
        }
        PreGroupV12 casted = getClazz().cast(obj);
        return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
            Arrays.equals(bytesGroupIdentifier, casted.bytesGroupIdentifier) &&
            Objects.equals(name, casted.name) &&
            Objects.equals(description, casted.description) &&
            Objects.equals(preGroupMembersNames, casted.preGroupMembersNames);
    }

    @Override
    protected Class<PreGroupV12> getClazz() {
        return PreGroupV12.class;
    }
}
