/*
 * Maps system_message_table for the v9 schema: discussion entries that record events rather than
 * user text. They extend AbstractMessageV9 instead of the user-message base, so they carry only
 * the common discussion, sequence, sort and timestamp fields plus a required category. An optional
 * identity link is cleared by the database when that identity is deleted. Three optional values, a
 * read-once flag and two durations, are stored as nullable boxed types. Getters wrap each nullable
 * value in Optional, so callers must handle absence.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

/**
 * Some entries in a discussion needs to be displayed in a specific manner,
 * such as when a member joins a group, a specific message is created.
 *
 */
@DatabaseTable(tableName = SystemMessageV9.TABLE_NAME)
public class SystemMessageV9 extends AbstractMessageV9<SystemMessageV9> implements Table {
    public static final String TABLE_NAME = "system_message_table";

    // region fields

    private static final String CATEGORY_NAME = "category";

    public static final Column.ObjectColumn<SystemMessageV9, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);

    // endregion

    // region associations

    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<SystemMessageV9, IdentityRefV9> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

    private static final String READ_ONCE_NAME = "read_once";
    public static final Column.ObjectColumn<SystemMessageV9, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);

    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<SystemMessageV9, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<SystemMessageV9, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

    // endregion

    // region database fields

    @DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Category category;

    /**
     * ON DELETE SET NULL keeps the system message when the identity row is removed;
     * getIdentityRefId then returns empty.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV9 fkIdentityRef;

    /**
     * Boxed Boolean and Long let these columns hold NULL, which means unset rather than false or
     * zero.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean readOnce;

    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;

    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;

    // endregion

    // region enums

    public enum Category implements IComparable<Category> {
        /**
         * category is stored by constant name (ENUM_NAME), so renaming any constant here would
         * make rows saved with the old name unreadable.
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

    // region constructors

    public SystemMessageV9() {}

    public SystemMessageV9(long genId) {
        super(genId);
    }

    public SystemMessageV9(long genId, DiscussionV9 discussion, long senderSequenceNumber, double sortIndex, long timestamp, Category category, IdentityRefV9 identityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
        // Only the common message fields go to the parent, because this type has no body,
        // attachments or receipt data.
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp);
        this.category = category;
        this.fkIdentityRef = identityRef;
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
    }

    // endregion

    // region getters & setters

    public Category getCategory() {
        return category;
    }

    public Optional<Id<IdentityRefV9>> getIdentityRefId() {
        // Maps the linked identity to its id; empty when no identity is linked.
        return Optional.ofNullable(fkIdentityRef).map(AbstractTableGenerated::getItemId);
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

    // region overrides

    @Override
    public String toString() {
        return String.format("SystemMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) return false;
        SystemMessageV9 casted = getClazz().cast(obj);
        // After equals accepts obj, compares the parent fields, then category with == and the
        // nullable values with Objects.equals, which treats two nulls as equal.
        return super.areContentTheSame(obj)
                && category == casted.category
                && Objects.equals(fkIdentityRef, casted.fkIdentityRef)
                && Objects.equals(readOnce, casted.readOnce)
                && Objects.equals(visibilityDuration, casted.visibilityDuration)
                && Objects.equals(existenceDuration, casted.existenceDuration);
    }

    @Override
    protected Class<SystemMessageV9> getClazz() {
        // Class token that lets the generic base cast another object to SystemMessageV9 when
        // comparing content.
        return SystemMessageV9.class;
    }

    // endregion

}
