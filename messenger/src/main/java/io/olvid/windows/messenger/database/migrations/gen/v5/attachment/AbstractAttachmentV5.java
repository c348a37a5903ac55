/*
 * Holds the columns shared by every version-5 attachment table. A subclass binds T to itself and
 * inherits these fields, which ORMLite maps into that subclass's table. Each attachment links a
 * fyle, an owned identity and a discussion, and records size, file name, MIME type, thumbnail
 * path, a thumbnail-failure flag and an index. Only the fyle link, size and index can be changed
 * after construction. areContentTheSame runs the superclass equals first, then compares every
 * field listed here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.FyleV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.OwnedIdentityV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * The self-referencing bound lets getClazz().cast return the concrete subclass type T.
 * areContentTheSame can then read the other item's protected fields without a further cast.
 */
public abstract class AbstractAttachmentV5<T extends AbstractAttachmentV5<T>>
        extends
        AbstractTableGenerated<T>
        implements
        Table {
    
    private static final String FK_FYLE_NAME = "fk_fyle";
    /**
     * These column constants are typed on AbstractAttachmentV5<?>, so a single set serves every
     * subclass's table.
     */
    public static final Column.ForeignColumn<AbstractAttachmentV5<?>, FyleV5> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<AbstractAttachmentV5<?>, OwnedIdentityV5> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractAttachmentV5<?>, DiscussionV5> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SIZE_NAME = "size";
    /**
     * The primitive-backed columns use the typed long, boolean and int column classes and take
     * only a name.
     */
    public static final Column.longColumn<AbstractAttachmentV5<?>> SIZE = new Column.longColumn<>(SIZE_NAME);
    private static final String FILENAME_NAME = "filename";
    public static final Column.ObjectColumn<AbstractAttachmentV5<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
    private static final String MIME_TYPE_NAME = "mime_type";
    public static final Column.ObjectColumn<AbstractAttachmentV5<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
    private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
    public static final Column.ObjectColumn<AbstractAttachmentV5<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
    private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
    public static final Column.booleanColumn<AbstractAttachmentV5<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
    private static final String IDX_NAME = "idx";
    public static final Column.intColumn<AbstractAttachmentV5<?>> IDX = new Column.intColumn<>(IDX_NAME);

    /**
     * All three foreign keys are NOT NULL and cascade, so deleting the fyle, the owned identity or
     * the discussion deletes this attachment row.
     */
    @DatabaseField(columnName = FK_FYLE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_FYLE_NAME + " NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
    protected FyleV5 fkFyle;
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV5 fkOwnedIdentity;
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV5 fkDiscussion;
    /**
     * The primitive fields default to 0 or false on an instance built by the no-arg constructor.
     */
    @DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG)
    protected long size;
    /**
     * The file name, MIME type and thumbnail path are all declared NOT NULL, so a row cannot be
     * stored without each of them.
     */
    @DatabaseField(columnName = FILENAME_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filename;
    @DatabaseField(columnName = MIME_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String mimeType;
    @DatabaseField(columnName = THUMBNAIL_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String thumbnailPath;
    @DatabaseField(columnName = THUMBNAIL_COMPUTATION_FAILED_NAME, dataType = DataType.BOOLEAN)
    protected boolean thumbnailComputationFailed;
    @DatabaseField(columnName = IDX_NAME, dataType = DataType.INTEGER)
    protected int idx;

    /**
     * This constructor is public, unlike the other two, because ORMLite creates instances through
     * a no-arg constructor when reading rows.
     */
    public AbstractAttachmentV5() {
        super();
    }

    protected AbstractAttachmentV5(long genId) {
        super(genId);
    }

    protected AbstractAttachmentV5(long genId, FyleV5 fyle, OwnedIdentityV5 ownedIdentity, DiscussionV5 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx) {
        super(genId);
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



    /**
     * Each foreign-id getter dereferences its link and throws NullPointerException when the link
     * was never set.
     */
    public Id<FyleV5> getFyleId() {
        return this.fkFyle.getItemId();
    }

    /**
     * Only replaces the in-memory fyle link; the owned identity and discussion have no setters.
     */
    public void setFyle(FyleV5 fyle) {
        this.fkFyle = fyle;
    }

    public Id<OwnedIdentityV5> getOwnedIdentityId() {
        return this.fkOwnedIdentity.getItemId();
    }

    public Id<DiscussionV5> getDiscussionId() {
        return this.fkDiscussion.getItemId();
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFilename() {
        return this.filename;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public boolean isThumbnailComputationFailed() {
        return this.thumbnailComputationFailed;
    }

    public int getIdx() {
        return this.idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    @Override
    public String toString() {
        return String.format("AbstractAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object item2) {
        if (!this.equals(item2)) return false;
        T _item2 = getClazz().cast(item2);
        // Object fields are compared with Objects.equals and primitives with ==. For example, two
        // otherwise identical rows with idx 0 and 1 are reported as different.
        return Objects.equals(fkFyle, _item2.fkFyle)
                && Objects.equals(fkOwnedIdentity, _item2.fkOwnedIdentity)
                && Objects.equals(fkDiscussion, _item2.fkDiscussion)
                && this.size == _item2.size
                && Objects.equals(filename, _item2.filename)
                && Objects.equals(mimeType, _item2.mimeType)
                && Objects.equals(thumbnailPath, _item2.thumbnailPath)
                && this.thumbnailComputationFailed == _item2.thumbnailComputationFailed
                && this.idx == _item2.idx;
    }


}
