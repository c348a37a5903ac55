/*
 * Maps one pre_group_table row of the version-5 schema: a group that belongs to an owned identity,
 * keyed by a byte identifier, with an optional name, description and member-name text. The
 * required fields are read directly. The three nullable strings are wrapped in Optional on the way
 * out and unwrapped to null on the way in, so callers never see a raw null for them. Of these
 * fields, only the member names can be changed after construction. areContentTheSame extends the
 * superclass equals with a field-by-field comparison that handles the byte array by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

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

@DatabaseTable(tableName = PreGroupV5.TABLE_NAME)
public class PreGroupV5
        extends
        AbstractTableGenerated<PreGroupV5>
        implements
        Table {
    public static final String TABLE_NAME = "pre_group_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<PreGroupV5, OwnedIdentityV5> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<PreGroupV5, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String NAME_NAME = "name";
    /**
     * The second argument is true only for the three string columns whose getters return Optional.
     * It is false for the owner and identifier columns, which are declared NOT NULL.
     */
    public static final Column.ObjectColumn<PreGroupV5, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV5, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV5, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);


    /**
     * uniqueCombo together with the identifier field forms one unique pair. The same identifier
     * may appear under two owned identities, but only once per identity. Deleting the owned
     * identity cascades to this row.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV5 fkOwnedIdentity;

    /**
     * Stored as a BLOB that cannot be null; it is the second half of the unique pair with
     * fk_owned_identity.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;

    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;

    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String preGroupMembersNames;

    public PreGroupV5() {
        super();
    }

    public PreGroupV5(long genId) {
        super(genId);
    }

    public PreGroupV5(long genId, OwnedIdentityV5 ownedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }

    public Id<OwnedIdentityV5> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this entity's
     * identifier.
     */
    public byte[] getBytesGroupIdentifier() {
        return bytesGroupIdentifier;
    }

    /**
     * A NULL column value comes back as Optional.empty rather than null; the same holds for the
     * two getters below.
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
     * Optional.empty is stored as null, which becomes SQL NULL in the column. Passing a null
     * Optional throws NullPointerException at orElse.
     */
    public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
        this.preGroupMembersNames = preGroupMembersNames.orElse(null);
    }

    @Override
    public String toString() {
        return String.format("PreGroup[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object item2) {
        if (!this.equals(item2)) return false;
        PreGroupV5 _item2 = getClazz().cast(item2);
        // Arrays.equals compares the identifiers by content. For example, two separate arrays {1,
        // 2} match here, whereas Objects.equals would compare their references and return false.
        return Objects.equals(fkOwnedIdentity, _item2.fkOwnedIdentity)
                && Arrays.equals(bytesGroupIdentifier, _item2.bytesGroupIdentifier)
                && Objects.equals(name, _item2.name)
                && Objects.equals(description, _item2.description)
                && Objects.equals(preGroupMembersNames, _item2.preGroupMembersNames);
    }


    @Override
    protected Class<PreGroupV5> getClazz() {
        return PreGroupV5.class;
    }
}
