/*
 * Maps system_message_table for schema version 7. It extends AbstractMessageV7 directly, so it
 * carries only the base message columns plus its own. Those are a required category, an optional
 * link to an identity ref, and three nullable settings: readOnce, visibilityDuration and
 * existenceDuration. Getters wrap the nullable values in Optional, so callers handle absence
 * instead of null. areContentTheSame follows the same pattern as the other message tables: equals
 * first, then the parent comparison, then each field declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = SystemMessageV7.TABLE_NAME)
public class SystemMessageV7 extends AbstractMessageV7<SystemMessageV7> implements Table {
    public static final String TABLE_NAME = "system_message_table";

    private static final String CATEGORY_NAME = "category";
    /**
     * False marks the only non-null column declared here. The four below pass true because they
     * may hold null.
     */
    public static final Column.ObjectColumn<SystemMessageV7, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<SystemMessageV7, IdentityRefV7> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
    private static final String READ_ONCE_NAME = "read_once";
    public static final Column.ObjectColumn<SystemMessageV7, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<SystemMessageV7, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<SystemMessageV7, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);


    // region enums

    public enum Category implements IComparable<Category> {
        /**
         * Stored by constant name through ENUM_NAME, so renaming a constant would stop existing
         * rows from matching. Adding or reordering constants does not change stored values.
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

    // region fields
    @DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Category category;
    /**
     * ON DELETE SET NULL keeps the system message when its identity ref row is deleted and only
     * clears this link.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV7 fkIdentityRef;
    /**
     * BOOLEAN_OBJ and LONG_OBJ keep null distinct from false or 0. "Not set" therefore survives a
     * round trip through the database.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean readOnce;
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;
    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;
    // endregion

    // region constructors

    @SuppressWarnings("unused") // needed by ormlite
    public SystemMessageV7() {}

    /**
     * Only the id is set. category stays null until assigned, and it cannot be inserted like that
     * because the column is NOT NULL.
     */
    public SystemMessageV7(long genId) {
        super(genId);
    }

    /**
     * Only the five base arguments go to AbstractMessageV7. The user-message fields of other
     * message types do not exist here.
     */
    public SystemMessageV7(long genId, DiscussionV7 discussion, long senderSequenceNumber, double sortIndex, long timestamp, Category category, IdentityRefV7 identityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp);
        this.category = category;
        this.fkIdentityRef = identityRef;
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
    }

    // endregion

    // region getters

    public Category getCategory() {
        return category;
    }
    public Optional<Id<IdentityRefV7>> getIdentityRefId() {
        // Empty when no identity ref is linked, including after ON DELETE SET NULL cleared the
        // column.
        return Optional.ofNullable(fkIdentityRef).map(AbstractTableGenerated::getItemId);
    }
    public Optional<Boolean> getReadOnce() {
        // Returns an empty Optional when the column holds null. The two duration getters below do
        // the same.
        return Optional.ofNullable(readOnce);
    }
    public Optional<Long> getVisibilityDuration() {
        return Optional.ofNullable(visibilityDuration);
    }
    public Optional<Long> getExistenceDuration() {
        return Optional.ofNullable(existenceDuration);
    }
    // endregion

    @Override
    public String toString() {
        // Shows only the row id.
        return String.format("SystemMessage[%s]", getItemId());
    }

    // region areContentTheSame
    @Override
    public boolean areContentTheSame(Object o) {
        // Returns false before the cast whenever equals rejects o.
        if (!equals(o)) {
            return false;
        }
        SystemMessageV7 other = getClazz().cast(o);
        // Category uses == because enum constants are single instances. Objects.equals on the
        // nullable fields treats two nulls as equal, so two messages with no durations set match.
        return (super.areContentTheSame(o)
                && category == other.category
                && Objects.equals(fkIdentityRef, other.fkIdentityRef)
                && Objects.equals(readOnce, other.readOnce)
                && Objects.equals(visibilityDuration, other.visibilityDuration)
                && Objects.equals(existenceDuration, other.existenceDuration)
        );
    }

    /**
     * Provides the concrete class for the cast in areContentTheSame.
     */
    @Override
    protected Class<SystemMessageV7> getClazz() {
        return SystemMessageV7.class;
    }
    // endregion
}
