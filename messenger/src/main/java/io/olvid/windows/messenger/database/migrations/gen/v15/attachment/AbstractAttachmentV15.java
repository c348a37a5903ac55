/*
 * Holds the columns shared by the attachment tables of this schema version, so each concrete
 * subclass carrying a @DatabaseTable gets them mapped by ORMLite next to its own. Every column is
 * written three ways: a private name string, a public typed Column descriptor built from it, and
 * an annotated field using the same string, so the stored column name and the descriptor can't
 * drift apart. The subclass supplies getClazz, which areContentTheSame uses to cast the compared
 * object to T before comparing the fields one by one.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.FyleV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.OwnedIdentityV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

@SuppressWarnings({ "StringBufferReplaceableByString", "UnnecessaryUnboxing" })
public abstract class AbstractAttachmentV15<T extends AbstractAttachmentV15<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String FK_FYLE_NAME = "fk_fyle";

    public static final Column.ForeignColumn<AbstractAttachmentV15<?>, FyleV15> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";

    public static final Column.ForeignColumn<AbstractAttachmentV15<?>, OwnedIdentityV15> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String FK_DISCUSSION_NAME = "fk_discussion";

    public static final Column.ForeignColumn<AbstractAttachmentV15<?>, DiscussionV15> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SIZE_NAME = "size";

    public static final Column.longColumn<AbstractAttachmentV15<?>> SIZE = new Column.longColumn<>(SIZE_NAME);

    private static final String FILENAME_NAME = "filename";

    public static final Column.ObjectColumn<AbstractAttachmentV15<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);

    private static final String MIME_TYPE_NAME = "mime_type";

    public static final Column.ObjectColumn<AbstractAttachmentV15<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);

    private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";

    public static final Column.ObjectColumn<AbstractAttachmentV15<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);

    private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";

    public static final Column.booleanColumn<AbstractAttachmentV15<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);

    private static final String IDX_NAME = "idx";

    public static final Column.intColumn<AbstractAttachmentV15<?>> IDX = new Column.intColumn<>(IDX_NAME);


    // The column definition has the database enforce the link: the value may not be NULL, must
    // match a gen_id in fyle_table, and the attachment row is deleted when that fyle row is
    // deleted. index = true makes ORMLite create an index on the column.
    @DatabaseField(columnName = FK_FYLE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_FYLE_NAME + " NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
    protected FyleV15 fkFyle;

    // Same NOT NULL and cascade rule as the fyle link, against owned_identity_table: deleting the
    // owned identity row deletes its attachment rows.
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV15 fkOwnedIdentity;

    // Same NOT NULL and cascade rule, against discussion_table, so removing a discussion row
    // removes its attachment rows.
    @DatabaseField(columnName = FK_DISCUSSION_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV15 fkDiscussion;

    // A primitive long, so the column never reads back as null; an instance built without the full
    // constructor holds 0 until setSize or a database read.
    @DatabaseField(columnName = SIZE_NAME, dataType = DataType.LONG)
    protected long size;

    // canBeNull = false makes the column NOT NULL, so saving a row whose filename is still null
    // fails.
    @DatabaseField(columnName = FILENAME_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String filename;

    @DatabaseField(columnName = MIME_TYPE_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String mimeType;

    // Also NOT NULL, so a row needs a non-null thumbnailPath even when thumbnailComputationFailed
    // is true.
    @DatabaseField(columnName = THUMBNAIL_PATH_NAME, canBeNull = false, dataType = DataType.STRING)
    protected String thumbnailPath;

    @DatabaseField(columnName = THUMBNAIL_COMPUTATION_FAILED_NAME, dataType = DataType.BOOLEAN)
    protected boolean thumbnailComputationFailed;

    @DatabaseField(columnName = IDX_NAME, dataType = DataType.INTEGER)
    protected int idx;


    // ORMLite needs this no-argument constructor to create instances when reading rows; it then
    // fills the annotated fields from the columns.
    public AbstractAttachmentV15() {
        super();
    }

    // Sets only the id. The foreign fields stay null, so getFyleId, getOwnedIdentityId and
    // getDiscussionId throw NullPointerException until those links are set or read.
    protected AbstractAttachmentV15(long genId) {
        super(genId);
    }

    // Stores each argument as given, with no null checks; a null here only surfaces when the row
    // is saved against the NOT NULL columns or when an id getter is called.
    protected AbstractAttachmentV15(long genId, FyleV15 fyle, OwnedIdentityV15 ownedIdentity, DiscussionV15 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx) {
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

    // Dereferences fkFyle, so it needs a fyle set by the full constructor, setFyle or a database
    // read. For a foreign field, ORMLite fills an object with at least its id.
    public Id<FyleV15> getFyleId() {
        return fkFyle.getItemId();
    }

    public void setFyle(FyleV15 fyle) {
        fkFyle = fyle;
    }

    public Id<OwnedIdentityV15> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    public Id<DiscussionV15> getDiscussionId() {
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

    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object obj) {
        // equals from the base class decides whether obj stands for the same row; only then are
        // stored values compared, so two different rows with identical content still give false.
        if (!this.equals(obj))
            return false;

        // getClazz is overridden by each concrete subclass to return its own class. That keeps
        // this cast in line with T.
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
