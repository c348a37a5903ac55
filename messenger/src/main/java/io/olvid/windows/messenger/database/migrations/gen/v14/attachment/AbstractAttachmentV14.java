/*
 * Holds the columns shared by the v14 attachment tables. A concrete subclass such as
 * OutboundAttachmentV14 binds T to itself, names its own table with @DatabaseTable, and inherits
 * the three foreign keys, size, filename, MIME type, thumbnail fields and idx declared here. The
 * static Column constants pair each SQL column name with a typed handle, and the annotated fields
 * carry the same names so that ORMLite can map rows onto them. areContentTheSame relies on the
 * subclass's getClazz to cast the compared object, and subclasses chain to it before checking
 * their own columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.FyleV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.OwnedIdentityV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractAttachmentV14<T extends AbstractAttachmentV14<T>> extends AbstractTableGenerated<T> implements Table {

    private static final String FK_FYLE_NAME = "fk_fyle";
    public static final Column.ForeignColumn<AbstractAttachmentV14<?>, FyleV14> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<AbstractAttachmentV14<?>, OwnedIdentityV14> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractAttachmentV14<?>, DiscussionV14> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SIZE_NAME = "size";
    public static final Column.longColumn<AbstractAttachmentV14<?>> SIZE = new Column.longColumn<>(SIZE_NAME);
    private static final String FILENAME_NAME = "filename";
    public static final Column.ObjectColumn<AbstractAttachmentV14<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
    private static final String MIME_TYPE_NAME = "mime_type";
    public static final Column.ObjectColumn<AbstractAttachmentV14<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
    private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
    public static final Column.ObjectColumn<AbstractAttachmentV14<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
    private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
    public static final Column.booleanColumn<AbstractAttachmentV14<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
    private static final String IDX_NAME = "idx";
    public static final Column.intColumn<AbstractAttachmentV14<?>> IDX = new Column.intColumn<>(IDX_NAME);


    /**
     * The column definition is written out by hand. It makes the reference NOT NULL and declares
     * ON DELETE CASCADE, so deleting a fyle_table row also deletes the attachment rows that point
     * at it, provided the database enforces foreign keys. The owned identity and discussion keys
     * below follow the same pattern.
     */
    @DatabaseField(columnName = FK_FYLE_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_fyle NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
    protected FyleV14 fkFyle;

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV14 fkOwnedIdentity;

    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV14 fkDiscussion;

    /**
     * size, thumbnailComputationFailed and idx are primitives, so an instance built without values
     * holds 0 or false for them.
     */
    @DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG)
    protected long size;

    /**
     * filename, mimeType and thumbnailPath are declared canBeNull = false, so each saved row is
     * expected to carry a value for all three.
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
     * Each subclass's no-argument constructor chains to this one; ORMLite needs such a constructor
     * to build entities from rows it reads.
     */
    public AbstractAttachmentV14() {
        super();
    }

    /**
     * Sets only the generated id and leaves every column field at its Java default: null
     * references, 0 and false.
     */
    protected AbstractAttachmentV14(long genId) {
        super(genId);
    }

    /**
     * Stores every argument as given, without checks. A null foreign entity is accepted here, but
     * the matching get...Id method then throws NullPointerException.
     */
    protected AbstractAttachmentV14(long genId,
                                    FyleV14 fyle,
                                    OwnedIdentityV14 ownedIdentity,
                                    DiscussionV14 discussion,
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

    /**
     * Dereferences fkFyle directly, so it throws NullPointerException when no fyle has been set;
     * the other foreign-id getters behave the same way.
     */
    public Id<FyleV14> getFyleId() {
        return fkFyle.getItemId();
    }

    public void setFyle(FyleV14 fkFyle) {
        this.fkFyle = fkFyle;
    }

    public Id<OwnedIdentityV14> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Id<DiscussionV14> getDiscussionId() {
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

    /**
     * Uses the label AbstractAttachment; the concrete subclasses shown override this with their
     * own names.
     */
    @Override
    public String toString() {
        return String.format("AbstractAttachment[%s]", getItemId());
    }

    /**
     * The cast to T runs only after equals has accepted obj. Foreign entities and strings are
     * compared with Objects.equals, so two nulls count as equal, and primitives are compared with
     * ==. Example: two instances that match on everything except idx 0 versus 1 return false.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        return Objects.equals(fkFyle, casted.fkFyle) &&
                Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
                Objects.equals(fkDiscussion, casted.fkDiscussion) &&
                size == casted.size &&
                Objects.equals(filename, casted.filename) &&
                Objects.equals(mimeType, casted.mimeType) &&
                Objects.equals(thumbnailPath, casted.thumbnailPath) &&
                thumbnailComputationFailed == casted.thumbnailComputationFailed &&
                idx == casted.idx;
    }
}
