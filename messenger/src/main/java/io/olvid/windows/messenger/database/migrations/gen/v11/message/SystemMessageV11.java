/*
 * Maps a system message to a row of system_message_table. It adds a required category, an optional
 * identity reference, a read-once flag and two durations to the base columns of
 * AbstractMessageV11. Unlike OwnedMessageV11, it has no body, attachments or receipt data.
 * Nullable columns use wrapper types and come out of Optional getters. areContentTheSame chains to
 * the parent comparison before checking these five columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = SystemMessageV11.TABLE_NAME)
public class SystemMessageV11 extends AbstractMessageV11<SystemMessageV11> implements Table {
    public static final String TABLE_NAME = "system_message_table";

    /**
     * Persisted by name through ENUM_NAME. Adding or reordering constants keeps stored rows
     * readable, but renaming one does not.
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

    // region columns
    private static final String CATEGORY_NAME = "category";
    /**
     * The flag is false, matching the NOT NULL category column, while the four columns below pass
     * true and may hold NULL.
     */
    public static final Column.ObjectColumn<SystemMessageV11, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);

    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<SystemMessageV11, IdentityRefV11> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

    private static final String READ_ONCE_NAME = "read_once";
    public static final Column.ObjectColumn<SystemMessageV11, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);

    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<SystemMessageV11, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<SystemMessageV11, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
    // endregion

    @DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Category category;

    /**
     * ON DELETE SET NULL keeps the system message when its identity ref is deleted and only clears
     * the link.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV11 fkIdentityRef;

    /**
     * BOOLEAN_OBJ and LONG_OBJ map to wrapper fields, so a NULL column stays null instead of
     * becoming false or 0.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean readOnce;

    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;

    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;

    // region constructors

    public SystemMessageV11() {
        super();
    }

    public SystemMessageV11(long genId) {
        super(genId);
    }

    /**
     * Only category is required; the other four arguments may be null and stay null in the row.
     */
    public SystemMessageV11(long genId, @NonNull DiscussionV11 discussion, long senderSequenceNumber, double sortIndex, long timestamp, @NonNull Category category, @Nullable IdentityRefV11 identityRef, @Nullable Boolean readOnce, @Nullable Long visibilityDuration, @Nullable Long existenceDuration) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp);
        this.category = category;
        this.fkIdentityRef = identityRef;
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
    }

    // endregion

    // region getters
    public @NonNull Category getCategory() {
        return this.category;
    }
    public @NonNull Optional<Id<IdentityRefV11>> getIdentityRefId() {
        // Empty when no identity ref is set, including a row reloaded after its identity ref was
        // deleted.
        return Optional.ofNullable(this.fkIdentityRef).map(AbstractTableGenerated::getItemId);
    }
    public @NonNull Optional<Boolean> getReadOnce() {
        // Optional keeps an absent flag apart from an explicit false.
        return Optional.ofNullable(this.readOnce);
    }
    public @NonNull Optional<Long> getVisibilityDuration() {
        return Optional.ofNullable(this.visibilityDuration);
    }
    public @NonNull Optional<Long> getExistenceDuration() {
        return Optional.ofNullable(this.existenceDuration);
    }

    // endregion

    @Override
    public @NonNull String toString() {
        return String.format("SystemMessage[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(@Nullable Object obj) {
        if (!this.equals(obj))
            return false;
        final SystemMessageV11 casted = this.getClazz().cast(obj);
        // Category uses == because enum constants are singletons. Objects.equals treats two nulls
        // as equal but null and a value as different: a visibilityDuration of null against 0L
        // makes the two messages differ.
        return super.areContentTheSame(obj)
                && this.category == casted.category
                && Objects.equals(this.fkIdentityRef, casted.fkIdentityRef)
                && Objects.equals(this.readOnce, casted.readOnce)
                && Objects.equals(this.visibilityDuration, casted.visibilityDuration)
                && Objects.equals(this.existenceDuration, casted.existenceDuration);
    }

    @Override
    protected @NonNull Class<SystemMessageV11> getClazz() {
        // Class used by areContentTheSame to cast the compared object.
        return SystemMessageV11.class;
    }
}
