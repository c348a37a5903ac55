/*
 * Maps one row of system_message_table, adding to the AbstractMessageV2 columns a required
 * category and four optional columns: a link to an identity_ref_table row, a read-once flag and
 * two durations. The category is stored as its enum constant name and the identity link as the
 * referenced row's gen_id. The optional columns use boxed types so a SQL NULL comes back as null,
 * and their getters turn that into an empty Optional. areContentTheSame adds these columns to the
 * superclass comparison once equals has accepted the other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = SystemMessageV2.TABLE_NAME)
public class SystemMessageV2 extends AbstractMessageV2<SystemMessageV2> implements Table {
    public static final String TABLE_NAME = "system_message_table";

    private static final String CATEGORY_NAME = "category";
    /**
     * Category is passed false, matching its non-null field, while the three optional value
     * columns below are passed true.
     */
    public static final Column.ObjectColumn<SystemMessageV2, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);
    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    public static final Column.ForeignColumn<SystemMessageV2, IdentityRefV2> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
    private static final String READ_ONCE_NAME = "read_once";
    public static final Column.ObjectColumn<SystemMessageV2, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<SystemMessageV2, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<SystemMessageV2, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
    /**
     * ENUM_NAME writes the constant's name rather than its position, so the order of the Category
     * constants does not affect stored data.
     */
    @DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Category category;
    /**
     * The raw column definition makes the database clear this column when the referenced
     * identity_ref_table row is deleted, so the system message survives without an identity; the
     * index speeds lookups by identity.
     */
    @DatabaseField(columnName = FK_IDENTITY_REF_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_IDENTITY_REF_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV2 fkIdentityRef;
    /**
     * Boxed Boolean and Long keep a NULL column distinct from false and 0.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean readOnce;
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;
    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;

    /**
     * Because rows hold these names as text, renaming a constant changes what is written, and
     * older rows holding the previous name no longer map to any constant.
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

    public SystemMessageV2() {
    }

    /**
     * Sets only the id; category and the four optional columns stay null.
     */
    public SystemMessageV2(long genId) {
        super(genId);
    }

    public SystemMessageV2(long genId,
                           DiscussionV2 discussion,
                           long senderSequenceNumber,
                           double sortIndex,
                           long timestamp,
                           Category category,
                           IdentityRefV2 fkIdentityRef,
                           Boolean readOnce,
                           Long visibilityDuration,
                           Long existenceDuration) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp);
        this.category = category;
        this.fkIdentityRef = fkIdentityRef;
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
    }

    public Category getCategory() {
        return category;
    }

    public Optional<Id<IdentityRefV2>> getIdentityRefId() {
        // Empty when no identity is linked, or after the database cleared the link; otherwise only
        // the referenced object's id is read, which ORMLite fills from the foreign column even
        // when the rest of that row is not loaded.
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

    @Override
    public String toString() {
        return String.format("SystemMessage[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Fails at once when equals rejects obj, so the cast never receives an object that equals
        // has not accepted.
        if (!equals(obj)) return false;
        SystemMessageV2 casted = getClazz().cast(obj);
        // Enum constants compare by identity, the nullable fields use Objects.equals so two nulls
        // match, and the identity link compares through IdentityRefV2's own equals.
        return super.areContentTheSame(obj)
                && category == casted.category
                && Objects.equals(fkIdentityRef, casted.fkIdentityRef)
                && Objects.equals(readOnce, casted.readOnce)
                && Objects.equals(visibilityDuration, casted.visibilityDuration)
                && Objects.equals(existenceDuration, casted.existenceDuration);
    }

    /**
     * Supplies the concrete class that the cast in areContentTheSame depends on.
     */
    @Override
    protected Class<SystemMessageV2> getClazz() {
        return SystemMessageV2.class;
    }
}
