/*
 * Maps one row of pre_group_table through ORMLite: a group identifier owned by one owned identity,
 * with an optional name, an optional description and a text of member names. A row is unique by
 * the pair of owner and identifier bytes, and the cascading key deletes it with its owner.
 * Nullable columns are read back as Optional. Only the member names can change after construction,
 * set through an Optional whose empty value stores NULL.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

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

@DatabaseTable(tableName = PreGroupV3.TABLE_NAME)
public class PreGroupV3 extends AbstractTableGenerated<PreGroupV3> implements Table {
    public static final String TABLE_NAME = "pre_group_table";

    private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public final static Column.ForeignColumn<PreGroupV3, OwnedIdentityV3> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private final static String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public final static Column.ObjectColumn<PreGroupV3, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private final static String NAME_NAME = "name";
    /**
     * The flag is true on name, description and member names and false on the two NOT NULL
     * columns, so it matches whether the column may hold NULL.
     */
    public final static Column.ObjectColumn<PreGroupV3, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private final static String DESCRIPTION_NAME = "description";
    public final static Column.ObjectColumn<PreGroupV3, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private final static String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public final static Column.ObjectColumn<PreGroupV3, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);


    /**
     * uniqueCombo here and on bytesGroupIdentifier makes ORMLite declare the pair unique together.
     * The same identifier bytes may appear under two owned identities, but not twice under one.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV3 fkOwnedIdentity;

    /**
     * Stored as a raw BYTE_ARRAY and must not be null. The getter returns this same array, so a
     * caller who changes its bytes changes the entity's state.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;

    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;

    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String preGroupMembersNames;

    // region generated constructors

    public PreGroupV3() {
    }

    public PreGroupV3(long genId) {
        super(genId);
    }

    public PreGroupV3(long genId,
                      OwnedIdentityV3 ownedIdentity,
                      byte[] bytesGroupIdentifier,
                      String name,
                      String description,
                      String preGroupMembersNames) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }

    // endregion

    // region generated getters

    public Id<OwnedIdentityV3> getOwnedIdentityId() {
        // Needs fkOwnedIdentity set. On an entity built by the no-argument or genId constructor
        // and never loaded, it throws NullPointerException.
        return fkOwnedIdentity.getItemId();
    }

    public byte[] getBytesGroupIdentifier() {
        return bytesGroupIdentifier;
    }

    public Optional<String> getName() {
        // Optional.ofNullable turns a stored NULL into Optional.empty(). For example, a group with
        // no name yields empty rather than null.
        return Optional.ofNullable(name);
    }

    public Optional<String> getDescription() {
        return Optional.ofNullable(description);
    }

    public Optional<String> getPreGroupMembersNames() {
        return Optional.ofNullable(preGroupMembersNames);
    }

    // endregion

    // region generated setters

    public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
        // orElse(null) maps Optional.empty() back to a NULL column value. The argument itself must
        // not be null, or this line throws NullPointerException.
        this.preGroupMembersNames = preGroupMembersNames.orElse(null);
    }

    // endregion

    // region toString, areContentTheSame and getClazz

    @Override
    public String toString() {
        return String.format("PreGroup[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Fields are compared only after the inherited equals accepts obj, and the cast below
        // depends on that check.
        if (!equals(obj)) {
            return false;
        }
        PreGroupV3 casted = getClazz().cast(obj);
        // Arrays.equals compares the identifier bytes by content. Objects.equals on two arrays
        // would compare only references, so two separate loads of the same row would count as
        // different.
        return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
                && Arrays.equals(bytesGroupIdentifier, casted.bytesGroupIdentifier)
                && Objects.equals(name, casted.name)
                && Objects.equals(description, casted.description)
                && Objects.equals(preGroupMembersNames, casted.preGroupMembersNames);
    }

    @Override
    protected Class<PreGroupV3> getClazz() {
        return PreGroupV3.class;
    }

    // endregion
}
