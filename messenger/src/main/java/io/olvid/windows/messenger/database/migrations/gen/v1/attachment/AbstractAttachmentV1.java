/*
 * Holds the columns shared by attachment entities: the required links to a fyle, an owned identity
 * and a discussion, followed by size, file name, MIME type, thumbnail path, thumbnail-failure flag
 * and an index. It declares no table of its own. ORMLite reads these annotated fields through a
 * subclass, which fixes the type parameter T to itself and supplies getClazz. Only the fyle
 * reference, size and idx can be changed after construction. areContentTheSame casts to T and
 * compares every field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.FyleV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.OwnedIdentityV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

abstract public class AbstractAttachmentV1<T extends AbstractAttachmentV1<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_FYLE_NAME = "fk_fyle";
    /**
     * The constants are typed on AbstractAttachmentV1<?> so the same column descriptors serve
     * every subclass, whatever its T.
     */
    public static final Column.ForeignColumn<AbstractAttachmentV1<?>, FyleV1> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<AbstractAttachmentV1<?>, OwnedIdentityV1> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractAttachmentV1<?>, DiscussionV1> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SIZE_NAME = "size";
    public static final Column.longColumn<AbstractAttachmentV1<?>> SIZE = new Column.longColumn<>(SIZE_NAME);
    private static final String FILENAME_NAME = "filename";
    public static final Column.ObjectColumn<AbstractAttachmentV1<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
    private static final String MIME_TYPE_NAME = "mime_type";
    public static final Column.ObjectColumn<AbstractAttachmentV1<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
    private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
    public static final Column.ObjectColumn<AbstractAttachmentV1<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
    private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
    public static final Column.booleanColumn<AbstractAttachmentV1<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
    private static final String IDX_NAME = "idx";
    public static final Column.intColumn<AbstractAttachmentV1<?>> IDX = new Column.intColumn<>(IDX_NAME);


    /**
     * All three references are NOT NULL and cascade. Deleting the referenced fyle, owned identity
     * or discussion therefore deletes the attachment row as well.
     */
    @DatabaseField(columnName = FK_FYLE_NAME, index = true, foreign = true, columnDefinition = "LONG CONSTRAINT " + FK_FYLE_NAME + " NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
    protected FyleV1 fkFyle;
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, index = true, foreign = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV1 fkOwnedIdentity;
    @DatabaseField(columnName = FK_DISCUSSION_NAME, index = true, foreign = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV1 fkDiscussion;
    /**
     * size, thumbnailComputationFailed and idx are primitives, so they can never hold null. On an
     * object built by the no-argument constructor they start at 0, false and 0 until ORMLite loads
     * the row.
     */
    @DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG)
    protected long size;
    /**
     * filename, mimeType and thumbnailPath are declared canBeNull = false, so saving with any of
     * them null fails at the database.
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
     * Only this no-argument constructor is public; ORMLite needs it to build instances when
     * reading rows. The id-based constructors are protected for subclasses.
     */
    public AbstractAttachmentV1() {
        super();
    }

    protected AbstractAttachmentV1(long genId) {
        super(genId);
    }

    protected AbstractAttachmentV1(long genId, FyleV1 fkFyle, OwnedIdentityV1 fkOwnedIdentity, DiscussionV1 fkDiscussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx) {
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

    public Id<FyleV1> getFyleId() {
        return this.fkFyle.getItemId();
    }

    /**
     * This only changes the in-memory reference. The fk_fyle column changes when the entity is
     * saved again.
     */
    public void setFyle(FyleV1 fkFyle) {
        this.fkFyle = fkFyle;
    }

    public Id<OwnedIdentityV1> getOwnedIdentityId() {
        return this.fkOwnedIdentity.getItemId();
    }

    public Id<DiscussionV1> getDiscussionId() {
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

    // region Object's override

    @Override
    public String toString() {
        // Subclasses inherit this, so every attachment type prints with the same
        // "AbstractAttachment" prefix.
        return String.format("AbstractAttachment[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o))
            return false;
        // getClazz() comes from the subclass, so this cast yields T, which lets the protected
        // fields of the other object be read below. The three references are compared with their
        // own equals; size, the failure flag and idx are compared with ==.
        T casted = this.getClazz().cast(o);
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
