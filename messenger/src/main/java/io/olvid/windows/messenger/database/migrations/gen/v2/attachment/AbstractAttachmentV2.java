/*
 * Holds the columns and accessors common to the v2 attachment tables. It declares no table name
 * itself, so each concrete subclass, parameterized with its own type as T, supplies the table and
 * reuses these field mappings. Every attachment row points at a fyle, an owned identity and a
 * discussion, each non-null and deleted along with its parent. Each row also carries size, file
 * name, MIME type, thumbnail path and thumbnail state, and an idx value. Only the fyle, size and
 * idx can be changed after construction.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.FyleV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.OwnedIdentityV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

// Columns shared by the attachment tables
public abstract class AbstractAttachmentV2<T extends AbstractAttachmentV2<T>> extends AbstractTableGenerated<T> implements Table {

    // region Columns

    private static final String FK_FYLE_NAME = "fk_fyle";
    /**
     * The descriptors are typed on AbstractAttachmentV2<?>, so the same constant serves queries
     * over any subclass's table.
     */
    public static final Column.ForeignColumn<AbstractAttachmentV2<?>, FyleV2> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

    /**
     * All three foreign keys use ON DELETE CASCADE, so deleting the referenced fyle, owned
     * identity or discussion row also removes the attachment row. None of them is unique, so
     * several attachments may share one fyle.
     */
    @DatabaseField(columnName = FK_FYLE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_FYLE_NAME + " NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
    protected FyleV2 fkFyle;

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<AbstractAttachmentV2<?>, OwnedIdentityV2> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV2 fkOwnedIdentity;

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractAttachmentV2<?>, DiscussionV2> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV2 fkDiscussion;

    private static final String SIZE_NAME = "size";
    /**
     * A primitive column: a freshly built object has size 0 until the full constructor or setSize
     * sets it.
     */
    public static final Column.longColumn<AbstractAttachmentV2<?>> SIZE = new Column.longColumn<>(SIZE_NAME);

    @DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG)
    protected long size;

    private static final String FILENAME_NAME = "filename";
    public static final Column.ObjectColumn<AbstractAttachmentV2<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

    @DatabaseField(columnName = FILENAME_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filename;

    private static final String MIME_TYPE_NAME = "mime_type";
    public static final Column.ObjectColumn<AbstractAttachmentV2<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

    @DatabaseField(columnName = MIME_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String mimeType;

    private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
    public static final Column.ObjectColumn<AbstractAttachmentV2<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

    /**
     * The path may not be null, so an insert with a null path is rejected by the database,
     * including when thumbnail computation failed.
     */
    @DatabaseField(columnName = THUMBNAIL_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String thumbnailPath;

    private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
    public static final Column.booleanColumn<AbstractAttachmentV2<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

    @DatabaseField(columnName = THUMBNAIL_COMPUTATION_FAILED_NAME, dataType = DataType.BOOLEAN)
    protected boolean thumbnailComputationFailed;


    private static final String IDX_NAME = "idx";
    public static final Column.intColumn<AbstractAttachmentV2<?>> IDX = new Column.intColumn<>(IDX_NAME);

    /**
     * No uniqueness is declared on idx, so nothing at the table level stops two attachments from
     * sharing a value.
     */
    @DatabaseField(columnName = IDX_NAME, dataType = DataType.INTEGER)
    protected int idx;

    // endregion

    // region Constructors

    public AbstractAttachmentV2() {
        // The no-argument constructor leaves every column unset; ORMLite uses it before filling
        // fields from a row.
        super();
    }

    protected AbstractAttachmentV2(long id) {
        super(id);
    }

    /**
     * Stores the given objects as references without checks. Null fyle, owned identity or
     * discussion values are only caught by the NOT NULL constraints on insert, or by the getters
     * below.
     */
    protected AbstractAttachmentV2(long id, FyleV2 fyle, OwnedIdentityV2 ownedIdentity, DiscussionV2 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx) {
        super(id);
        this.fkFyle = fyle;
        this.fkOwnedIdentity = ownedIdentity;
        this.fkDiscussion = discussion;
        this.size = size;
        this.filename = filename;
        this.mimeType = mimeType;
        this.thumbnailPath = thumbnailPath;
        this.thumbnailComputationFailed = thumbnailComputationFailed;
        this.idx = idx;
    }

    // endregion

    // region Getters

    public Id<FyleV2> getFyleId() {
        // Each id getter dereferences its foreign object and throws NullPointerException if that
        // object is unset.
        return fkFyle.getItemId();
    }

    public Id<OwnedIdentityV2> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Id<DiscussionV2> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public long getSize() {
        return size;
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

    // endregion

    // region Setters

    public void setFyle(FyleV2 fyle) {
        // Replacing the fyle changes only this object; the row keeps the old key until the object
        // is written back.
        this.fkFyle = fyle;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    // endregion

    @Override
    public String toString() {
        return String.format("AbstractAttachment[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!equals(other)) {
            return false;
        }

        // The cast uses the class from getClazz(), so an object of another subclass would throw
        // ClassCastException if equals ever accepted it.
        T otherAbstractAttachment = getClazz().cast(other);

        // Every column is compared: objects with Objects.equals, which treats two nulls as equal,
        // and primitives with ==. For example, the same file at idx 0 and at idx 1 is reported as
        // different content.
        return Objects.equals(this.fkFyle, otherAbstractAttachment.fkFyle)
                && Objects.equals(this.fkOwnedIdentity, otherAbstractAttachment.fkOwnedIdentity)
                && Objects.equals(this.fkDiscussion, otherAbstractAttachment.fkDiscussion)
                && this.size == otherAbstractAttachment.size
                && Objects.equals(this.filename, otherAbstractAttachment.filename)
                && Objects.equals(this.mimeType, otherAbstractAttachment.mimeType)
                && Objects.equals(this.thumbnailPath, otherAbstractAttachment.thumbnailPath)
                && this.thumbnailComputationFailed == otherAbstractAttachment.thumbnailComputationFailed
                && this.idx == otherAbstractAttachment.idx;
    }

}
