/*
 * Maps a row of identity_details_table that holds five nullable text fields, each exposed through
 * an Optional getter. Only photoUrl has a setter, and areContentTheSame compares all five fields
 * once equals has passed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * Unlike the two other tables here, this one has no foreign key and no unique combination, so
 * identical details may appear in several rows.
 */
@DatabaseTable(tableName = IdentityDetailsV4.TABLE_NAME)
public class IdentityDetailsV4 extends AbstractTableGenerated<IdentityDetailsV4> implements Table {

	public static final String TABLE_NAME = "identity_details_table";

	private static final String FIRST_NAME_NAME = "first_name";
	public static final Column.ObjectColumn<IdentityDetailsV4, String> FIRST_NAME = new Column.ObjectColumn<>(FIRST_NAME_NAME, true);
	private static final String LAST_NAME_NAME = "last_name";
	public static final Column.ObjectColumn<IdentityDetailsV4, String> LAST_NAME = new Column.ObjectColumn<>(LAST_NAME_NAME, true);
	private static final String COMPANY_NAME = "company";
	public static final Column.ObjectColumn<IdentityDetailsV4, String> COMPANY = new Column.ObjectColumn<>(COMPANY_NAME, true);
	private static final String POSITION_NAME = "position";
	public static final Column.ObjectColumn<IdentityDetailsV4, String> POSITION = new Column.ObjectColumn<>(POSITION_NAME, true);
	private static final String PHOTO_URL_NAME = "photo_url";
	public static final Column.ObjectColumn<IdentityDetailsV4, String> PHOTO_URL = new Column.ObjectColumn<>(PHOTO_URL_NAME, true);

	/**
	 * These are DataType.STRING columns with no canBeNull setting, so ORMLite's default lets each
	 * of them hold null.
	 */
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

	public IdentityDetailsV4() {
		super();
	}

	public IdentityDetailsV4(long genId) {
		super(genId);
	}

	/**
	 * Any argument may be null; the matching getter then returns an empty Optional.
	 */
	public IdentityDetailsV4(long genId, String firstName, String lastName, String company, String position, String photoUrl) {
		super(genId);
		this.firstName = firstName;
		this.lastName = lastName;
		this.company = company;
		this.position = position;
		this.photoUrl = photoUrl;
	}

	/**
	 * Each getter wraps the raw field, so an absent value comes back as Optional.empty() and never
	 * as null.
	 */
	public Optional<String> getFirstName() {
		return Optional.ofNullable(this.firstName);
	}

	public Optional<String> getLastName() {
		return Optional.ofNullable(this.lastName);
	}

	public Optional<String> getCompany() {
		return Optional.ofNullable(this.company);
	}

	public Optional<String> getPosition() {
		return Optional.ofNullable(this.position);
	}

	public Optional<String> getPhotoUrl() {
		return Optional.ofNullable(this.photoUrl);
	}

	/**
	 * An empty Optional clears the column to null, while a null argument throws
	 * NullPointerException.
	 */
	public void setPhotoUrl(Optional<String> photoUrl) {
		this.photoUrl = photoUrl.orElse(null);
	}

	@Override
	public String toString() {
		// Only the row id is printed, not the name or company fields.
		return String.format("IdentityDetails[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(final Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		final IdentityDetailsV4 tmpObj = getClazz().cast(obj);
		// Objects.equals treats two null fields as equal, so rows that lack the same fields still
		// match.
		return Objects.equals(firstName, tmpObj.firstName) &&
				Objects.equals(lastName, tmpObj.lastName) &&
				Objects.equals(company, tmpObj.company) &&
				Objects.equals(position, tmpObj.position) &&
				Objects.equals(photoUrl, tmpObj.photoUrl);
	}

	@Override
	protected Class<IdentityDetailsV4> getClazz() {
		return IdentityDetailsV4.class;
	}

}
