/*
 * Defines the columns and fields that the attachment row kinds in the v12 schema share: references
 * to a fyle, an owned identity and a discussion, plus size, file name, MIME type, thumbnail path,
 * a thumbnail-failure flag and an index. The class carries no @DatabaseTable, so ORMLite adds
 * these columns to the table of each concrete subclass, as OutboundAttachmentV12 shows. The self
 * type T lets areContentTheSame cast the other object through the subclass's getClazz and read its
 * fields directly. Subclasses call the full constructor to fill these fields, then add their own
 * message reference and comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.FyleV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.OwnedIdentityV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractAttachmentV12<T extends AbstractAttachmentV12<T>> extends AbstractTableGenerated<T> implements Table {

    // region Columns
    private static final String FK_FYLE_NAME = "fk_fyle";
    /**
     * Column descriptors give query code each column name. The foreign and object descriptors here
     * pass false, while the nullable timestamp columns of AttachmentRecipientInfoV12 pass true.
     */
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<AbstractAttachmentV12<?>, FyleV12> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<AbstractAttachmentV12<?>, OwnedIdentityV12> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<AbstractAttachmentV12<?>, DiscussionV12> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SIZE_NAME = "size";
    @SuppressWarnings("unused")
    public static final Column.longColumn<AbstractAttachmentV12<?>> SIZE = new Column.longColumn<>(SIZE_NAME);
    private static final String FILENAME_NAME = "filename";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<AbstractAttachmentV12<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
    private static final String MIME_TYPE_NAME = "mime_type";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<AbstractAttachmentV12<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
    private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<AbstractAttachmentV12<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
    private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
    @SuppressWarnings("unused")
    public static final Column.booleanColumn<AbstractAttachmentV12<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
    private static final String IDX_NAME = "idx";
    @SuppressWarnings("unused")
    public static final Column.intColumn<AbstractAttachmentV12<?>> IDX = new Column.intColumn<>(IDX_NAME);
    // endregion

    @DatabaseField(columnName = FK_FYLE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_FYLE_NAME + " NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE"
    )
    protected FyleV12 fkFyle;

    /**
     * As with the fyle reference above, the column definition is built from the constant name.
     * Here it expands to "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES
     * owned_identity_table(gen_id) ON DELETE CASCADE", so deleting the owned identity row asks the
     * database to delete this attachment row too. The discussion reference below works the same
     * way.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE"
    )
    protected OwnedIdentityV12 fkOwnedIdentity;

    @DatabaseField(columnName = FK_DISCUSSION_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV12 fkDiscussion;

    /**
     * Primitive column with no canBeNull flag; an object built with the no-arg constructor holds 0
     * here until ORMLite fills it from the row.
     */
    @DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG)
    protected long size;

    /**
     * Filename, MIME type and thumbnail path are all declared canBeNull = false, so the full
     * constructor must receive non-null strings for the row to be accepted.
     */
    @DatabaseField(columnName = FILENAME_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filename;

    @DatabaseField(columnName = MIME_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String mimeType;

    @DatabaseField(columnName = THUMBNAIL_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String thumbnailPath;

    @DatabaseField(columnName = THUMBNAIL_COMPUTATION_FAILED_NAME, dataType = DataType.BOOLEAN)
    protected boolean thumbnailComputationFailed;

    /**
     * setIdx replaces this value with no range check, so any int, including a negative one, is
     * stored as given.
     */
    @DatabaseField(columnName = IDX_NAME, dataType = DataType.INTEGER)
    protected int idx;

    /**
     * ORMLite uses this no-argument constructor to build an object from a row before it sets the
     * annotated fields.
     */
    public AbstractAttachmentV12() {
        super();
    }

    /**
     * Sets only the id through the parent; every column field keeps its Java default (null
     * references, 0, false) until it is set.
     */
    protected AbstractAttachmentV12(long genId) {
        super(genId);
    }

    /**
     * Stores every argument as given, with no null or range checks; the NOT NULL column rules
     * apply only when the row is written.
     */
    protected AbstractAttachmentV12(long genId,
                           FyleV12 fyle,
                           OwnedIdentityV12 ownedIdentity,
                           DiscussionV12 discussion,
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

    @SuppressWarnings("unused")
    public Id<FyleV12> getFyleId() {
        // Dereferences fkFyle, so calling this while that field is null throws
        // NullPointerException; the owned identity and discussion getters behave the same way.
        return fkFyle.getItemId();
    }

    @SuppressWarnings("unused")
    public void setFyle(FyleV12 fyle) {
        this.fkFyle = fyle;
    }

    @SuppressWarnings("unused")
    public Id<OwnedIdentityV12> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    @SuppressWarnings("unused")
    public Id<DiscussionV12> getDiscussionId() {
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

    // region Equals and hashcode

    @Override
    public String toString() {
        return String.format("AbstractAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false early unless equals accepts obj, so the cast below runs only on objects
        // that passed that check.
        if (!this.equals(obj))
            return false;

        // Each concrete subclass implements getClazz, which gives the cast its exact type T so the
        // protected fields of obj can be read.
        T casted = getClazz().cast(obj);

        // Foreign references and strings are compared with Objects.equals, which treats two nulls
        // as equal, while size, the flag and idx are compared with ==. For example, two rows equal
        // in every column except idx 0 against idx 1 give false.
        return Objects.equals(this.fkFyle, casted.fkFyle)
                && Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
                && Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && this.size == casted.size
                && Objects.equals(this.filename, casted.filename)
                && Objects.equals(this.mimeType, casted.mimeType)
                && Objects.equals(this.thumbnailPath, casted.thumbnailPath)
                && this.thumbnailComputationFailed == casted.thumbnailComputationFailed
                && this.idx == casted.idx;
    }

    // endregion
}
