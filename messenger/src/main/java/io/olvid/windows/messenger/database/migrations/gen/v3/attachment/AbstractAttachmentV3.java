/*
 * Holds the columns and accessors shared by attachment entities: each row ties a fyle, an owned
 * identity and a discussion together, and records size, filename, MIME type, thumbnail path, a
 * thumbnail failure flag and an index. It declares no table itself; ORMLite reads these annotated
 * protected fields for each subclass's table. The self-referencing type parameter T lets getClazz,
 * supplied by the subclass, return the concrete class. areContentTheSame uses that to cast the
 * compared object to T and read its fields. Size, idx and fyle are the only values with setters;
 * the rest are fixed at construction or load.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.FyleV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.OwnedIdentityV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings("FieldCanBeLocal")
public abstract class AbstractAttachmentV3<T extends AbstractAttachmentV3<T>> extends AbstractTableGenerated<T> implements Table {
    private final static String FK_FYLE_NAME = "fk_fyle";
    /**
     * The columns are typed on AbstractAttachmentV3<?>, so one constant serves every subclass.
     * Every foreign and object column here gets false, matching its NOT NULL or canBeNull = false
     * definition.
     */
    public final static Column.ForeignColumn<AbstractAttachmentV3<?>, FyleV3> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
    private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public final static Column.ForeignColumn<AbstractAttachmentV3<?>, OwnedIdentityV3> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private final static String FK_DISCUSSION_NAME = "fk_discussion";
    public final static Column.ForeignColumn<AbstractAttachmentV3<?>, DiscussionV3> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private final static String SIZE_NAME = "size";
    /**
     * The primitive columns (size, the thumbnail flag and idx) take only a name and no nullability
     * flag, since a Java primitive cannot hold null.
     */
    public final static Column.longColumn<AbstractAttachmentV3<?>> SIZE = new Column.longColumn<>(SIZE_NAME);
    private final static String FILENAME_NAME = "filename";
    public final static Column.ObjectColumn<AbstractAttachmentV3<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
    private final static String MIME_TYPE_NAME = "mime_type";
    public final static Column.ObjectColumn<AbstractAttachmentV3<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
    private final static String THUMBNAIL_PATH_NAME = "thumbnail_path";
    public final static Column.ObjectColumn<AbstractAttachmentV3<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
    private final static String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
    public final static Column.booleanColumn<AbstractAttachmentV3<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
    private final static String IDX_NAME = "idx";
    public final static Column.intColumn<AbstractAttachmentV3<?>> IDX = new Column.intColumn<>(IDX_NAME);


    /**
     * All three foreign keys declare ON DELETE CASCADE, so deleting the fyle, the owned identity
     * or the discussion also deletes the attachment row. Each key is indexed, unlike the primitive
     * columns.
     */
    @DatabaseField(columnName = FK_FYLE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_fyle NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
    protected FyleV3 fkFyle;

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV3 fkOwnedIdentity;

    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV3 fkDiscussion;

    /**
     * This is a primitive long, so a row built without a size stores 0, never NULL. setSize can
     * change it later.
     */
    @DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG)
    protected long size;

    @DatabaseField(columnName = FILENAME_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filename;

    @DatabaseField(columnName = MIME_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String mimeType;

    /**
     * canBeNull = false makes the column NOT NULL, so inserting a row with a null path fails.
     */
    @DatabaseField(columnName = THUMBNAIL_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String thumbnailPath;

    @DatabaseField(columnName = THUMBNAIL_COMPUTATION_FAILED_NAME, dataType = DataType.BOOLEAN)
    protected boolean thumbnailComputationFailed;

    @DatabaseField(columnName = IDX_NAME, dataType = DataType.INTEGER)
    protected int idx;

    // region generated constructors

    public AbstractAttachmentV3() {
    }

    /**
     * The protected constructors let only subclasses build instances. The public no-argument
     * constructor remains for ORMLite, which creates objects by reflection before filling their
     * fields.
     */
    protected AbstractAttachmentV3(long genId) {
        super(genId);
    }

    protected AbstractAttachmentV3(
            long genId,
            FyleV3 fyle,
            OwnedIdentityV3 ownedIdentity,
            DiscussionV3 discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx) {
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

    // endregion

    // region generated getters

    public Id<FyleV3> getFyleId() {
        // Reads the id from the referenced FyleV3, so fkFyle must be set. After setFyle(null), or
        // on an unloaded instance made by the genId constructor, it throws NullPointerException.
        // The two getters below follow the same rule.
        return fkFyle.getItemId();
    }

    public Id<OwnedIdentityV3> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Id<DiscussionV3> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    // endregion

    // region generated setters

    public void setFyle(FyleV3 fkFyle) {
        // Changes only this object; the stored row keeps the old fyle until the entity is written
        // back.
        this.fkFyle = fkFyle;
    }

    // endregion

    // region generated computed properties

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

    // endregion

    // region toString, areContentTheSame and getClazz

    @Override
    public String toString() {
        return String.format("AbstractAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Field comparison starts only after the inherited equals accepts obj, and the cast to T
        // below depends on that check.
        if (!equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        // Foreign entities compare through their own equals, primitives with ==, and strings with
        // Objects.equals, so two nulls count as equal. Every field must match: for example, the
        // same row with idx 2 on one side and 3 on the other gives false.
        return Objects.equals(fkFyle, casted.fkFyle)
                && Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
                && Objects.equals(fkDiscussion, casted.fkDiscussion)
                && size == casted.size
                && Objects.equals(filename, casted.filename)
                && Objects.equals(mimeType, casted.mimeType)
                && Objects.equals(thumbnailPath, casted.thumbnailPath)
                && thumbnailComputationFailed == casted.thumbnailComputationFailed
                && idx == casted.idx;
    }

    // endregion
}
