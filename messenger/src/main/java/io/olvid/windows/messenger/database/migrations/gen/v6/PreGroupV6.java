/*
 * Maps one row of the pre-group table at schema version 6: a group identifier under an owned
 * identity, with optional name, description and member-name text. ORMLite fills the annotated
 * fields, and the Column constants repeat the column names for queries. The nullable text columns
 * are exposed as Optional. Only the member-names field has a setter, and it converts the Optional
 * back to null.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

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

@DatabaseTable(tableName = PreGroupV6.TABLE_NAME)
public class PreGroupV6 extends AbstractTableGenerated<PreGroupV6> implements Table {
    public static final String TABLE_NAME = "pre_group_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<PreGroupV6, OwnedIdentityV6> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<PreGroupV6, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<PreGroupV6, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV6, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV6, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

    /**
     * uniqueCombo pairs this column with bytes_group_identifier. The same group identifier may
     * appear under different owned identities, but only once per identity. Deleting the owned
     * identity cascades to its pre-groups.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV6 fkOwnedIdentity;

    /**
     * Stored as a blob, and canBeNull=false means every row carries an identifier.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

    /**
     * name, description and member names lack canBeNull=false, so they may be NULL in the table,
     * which is why their getters return Optional.
     */
    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;

    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;

    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String preGroupMembersNames;


    // Constructors

    public PreGroupV6() {
        super();
    }

    public PreGroupV6(long genId) {
        super(genId);
    }

    public PreGroupV6(long genId, OwnedIdentityV6 ownedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }

    // Methods Delegated to Columns
    // Owned Identity
    public Id<OwnedIdentityV6> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    // Bytes Identifier
    public byte[] getBytesGroupIdentifier() {
        // Returns the stored array itself, so a caller that changes its bytes changes this
        // object's identifier.
        return bytesGroupIdentifier;
    }

    // Name
    public Optional<String> getName() {
        return Optional.ofNullable(name);
    }

    // Description
    public Optional<String> getDescription() {
        return Optional.ofNullable(description);
    }

    // Pre Group Members Names
    public Optional<String> getPreGroupMembersNames() {
        return Optional.ofNullable(preGroupMembersNames);
    }

    /**
     * Optional.empty() stores null. Passing a null Optional throws NullPointerException at orElse.
     */
    public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
        this.preGroupMembersNames = preGroupMembersNames.orElse(null);
    }

    @Override
    public String toString() {
        return String.format("PreGroup[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false early when the inherited equals rejects obj, so the cast below runs only
        // after equals has accepted it.
        if (!this.equals(obj)) {
            return false;
        }
        PreGroupV6 casted = getClazz().cast(obj);
        // Arrays.equals compares the identifier bytes one by one. Objects.equals on two byte
        // arrays would compare only references, so two loads of the same row would differ.
        return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
                Arrays.equals(bytesGroupIdentifier, casted.bytesGroupIdentifier) &&
                Objects.equals(name, casted.name) &&
                Objects.equals(description, casted.description) &&
                Objects.equals(preGroupMembersNames, casted.preGroupMembersNames);
    }

    @Override
    protected Class<PreGroupV6> getClazz() {
        return PreGroupV6.class;
    }

}
