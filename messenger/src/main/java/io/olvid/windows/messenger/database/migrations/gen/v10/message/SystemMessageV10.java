/*
 * Maps one row of the system message table on top of the columns inherited from
 * AbstractMessageV10. It adds a required category, an optional link to an identity reference and
 * three optional values: a read-once flag and two durations. Optional values are held in wrapper
 * types so null stays distinct from false or zero, and their getters wrap them in Optional.
 * areContentTheSame extends the parent comparison with these five fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = SystemMessageV10.TABLE_NAME)
public class SystemMessageV10 extends AbstractMessageV10<SystemMessageV10> implements Table {
	public static final String TABLE_NAME = "system_message_table";

	/**
	 * Stored by constant name, through ENUM_NAME on the field below. Renaming a constant changes
	 * the stored text, while reordering or appending constants leaves stored values unchanged.
	 */
	public enum Category implements IComparable<Category> { GROUP_MEMBER_JOINED, GROUP_MEMBER_LEFT, LEFT_GROUP, CONTACT_DELETED, DISCUSSION_SETTINGS_UPDATE, DISCUSSION_REMOTELY_DELETED, NEW_PUBLISHED_DETAILS, CONTACT_REVOKED, CONTACT_FORCEFULLY_UNBLOCKED, CONTACT_RE_ADDED, RE_JOINED_GROUP, JOINED_GROUP, GAINED_GROUP_ADMIN, LOST_GROUP_ADMIN, GROUP_MEMBERS_JOINED, GROUP_MEMBERS_LEFT }


	// *******************************************************************************
	// region Columns
	// *******************************************************************************

	private static final String CATEGORY_NAME = "category";
	public static final Column.ObjectColumn<SystemMessageV10, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);

	private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
	/**
	 * Nullable link: its column definition below sets it to null when the referenced identity
	 * reference row is deleted, instead of deleting the message.
	 */
	public static final Column.ForeignColumn<SystemMessageV10, IdentityRefV10> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

	private static final String READ_ONCE_NAME = "read_once";
	public static final Column.ObjectColumn<SystemMessageV10, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);

	private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
	public static final Column.ObjectColumn<SystemMessageV10, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

	private static final String EXISTENCE_DURATION_NAME = "existence_duration";
	public static final Column.ObjectColumn<SystemMessageV10, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

	// endregion


	// *******************************************************************************
	// region Fields
	// *******************************************************************************

	@DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Category category;

	@DatabaseField(
		columnName = FK_IDENTITY_REF_NAME,
		foreign = true,
		index = true,
		columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL"
	)
	protected IdentityRefV10 fkIdentityRef;

	/**
	 * BOOLEAN_OBJ keeps three states: true, false, and null for not set.
	 */
	@DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
	protected Boolean readOnce;

	/**
	 * LONG_OBJ lets the column hold null, which getVisibilityDuration reports as an empty
	 * Optional; the existence duration below works the same way.
	 */
	@DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long visibilityDuration;

	@DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long existenceDuration;

	// endregion


	// *******************************************************************************
	// region Constructors
	// *******************************************************************************

	public SystemMessageV10() {
		super();
	}

	public SystemMessageV10(long id) {
		super(id);
	}

	/**
	 * The first five arguments go to AbstractMessageV10. Category must be non-null for the row to
	 * be saved, and the other four may be null.
	 */
	public SystemMessageV10(long id, DiscussionV10 discussion, long senderSequenceNumber, double sortIndex, long timestamp, Category category, IdentityRefV10 fkIdentityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
		super(id, discussion, senderSequenceNumber, sortIndex, timestamp);

		this.category = category;
		this.fkIdentityRef = fkIdentityRef;
		this.readOnce = readOnce;
		this.visibilityDuration = visibilityDuration;
		this.existenceDuration = existenceDuration;
	}

	// endregion


	// *******************************************************************************
	// region Getters & setters
	// *******************************************************************************

	public Category getCategory() {
		return category;
	}

	public Optional<Id<IdentityRefV10>> getIdentityRefId() {
		// Empty when no identity reference is linked, otherwise the linked row's id read through
		// getItemId.
		return Optional.ofNullable(fkIdentityRef).map(AbstractTableGenerated::getItemId);
	}

	/**
	 * Empty only when the stored value is null; Optional.of(false) is a set flag, not a missing
	 * one.
	 */
	public Optional<Boolean> getReadOnce() {
		return Optional.ofNullable(readOnce);
	}

	public Optional<Long> getVisibilityDuration() {
		return Optional.ofNullable(visibilityDuration);
	}

	public Optional<Long> getExistenceDuration() {
		return Optional.ofNullable(existenceDuration);
	}

	// endregion


	// *******************************************************************************
	// region Others
	// *******************************************************************************

	@Override
	public String toString() {
		return String.format("SystemMessage[%s]", getItemId());
	}

	/**
	 * After equals and the parent check, the category is compared by identity, which suffices for
	 * enum constants. The four nullable fields use Objects.equals, so two nulls count as equal,
	 * while null against 0 or false does not.
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) {
			return false;
		}

		SystemMessageV10 casted = getClazz().cast(obj);

		return super.areContentTheSame(obj) &&
			category == casted.category &&
			Objects.equals(fkIdentityRef, casted.fkIdentityRef) &&
			Objects.equals(readOnce, casted.readOnce) &&
			Objects.equals(visibilityDuration, casted.visibilityDuration) &&
			Objects.equals(existenceDuration, casted.existenceDuration);
	}

	// endregion


	// *******************************************************************************
	// region Class specific implementations
	// *******************************************************************************

	@Override
	protected Class<SystemMessageV10> getClazz() {
		// areContentTheSame uses this to cast the compared object to this class.
		return SystemMessageV10.class;
	}

	// endregion
}
