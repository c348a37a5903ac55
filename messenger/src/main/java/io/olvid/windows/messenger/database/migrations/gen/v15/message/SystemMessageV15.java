/*
 * Maps system_message_table rows: notices inside a discussion, classified by a Category value,
 * optionally linked to an identity reference, and optionally carrying a read-once flag and two
 * durations. It extends AbstractMessageV15 directly, so it has the shared message fields but none
 * of the body or receipt columns of user messages. The nullable columns use boxed types exposed
 * through Optional getters, and areContentTheSame extends the parent's comparison with the five
 * added fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = SystemMessageV15.TABLE_NAME)
public class SystemMessageV15 extends AbstractMessageV15<SystemMessageV15> implements Table {

	// region tables

	public static final String TABLE_NAME = "system_message_table";

	// endregion

	// region fields, constructors, getters

	private static final String CATEGORY_NAME = "category";

	@SuppressWarnings("unused")
	public static final Column.ObjectColumn<SystemMessageV15, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);

	private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";

	@SuppressWarnings("unused")
	public static final Column.ForeignColumn<SystemMessageV15, IdentityRefV15> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

	private static final String READ_ONCE_NAME = "read_once";

	@SuppressWarnings("unused")
	public static final Column.ObjectColumn<SystemMessageV15, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);

	private static final String VISIBILITY_DURATION_NAME = "visibility_duration";

	@SuppressWarnings("unused")
	public static final Column.ObjectColumn<SystemMessageV15, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

	private static final String EXISTENCE_DURATION_NAME = "existence_duration";

	@SuppressWarnings("unused")
	public static final Column.ObjectColumn<SystemMessageV15, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

	/**
	 * Required, and stored by constant name, so the order of Category constants does not affect
	 * stored rows, but a renamed or removed constant no longer matches rows already written.
	 */
	@DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Category category;
	/**
	 * Optional link; deleting the referenced identity row sets this column to NULL instead of
	 * deleting the message.
	 */
	@DatabaseField(columnName = FK_IDENTITY_REF_NAME, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL", foreign = true)
	protected IdentityRefV15 fkIdentityRef;
	/**
	 * Boxed types with the *_OBJ data types let these three columns hold NULL, which the getters
	 * turn into Optional.empty().
	 */
	@DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
	protected Boolean readOnce;
	@DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long visibilityDuration;
	@DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long existenceDuration;

	public SystemMessageV15() {
		super();
	}

	public SystemMessageV15(long genId) {
		super(genId);
	}

	/**
	 * Forwards only the shared message fields to AbstractMessageV15; the identity link and the
	 * three boxed settings may each be null.
	 */
	public SystemMessageV15(long genId, DiscussionV15 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, Category category, IdentityRefV15 fkIdentityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
		super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp);
		this.category = category;
		this.fkIdentityRef = fkIdentityRef;
		this.readOnce = readOnce;
		this.visibilityDuration = visibilityDuration;
		this.existenceDuration = existenceDuration;
	}

	public Category getCategory() {
		return category;
	}

	public Optional<Id<IdentityRefV15>> getIdentityRefId() {
		// Empty when no identity reference is linked, including for a row loaded after its
		// referenced identity was deleted and the link set to NULL.
		return Optional.ofNullable(fkIdentityRef).map(IdentityRefV15::getItemId);
	}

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

	// region misc

	@Override
	public String toString() {
		return String.format("SystemMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		// Only objects equal by equals get their fields compared; any other object gives false.
		if (this.equals(o)) {
			SystemMessageV15 other = getClazz().cast(o);
			// Category is an enum, so identity comparison is enough; the boxed fields use
			// Objects.equals, which matches two nulls and compares values otherwise, where == on
			// two Long objects would compare references.
			return super.areContentTheSame(other)
					&& this.category == other.category
					&& Objects.equals(this.fkIdentityRef, other.fkIdentityRef)
					&& Objects.equals(this.readOnce, other.readOnce)
					&& Objects.equals(this.visibilityDuration, other.visibilityDuration)
					&& Objects.equals(this.existenceDuration, other.existenceDuration);
		}
		return false;
	}

	@Override
	protected Class<SystemMessageV15> getClazz() {
		return SystemMessageV15.class;
	}

	// endregion

	// region enums

	public enum Category implements IComparable<Category> {
		/**
		 * Each constant is persisted by name, so its spelling is part of the stored data.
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
		GROUP_MEMBERS_LEFT,
	}

	// endregion

}
