package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * Maps identity_details_table. Every detail column here may hold NULL, and the getters turn NULL
 * into an empty Optional instead of returning null.
 */
@DatabaseTable(tableName = IdentityDetailsV15.TABLE_NAME)
public class IdentityDetailsV15
        extends AbstractTableGenerated<io.olvid.windows.messenger.database.migrations.gen.v15.IdentityDetailsV15> // Do not change
        implements Table { // Do not change

    public static final String TABLE_NAME = "identity_details_table"; // Do not change
    // columns definitions -- generated automatically







    // region columns

    private static final String FIRST_NAME_NAME = "first_name";
    /**
     * The flag true goes with a nullable column. In this class every column uses true, and none of
     * the fields below sets canBeNull = false.
     */
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.IdentityDetailsV15, String> FIRST_NAME
            = new Column.ObjectColumn<>(FIRST_NAME_NAME, true); // Do not change

    private static final String LAST_NAME_NAME = "last_name";
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.IdentityDetailsV15, String> LAST_NAME
            = new Column.ObjectColumn<>(LAST_NAME_NAME, true); // Do not change

    private static final String COMPANY_NAME = "company";
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.IdentityDetailsV15, String> COMPANY
            = new Column.ObjectColumn<>(COMPANY_NAME, true); // Do not change

    private static final String POSITION_NAME = "position";
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.IdentityDetailsV15, String> POSITION
            = new Column.ObjectColumn<>(POSITION_NAME, true); // Do not change

    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<io.olvid.windows.messenger.database.migrations.gen.v15.IdentityDetailsV15, String> PHOTO_URL
            = new Column.ObjectColumn<>(PHOTO_URL_NAME, true); // Do not change
    // endregion columns

    // endregion columns definitions -- generated automatically -- end

    // region fields

    @DatabaseField(columnName = FIRST_NAME_NAME,
            dataType = DataType.STRING)
    protected String firstName;

    @DatabaseField(columnName = LAST_NAME_NAME,
            dataType = DataType.STRING)
    protected String lastName;

    @DatabaseField(columnName = COMPANY_NAME,
            dataType = DataType.STRING)
    protected String company;

    @DatabaseField(columnName = POSITION_NAME,
            dataType = DataType.STRING)
    protected String position;

    @DatabaseField(columnName = PHOTO_URL_NAME,
            dataType = DataType.STRING)
    protected String photoUrl;
    // endregion fields

    // region constructors / getters

    public IdentityDetailsV15() { // Do not change
        // Nothing to do
    }

    /**
     * Only the row id is set, so every detail field stays null and each getter returns empty.
     */
    public IdentityDetailsV15(long itemId) { // Do not change
        super(itemId);
    }

    // generated automatically -- update when new fields are added
    public IdentityDetailsV15(long itemId, String firstName, String lastName,
                              String company, String position, String photoUrl) {
        super(itemId);

        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.position = position;
        this.photoUrl = photoUrl;
    }

    /**
     * Returns empty when the column is NULL. The same applies to the other getters below.
     */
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
     * An empty Optional clears the field to null. Passing a null Optional throws
     * NullPointerException from orElse.
     */
    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }
    // endregion constructors / getters

    // region toString()

    @Override
    public String toString() { // Do not change
        // Only the row id is formatted, so names, company and photo URL never appear in this text.
        return String.format("IdentityDetails[%s]", getItemId()); // Do not change
    }
    // endregion toString

    // region areContentTheSame()

    @Override
    public boolean areContentTheSame(Object anitem) { // Do not change
        if (!this.equals(anitem)) { // Do not change
            return false; // Do not change
        } // Do not change

        var other = getClazz().cast(anitem); // Do not change => safe cast is checked in equals() of AbstractTable

        // Objects.equals treats two null details as equal, so two items with all details unset
        // count as the same content.
        return Objects.equals(this.firstName, other.firstName) // generated
                && Objects.equals(this.lastName, other.lastName) // generated
                && Objects.equals(this.company, other.company) // generated
                && Objects.equals(this.position, other.position) // generated
                && Objects.equals(this.photoUrl, other.photoUrl); // generated
    }
    // endregion areContentTheSame()

    // region getClazz()

    @Override
    protected Class<IdentityDetailsV15> getClazz() { // Do not change
        return IdentityDetailsV15.class; // Do not change
    }
    // endregion getClazz()
}
