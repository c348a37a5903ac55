/*
 * Holds the columns shared by attachments that are downloaded rather than sent: download progress,
 * a download Status and a required engine message identifier. It sits between AbstractAttachmentV1
 * and the inbound and owned subclasses. The self-type T lets areContentTheSame cast to the
 * concrete subclass through getClazz, which each subclass implements. A subclass comparison runs
 * its own equals check, then this level's, then the abstract base's, and each level adds its own
 * fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.FyleV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.OwnedIdentityV1;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

public abstract class ReceivedAttachmentV1<T extends ReceivedAttachmentV1<T>> extends AbstractAttachmentV1<T> implements Table {
    private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
    /**
     * Typed on ReceivedAttachmentV1<?> so one set of column constants serves the tables of both
     * subclasses.
     */
    public static final Column.floatColumn<ReceivedAttachmentV1<?>> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<ReceivedAttachmentV1<?>, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedAttachmentV1<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);


    /**
     * Saved by constant name, so renaming a constant stops existing rows from matching it, while
     * reordering constants does not.
     */
    public enum Status implements IComparable<Status> {
        DOWNLOADABLE,
        DOWNLOADING,
        COMPLETE,
        DOWNLOAD_FAILED,
    }


    @DatabaseField(columnName = DOWNLOAD_PROGRESS_NAME, dataType = DataType.FLOAT)
    protected float downloadProgress;
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    /**
     * Marked non-null, so every row must be given an identifier. getEngineMessageIdentifier
     * returns this array itself, not a copy, so writes through it change the entity.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    @SuppressWarnings("unused")
    public ReceivedAttachmentV1() {
    }

    protected ReceivedAttachmentV1(long genId) {
        super(genId);
    }

    protected ReceivedAttachmentV1(long genId, FyleV1 fyle, OwnedIdentityV1 ownedIdentity, DiscussionV1 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.downloadProgress = downloadProgress;
        this.status = status;
        this.engineMessageIdentifier = engineMessageIdentifier;
    }

    public float getDownloadProgress() {
        return this.downloadProgress;
    }

    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public byte[] getEngineMessageIdentifier() {
        return this.engineMessageIdentifier;
    }


    @Override
    public String toString() {
        return String.format("ReceivedAttachment[%s]", this.getItemId());
    }

    @Override
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        // T is the subclass type, so the cast succeeds only for the class getClazz returns.
        T casted = getClazz().cast(obj);
        // Arrays.equals compares the identifier by content: two separate arrays that both hold {1,
        // 2} match, where == would not.
        return super.areContentTheSame(obj)
                && this.downloadProgress == casted.downloadProgress
                && this.status == casted.status
                && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier);
    }
}
