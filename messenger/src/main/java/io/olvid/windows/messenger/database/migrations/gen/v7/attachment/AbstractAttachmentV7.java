/*
 * Holds the ORMLite fields that attachment row classes share: the file, owned identity and
 * discussion an attachment belongs to, its size, filename, MIME type, thumbnail path, a
 * thumbnail-failure flag and its position idx. The class carries no table annotation, so a
 * subclass names the table. Through the self type T, the subclass also supplies getClazz, which
 * areContentTheSame uses to cast the other object. The Column constants are typed on
 * AbstractAttachmentV7<?>, so the same descriptors serve every subclass. Only the file reference,
 * size and idx have setters.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.FyleV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.OwnedIdentityV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * T is the concrete subclass, which lets areContentTheSame read the other object's fields after
 * casting it to T.
 */
public abstract class AbstractAttachmentV7<T extends AbstractAttachmentV7<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_FYLE_NAME = "fk_fyle";
    /**
     * ForeignColumn and ObjectColumn are given false here, and every column they describe is
     * declared NOT NULL. Size, the thumbnail flag and idx use the primitive long, boolean and int
     * column types instead.
     */
    public static final Column.ForeignColumn<AbstractAttachmentV7<?>, FyleV7> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<AbstractAttachmentV7<?>, OwnedIdentityV7> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractAttachmentV7<?>, DiscussionV7> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SIZE_NAME = "size";
    public static final Column.longColumn<AbstractAttachmentV7<?>> SIZE = new Column.longColumn<>(SIZE_NAME);
    private static final String FILENAME_NAME = "filename";
    public static final Column.ObjectColumn<AbstractAttachmentV7<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
    private static final String MIME_TYPE_NAME = "mime_type";
    public static final Column.ObjectColumn<AbstractAttachmentV7<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
    private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
    public static final Column.ObjectColumn<AbstractAttachmentV7<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
    private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
    public static final Column.booleanColumn<AbstractAttachmentV7<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
    private static final String IDX_NAME = "idx";
    public static final Column.intColumn<AbstractAttachmentV7<?>> IDX = new Column.intColumn<>(IDX_NAME);

    /**
     * All three foreign keys cascade: deleting the referenced fyle, owned identity or discussion
     * row deletes this attachment row.
     */
    @DatabaseField(
            columnName = FK_FYLE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_FYLE_NAME + " NOT NULL " +
                    "REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
    protected FyleV7 fkFyle;

    @DatabaseField(
            columnName = FK_OWNED_IDENTITY_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL " +
                    "REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV7 fkOwnedIdentity;

    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL " +
                    "REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV7 fkDiscussion;

    /**
     * A primitive long, so an object built with the no-argument or id-only constructor holds 0
     * until setSize is called.
     */
    @DatabaseField(
            columnName = SIZE_NAME,
            dataType = DataType.LONG)
    protected long size;

    @DatabaseField(
            columnName = FILENAME_NAME,
            canBeNull = false,
            dataType = DataType.STRING)
    protected String filename;

    @DatabaseField(
            columnName = MIME_TYPE_NAME,
            canBeNull = false,
            dataType = DataType.STRING)
    protected String mimeType;

    /**
     * Declared NOT NULL like filename and mimeType, so saving an object whose thumbnail path is
     * null is rejected.
     */
    @DatabaseField(
            columnName = THUMBNAIL_PATH_NAME,
            canBeNull = false,
            dataType = DataType.STRING)
    protected String thumbnailPath;

    @DatabaseField(
            columnName = THUMBNAIL_COMPUTATION_FAILED_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean thumbnailComputationFailed;

    @DatabaseField(
            columnName = IDX_NAME,
            dataType = DataType.INTEGER)
    protected int idx;


    // region constructors

    public AbstractAttachmentV7() {
    }

    /**
     * Leaves every reference null, so getFyleId, getOwnedIdentityId and getDiscussionId throw
     * NullPointerException until the fields are set.
     */
    protected AbstractAttachmentV7(long genId) {
        super(genId);
    }

    protected AbstractAttachmentV7(long genId,
                                   FyleV7 fyle,
                                   OwnedIdentityV7 ownedIdentity,
                                   DiscussionV7 discussion,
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

    // region getters

    public Id<FyleV7> getFyleId() {
        return fkFyle.getItemId();
    }

    /**
     * Replaces only the in-memory reference; getFyleId then returns the id of the new object.
     */
    public void setFyle(FyleV7 fkFyle) {
        this.fkFyle = fkFyle;
    }

    public Id<OwnedIdentityV7> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Id<DiscussionV7> getDiscussionId() {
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

    // region setters

    public void setSize(long size) {
        this.size = size;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    // endregion

    // region utils

    @Override
    public String toString() {
        // Prints the same prefix for every subclass that does not override it, so the output shows
        // the id but not the concrete attachment class.
        return String.format("AbstractAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        // getClazz comes from the subclass; the cast throws ClassCastException if obj is not of
        // that class.
        T casted = getClazz().cast(obj);
        // Primitive fields are compared with == and object fields with Objects.equals, so two
        // nulls in the same field match.
        return Objects.equals(this.fkFyle, casted.fkFyle) &&
                Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) &&
                Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
                this.size == casted.size &&
                Objects.equals(this.filename, casted.filename) &&
                Objects.equals(this.mimeType, casted.mimeType) &&
                Objects.equals(this.thumbnailPath, casted.thumbnailPath) &&
                this.thumbnailComputationFailed == casted.thumbnailComputationFailed &&
                this.idx == casted.idx;
    }

    // endregion
}
