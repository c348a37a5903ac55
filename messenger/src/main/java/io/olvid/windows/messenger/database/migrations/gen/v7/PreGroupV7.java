/*
 * Maps one row of pre_group_table through ORMLite: a group identifier under one owned identity,
 * plus an optional name, description and member-name text. The owned-identity key and the
 * identifier bytes form one unique combination, and deleting the owned identity cascades to its
 * rows. The getters expose the nullable text columns as Optional. After construction, only the
 * member names can be changed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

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

@DatabaseTable(tableName = PreGroupV7.TABLE_NAME)
public class PreGroupV7 extends AbstractTableGenerated<PreGroupV7> implements Table {
    public static final String TABLE_NAME = "pre_group_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * Each Column constant reuses its field's private name string. Its boolean is false for the
     * two NOT NULL columns and true for the three nullable text columns.
     */
    public static final Column.ForeignColumn<PreGroupV7, OwnedIdentityV7> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<PreGroupV7, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<PreGroupV7, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV7, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV7, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);


    /**
     * Setting uniqueCombo on this field and on bytesGroupIdentifier makes ORMLite add one unique
     * constraint over the pair. The same identifier under two different owned identities is
     * allowed, but inserting the same pair twice fails.
     */
    @DatabaseField(
            columnName = FK_OWNED_IDENTITY_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL " +
                    "REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV7 fkOwnedIdentity;

    /**
     * Declared non-null. areContentTheSame compares these bytes by content, not by array
     * reference.
     */
    @DatabaseField(
            columnName = BYTES_GROUP_IDENTIFIER_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

    @DatabaseField(
            columnName = NAME_NAME,
            dataType = DataType.STRING)
    protected String name;

    @DatabaseField(
            columnName = DESCRIPTION_NAME,
            dataType = DataType.STRING)
    protected String description;

    @DatabaseField(
            columnName = PRE_GROUP_MEMBERS_NAMES_NAME,
            dataType = DataType.STRING)
    protected String preGroupMembersNames;


    // region constructors

    public PreGroupV7() {
    }

    public PreGroupV7(long genId) {
        super(genId);
    }

    public PreGroupV7(long genId,
                      OwnedIdentityV7 ownedIdentity,
                      byte[] bytesGroupIdentifier,
                      String name,
                      String description,
                      String preGroupMembersNames) {
        super(genId);
        fkOwnedIdentity = ownedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    }

    // endregion

    // region getters

    public Id<OwnedIdentityV7> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes to it also change
     * this object's value.
     */
    public byte[] getBytesGroupIdentifier() {
        return bytesGroupIdentifier;
    }

    /**
     * Wraps the nullable column, so a missing name comes back as Optional.empty() rather than
     * null.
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

    // endregion

    // region setters

    public void setPreGroupMembersNames(Optional<String> preGroupMembersNames) {
        // Optional.empty() stores null in the field. A null Optional argument throws
        // NullPointerException on orElse.
        this.preGroupMembersNames = preGroupMembersNames.orElse(null);
    }

    // endregion

    // region utils

    @Override
    public String toString() {
        return String.format("PreGroup[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        // Reached only after equals returned true; the cast throws ClassCastException if obj is
        // not a PreGroupV7.
        PreGroupV7 casted = getClazz().cast(obj);
        // The identifier needs Arrays.equals because Objects.equals on arrays compares references.
        // Two separate arrays both holding {1, 2} would otherwise count as different.
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) &&
                Arrays.equals(this.bytesGroupIdentifier, casted.bytesGroupIdentifier) &&
                Objects.equals(this.name, casted.name) &&
                Objects.equals(this.description, casted.description) &&
                Objects.equals(this.preGroupMembersNames, casted.preGroupMembersNames);
    }

    // endregion

    // region Latest Table<PreGroup> requirement

    @Override
    protected Class<PreGroupV7> getClazz() {
        return PreGroupV7.class;
    }

    // endregion
}
