/*
 * Maps rows of the identity details table to an ORMLite entity made of five nullable text columns:
 * first name, last name, company, position and photo url. Getters turn NULL into Optional.empty,
 * and only the photo url can be changed after construction. areContentTheSame extends the
 * inherited equality to all five values.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityDetailsV8.TABLE_NAME)
public class IdentityDetailsV8 extends AbstractTableGenerated<IdentityDetailsV8> implements Table {
    public static final String TABLE_NAME = "identity_details_table";

    /////
    // columns
    //

    private static final String FIRST_NAME_NAME = "first_name";
    /**
     * Every column here passes true as the second argument, matching fields that carry no
     * canBeNull = false.
     */
    public static final Column.ObjectColumn<IdentityDetailsV8, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
    private static final String LAST_NAME_NAME = "last_name";
    public static final Column.ObjectColumn<IdentityDetailsV8, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
    private static final String COMPANY_NAME = "company";
    public static final Column.ObjectColumn<IdentityDetailsV8,String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
    private static final String POSITION_NAME = "position";
    public static final Column.ObjectColumn<IdentityDetailsV8, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<IdentityDetailsV8, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);



    /////
    // fields
    //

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


    /////
    // constructors
    //

    public IdentityDetailsV8() {}

    /**
     * Creates an instance with only the id set, so all five getters return Optional.empty.
     */
    public IdentityDetailsV8(long genId) {
        super(genId);
    }

    /**
     * Stores the values unchecked, and any of them may be null.
     */
    public IdentityDetailsV8(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
        super(genId);
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.position = position;
        this.photoUrl = photoUrl;
    }

    // AUTO-GENERATED - DO NOT MODIFY BELOW
    /////
    // getters
    //

    public Optional<String> getFirstName() {
        // A null first name becomes Optional.empty. The four getters below follow the same
        // mapping.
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
     * An empty Optional clears the url to NULL, while a null Optional reference throws
     * NullPointerException.
     */
    public void setPhotoUrl(Optional<String> value) {
        this.photoUrl = value.orElse(null);
    }


    /////
    // utils
    //

    @Override
    public String toString() {
        // Prints only the item id, never the name parts.
        return String.format("IdentityDetails[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // Content is compared only after the inherited equality holds.
        if (!this.equals(o)) {
            return false;
        }
        // IMPORTANT - don't forget the fields that are ignored in the equals method!
        IdentityDetailsV8 other = getClazz().cast(o);
        // Objects.equals treats two nulls as equal, so two rows with no company still match on
        // that field.
        return Objects.equals(firstName, other.firstName)
                && Objects.equals(lastName, other.lastName)
                && Objects.equals(company, other.company)
                && Objects.equals(position, other.position)
                && Objects.equals(photoUrl, other.photoUrl);
    }

    @Override
    protected Class<IdentityDetailsV8> getClazz() {
        // Supplies the class used to cast in areContentTheSame.
        return IdentityDetailsV8.class;
    }
}
