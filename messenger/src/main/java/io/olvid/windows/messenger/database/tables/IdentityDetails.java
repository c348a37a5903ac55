/*
 * Holds a person's first name, last name, company and position as a table row. The row is built
 * from and compared with the engine's JSON details. It also derives a locale-aware sort key for
 * display names.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.windows.messenger.database.tables.gen.IdentityDetailsGenerated;
import io.olvid.windows.messenger.fx.misc.OptionalUtils;

import java.text.Collator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "identity_details_table")
public class IdentityDetails extends IdentityDetailsGenerated<IdentityDetails> {

	public IdentityDetails() {
		super();
	}

	public IdentityDetails(long genId) {
		super(genId);
	}

	@Override
	protected Class<IdentityDetails> getClazz() {
		return IdentityDetails.class;
	}


	/**
	 * The last parent argument is passed as null; only the four name and job fields are copied
	 * from the JSON.
	 */
	public IdentityDetails(JsonIdentityDetails details) {
		super(0, details.getFirstName(), details.getLastName(), details.getCompany(), details.getPosition(), null);
	}

	/**
	 * Compares only the four fields the JSON constructor copies, treating two nulls as equal.
	 */
	public boolean equalsTo(JsonIdentityDetails details) {
		return Objects.equals(this.firstName, details.getFirstName())
				&& Objects.equals(this.lastName, details.getLastName())
				&& Objects.equals(this.company, details.getCompany())
				&& Objects.equals(this.position, details.getPosition());
	}

	/**
	 * A present custom name takes priority over first and last name joined by a space. When
	 * neither gives a name, the key is an empty array. The Collator uses the default locale, so
	 * the resulting order depends on the machine's locale settings.
	 */
	public byte[] computeSortDisplayName(Optional<String> customName) {
		Collator collator = Collator.getInstance();
		if (customName.isEmpty()) {
			Optional<String> concat = OptionalUtils.join(" ", List.of(
					this.getFirstName(),
					this.getLastName()));
			if (concat.isEmpty()) {
				return new byte[0];
			} else {
				return collator.getCollationKey(concat.get()).toByteArray();
			}
		} else {
			return collator.getCollationKey(customName.get()).toByteArray();
		}
	}
}
