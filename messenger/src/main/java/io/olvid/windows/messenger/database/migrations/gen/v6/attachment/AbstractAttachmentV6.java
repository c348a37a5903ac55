/*
 * Holds the columns shared by attachment rows at schema version 6: the file, owning identity and
 * discussion links, plus size, file name, MIME type, thumbnail state and position index. The
 * self-typed parameter T lets subclasses inherit areContentTheSame, which casts through their
 * getClazz to T and compares the nine fields declared here. The class carries no table annotation.
 * ORMLite maps these inherited fields into the table of each concrete subclass, and the Column
 * constants, typed on AbstractAttachmentV6<?>, serve all of them.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.FyleV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.OwnedIdentityV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * A subclass names itself as T, as in class X extends AbstractAttachmentV6<X>, so getClazz().cast
 * yields the subclass type.
 */
public abstract class AbstractAttachmentV6<T extends AbstractAttachmentV6<T>> extends AbstractTableGenerated<T> implements Table {

    private static final String FK_FYLE_NAME = "fk_fyle";
    public static final Column.ForeignColumn<AbstractAttachmentV6<?>, FyleV6> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<AbstractAttachmentV6<?>, OwnedIdentityV6> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractAttachmentV6<?>, DiscussionV6> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SIZE_NAME = "size";
    public static final Column.longColumn<AbstractAttachmentV6<?>> SIZE = new Column.longColumn<>(SIZE_NAME);

    private static final String FILENAME_NAME = "filename";
    public static final Column.ObjectColumn<AbstractAttachmentV6<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

    private static final String MIME_TYPE_NAME = "mime_type";
    public static final Column.ObjectColumn<AbstractAttachmentV6<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

    private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
    public static final Column.ObjectColumn<AbstractAttachmentV6<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

    private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
    public static final Column.booleanColumn<AbstractAttachmentV6<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

    private static final String IDX_NAME = "idx";
    public static final Column.intColumn<AbstractAttachmentV6<?>> IDX = new Column.intColumn<>(IDX_NAME);


    /**
     * All three links are NOT NULL with ON DELETE CASCADE, so deleting the referenced file, owned
     * identity or discussion row deletes the attachment rows that point at it.
     */
    @DatabaseField(columnName = FK_FYLE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_FYLE_NAME + " NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
    protected FyleV6 fkFyle;

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV6 fkOwnedIdentity;

    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV6 fkDiscussion;

    /**
     * size, thumbnailComputationFailed and idx are primitives, so they default to 0 or false and
     * are never written as NULL.
     */
    @DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG)
    protected long size;

    @DatabaseField(columnName = FILENAME_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filename;

    @DatabaseField(columnName = MIME_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String mimeType;

    /**
     * thumbnailPath is NOT NULL, so an attachment without a thumbnail still needs a non-null
     * string here.
     */
    @DatabaseField(columnName = THUMBNAIL_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String thumbnailPath;

    @DatabaseField(columnName = THUMBNAIL_COMPUTATION_FAILED_NAME, dataType = DataType.BOOLEAN)
    protected boolean thumbnailComputationFailed;

    @DatabaseField(columnName = IDX_NAME, dataType = DataType.INTEGER)
    protected int idx;


    // Constructors
    public AbstractAttachmentV6() {
        super();
    }

    /**
     * Protected constructors are reachable only from subclasses or this package, which pass their
     * own genId up to the shared base.
     */
    protected AbstractAttachmentV6(long genId) {
        super(genId);
    }

    protected AbstractAttachmentV6(long genId, FyleV6 fyle, OwnedIdentityV6 ownedIdentity, DiscussionV6 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx) {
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

    // Methods Delegated to Columns
    // Fyle
    public Id<FyleV6> getFyleId() {
        // Like the other id getters, this throws NullPointerException when the link is unset.
        return fkFyle.getItemId();
    }

    /**
     * setFyle, setSize and setIdx are the only setters. The remaining fields keep their
     * constructor or loaded values.
     */
    public void setFyle(FyleV6 fkFyle) {
        this.fkFyle = fkFyle;
    }

    // Owned Identity
    public Id<OwnedIdentityV6> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Id<DiscussionV6> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    // Size
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    // Filename
    public String getFilename() {
        return filename;
    }

    // Media Type
    public String getMimeType() {
        return mimeType;
    }

    // Thumbnail Path
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    // Thumbnail computation failed
    public boolean isThumbnailComputationFailed() {
        return thumbnailComputationFailed;
    }

    // Index
    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }


    /**
     * Prints the base name rather than the subclass, so every attachment kind formats as
     * AbstractAttachment[id].
     */
    @Override
    public String toString() {
        return String.format("AbstractAttachment[%s]",
                this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        // The cast goes through the subclass's getClazz, so obj must be of that subclass once
        // equals has accepted it. Fields added by a subclass are not compared here.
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
