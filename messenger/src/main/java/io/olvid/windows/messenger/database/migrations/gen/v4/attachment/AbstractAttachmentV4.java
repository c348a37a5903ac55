/*
 * Holds the columns and accessors shared by v4 attachment rows: links to the stored fyle, the
 * owning identity and the discussion, plus size, filename, MIME type, thumbnail path and thumbnail
 * state, and a position index. The class carries no @DatabaseTable annotation. ORMLite reads
 * annotated fields from superclasses, so a concrete subclass supplies the table and inherits these
 * columns. The self-referencing type parameter T lets the subclass's getClazz name that subclass,
 * and areContentTheSame uses it to cast before comparing every column declared here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.FyleV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.OwnedIdentityV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractAttachmentV4<T extends AbstractAttachmentV4<T>> extends AbstractTableGenerated<T>
        implements Table {

    private static final String FK_FYLE_NAME = "fk_fyle";
    /**
     * The column constants are typed on AbstractAttachmentV4<?>, so one shared set serves every
     * subclass.
     */
    public static final Column.ForeignColumn<AbstractAttachmentV4<?>, FyleV4> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<AbstractAttachmentV4<?>, OwnedIdentityV4> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractAttachmentV4<?>, DiscussionV4> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SIZE_NAME = "size";
    public static final Column.longColumn<AbstractAttachmentV4<?>> SIZE = new Column.longColumn<>(SIZE_NAME);
    private static final String FILENAME_NAME = "filename";
    public static final Column.ObjectColumn<AbstractAttachmentV4<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
    private static final String MIME_TYPE_NAME = "mime_type";
    public static final Column.ObjectColumn<AbstractAttachmentV4<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
    private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
    public static final Column.ObjectColumn<AbstractAttachmentV4<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
    private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
    public static final Column.booleanColumn<AbstractAttachmentV4<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
    private static final String IDX_NAME = "idx";
    public static final Column.intColumn<AbstractAttachmentV4<?>> IDX = new Column.intColumn<>(IDX_NAME);



    /**
     * No-argument constructor for ORMLite. Fields keep Java defaults (0, false, null) until row
     * values are filled in.
     */
    public AbstractAttachmentV4() {

    }

    protected AbstractAttachmentV4(long genId) {
        super(genId);
    }

    /**
     * Protected, so only subclasses build filled rows. Filename, MIME type and thumbnail path go
     * into NOT NULL columns, so passing null for any of them violates those constraints when the
     * row is stored.
     */
    protected AbstractAttachmentV4(
            long genId,
            FyleV4 fyle,
            OwnedIdentityV4 ownedIdentity,
            DiscussionV4 discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx
    ) {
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

    // region Columns
    @DatabaseField(columnName = FK_FYLE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_FYLE_NAME + " NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
    protected FyleV4 fkFyle;
    /**
     * All three foreign keys cascade on delete. Removing the referenced fyle, owned identity or
     * discussion row removes the attachment rows that point at it.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV4 fkOwnedIdentity;
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV4 fkDiscussion;
    /**
     * Primitive columns carry no canBeNull option; when left unset in Java they hold 0 or false.
     */
    @DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG)
    protected long size;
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
//endregion

    // region class specifics for this class

    public Id<FyleV4> getFyleId() {
        // Reads the id from the linked fyle object, so fkFyle must be set. Stored rows guarantee
        // this through the NOT NULL constraint.
        return fkFyle.getItemId();
    }

    /**
     * Only the fyle link, the size and idx have setters. The other columns change only through the
     * constructors or through subclass code.
     */
    public void setFyle(FyleV4 fyle) {
        this.fkFyle = fyle;
    }

    public Id<OwnedIdentityV4> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Id<DiscussionV4> getDiscussionId() {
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

    /**
     * idx carries no unique constraint here, so two attachments may hold the same value.
     */
    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

//endregion

//region toString()

    @Override
    public String toString() {
        return String.format("AbstractAttachment[%s]", getItemId());
    }

//endregion

//region equals()

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }

        // T comes from the subclass's getClazz, so the cast targets the concrete attachment class.
        // It runs only after equals has succeeded.
        T o = getClazz().cast(other);

        // Compares only the columns declared here: links through their own equals, primitives with
        // ==. Columns a subclass adds are not covered unless that subclass overrides this method.
        return Objects.equals(this.fkFyle, o.fkFyle)
                && Objects.equals(this.fkOwnedIdentity, o.fkOwnedIdentity)
                && Objects.equals(this.fkDiscussion, o.fkDiscussion)
                && this.size == o.size
                && Objects.equals(this.filename, o.filename)
                && Objects.equals(this.mimeType, o.mimeType)
                && Objects.equals(this.thumbnailPath, o.thumbnailPath)
                && this.thumbnailComputationFailed == o.thumbnailComputationFailed
                && this.idx == o.idx;
    }
//endregion
}
