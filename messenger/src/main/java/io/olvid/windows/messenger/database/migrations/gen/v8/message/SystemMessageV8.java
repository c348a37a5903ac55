/*
 * Maps system_message_table on top of the base columns of AbstractMessageV8. Each row has a kind
 * given by a Category value, such as a group member joining or a contact being deleted. Each row
 * has a required category, stored by enum name, plus an optional identity reference and optional
 * read-once and duration settings. Nullable columns are held as wrapper types and exposed through
 * Optional getters, so absence stays distinct from false or zero. Content comparison chains to
 * AbstractMessageV8 and then checks each field declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = SystemMessageV8.TABLE_NAME)
@SuppressWarnings("unused")
public class SystemMessageV8 extends AbstractMessageV8<SystemMessageV8> implements Table {

	// region - Table columns

	private static final String CATEGORY_NAME = "category";
	/**
	 * The boolean on each descriptor follows the field's nullability: false only for category.
	 */
	public static final Column.ObjectColumn<SystemMessageV8, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
	private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
	public static final Column.ForeignColumn<SystemMessageV8, IdentityRefV8> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
	private static final String READ_ONCE_NAME = "read_once";
	public static final Column.ObjectColumn<SystemMessageV8, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
	private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
	public static final Column.ObjectColumn<SystemMessageV8, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
	private static final String EXISTENCE_DURATION_NAME = "existence_duration";
	public static final Column.ObjectColumn<SystemMessageV8, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

	// endregion

	// region - Enums

	public enum Category implements IComparable<Category> {
		/**
		 * Stored by name, so renaming a constant stops it matching stored rows, while reordering
		 * or appending constants leaves them intact.
		 */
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
		GROUP_MEMBERS_LEFT
	}

	// endregion

	// region - Constants

	public static final String TABLE_NAME = "system_message_table";

	// endregion

	// region - Table fields

	@DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Category category;
	/**
	 * Set to NULL when the referenced identity row is deleted, so the system message outlives its
	 * identity reference.
	 */
	@DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
	protected IdentityRefV8 fkIdentityRef;
	/**
	 * Boolean and Long wrappers let each setting be absent. BOOLEAN_OBJ and LONG_OBJ keep that
	 * absence as NULL in the database rather than false or 0.
	 */
	@DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
	protected Boolean readOnce;
	@DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long visibilityDuration;
	@DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long existenceDuration;

	// endregion

	// region - Constructors

	public SystemMessageV8() {
		super();
	}

	public SystemMessageV8(long genId) {
		super(genId);
	}

	/**
	 * Passes only the five base values to AbstractMessageV8, because no user-message fields apply
	 * to this kind of row.
	 */
	public SystemMessageV8(long genId, DiscussionV8 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, Category category, IdentityRefV8 fkIdentityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
		super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp);
		this.category = category;
		this.fkIdentityRef = fkIdentityRef;
		this.readOnce = readOnce;
		this.visibilityDuration = visibilityDuration;
		this.existenceDuration = existenceDuration;
	}

	// endregion

	// region - Methods implementation

	@Override
	public String toString() {
		return String.format("SystemMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object anObject) {
		if (!equals(anObject)) {
			return false;
		}
		SystemMessageV8 casted = getClazz().cast(anObject);
		// The enum is compared with == since its constants are singletons. Nullable wrappers go
		// through Objects.equals, so null matches null but never a value; for example, a
		// visibilityDuration of null differs from 0L.
		return super.areContentTheSame(anObject)
				&& category == casted.category
				&& Objects.equals(fkIdentityRef, casted.fkIdentityRef)
				&& Objects.equals(readOnce, casted.readOnce)
				&& Objects.equals(visibilityDuration, casted.visibilityDuration)
				&& Objects.equals(existenceDuration, casted.existenceDuration);
	}

	@Override
	protected Class<SystemMessageV8> getClazz() {
		return SystemMessageV8.class;
	}

	// endregion

	// region - Getters

	public Category getCategory() {
		return category;
	}
	public Optional<Id<IdentityRefV8>> getIdentityRefId() {
		// Empty when no identity was linked or when the link was cleared by the ON DELETE SET NULL
		// rule.
		return Optional.ofNullable(fkIdentityRef)
				.map(AbstractTableGenerated::getItemId);
	}
	public Optional<Boolean> getReadOnce() {
		// Empty when no read-once setting was stored, which keeps it distinct from an explicit
		// false.
		return Optional.ofNullable(readOnce);
	}
	public Optional<Long> getVisibilityDuration() {
		// Empty, rather than 0, when no visibility duration was stored. The existence duration
		// getter below follows the same rule.
		return Optional.ofNullable(visibilityDuration);
	}
	public Optional<Long> getExistenceDuration() {
		return Optional.ofNullable(existenceDuration);
	}

	// endregion

}
