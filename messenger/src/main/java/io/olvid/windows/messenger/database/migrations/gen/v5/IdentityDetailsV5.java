/*
 * Maps one row of optional identity details for ORMLite: first name, last name, company, position
 * and photo URL, all stored as nullable strings and exposed as Optional. Only the photo URL can be
 * changed after construction. The table declares no foreign keys or unique constraints.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityDetailsV5.TABLE_NAME)
public class IdentityDetailsV5 extends AbstractTableGenerated<IdentityDetailsV5> implements Table {
    public static final String TABLE_NAME = "identity_details_table";

    private static final String FIRST_NAME_NAME = "first_name";
    /**
     * Each column handle is created with true, matching the nullable string fields below, since
     * none of them declares canBeNull = false.
     */
    public static final Column.ObjectColumn<IdentityDetailsV5, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
    private static final String LAST_NAME_NAME = "last_name";
    public static final Column.ObjectColumn<IdentityDetailsV5, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
    private static final String COMPANY_NAME = "company";
    public static final Column.ObjectColumn<IdentityDetailsV5, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
    private static final String POSITION_NAME = "position";
    public static final Column.ObjectColumn<IdentityDetailsV5, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<IdentityDetailsV5, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

    // region Columns definition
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
    //endregion

    // region Constructors
    public IdentityDetailsV5() {
        super();
    }

    /**
     * Builds an entity holding only its id. Every detail is null, so each getter returns an empty
     * Optional.
     */
    public IdentityDetailsV5(long genId) {
        super(genId);
    }

    /**
     * Full constructor. Any argument may be null and is then read back as an empty Optional.
     */
    public IdentityDetailsV5(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        super(genId);
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.position = position;
        this.photoUrl = photoUrl;
    }
    // endregion

    // region Getters/Setters
    public Optional<String> getFirstName() {
        // Returns an empty Optional when the stored value is NULL. The other detail getters follow
        // the same rule.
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
     * Stores NULL for an empty Optional, and a null Optional throws NullPointerException. This is
     * the only detail with a setter.
     */
    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }

    // endregion

    // region Misc

    @Override
    public String toString() {
        // Shows only the row id and leaves the personal details out of the text.
        return String.format("IdentityDetails[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Fields are compared only after the inherited equals accepts obj.
        if (!equals(obj)) {
            return false;
        }
        IdentityDetailsV5 casted = getClazz().cast(obj);
        // Objects.equals treats two NULL details as equal and a NULL against any value as
        // different, so a row with no company differs from one whose company is an empty string.
        return Objects.equals(this.firstName, casted.firstName) &&
                Objects.equals(this.lastName, casted.lastName) &&
                Objects.equals(this.company, casted.company) &&
                Objects.equals(this.position, casted.position) &&
                Objects.equals(this.photoUrl, casted.photoUrl);
    }

    @Override
    protected Class<IdentityDetailsV5> getClazz() {
        return IdentityDetailsV5.class;
    }
    //endregion
}
