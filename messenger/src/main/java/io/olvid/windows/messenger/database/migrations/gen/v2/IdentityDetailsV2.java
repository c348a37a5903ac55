/*
 * Maps one row of identity_details_table through ORMLite: five nullable text columns, with no
 * foreign keys and no unique constraint declared here. Getters wrap each value in Optional, and
 * the photo URL is the only field that can be changed after construction. areContentTheSame
 * compares all five strings once the inherited equals accepts the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "identity_details_table")
@SuppressWarnings({ "unused", "FieldCanBeLocal", "RedundantSuppression" })
public class IdentityDetailsV2 extends AbstractTableGenerated<IdentityDetailsV2> implements Table {
    public static final String TABLE_NAME = "identity_details_table";

    // Each *_NAME string serves both the annotated field and its Column constant. Every constant
    // passes true, matching that no field here sets canBeNull to false.
    private static final String FIRST_NAME_NAME = "first_name";
    public static final Column.ObjectColumn<IdentityDetailsV2, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
    private static final String LAST_NAME_NAME = "last_name";
    public static final Column.ObjectColumn<IdentityDetailsV2, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
    private static final String COMPANY_NAME = "company";
    public static final Column.ObjectColumn<IdentityDetailsV2, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
    private static final String POSITION_NAME = "position";
    public static final Column.ObjectColumn<IdentityDetailsV2, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
    private static final String PHOTO_URL_NAME = "photo_url";
    public static final Column.ObjectColumn<IdentityDetailsV2, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

    @DatabaseField(columnName =  FIRST_NAME_NAME, dataType = DataType.STRING)
    protected String firstName;

    @DatabaseField(columnName =  LAST_NAME_NAME, dataType = DataType.STRING)
    protected String lastName;

    @DatabaseField(columnName =  COMPANY_NAME, dataType = DataType.STRING)
    protected String company;

    @DatabaseField(columnName =  POSITION_NAME, dataType = DataType.STRING)
    protected String position;

    @DatabaseField(columnName =  PHOTO_URL_NAME, dataType = DataType.STRING)
    protected String photoUrl;



    public IdentityDetailsV2() {
        /* This constructor is used by ORMLite */
    }

    // Builds an id-only instance with every detail null, so each getter returns an empty Optional.
    public IdentityDetailsV2(long genId) {
        super(genId);
    }

    // Takes plain strings, with null meaning absent, whereas setPhotoUrl takes an Optional.
    public IdentityDetailsV2(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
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

    // An empty Optional clears the column to NULL; a null argument throws NullPointerException
    // from orElse.
    public void setPhotoUrl(Optional<String> photoUrl) {
        this.photoUrl = photoUrl.orElse(null);
    }

    @Override
    public String toString() {
        return String.format("IdentityDetails[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The cast runs only for objects accepted by the inherited equals. The five strings are
        // then compared, and null equals only null.
        if (!this.equals(obj)) return false;
        IdentityDetailsV2 casted = getClazz().cast(obj);
        return Objects.equals(this.firstName, casted.firstName)
                && Objects.equals(this.lastName, casted.lastName)
                && Objects.equals(this.company, casted.company)
                && Objects.equals(this.position, casted.position)
                && Objects.equals(this.photoUrl, casted.photoUrl);
    }

    // Supplies the concrete type used by the cast in areContentTheSame.
    @Override
    protected Class<IdentityDetailsV2> getClazz() {
        return IdentityDetailsV2.class;
    }
}
