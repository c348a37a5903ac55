/*
 * Maps rows of system_message_table: messages built on AbstractMessageV12 rather than the
 * user-message base, carrying a required category plus an optional identity reference, read-once
 * flag and two durations. The optional columns use boxed types so NULL stays distinct from false
 * or 0, and their getters turn NULL into Optional.empty. areContentTheSame chains to the parent
 * comparison, then checks the five fields declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "system_message_table")
public class SystemMessageV12 extends AbstractMessageV12<SystemMessageV12> implements Table {
	public static final String TABLE_NAME = "system_message_table";

	/**
	 * Stored by constant name, so constants may be reordered or added freely, but renaming one
	 * would stop it from matching rows already stored under the old name.
	 */
	public enum Category implements IComparable<Category> { GROUP_MEMBER_JOINED, GROUP_MEMBER_LEFT, LEFT_GROUP, CONTACT_DELETED, DISCUSSION_SETTINGS_UPDATE, DISCUSSION_REMOTELY_DELETED, NEW_PUBLISHED_DETAILS, CONTACT_REVOKED, CONTACT_FORCEFULLY_UNBLOCKED, CONTACT_RE_ADDED, RE_JOINED_GROUP, JOINED_GROUP, GAINED_GROUP_ADMIN, LOST_GROUP_ADMIN, GROUP_MEMBERS_JOINED, GROUP_MEMBERS_LEFT }

	public SystemMessageV12() {
        super();
    }

    public SystemMessageV12(long genId) {
        super(genId);
    }

    /**
     * The first five arguments go to AbstractMessageV12; category must be non-null for the row to
     * be written, while the other four may be null.
     */
    public SystemMessageV12(long genId, DiscussionV12 discussion, long senderSequenceNumber, double sortIndex, long timestamp, Category category, IdentityRefV12 identityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp);
        this.category = category;
        this.fkIdentityRef = identityRef;
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
	}

    private static final String CATEGORY_NAME = "category";
    public static final Column.ObjectColumn<SystemMessageV12, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
    @DatabaseField(columnName = CATEGORY_NAME, dataType = DataType.ENUM_NAME, canBeNull = false)
    protected Category category;

    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<SystemMessageV12, IdentityRefV12> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
    /**
     * ON DELETE SET NULL keeps the system message when the referenced identity row is deleted and
     * only clears the link, which getIdentityRefId then reports as empty.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL", canBeNull = true)
    protected IdentityRefV12 fkIdentityRef;

    private static final String READ_ONCE_NAME = "read_once";
    public static final Column.ObjectColumn<SystemMessageV12, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
    /**
     * BOOLEAN_OBJ keeps three states: true, false and NULL for unset.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ, canBeNull = true)
    protected Boolean readOnce;

    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<SystemMessageV12, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    /**
     * A nullable Long, so an unset duration stays NULL instead of reading back as 0;
     * existence_duration below works the same way.
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ, canBeNull = true)
    protected Long visibilityDuration;

    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<SystemMessageV12, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ, canBeNull = true)
    protected Long existenceDuration;

    public Category getCategory() {
        return category;
    }

    public Optional<Id<IdentityRefV12>> getIdentityRefId() {
        return Optional.ofNullable(fkIdentityRef).map(AbstractTableGenerated::getItemId);
    }

    /**
     * A row whose read_once is NULL gives Optional.empty here, not Optional.of(false), so callers
     * handle the unset case separately.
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

    @Override
    protected Class<SystemMessageV12> getClazz() {
        return SystemMessageV12.class;
    }

    @Override
    public String toString() {
        return String.format("SystemMessage[%s]", getItemId());
    }

	@Override
	public boolean areContentTheSame(Object obj) {
    	// After the equals check, the category enum is compared by identity and each nullable
    	// field with Objects.equals, so two NULLs count as equal: readOnce null on both sides
    	// matches, while null against false does not.
    	if (!this.equals(obj)) { return false; }
		SystemMessageV12 casted = getClazz().cast(obj);
		return super.areContentTheSame(obj)
				&& category == casted.category
				&& Objects.equals(fkIdentityRef, casted.fkIdentityRef)
				&& Objects.equals(readOnce, casted.readOnce)
				&& Objects.equals(visibilityDuration, casted.visibilityDuration)
				&& Objects.equals(existenceDuration, casted.existenceDuration);
	}

}
