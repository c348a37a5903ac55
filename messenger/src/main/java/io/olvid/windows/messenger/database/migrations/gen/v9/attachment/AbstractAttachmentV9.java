/*
 * Holds the columns shared by the v9 attachment tables: the file, owning identity and discussion
 * references plus size, file name, MIME type, thumbnail data and an index. It carries no
 * @DatabaseTable, so each concrete subclass names its own table and ORMLite maps these inherited
 * fields into it. The self-referencing type parameter lets areContentTheSame cast to the concrete
 * subclass through that subclass's getClazz. Only the file reference, size and idx have setters.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.FyleV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.OwnedIdentityV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;

/**
 * T must be the subclass itself, for example class X extends AbstractAttachmentV9<X>, so that
 * getClazz().cast yields a type whose protected fields are readable here.
 */
public abstract class AbstractAttachmentV9<T extends AbstractAttachmentV9<T>> extends AbstractTableGenerated<T> implements Table
{
    
    private static final String FK_FYLE_NAME = "fk_fyle";
    /**
     * Typing the column descriptors with AbstractAttachmentV9<?> lets one static descriptor serve
     * queries on every subclass table.
     */
    public static final Column.ForeignColumn<AbstractAttachmentV9<?>, FyleV9> FK_FYLE = new Column.ForeignColumn<>(FK_FYLE_NAME, false);
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<AbstractAttachmentV9<?>, OwnedIdentityV9> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<AbstractAttachmentV9<?>, DiscussionV9> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SIZE_NAME = "size";
    public static final Column.longColumn<AbstractAttachmentV9<?>> SIZE = new Column.longColumn<>(SIZE_NAME);
    private static final String FILENAME_NAME = "filename";
    public static final Column.ObjectColumn<AbstractAttachmentV9<?>, String> FILENAME = new Column.ObjectColumn<>(FILENAME_NAME, false);
    private static final String MIME_TYPE_NAME = "mime_type";
    public static final Column.ObjectColumn<AbstractAttachmentV9<?>, String> MIME_TYPE = new Column.ObjectColumn<>(MIME_TYPE_NAME, false);
    private static final String THUMBNAIL_PATH_NAME = "thumbnail_path";
    public static final Column.ObjectColumn<AbstractAttachmentV9<?>, String> THUMBNAIL_PATH = new Column.ObjectColumn<>(THUMBNAIL_PATH_NAME, false);
    private static final String THUMBNAIL_COMPUTATION_FAILED_NAME = "thumbnail_computation_failed";
    public static final Column.booleanColumn<AbstractAttachmentV9<?>> THUMBNAIL_COMPUTATION_FAILED = new Column.booleanColumn<>(THUMBNAIL_COMPUTATION_FAILED_NAME);
    private static final String IDX_NAME = "idx";
    public static final Column.intColumn<AbstractAttachmentV9<?>> IDX = new Column.intColumn<>(IDX_NAME);
    
    /**
     * All three foreign columns cascade on delete. Removing the fyle, owned identity or discussion
     * row removes the attachment rows that point to it.
     */
    @DatabaseField(columnName = FK_FYLE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT "+ FK_FYLE_NAME +" NOT NULL REFERENCES fyle_table(gen_id) ON DELETE CASCADE")
    protected FyleV9 fkFyle;
    
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT "+ FK_OWNED_IDENTITY_NAME +" NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV9 fkOwnedIdentity;
    
    @DatabaseField(columnName = FK_DISCUSSION_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT "+ FK_DISCUSSION_NAME +" NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV9 fkDiscussion;
    
    /**
     * size is a primitive long, so it can never be NULL in the row and is 0 until set.
     */
    @DatabaseField(columnName = SIZE_NAME,
            dataType = DataType.LONG)
    protected long size;
    
    @DatabaseField(columnName = FILENAME_NAME,
            canBeNull = false,
            dataType = DataType.STRING)
    protected String filename;
    
    @DatabaseField(columnName = MIME_TYPE_NAME,
            canBeNull = false,
            dataType = DataType.STRING)
    protected String mimeType;
    
    /**
     * thumbnailPath is declared non-null, so a value must be supplied before insert even when no
     * thumbnail exists.
     */
    @DatabaseField(columnName = THUMBNAIL_PATH_NAME,
            canBeNull = false,
            dataType = DataType.STRING)
    protected String thumbnailPath;
    
    /**
     * As a primitive, thumbnailComputationFailed starts as false on a fresh instance.
     */
    @DatabaseField(columnName = THUMBNAIL_COMPUTATION_FAILED_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean thumbnailComputationFailed;
    
    @DatabaseField(columnName = IDX_NAME,
            dataType = DataType.INTEGER)
    protected int idx;
    
    
    /**
     * The no-argument constructor is public because ORMLite instantiates subclasses through it.
     * The other constructors are protected, so only subclasses can call them.
     */
    public AbstractAttachmentV9() {
    }
    
    protected AbstractAttachmentV9(long itemId) {
        super(itemId);
    }
    
    protected AbstractAttachmentV9(long itemId,
        FyleV9 fkFyle,
        OwnedIdentityV9 fkOwnedIdentity,
        DiscussionV9 fkDiscussion,
        long size,
        String filename,
        String mimeType,
        String thumbnailPath,
        boolean thumbnailComputationFailed,
        int idx) {
        super(itemId);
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
    
    
    /**
     * This reads the id already held by the foreign object without a query. It throws if fkFyle is
     * null.
     */
    public Id<FyleV9> getFyleId()
    {
        return fkFyle.getItemId();
    }
    
    
    /**
     * This swaps the referenced fyle on the instance only. The row changes only when the instance
     * is saved.
     */
    public void setFyle(FyleV9 fyle)
    {
        this.fkFyle = fyle;
    }
    
    
    public Id<OwnedIdentityV9> getOwnedIdentityId()
    {
        return fkOwnedIdentity.getItemId();
    }
    
    
    public Id<DiscussionV9> getDiscussionId()
    {
        return fkDiscussion.getItemId();
    }
    
    
    public long getSize()
    {
        return size;
    }
    
    
    public void setSize(long size)
    {
        this.size = size;
    }
    
    
    public String getFilename()
    {
        return filename;
    }
    
    
    public String getMimeType()
    {
        return mimeType;
    }
    
    
    public String getThumbnailPath()
    {
        return thumbnailPath;
    }
    
    
    public boolean isThumbnailComputationFailed()
    {
        return thumbnailComputationFailed;
    }
    
    
    public int getIdx()
    {
        return idx;
    }
    
    
    public void setIdx(int idx)
    {
        this.idx = idx;
    }
    
    @Override
    public String toString()
    {
        return String.format("AbstractAttachment[%s]", this.getItemId());
    }
    
    
    /**
     * getClazz is not declared in this class; the concrete subclass supplies it. After equals
     * succeeds, all nine columns are compared: the primitives with == and the references and
     * strings null-safely.
     */
    @Override
    public boolean areContentTheSame(Object obj)
    {
        if (!this.equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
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
}
