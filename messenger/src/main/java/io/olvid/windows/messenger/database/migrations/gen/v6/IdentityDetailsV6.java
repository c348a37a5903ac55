/*
 * Maps one row of identity_details_table through ORMLite: five nullable text fields with no
 * foreign keys and no uniqueness rule. Getters wrap each value in Optional, only the photo URL has
 * a setter, and areContentTheSame compares all five fields once the inherited equality check
 * passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "identity_details_table")
public class IdentityDetailsV6 extends AbstractTableGenerated<IdentityDetailsV6> implements Table {

    public static final String TABLE_NAME = "identity_details_table";
    private static final String FIRST_NAME_NAME = "first_name";
    /**
     * Every column here is nullable, and the second Column argument is true for all five.
     */
    public static final Column.ObjectColumn<IdentityDetailsV6, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
    private static final String LAST_NAME_NAME = "last_name";
    public static final Column.ObjectColumn<IdentityDetailsV6, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
    private static final String COMPANY_NAME = "company";
    public static final Column.ObjectColumn<IdentityDetailsV6, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
    private static final String POSITION_NAME = "position";
    public static final Column.ObjectColumn<IdentityDetailsV6, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<IdentityDetailsV6, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
    @DatabaseField(columnName = FIRST_NAME_NAME, dataType = DataType.STRING)
    protected String firstName;
    @DatabaseField(columnName = LAST_NAME_NAME, dataType = DataType.STRING)
    protected String lastName;
    @DatabaseField(columnName = COMPANY_NAME, dataType = DataType.STRING)
    protected String company;
    @DatabaseField(columnName = POSITION_NAME, dataType = DataType.STRING)
    protected String position;
    @DatabaseField(columnName = PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String photoUrl;

    /**
     * No-argument constructor that ORMLite uses to instantiate rows read back from the database.
     */
    public IdentityDetailsV6() {
    }

    /**
     * Carries only the id; all five text fields stay null, which every getter reports as an empty
     * Optional.
     */
    public IdentityDetailsV6(long genId) {
        super(genId);
    }

    public IdentityDetailsV6(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        super(genId);
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.position = position;
        this.photoUrl = photoUrl;
    }

    public Optional<String> getFirstName() {
        return Optional.ofNullable(firstName);
    }

    public Optional<String> getLastName() {
        return Optional.ofNullable(lastName);
    }

    public Optional<String> getCompany() {
        return Optional.ofNullable(company);
    }

    public Optional<String> getPosition() {
        return Optional.ofNullable(position);
    }

    public Optional<String> getPhotoUrl() {
        return Optional.ofNullable(photoUrl);
    }

    /**
     * The only setter: an empty Optional stores null, clearing the column, and a null Optional
     * throws NullPointerException. The other four fields change only through the full constructor.
     */
    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }

    @Override
    public String toString() {
        // Identifies the row by its id alone; none of the name, company, position or photo values
        // appear.
        return String.format("IdentityDetails[%s]", getItemId());
    }
    
	@Override
	public boolean areContentTheSame(Object obj) {
	    // Returns false at once unless the inherited equals accepts obj; only then are the five
	    // text fields compared with null-safe Objects.equals.
	    if (!this.equals(obj)) {
	        return false;
	    }
	    IdentityDetailsV6 casted = getClazz().cast(obj);
	    return Objects.equals(this.firstName, casted.firstName) && Objects.equals(this.lastName, casted.lastName) && Objects.equals(this.company, casted.company) && Objects.equals(this.position, casted.position) && Objects.equals(this.photoUrl, casted.photoUrl);
	}

	/**
	 * Supplies the class used for the cast in areContentTheSame.
	 */
	@Override
	protected Class<IdentityDetailsV6> getClazz() { return IdentityDetailsV6.class; }
}
