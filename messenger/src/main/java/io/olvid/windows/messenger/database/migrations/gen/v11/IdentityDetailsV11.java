/*
 * Maps rows of identity_details_table to objects holding five optional text fields for the v11
 * schema: first name, last name, company, position and photo URL. Each field is declared twice
 * from one private name constant. One is a public Column descriptor for building queries, and the
 * other is an ORMLite-annotated field that the ORM fills on read, so the two share one column
 * name. Getters wrap the nullable values in Optional, and areContentTheSame compares all five
 * fields after the inherited equality check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = IdentityDetailsV11.TABLE_NAME)
public class IdentityDetailsV11 extends AbstractTableGenerated<IdentityDetailsV11> implements Table {
	public static final String TABLE_NAME = "identity_details_table";


	private static final String FIRST_NAME_NAME = "first_name";
	/**
	 * The true flag here matches how the flag is set in these files for columns whose SQL accepts
	 * null, and every column of this table may be null.
	 */
	public static final Column.ObjectColumn<IdentityDetailsV11, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
	@DatabaseField(columnName = FIRST_NAME_NAME, dataType = DataType.STRING)
	protected String firstName;
	
	private static final String LAST_NAME_NAME = "last_name";
	public static final Column.ObjectColumn<IdentityDetailsV11, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
	@DatabaseField(columnName = LAST_NAME_NAME, dataType = DataType.STRING)
	protected String lastName;
	
	private static final String COMPANY_NAME = "company";
	public static final Column.ObjectColumn<IdentityDetailsV11, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
	@DatabaseField(columnName = COMPANY_NAME, dataType = DataType.STRING)
	protected String company;
	
	private static final String POSITION_NAME = "position";
	public static final Column.ObjectColumn<IdentityDetailsV11, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
	@DatabaseField(columnName = POSITION_NAME, dataType = DataType.STRING)
	protected String position;

	private static final String PHOTO_URL_NAME = "photo_url";
	public static final Column.ObjectColumn<IdentityDetailsV11, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);
	@DatabaseField(columnName = PHOTO_URL_NAME, dataType = DataType.STRING)
	protected String photoUrl;

	/**
	 * ORMLite builds rows through this no-argument constructor and then sets the annotated fields
	 * itself, so all five fields start as null.
	 */
	public IdentityDetailsV11() {
		super();
	}

	public IdentityDetailsV11(long genId) {
		super(genId);
	}

	public IdentityDetailsV11(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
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
	 * An empty Optional clears the column to null; the argument itself must not be null, since
	 * orElse is called on it.
	 */
	public void setPhotoUrl(Optional<String> photoUrl) {
		this.photoUrl = photoUrl.orElse(null);
	}




	@Override
	public String toString() {
		// Prints only the item id, so names and the photo URL do not appear in the output.
		return String.format("IdentityDetails[%s]", getItemId());
	}

	@Override
	protected Class<IdentityDetailsV11> getClazz() {
		return IdentityDetailsV11.class;
	}

	@Override
	public boolean areContentTheSame(Object other) {
		// Any object the inherited equals rejects is reported as different without looking at
		// fields. Otherwise all five strings are compared with Objects.equals, where two nulls
		// count as equal; two rows that equals accepts, both lacking a company but differing in
		// position, give false.
		if (!this.equals(other)) {
			return false;
		} else {
			IdentityDetailsV11 that = getClazz().cast(other);
			return Objects.equals(this.firstName, that.firstName)
					&& Objects.equals(this.lastName, that.lastName)
					&& Objects.equals(this.company, that.company)
					&& Objects.equals(this.position, that.position)
					&& Objects.equals(this.photoUrl, that.photoUrl);
		}
	}
}
