/*
 * Holds the columns shared by the inbound and owned attachment tables: download progress, download
 * status and the engine message identifier. It has no @DatabaseTable of its own, so these fields
 * become columns in each concrete subclass's table. Subclasses call the protected constructors,
 * and their areContentTheSame calls this one, which in turn calls AbstractAttachmentV4's.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.FyleV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.OwnedIdentityV4;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

/**
 * T is the concrete subclass, so getClazz().cast yields that type and the comparison can read the
 * subclass's fields without an unchecked cast.
 */
public abstract class ReceivedAttachmentV4<T extends ReceivedAttachmentV4<T>> extends AbstractAttachmentV4<T> implements Table {
    /**
     * Persisted by constant name through ENUM_NAME, so renaming a constant breaks matching for
     * rows already stored under the old name.
     */
    public static enum Status implements IComparable<Status> {
        DOWNLOADABLE,
        DOWNLOADING,
        COMPLETE,
        DOWNLOAD_FAILED,
    }

    private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
    /**
     * The descriptors are typed on ReceivedAttachmentV4<?>, so one constant serves queries against
     * both subclass tables.
     */
    public static final Column.floatColumn<ReceivedAttachmentV4<?>> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<ReceivedAttachmentV4<?>, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedAttachmentV4<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    @DatabaseField(columnName = DOWNLOAD_PROGRESS_NAME, dataType = DataType.FLOAT)
    protected float downloadProgress;

    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    /**
     * Required non-null and stored as raw bytes. The getter returns this same array, not a copy.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    /**
     * Public and argument-free so ORMLite can create subclass instances through their own
     * no-argument constructors.
     */
    public ReceivedAttachmentV4() {}

    protected ReceivedAttachmentV4(long genId) {
        super(genId);
    }

    /**
     * Called only by subclasses. The first ten arguments are forwarded unchanged to
     * AbstractAttachmentV4.
     */
    protected ReceivedAttachmentV4(long genId, FyleV4 fyle, OwnedIdentityV4 ownedIdentity, DiscussionV4 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.downloadProgress = downloadProgress;
        this.status = status;
        this.engineMessageIdentifier = engineMessageIdentifier;
    }

    public float getDownloadProgress() {
        return downloadProgress;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Changes only the in-memory status; nothing is persisted until the object is saved.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    @Override
    public String toString() {
        // Subclasses override this with their own prefix, so this text appears only if a subclass
        // does not override it.
        return String.format("ReceivedAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) && this.downloadProgress == casted.downloadProgress
                && this.status == casted.status
                && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier);
    }
}
