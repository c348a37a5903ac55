/*
 * Maps rows of system_message_table through ORMLite, each tagged with a Category. It extends
 * AbstractMessageV6 directly, so the parent receives only the discussion, sender sequence number,
 * sort index and timestamp. This class adds the category, an optional identity reference and three
 * optional values. Nullable columns use boxed types and are exposed through Optional getters, and
 * areContentTheSame compares them after the parent's own checks pass.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = SystemMessageV6.TABLE_NAME)
public class SystemMessageV6 extends AbstractMessageV6<SystemMessageV6> implements Table {
    // region Enums

    public enum Category implements IComparable<Category> {
        /**
         * Stored by name, so each constant's spelling must stay unchanged for rows already
         * written, while new constants can be added at any position.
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

    // region Database Columns

    public static final String TABLE_NAME = "system_message_table";
    private static final String CATEGORY_NAME = "category";
    /**
     * The false flag goes with the one required column. The four columns below pass true and are
     * all nullable.
     */
    public static final Column.ObjectColumn<SystemMessageV6, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<SystemMessageV6, IdentityRefV6> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
    private static final String READ_ONCE_NAME = "read_once";
    public static final Column.ObjectColumn<SystemMessageV6, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<SystemMessageV6, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<SystemMessageV6, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

    // endregion

    // region Fields
    @DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Category category;
    /**
     * Optional link to identity_ref_table. Deleting the referenced row sets this column to null
     * instead of deleting the system message.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV6 fkIdentityRef;
    /**
     * BOOLEAN_OBJ keeps null distinct from false, so an unset value stays unset through a round
     * trip to the database.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean readOnce;
    /**
     * LONG_OBJ lets the column stay null instead of defaulting to 0; existence_duration below
     * works the same way.
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;
    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;

    // endregion

    // region Constructors

    public SystemMessageV6() {
        super();
    }

    public SystemMessageV6(long genId) {
        super(genId);
    }

    /**
     * Sets the id and the parent columns first, then the five columns of this table; pass null for
     * any optional value that does not apply.
     */
    public SystemMessageV6(long genId, DiscussionV6 discussion, long senderSequenceNumber, double sortIndex, long timestamp, Category category, IdentityRefV6 identityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp);

        this.category = category;
        this.fkIdentityRef = identityRef;
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
    }

    // endregion

    // region Getters && Finders

    public Category getCategory() {
        return category;
    }

    public Optional<Id<IdentityRefV6>> getIdentityRefId() {
        return Optional.ofNullable(fkIdentityRef)
                .map(AbstractTableGenerated::getItemId);
    }

    public Optional<Boolean> getReadOnce() {
        // Empty when the column holds null, which is distinct from a stored false.
        return Optional.ofNullable(readOnce);
    }

    public Optional<Long> getVisibilityDuration() {
        return Optional.ofNullable(visibilityDuration);
    }

    public Optional<Long> getExistenceDuration() {
        return Optional.ofNullable(existenceDuration);
    }

    // endregion

    // region Table

    @Override
    protected Class<SystemMessageV6> getClazz() {
        return SystemMessageV6.class;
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
        SystemMessageV6 casted = getClazz().cast(obj);
        // category is an enum, so == is enough. The boxed and foreign values go through
        // Objects.equals, so two nulls count as equal.
        return super.areContentTheSame(obj)
                && category == casted.category
                && Objects.equals(fkIdentityRef, casted.fkIdentityRef)
                && Objects.equals(readOnce, casted.readOnce)
                && Objects.equals(visibilityDuration, casted.visibilityDuration)
                && Objects.equals(existenceDuration, casted.existenceDuration);
    }

    // endregion
}
