/*
 * Maps system_message_table, where each row carries a Category, an optional link to an
 * identity_ref_table row, and optional read-once, visibility-duration and existence-duration
 * values, on top of the message fields from AbstractMessageV4. Every nullable column is exposed as
 * an Optional, while category is returned directly because its column is NOT NULL. The identity
 * link is declared ON DELETE SET NULL, so removing the referenced identity keeps the system
 * message and makes getIdentityRefId empty. areContentTheSame extends the parent comparison with
 * the five columns added here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

/**
 * ORMLite binds this class to the table named by TABLE_NAME, so renaming that constant points the
 * mapping at a different table.
 */
@DatabaseTable(tableName = SystemMessageV4.TABLE_NAME)
public class SystemMessageV4 extends AbstractMessageV4<SystemMessageV4> implements Table {
    
    // region generated data
    
    public static final String TABLE_NAME = "system_message_table";
    
    // region generated enums
    
    public enum Category implements IComparable<Category> {
        /**
         * Constants are saved by name (ENUM_NAME), so renaming one breaks rows already stored
         * under the old name, while reordering or appending constants is harmless.
         */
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
    
    // endregion
    
    // region generated column constants
    
    private static final String CATEGORY_NAME = "category";
    /**
     * Only this handle passes false, matching the single non-null column, and the four nullable
     * columns below pass true.
     */
    public static final Column.ObjectColumn<SystemMessageV4, SystemMessageV4.Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    /**
     * Foreign-key handle whose true flag matches the nullable fk_identity_ref column.
     */
    public static final Column.ForeignColumn<SystemMessageV4, IdentityRefV4> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
    private static final String READ_ONCE_NAME = "read_once";
    public static final Column.ObjectColumn<SystemMessageV4, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<SystemMessageV4, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<SystemMessageV4, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
    // endregion
    
    // region database model
    
    // region communist
    @DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected SystemMessageV4.Category category;
    /**
     * Indexed foreign key to identity_ref_table. By default ORMLite fills only the referenced
     * row's id in the object, and SET NULL clears the column when that row is deleted.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV4 fkIdentityRef;
    /**
     * Boxed Boolean, so an absent value stays null instead of defaulting to false.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean readOnce;
    /**
     * Boxed Long, so null (no duration set) stays distinct from 0.
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;
    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;
    // endregion
    public SystemMessageV4() {
        // Empty instance for ORMLite to populate from a row.
        super();
    }
    /**
     * Sets only the id, leaving all five fields declared here null.
     */
    public SystemMessageV4(long genId) {
        super(genId);
    }
    // endregion
    
    // region communist constructor
    public SystemMessageV4(long genId, DiscussionV4 discussionV4, long senderSequenceNumber, double sortIndex, long timestamp, final SystemMessageV4.Category category, final IdentityRefV4 identityRefV4, final Boolean readOnce, final Long visibilityDuration, final Long existenceDuration) {
        // Values are stored as given, and a null category is not caught here even though its
        // column is NOT NULL.
        super(genId, discussionV4, senderSequenceNumber, sortIndex, timestamp);
        this.category = category;
        this.fkIdentityRef = identityRefV4;
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
    }
    // region getters
    public SystemMessageV4.Category getCategory() {
        return category;
    }
    public Optional<Id<IdentityRefV4>> getIdentityRefId() {
        // Maps the linked entity to its id. The result is empty when no identity is linked,
        // including after SET NULL has run on deletion of that identity.
        return Optional.ofNullable(fkIdentityRef).map(AbstractTableGenerated::getItemId);
    }
    public Optional<Boolean> getReadOnce() {
        // A null column gives an empty Optional, never Optional.of(false).
        return Optional.ofNullable(readOnce);
    }
    public Optional<Long> getVisibilityDuration() {
        // Empty means no duration is stored, while a stored 0 comes back as Optional.of(0L).
        return Optional.ofNullable(visibilityDuration);
    }
    public Optional<Long> getExistenceDuration() {
        return Optional.ofNullable(existenceDuration);
    }
    // endregion
    
    // endregion
    
    // endregion
    
    // region overriden methods
    
    @Override
    public String toString() {
        // Shows only the item id, not the category or durations.
        return String.format("SystemMessage[%s]", getItemId());
    }
    
    @Override
    public boolean areContentTheSame(Object other) {
        // A failed equals ends the check early and keeps the cast below to accepted objects.
        if (!this.equals(other)) {
            return false;
        }
        final SystemMessageV4 otherSystemMessageV4 = getClazz().cast(other);
        // category is compared with == because enum constants are singletons. The other fields use
        // Objects.equals, which counts two nulls as equal and otherwise calls equals, so
        // fkIdentityRef is compared through IdentityRefV4.equals.
        return super.areContentTheSame(other) &&
                this.category == otherSystemMessageV4.category &&
                Objects.equals(this.fkIdentityRef, otherSystemMessageV4.fkIdentityRef) &&
                Objects.equals(this.readOnce, otherSystemMessageV4.readOnce) &&
                Objects.equals(this.visibilityDuration, otherSystemMessageV4.visibilityDuration) &&
                Objects.equals(this.existenceDuration, otherSystemMessageV4.existenceDuration);
    }
    /**
     * Supplies the concrete class that areContentTheSame casts with.
     */
    @Override
    protected Class<SystemMessageV4> getClazz() { return SystemMessageV4.class; }
    // endregion
}
