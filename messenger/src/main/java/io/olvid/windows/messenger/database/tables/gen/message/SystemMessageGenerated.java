package io.olvid.windows.messenger.database.tables.gen.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Generated class - do not EDIT !
 */
public abstract class SystemMessageGenerated<T extends SystemMessageGenerated<T>> extends AbstractMessageGenerated<T> implements Table {
    /** Name of the database table related to this class */
    public static final String TABLE_NAME = "system_message_table";

    private static final String CATEGORY_NAME = "category";
    /** The category indicates the type of the system message */
    public static final Column.ObjectColumn<SystemMessage, Category> CATEGORY = new Column.ObjectColumn<>(CATEGORY_NAME, false);

    private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
    /** identity ref foreign key (nullable) */
    public static final Column.ForeignColumn<SystemMessage, IdentityRef> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);

    private static final String READ_ONCE_NAME = "read_once";
    /** read once flag (nullable) */
    public static final Column.ObjectColumn<SystemMessage, Boolean> READ_ONCE = new Column.ObjectColumn<>(READ_ONCE_NAME, true);

    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    /** visibility duration (nullable) */
    public static final Column.ObjectColumn<SystemMessage, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    /** existence duration (nullable) */
    public static final Column.ObjectColumn<SystemMessage, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

    /**
     * list of all field columns used for the serialization
     */
    public static final List<String> ALL_FIELDS;
    static {
        var fields = new ArrayList<>(AbstractMessageGenerated.ALL_FIELDS);
        fields.add(CATEGORY_NAME);
        fields.add(FK_IDENTITY_REF_NAME);
        fields.add(READ_ONCE_NAME);
        fields.add(VISIBILITY_DURATION_NAME);
        fields.add(EXISTENCE_DURATION_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }
    /**
     * list of all field columns used for {@link #mapRow(DatabaseResults, String)}
     */
    public static final List<String> MAP_ROW_FIELDS;
    static {
        var fields = new ArrayList<>(AbstractMessageGenerated.MAP_ROW_FIELDS);
        fields.add(CATEGORY_NAME);
        fields.add(FK_IDENTITY_REF_NAME);
        fields.add(READ_ONCE_NAME);
        fields.add(VISIBILITY_DURATION_NAME);
        fields.add(EXISTENCE_DURATION_NAME);
        MAP_ROW_FIELDS = List.copyOf(fields);
    }
    /**
     * list of all columns used for {@link #mapRow(DatabaseResults, String)}
     */
    public static final List<Column<? super SystemMessage>> MAP_ROW_COLUMNS;
    static {
        var fields = new ArrayList<Column<? super SystemMessage>>();
        fields.addAll(AbstractMessageGenerated.MAP_ROW_COLUMNS);
        fields.add(CATEGORY);
        fields.add(FK_IDENTITY_REF);
        fields.add(READ_ONCE);
        fields.add(VISIBILITY_DURATION);
        fields.add(EXISTENCE_DURATION);
        MAP_ROW_COLUMNS = List.copyOf(fields);
    }

    public enum Category implements IComparable<Category>{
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

    /**
     * The category indicates the type of the system message
     */
    @DatabaseField(columnName = CATEGORY_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Category category;

    /**
     * identity ref foreign key (nullable)
     */
    @DatabaseField(foreign = true, columnName = FK_IDENTITY_REF_NAME, index = true, columnDefinition = "LONG CONSTRAINT fk_identity_ref REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRef fkIdentityRef;

    /**
     * read once flag (nullable)
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN_OBJ)
    protected Boolean readOnce;

    /**
     * visibility duration (nullable)
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;

    /**
     * existence duration (nullable)
     */
    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;

    /**
     * constructor for ormlite
     */
    public SystemMessageGenerated() {
    }

    public SystemMessageGenerated(final long genId) {
        super(genId);
    }

    public SystemMessageGenerated(final long genId,
        final Discussion fkDiscussion, final long senderSequenceNumber,
        final double sortIndex, final long timestamp, final Category category,
        final IdentityRef fkIdentityRef, final Boolean readOnce,
        final Long visibilityDuration, final Long existenceDuration) {
        super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp);
        this.category = category;
        this.fkIdentityRef = fkIdentityRef;
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
    }

    /**
    * Gets the category indicates the type of the system message
    *
    * @return The category indicates the type of the system message
    */
    public Category getCategory() {
        return category;
    }
    /**
    * Gets identity ref id
    *
    * @return identity ref id
    */
    public Optional<Id<IdentityRef>> getIdentityRefId() {
        return Optional.ofNullable(fkIdentityRef).map(IdentityRef::getItemId);
    }
    /**
    * Gets read once
    *
    * @return read once
    */
    public Optional<Boolean> getReadOnce() {
        return Optional.ofNullable(readOnce);
    }
    /**
    * Gets visibility duration
    *
    * @return visibility duration
    */
    public Optional<Long> getVisibilityDuration() {
        return Optional.ofNullable(visibilityDuration);
    }
    /**
    * Gets existence duration
    *
    * @return existence duration
    */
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
        var other = getClazz().cast(obj);
        return super.areContentTheSame(obj)
            && this.category==other.category
            && Objects.equals(this.fkIdentityRef,other.fkIdentityRef)
            && Objects.equals(this.readOnce,other.readOnce)
            && Objects.equals(this.visibilityDuration,other.visibilityDuration)
            && Objects.equals(this.existenceDuration,other.existenceDuration);
    }
    /**
     * Foreign table references (incoming)
     */
    public static final List<TableReference<?, SystemMessage>> references;
    static {
        var list = new ArrayList<TableReference<?, SystemMessage>>();
        list.add(new TableReference<>(Discussion.class, Discussion.FK_LAST_SYSTEM_MESSAGE, Discussion::getLastSystemMessageId));

        references = List.copyOf(list);
    }
    public interface Interface extends AbstractMessageGenerated.Interface<SystemMessage>{

        @Override
        Id<SystemMessage> getItemId();
        @Override
        Id<Discussion> getDiscussionId();
        @Override
        long getSenderSequenceNumber();
        @Override
        double getSortIndex();
        @Override
        long getTimestamp();

        Category getCategory();
        Optional<Id<IdentityRef>> getIdentityRefId();
        Optional<Boolean> getReadOnce();
        Optional<Long> getVisibilityDuration();
        Optional<Long> getExistenceDuration();
    }
    private record Pojo(
        Id<SystemMessage> genId, Id<Discussion> discussion,
        long senderSequenceNumber, double sortIndex, long timestamp, Category category,
        Optional<Id<IdentityRef>> identityRef, Boolean readOnce,
        Long visibilityDuration, Long existenceDuration
    ) implements Interface{
        @Override
        public Id<SystemMessage> getItemId() {
            return genId;
        }
        @Override
        public Id<Discussion> getDiscussionId() {
            return discussion;
        }
        @Override
        public long getSenderSequenceNumber() {
            return senderSequenceNumber;
        }
        @Override
        public double getSortIndex() {
            return sortIndex;
        }
        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public Category getCategory() {
            return category;
        }

        @Override
        public Optional<Id<IdentityRef>> getIdentityRefId() {
            return identityRef;
        }

        @Override
        public Optional<Boolean> getReadOnce() {
            return Optional.ofNullable(readOnce);
        }

        @Override
        public Optional<Long> getVisibilityDuration() {
            return Optional.ofNullable(visibilityDuration);
        }

        @Override
        public Optional<Long> getExistenceDuration() {
            return Optional.ofNullable(existenceDuration);
        }
        @Override
        public boolean areContentTheSame(Object obj) {
            return equals(obj);
        }
    }
    public static Interface mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
        var genId_ = getLong(databaseResults, GEN_ID, prefix);
        var genId = new Id<>(SystemMessage.class, genId_);
        var discussionId = getLong(databaseResults, FK_DISCUSSION, prefix);
        var discussion = new Id<>(Discussion.class, discussionId);
        var senderSequenceNumber = getLong(databaseResults, SENDER_SEQUENCE_NUMBER, prefix);
        var sortIndex = getDouble(databaseResults, SORT_INDEX, prefix);
        var timestamp = getLong(databaseResults, TIMESTAMP, prefix);

        var categoryAsString = getEnumName(databaseResults, CATEGORY, prefix);
        var category = Category.valueOf(categoryAsString);
        var identityRefId = getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
        final Optional<Id<IdentityRef>> identityRef;
        if (identityRefId == null) {
            identityRef = Optional.empty();
        }else{
            identityRef = Optional.of(new Id<>(IdentityRef.class, identityRefId));
        }
        var readOnce = getBooleanObj(databaseResults, READ_ONCE, prefix);
        var visibilityDuration = getLongObj(databaseResults, VISIBILITY_DURATION, prefix);
        var existenceDuration = getLongObj(databaseResults, EXISTENCE_DURATION, prefix);

        return new Pojo(genId, discussion, senderSequenceNumber, sortIndex, timestamp,
            category, identityRef, readOnce, visibilityDuration, existenceDuration);
    }
}
