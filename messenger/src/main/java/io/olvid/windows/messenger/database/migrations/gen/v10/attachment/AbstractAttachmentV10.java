/*
 * Holds the columns that attachment rows share in the version-10 schema: the linked file, owned
 * identity and discussion, plus size, file name, MIME type, thumbnail path, a thumbnail-failure
 * flag and an index. It declares no table of its own, so a concrete subclass T supplies the table
 * and getClazz. The self-typed parameter lets areContentTheSame cast the other object to T and
 * read its fields. The column constants are typed on AbstractAttachmentV10<?>, so one constant
 * serves queries over every subclass.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.FyleV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.OwnedIdentityV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

public abstract class AbstractAttachmentV10<T extends AbstractAttachmentV10<T>> extends AbstractTableGenerated<T> implements Table {

    private static final String FK_FYLE_NAME = "fk_fyle";
    public static final Column.ForeignColumn<AbstractAttachmentV10<?>, FyleV10> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<AbstractAttachmentV10<?>, OwnedIdentityV10> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractAttachmentV10<?>, DiscussionV10> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SIZE_NAME = "size";
    public static final Column.longColumn<AbstractAttachmentV10<?>> SIZE = new Column.longColumn<>(SIZE_NAME);

    private static final String FILENAME_NAME = "filename";
    public static final Column.ObjectColumn<AbstractAttachmentV10<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

    private static final String MIME_TYPE_NAME = "mime_type";
    public static final Column.ObjectColumn<AbstractAttachmentV10<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

    private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
    public static final Column.ObjectColumn<AbstractAttachmentV10<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

    private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
    public static final Column.booleanColumn<AbstractAttachmentV10<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

    private static final String IDX_NAME = "idx";
    public static final Column.intColumn<AbstractAttachmentV10<?>> IDX = new Column.intColumn<>(IDX_NAME);


    /**
     * All three foreign keys are non-null and cascade: deleting the referenced file, owned
     * identity or discussion row deletes this attachment row.
     */
    @DatabaseField(columnName = FK_FYLE_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_fyle NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
    protected FyleV10 fkFyle;


    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV10 fkOwnedIdentity;


    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV10 fkDiscussion;


    /**
     * size, thumbnailComputationFailed and idx are primitives with no null state. An object from
     * the no-arg constructor holds 0 or false in them until values are assigned or loaded.
     */
    @DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG)
    protected long size;


    @DatabaseField(columnName = FILENAME_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filename;


    @DatabaseField(columnName = MIME_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String mimeType;


    /**
     * This column is created NOT NULL, so a row cannot be stored with a null thumbnail path, even
     * when there is no thumbnail.
     */
    @DatabaseField(columnName = THUMBNAIL_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String thumbnailPath;


    @DatabaseField(columnName = THUMBNAIL_COMPUTATION_FAILED_NAME, dataType = DataType.BOOLEAN)
    protected boolean thumbnailComputationFailed;


    @DatabaseField(columnName = IDX_NAME, dataType = DataType.INTEGER)
    protected int idx;



    /**
     * ORMLite needs a no-arg constructor
     */
    public AbstractAttachmentV10() {

    }

    protected AbstractAttachmentV10(long genId) {
        super(genId);
    }

    protected AbstractAttachmentV10(long genId, FyleV10 fyle, OwnedIdentityV10 ownedIdentity, DiscussionV10 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx) {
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
     * Like the other id getters, this reads the id from the referenced object and throws
     * NullPointerException while the field is null.
     */
    public Id<FyleV10> getFyleId() {
        return fkFyle.getItemId();
    }

    /**
     * setFyle, setSize and setIdx change only this object's field; nothing here writes the row
     * back to the database.
     */
    public void setFyle(FyleV10 fyle) {
        this.fkFyle = fyle;
    }

    public Id<OwnedIdentityV10> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Id<DiscussionV10> getDiscussionId() {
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

    @Override
    public String toString() {
        return String.format("AbstractAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!equals(other)) {
            return false;
        }

        // Casts to the subclass type T given by getClazz, and is reached only after equals has
        // matched. Every stored field is then compared, primitives with == and references
        // null-safely with Objects.equals.
        T otherAbstractAttachment = getClazz().cast(other);

        return (Objects.equals(this.fkFyle, otherAbstractAttachment.fkFyle))
                && (Objects.equals(this.fkOwnedIdentity, otherAbstractAttachment.fkOwnedIdentity))
                && (Objects.equals(this.fkDiscussion, otherAbstractAttachment.fkDiscussion))
                && (this.size == otherAbstractAttachment.size)
                && (Objects.equals(this.filename, otherAbstractAttachment.filename))
                && (Objects.equals(this.mimeType, otherAbstractAttachment.mimeType))
                && (Objects.equals(this.thumbnailPath, otherAbstractAttachment.thumbnailPath))
                && (this.thumbnailComputationFailed == otherAbstractAttachment.thumbnailComputationFailed)
                && (this.idx == otherAbstractAttachment.idx);
    }
}
