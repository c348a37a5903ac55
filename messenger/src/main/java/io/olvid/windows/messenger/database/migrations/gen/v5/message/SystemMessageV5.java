/*
 * ORMLite mapping of system_message_table at schema version 5. It extends AbstractMessageV5 rather
 * than the user-message chain, so besides the shared message columns it holds only a category, an
 * optional identity ref and three optional settings. Those settings use boxed types with nullable
 * data types, so a missing value stays SQL NULL instead of becoming false or zero. The getters
 * wrap nullable fields in Optional. areContentTheSame, once equals has accepted the other object,
 * compares the superclass content and then every field declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("CommentedOutCode")
@DatabaseTable(tableName = SystemMessageV5.TABLE_NAME)
public class SystemMessageV5 extends AbstractMessageV5<SystemMessageV5> implements Table {

    /**
     * Categories are stored by name, so reordering these eighteen constants leaves stored rows
     * readable, but renaming one does not.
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

    public static final String TABLE_NAME = "system_message_table";


    private static final String CATEGORY_NAME = "category";
    public static final Column.ObjectColumn<SystemMessageV5, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<SystemMessageV5, IdentityRefV5> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
    private static final String READ_ONCE_NAME = "read_once";
    public static final Column.ObjectColumn<SystemMessageV5, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<SystemMessageV5, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<SystemMessageV5, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);




    /* Columns end here */


    @DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Category category;
    /**
     * ON DELETE SET NULL keeps the system message when its identity ref is removed;
     * getIdentityRefId then returns empty.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " REFERENCES " + "identity_ref_table" + "(gen_id) ON DELETE SET NULL")
    protected IdentityRefV5 fkIdentityRef;
    /**
     * BOOLEAN_OBJ lets the column hold NULL, kept distinct from false.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean readOnce;
    /**
     * Stored as LONG_OBJ, so an unset duration reads back as null, not 0.
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;
    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;




    public SystemMessageV5() {
        super();
    }

    public SystemMessageV5(long genId) {
        super(genId);
    }

    /**
     * Only the first five arguments go to AbstractMessageV5; every nullable argument may be passed
     * as null.
     */
    public SystemMessageV5(long genId, DiscussionV5 discussion, long senderSequenceNumber, double sortIndex, long timestamp, Category category, IdentityRefV5 identityRef, Boolean readOnce, Long visibilityDuration, Long existenceDuration) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp);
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
     * Returns empty when fkIdentityRef is null; otherwise returns the referenced row's id.
     */
    public Optional<Id<IdentityRefV5>> getIdentityRefId() {
        return Optional.ofNullable(fkIdentityRef).map(AbstractTableGenerated::getItemId);
    }

    /**
     * An empty result means no value was stored, which is different from Optional.of(false).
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
    public String toString() {
        return String.format("SystemMessage[%s]", this.getItemId());
    }

    /**
     * Category is an enum, so == is exact. The boxed fields need Objects.equals, because two
     * separate Long objects holding 1000 compare false with ==.
     */
    @Override
    public boolean areContentTheSame(Object object) {
        if (!equals(object)) {
            return false;
        }
        @SuppressWarnings("unchecked")
        final SystemMessageV5 casted = getClazz().cast(object);
        return super.areContentTheSame(object) &&
                this.category == casted.category &&
                Objects.equals(this.fkIdentityRef, casted.fkIdentityRef) &&
                Objects.equals(this.readOnce, casted.readOnce) &&
                Objects.equals(this.visibilityDuration, casted.visibilityDuration) &&
                Objects.equals(this.existenceDuration, casted.existenceDuration);
    }

    /**
     * The comparison above uses this class to cast object.
     */
    @Override
    protected Class<SystemMessageV5> getClazz() {
        return SystemMessageV5.class;
    }
}
