/*
 * Maps one row of pre_group_table in the version-10 schema: a group identifier owned by an
 * identity, with optional name, description and member-names text. The column constants name the
 * columns for queries, and the annotated fields hold the stored values. The getters wrap the
 * nullable text columns in Optional, and areContentTheSame compares every stored field once equals
 * has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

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

@DatabaseTable(tableName = PreGroupV10.TABLE_NAME)
public class PreGroupV10 extends AbstractTableGenerated<PreGroupV10> implements Table {

    public static final String TABLE_NAME = "pre_group_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<PreGroupV10, OwnedIdentityV10> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
    public static final Column.ObjectColumn<PreGroupV10, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

    private static final String NAME_NAME = "name";
    public static final Column.ObjectColumn<PreGroupV10, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

    private static final String DESCRIPTION_NAME = "description";
    public static final Column.ObjectColumn<PreGroupV10, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

    private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
    public static final Column.ObjectColumn<PreGroupV10, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);


		
    /**
     * uniqueCombo on this field and on bytesGroupIdentifier makes the pair unique, so one owned
     * identity holds at most one pre-group per identifier. Deleting the owned identity row
     * cascades to this row.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV10 fkOwnedIdentity;

				
    /**
     * This column must not be null. areContentTheSame compares it with Arrays.equals, because
     * equals on an array only checks identity and two loaded copies of the same identifier would
     * otherwise differ.
     */
    @DatabaseField(columnName = BYTES_GROUP_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] bytesGroupIdentifier;

					
    /**
     * This column and the two text columns below set no canBeNull=false, so null means absent, and
     * the getters report it as an empty Optional.
     */
    @DatabaseField(columnName = NAME_NAME, dataType = DataType.STRING)
    protected String name;

						
    @DatabaseField(columnName = DESCRIPTION_NAME, dataType = DataType.STRING)
    protected String description;

							
    @DatabaseField(columnName = PRE_GROUP_MEMBERS_NAMES_NAME, dataType = DataType.STRING)
    protected String preGroupMembersNames;


			
    /**
     * ORMLite needs a no-arg constructor
     */
    public PreGroupV10() {

    }

    public PreGroupV10(long genId) {
		super(genId);
	}

    public PreGroupV10(long genId, OwnedIdentityV10 ownedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
		super(genId);

        this.fkOwnedIdentity = ownedIdentity;
        this.bytesGroupIdentifier = bytesGroupIdentifier;
        this.name = name;
        this.description = description;
        this.preGroupMembersNames = preGroupMembersNames;
    
	}

	
	/**
	 * Throws NullPointerException while fkOwnedIdentity is null, as after the no-arg or id-only
	 * constructor.
	 */
	public Id<OwnedIdentityV10> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

								
    /**
     * Returns the stored array itself rather than a copy, so a caller that changes it also changes
     * this object's identifier.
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
	 * An empty Optional stores null and clears the column value. Passing null instead of an
	 * Optional throws NullPointerException at orElse.
	 */
	public void setPreGroupMembersNames(Optional<String> newPreGroupMembersNames) {
        this.preGroupMembersNames = newPreGroupMembersNames.orElse(null);
    }

			
    
    @Override
    public String toString() {
        return String.format("PreGroup[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!equals(other)) {
            return false;
        }

        PreGroupV10 otherPreGroup = getClazz().cast(other);

        // Foreign objects are compared with their own equals, the identifier by byte content, and
        // the text fields null-safely. Two rows whose names are both null therefore count as the
        // same.
        return (Objects.equals(this.fkOwnedIdentity, otherPreGroup.fkOwnedIdentity))
            && (Arrays.equals(this.bytesGroupIdentifier, otherPreGroup.bytesGroupIdentifier))
            && (Objects.equals(this.name, otherPreGroup.name))
            && (Objects.equals(this.description, otherPreGroup.description))
            && (Objects.equals(this.preGroupMembersNames, otherPreGroup.preGroupMembersNames));
	}

    @Override
    protected Class<PreGroupV10> getClazz() {
        return PreGroupV10.class;
    }
}
