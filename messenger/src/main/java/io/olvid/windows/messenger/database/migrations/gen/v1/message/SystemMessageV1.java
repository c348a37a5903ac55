/*
 * Maps rows of system_message_table in the version-one schema onto ORMLite objects. It extends
 * AbstractMessageV1 directly, so it holds only the five base message values: id, discussion,
 * sequence number, sort index and timestamp. To these it adds a required Category, an optional
 * identity-ref link and three optional settings, a read-once flag and two durations. Nullable
 * columns are stored through boxed types and returned by Optional getters, so an absent value
 * stays distinct from false or zero. The public Column constants and the annotated fields share
 * the same private name strings.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = SystemMessageV1.TABLE_NAME)
public class SystemMessageV1 extends AbstractMessageV1<SystemMessageV1> implements Table {
    public static final String TABLE_NAME = "system_message_table";
    private static final String CATEGORY_NAME = "category";
    public static final Column.ObjectColumn<SystemMessageV1, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    /**
     * The second argument is true for the four nullable columns and false only for CATEGORY.
     */
    public static final Column.ForeignColumn<SystemMessageV1, IdentityRefV1> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
    private static final String READ_ONCE_NAME = "read_once";
    public static final Column.ObjectColumn<SystemMessageV1, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<SystemMessageV1, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<SystemMessageV1, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

    /**
     * Stored as the constant's name, so renaming a Category constant breaks existing rows, while
     * appending or reordering constants does not.
     */
    @DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Category category;

    /**
     * Optional link. Deleting the referenced identity row clears it rather than removing the
     * system message.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV1 fkIdentityRef;

    /**
     * BOOLEAN_OBJ and LONG_OBJ let these columns hold SQL NULL. With primitive types, an absent
     * value would read back as false or 0.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean readOnce;

    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;

    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;

    public SystemMessageV1() {
    }

    public SystemMessageV1(long genId) {
        super(genId);
    }

    /**
     * Any of the three optional settings may be passed as null to leave its column empty.
     */
    public SystemMessageV1(long genId,
                           DiscussionV1 discussion,
                             long senderSequenceNumber,
                             double sortIndex,
                           long timestamp,
                           Category category,
                           IdentityRefV1 identityRef, 
                           Boolean readOnce, 
                           Long visibilityDuration, 
                           Long existenceDuration) {
        // Only the five base values go up, since this type has no body, attachments or reply link.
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

    public Optional<Id<IdentityRefV1>> getIdentityRefId() {
        return Optional.ofNullable(fkIdentityRef).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Empty means the column is NULL, which is distinct from Optional.of(false). The two duration
     * getters follow the same rule, where empty differs from a stored 0.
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

    @Override
    public String toString() {
        return String.format("SystemMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        SystemMessageV1 casted = getClazz().cast(obj);
        // Uses == for the enum and Objects.equals for the nullable fields, so two nulls compare
        // equal. The identity link is compared through the foreign object's own equals.
        return super.areContentTheSame(obj) && category == casted.category &&
            Objects.equals(fkIdentityRef, casted.fkIdentityRef) &&
            Objects.equals(readOnce, casted.readOnce) &&
            Objects.equals(visibilityDuration, casted.visibilityDuration) &&
            Objects.equals(existenceDuration, casted.existenceDuration);
    }

    @Override
    protected Class<SystemMessageV1> getClazz() {
        return SystemMessageV1.class;
    }
}
