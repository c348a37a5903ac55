/*
 * Maps system_message_table, whose rows extend AbstractMessageV13 directly; its full constructor
 * passes only discussion, sequence number, sort index and timestamp to the parent, with none of
 * the user-message content. It adds a required category, an optional identity reference, and three
 * nullable settings (read-once, visibility duration and existence duration), each of the optional
 * ones exposed as an Optional. areContentTheSame checks row equality, then parent content, then
 * each local field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "system_message_table")
public class SystemMessageV13 extends AbstractMessageV13<SystemMessageV13> implements Table {
    public static final String TABLE_NAME = "system_message_table";

    /**
     * Stored by name (ENUM_NAME), so reordering constants leaves stored rows valid, but renaming
     * one breaks rows already written.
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
    public static final Column.ObjectColumn<SystemMessageV13, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<SystemMessageV13, IdentityRefV13> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
    private static final String READ_ONCE_NAME = "read_once";
    /**
     * Boxed Boolean and Long types keep "not set" (null) distinct from false or 0; the true flags
     * on these three columns match that.
     */
    public static final Column.ObjectColumn<SystemMessageV13, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<SystemMessageV13, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<SystemMessageV13, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);



    @SuppressWarnings("unused")
    public SystemMessageV13() {
        super();
    }

    public SystemMessageV13(long genId) {
        super(genId);
    }


    public SystemMessageV13(long genId,
                         DiscussionV13 discussion,
                         long senderSequenceNumber,
                         double sortIndex,
                         long timestamp,
                         Category category,
                         IdentityRefV13 identityRef,
                         Boolean readOnce,
                         Long visibilityDuration,
                         Long existenceDuration) {
        super(genId,
                discussion,
                senderSequenceNumber,
                sortIndex,
                timestamp);
        this.category = category;
        this.fkIdentityRef = identityRef;
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
    }

    /**
     * Required column, stored as the constant's name text.
     */
    @DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Category category;
    public Category getCategory() {
        return category;
    }

    /**
     * ON DELETE SET NULL keeps the system message when its identity row is removed and only clears
     * the link.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV13 fkIdentityRef;
    /**
     * Returns empty when no identity row is linked, otherwise the referenced row's id.
     */
    public Optional<Id<IdentityRefV13>> getIdentityRefId() {
        return Optional.ofNullable(fkIdentityRef).map(AbstractTableGenerated::getItemId);
    }

    /**
     * BOOLEAN_OBJ lets the column hold NULL; a primitive boolean mapping could not.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean readOnce;
    /**
     * Empty when the column is NULL, so callers must decide what a missing value means.
     */
    public Optional<Boolean> getReadOnce() {
        return Optional.ofNullable(readOnce);
    }

    /**
     * LONG_OBJ keeps NULL distinct from a zero duration; getExistenceDuration below follows the
     * same rule.
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;
    public Optional<Long> getVisibilityDuration() {
        return Optional.ofNullable(visibilityDuration);
    }

    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;
    public Optional<Long> getExistenceDuration() {
        return Optional.ofNullable(existenceDuration);
    }

    @Override
    public String toString() {
        return String.format("SystemMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        SystemMessageV13 casted = getClazz().cast(obj);
        // Objects.equals treats two nulls as equal and null against a value as different. For
        // example, readOnce null on one side and false on the other makes the result false.
        return super.areContentTheSame(obj)
                && category == casted.category
                && Objects.equals(fkIdentityRef, casted.fkIdentityRef)
                && Objects.equals(readOnce, casted.readOnce)
                && Objects.equals(visibilityDuration, casted.visibilityDuration)
                && Objects.equals(existenceDuration, casted.existenceDuration);
    }

    @Override
    protected Class<SystemMessageV13> getClazz() {
        return SystemMessageV13.class;
    }
}
