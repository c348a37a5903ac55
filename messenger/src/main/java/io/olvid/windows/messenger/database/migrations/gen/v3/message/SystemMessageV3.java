/*
 * Maps a system_message_table row through ORMLite: a required category plus an optional identity
 * link and three optional values, layered on the message fields from AbstractMessageV3. Nullable
 * columns are held in boxed fields and returned wrapped in Optional, so a missing value reads as
 * empty instead of null. areContentTheSame first requires equals, then chains to the superclass
 * and compares each of these fields. getClazz supplies the concrete class that the cast relies on.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = SystemMessageV3.TABLE_NAME)
public class SystemMessageV3 extends AbstractMessageV3<SystemMessageV3> implements Table {
	public static final String TABLE_NAME = "system_message_table";

	private static final String CATEGORY_NAME = "category";
	public static final Column.ObjectColumn<SystemMessageV3, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
	private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
	public static final Column.ForeignColumn<SystemMessageV3, IdentityRefV3> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
	private static final String READ_ONCE_NAME = "read_once";
	public static final Column.ObjectColumn<SystemMessageV3, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
	private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
	public static final Column.ObjectColumn<SystemMessageV3, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
	private static final String EXISTENCE_DURATION_NAME = "existence_duration";
	public static final Column.ObjectColumn<SystemMessageV3, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

	/**
	 * ENUM_NAME stores the constant's name as text. Reordering Category keeps existing rows
	 * readable, but renaming or removing a constant breaks rows that still hold the old name.
	 */
	@DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Category category;

	/**
	 * The custom column definition adds the foreign key. Deleting the referenced
	 * identity_ref_table row sets this column to NULL and keeps the system message, after which
	 * getIdentityRefId returns empty. The index serves lookups by identity.
	 */
	@DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
	protected IdentityRefV3 fkIdentityRef;

	/**
	 * Boxed Boolean and Long types let these columns hold NULL, which stays distinct from false or
	 * 0.
	 */
	@DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
	protected Boolean readOnce;

	@DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long visibilityDuration;

	@DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long existenceDuration;

	/**
	 * Persisted by name through the category field, so the constant names are part of the stored
	 * format.
	 */
	public enum Category implements IComparable<Category> {
		DISCLAIMER,
		DATE_HEADER,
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



	public SystemMessageV3() {
		super();
	}

	public SystemMessageV3(long genId) {
		super(genId);
	}

	/**
	 * identityRef, readOnce and both durations may be null. category must be set because its
	 * column is NOT NULL.
	 */
	public SystemMessageV3(
		long genId,
		DiscussionV3 discussion,
		long senderSequenceNumber,
		double sortIndex,
		long timestamp,
		Category category,
		IdentityRefV3 identityRef,
		Boolean readOnce,
		Long visibilityDuration,
		Long existenceDuration
	) {
		super(
			genId,
			discussion,
			senderSequenceNumber,
			sortIndex,
			timestamp
		);
		this.category = category;
		this.fkIdentityRef = identityRef;
		this.readOnce = readOnce;
		this.visibilityDuration = visibilityDuration;
		this.existenceDuration = existenceDuration;
	}


	public Category getCategory() {
		return category;
	}
	/**
	 * Exposes only the referenced row's id, not the entity, and maps a null link to
	 * Optional.empty().
	 */
	public Optional<Id<IdentityRefV3>> getIdentityRefId() {
		return Optional.ofNullable(fkIdentityRef).map(IdentityRefV3::getItemId);
	}
	public Optional<Boolean> getReadOnce() {
		return Optional.ofNullable(readOnce);
	}
	/**
	 * A null visibilityDuration gives Optional.empty(), while 0L gives Optional.of(0L), so callers
	 * can tell an unset value from zero.
	 */
	public Optional<Long> getVisibilityDuration() {
		return Optional.ofNullable(visibilityDuration);
	}
	public Optional<Long> getExistenceDuration() {
		return Optional.ofNullable(existenceDuration);
	}


	@Override
	public String toString() {
		return String.format("SystemMessage[%s]", getItemId());
	}

	/**
	 * After the identity check, category is compared by reference, which is exact for enum
	 * constants. The remaining fields use Objects.equals, where two nulls are equal.
	 */
	@Override
	public boolean areContentTheSame(Object other) {
		if (!this.equals(other)) {
			return false;
		}
		SystemMessageV3 otherRef = getClazz().cast(other);
		return super.areContentTheSame(other)
		       && this.category == otherRef.category
		       && Objects.equals(this.fkIdentityRef, otherRef.fkIdentityRef)
		       && Objects.equals(this.readOnce, otherRef.readOnce)
		       && Objects.equals(this.visibilityDuration, otherRef.visibilityDuration)
		       && Objects.equals(this.existenceDuration, otherRef.existenceDuration);
	}

	@Override
	protected Class<SystemMessageV3> getClazz() {
		return SystemMessageV3.class;
	}
}
