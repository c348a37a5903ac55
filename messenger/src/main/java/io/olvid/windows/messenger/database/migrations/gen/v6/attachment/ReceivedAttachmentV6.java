/*
 * Holds the columns that inbound and owned attachments share on top of AbstractAttachmentV6: a
 * download progress, a non-null Status and a non-null engine message identifier. It has no
 * @DatabaseTable of its own. ORMLite maps these annotated fields into the table of each concrete
 * subclass. The self-referencing type parameter lets getClazz() and the cast in areContentTheSame
 * yield the concrete subclass type.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.FyleV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.OwnedIdentityV6;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

public abstract class ReceivedAttachmentV6<T extends ReceivedAttachmentV6<T>> extends AbstractAttachmentV6<T> implements Table {
    private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
    /**
     * Typed with ReceivedAttachmentV6<?> so that one handle serves the download_progress column in
     * every subclass table.
     */
    public static final Column.floatColumn<ReceivedAttachmentV6<?>> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<ReceivedAttachmentV6<?>, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedAttachmentV6<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    @DatabaseField(columnName = DOWNLOAD_PROGRESS_NAME, dataType = DataType.FLOAT)
    protected float downloadProgress;

    /**
     * Stored by enum name and never null. Renaming one of the four constants stops existing rows
     * holding it from reading back.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    public enum Status implements IComparable<Status> {
        DOWNLOADABLE,
        DOWNLOADING,
        COMPLETE,
        DOWNLOAD_FAILED,
    }

    /**
     * Required raw bytes. The getter returns the stored array itself, not a copy.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    // region Constructor

    public ReceivedAttachmentV6() {
    }

    /**
     * Protected, so only subclasses build an instance from an id. The public no-arg constructor is
     * the one ORMLite needs to create instances.
     */
    protected ReceivedAttachmentV6(long genId) {
        super(genId);
    }

    protected ReceivedAttachmentV6(long genId, FyleV6 fyle, OwnedIdentityV6 ownedIdentity, DiscussionV6 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.downloadProgress = downloadProgress;
        this.status = status;
        this.engineMessageIdentifier = engineMessageIdentifier;
    }

    // endregion
    // region getters

    public float getDownloadProgress() {
        return downloadProgress;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    // endregion
    // region System

    @Override
    public String toString() {
        return String.format("ReceivedAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        // getClazz() comes from the concrete subclass, so the cast yields T and the other
        // instance's fields can be read through it.
        T casted = getClazz().cast(obj);

        // After the inherited fields pass, the download progress is compared with ==, the status
        // by identity and the identifier by byte content through Arrays.equals.
        return  super.areContentTheSame(obj)
                && this.downloadProgress == casted.downloadProgress
                && this.status == casted.status
                && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier);
    }

    // endregion
}
