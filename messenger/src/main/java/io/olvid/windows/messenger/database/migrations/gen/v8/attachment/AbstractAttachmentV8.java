/*
 * Holds the columns shared by attachment tables as a generic base with no table annotation of its
 * own. Each row points at a fyle, an owned identity and a discussion; all three are NOT NULL and
 * cascade on delete. It also stores the size, filename, MIME type, thumbnail path, a
 * thumbnail-failure flag and an integer index. The self-referencing type parameter lets
 * areContentTheSame use getClazz, which this class does not define, to cast the other object to
 * the concrete type and read its fields. Setters exist only for the fyle, the size and the index.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.FyleV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.OwnedIdentityV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractAttachmentV8<T extends AbstractAttachmentV8<T>> extends AbstractTableGenerated<T> implements Table {

    private static final String FK_FYLE_NAME = "fk_fyle";
    /**
     * The descriptors are typed against AbstractAttachmentV8<?>, so one set of constants serves
     * every subclass.
     */
    public static final Column.ForeignColumn<AbstractAttachmentV8<?>, FyleV8> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<AbstractAttachmentV8<?>, OwnedIdentityV8> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractAttachmentV8<?>, DiscussionV8> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SIZE_NAME = "size";
    public static final Column.longColumn<AbstractAttachmentV8<?>> SIZE = new Column.longColumn<>(SIZE_NAME);
    private static final String FILENAME_NAME = "filename";
    public static final Column.ObjectColumn<AbstractAttachmentV8<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
    private static final String MIME_TYPE_NAME = "mime_type";
    public static final Column.ObjectColumn<AbstractAttachmentV8<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
    private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
    public static final Column.ObjectColumn<AbstractAttachmentV8<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
    private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
    public static final Column.booleanColumn<AbstractAttachmentV8<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
    private static final String IDX_NAME = "idx";
    /**
     * The primitive columns (size, the failure flag and idx) use dedicated descriptor types that
     * take no nullability flag, matching fields that cannot hold null.
     */
    public static final Column.intColumn<AbstractAttachmentV8<?>> IDX = new Column.intColumn<>(IDX_NAME);

    /**
     * Each of the three foreign keys has ON DELETE CASCADE, so removing the referenced fyle, owned
     * identity or discussion row also removes the attachment row; index = true is set on each so
     * lookups by any of them use an index.
     */
    @DatabaseField(columnDefinition = "LONG CONSTRAINT fk_fyle NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE", columnName = FK_FYLE_NAME, foreign = true, index = true)
    protected FyleV8 fkFyle;

    @DatabaseField(columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE", columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true)
    protected OwnedIdentityV8 fkOwnedIdentity;

    @DatabaseField(columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE", columnName = FK_DISCUSSION_NAME, foreign = true, index = true)
    protected DiscussionV8 fkDiscussion;

    /**
     * Because this is a primitive, an object built with the no-argument or id-only constructor
     * holds 0 here until set; likewise thumbnailComputationFailed holds false and idx holds 0.
     */
    @DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG)
    protected long size;

    @DatabaseField(columnName = FILENAME_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filename;

    @DatabaseField(columnName = MIME_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String mimeType;

    /**
     * Like filename and mimeType, this must be a non-null string before the row is written,
     * because canBeNull = false makes the column NOT NULL.
     */
    @DatabaseField(columnName = THUMBNAIL_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String thumbnailPath;

    @DatabaseField(columnName = THUMBNAIL_COMPUTATION_FAILED_NAME, dataType = DataType.BOOLEAN)
    protected boolean thumbnailComputationFailed;

    @DatabaseField(columnName = IDX_NAME, dataType = DataType.INTEGER)
    protected int idx;

    public AbstractAttachmentV8() {}

    protected AbstractAttachmentV8(long genId) {
        super(genId);
    }

    protected AbstractAttachmentV8(long genId, FyleV8 fkFyle, OwnedIdentityV8 fkOwnedIdentity, DiscussionV8 fkDiscussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx) {
        super(genId);
        this.fkFyle = fkFyle;
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkDiscussion = fkDiscussion;
        this.size = size;
        this.filename = filename;
        this.mimeType = mimeType;
        this.thumbnailPath = thumbnailPath;
        this.thumbnailComputationFailed = thumbnailComputationFailed;
        this.idx = idx;
    }

    /**
     * Throws NullPointerException while fkFyle is unset; getOwnedIdentityId and getDiscussionId
     * behave the same way with their own references.
     */
    public Id<FyleV8> getFyleId() {
        return fkFyle.getItemId();
    }

    /**
     * Changes only this object's field; this call writes nothing to the database.
     */
    public void setFyle(FyleV8 fyle) {
        this.fkFyle = fyle;
    }

    public Id<OwnedIdentityV8> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Id<DiscussionV8> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFilename() {
        return filename;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public boolean isThumbnailComputationFailed() {
        return thumbnailComputationFailed;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    @Override public String toString() {
        return String.format("AbstractAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        // getClazz supplies the concrete subclass, so the cast yields a T whose inherited fields
        // are read below. size, thumbnailComputationFailed and idx are primitives and are compared
        // with ==, and the other fields go through Objects.equals, which treats two nulls as
        // equal.
        T o = getClazz().cast(other);
        return Objects.equals(this.fkFyle, o.fkFyle) &&
                Objects.equals(this.fkOwnedIdentity, o.fkOwnedIdentity) &&
                Objects.equals(this.fkDiscussion, o.fkDiscussion) &&
                this.size == o.size &&
                Objects.equals(this.filename, o.filename) &&
                Objects.equals(this.mimeType, o.mimeType) &&
                Objects.equals(this.thumbnailPath, o.thumbnailPath) &&
                this.thumbnailComputationFailed == o.thumbnailComputationFailed &&
                this.idx == o.idx;
    }

}
