/*
 * Maps one row of system_message_table in the v14 schema, extending AbstractMessageV14 directly
 * rather than the user-message base, so it has no body or attachment columns. Each row has a
 * required category. It also has an optional identity-ref link, an optional read-once flag and two
 * optional durations, all nullable in the database. The getters wrap the nullable values in
 * Optional. Content comparison runs the superclass checks first and then compares each added
 * column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "system_message_table")
public class SystemMessageV14 extends AbstractMessageV14<SystemMessageV14> implements Table {
	public static final String TABLE_NAME = "system_message_table";

	/**
	 * Stored by constant name (ENUM_NAME), so reordering constants leaves stored rows readable,
	 * but renaming one breaks loading of rows that use it.
	 */
	public enum Category implements IComparable<Category> {
		GROUP_MEMBER_JOINED,
		GROUP_MEMBER_LEFT,
		LEFT_GROUP,
		CONTACT_DELETED,
		DISCUSSION_SETTINGS_UPDATE,
		DISCUSSION_REMOTELY_DELETED,
		NEW_PUBLISHED_DETAILS,
		CONTACT_REVOKED,
		CONTACT_FORCEFULLY_UNBLOCKED,
		CONTACT_RE_ADDED,
		RE_JOINED_GROUP,
		JOINED_GROUP,
		GAINED_GROUP_ADMIN,
		LOST_GROUP_ADMIN,
		GROUP_MEMBERS_JOINED,
		GROUP_MEMBERS_LEFT,
	}

	private static final String CATEGORY_NAME = "category";
	public static final Column.ObjectColumn<SystemMessageV14, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
	private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
	/**
	 * Flagged true like the other nullable columns of this class; the required category uses
	 * false.
	 */
	public static final Column.ForeignColumn<SystemMessageV14, IdentityRefV14> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
	private static final String READ_ONCE_NAME = "read_once";
	public static final Column.ObjectColumn<SystemMessageV14, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
	private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
	public static final Column.ObjectColumn<SystemMessageV14, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
	private static final String EXISTENCE_DURATION_NAME = "existence_duration";
	public static final Column.ObjectColumn<SystemMessageV14, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

	public SystemMessageV14() {
	}


	public SystemMessageV14(long genId) {
		super(genId);
	}

	/**
	 * Boxed Boolean and Long parameters let callers pass null to leave those columns unset.
	 */
	public SystemMessageV14(long genId, DiscussionV14 discussion, long senderSequenceNumber, double sortIndex, long timestamp, Category category, IdentityRefV14 identityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
		super(genId, discussion, senderSequenceNumber, sortIndex, timestamp);
		this.category = category;
		this.fkIdentityRef = identityRef;
		this.readOnce = readOnce;
		this.visibilityDuration = visibilityDuration;
		this.existenceDuration = existenceDuration;
	}

	@DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Category category;

	/**
	 * ON DELETE SET NULL keeps the system message when the referenced identity row is deleted and
	 * only clears the link.
	 */
	@DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
	protected IdentityRefV14 fkIdentityRef;

	/**
	 * BOOLEAN_OBJ and LONG_OBJ allow a stored NULL, which stays distinct from false or 0.
	 */
	@DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
	protected Boolean readOnce;

	@DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long visibilityDuration;

	@DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long existenceDuration;

	public Category getCategory() {
		return this.category;
	}

	/**
	 * Empty when no identity ref is linked, otherwise the id of the referenced object.
	 */
	public Optional<Id<IdentityRefV14>> getIdentityRefId() {
		return Optional.ofNullable(this.fkIdentityRef)
			.map(AbstractTableGenerated::getItemId);
	}

	/**
	 * Empty when the column is NULL; false is returned as a present value.
	 */
	public Optional<Boolean> getReadOnce() {
		return Optional.ofNullable(this.readOnce);
	}

	public Optional<Long> getVisibilityDuration() {
		return Optional.ofNullable(this.visibilityDuration);
	}

	public Optional<Long> getExistenceDuration() {
		return Optional.ofNullable(this.existenceDuration);
	}

	@Override
	public String toString() {
		return String.format("SystemMessage[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Content is compared only after equals has matched, and only then is obj cast.
		if (!this.equals(obj)) { return false; }
		final var casted = this.getClazz().cast(obj);
		// The category is compared with == because each enum constant exists once. The boxed
		// fields need Objects.equals: two separately boxed Long values of 5000 are different
		// objects, so == would report them unequal.
		return super.areContentTheSame(obj) &&
			this.category == casted.category &&
			Objects.equals(this.fkIdentityRef, casted.fkIdentityRef) &&
			Objects.equals(this.readOnce, casted.readOnce) &&
			Objects.equals(this.visibilityDuration, casted.visibilityDuration) &&
			Objects.equals(this.existenceDuration, casted.existenceDuration);
	}

	@Override
	protected Class<SystemMessageV14> getClazz() {
		return SystemMessageV14.class;
	}
}
