/*
 * Declares the download-related columns shared by inbound and owned attachments: download
 * progress, a download Status and the engine message identifier. The class has no @DatabaseTable
 * of its own; ORMLite maps these fields into each subclass's table. The self-bounded type T lets
 * areContentTheSame cast through the subclass's getClazz and read the subclass instance's fields
 * directly. Constructors forward the common attachment values to AbstractAttachmentV5 and then
 * store the download values.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.FyleV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.OwnedIdentityV5;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

/**
 * T must be the subclass itself, as in InboundAttachmentV5 extends
 * ReceivedAttachmentV5<InboundAttachmentV5>, so that getClazz().cast returns that type.
 */
public abstract class ReceivedAttachmentV5<T extends ReceivedAttachmentV5<T>> extends AbstractAttachmentV5<T> implements Table {

    private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
    /**
     * Typed with ReceivedAttachmentV5<?> so one descriptor serves both subclass tables.
     */
    public static final Column.floatColumn<ReceivedAttachmentV5<?>> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<ReceivedAttachmentV5<?>, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedAttachmentV5<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    // region members

    @DatabaseField(columnName = DOWNLOAD_PROGRESS_NAME,
            dataType = DataType.FLOAT
    )
    protected float downloadProgress;

    /**
     * NOT NULL and stored by constant name, so renaming a Status constant leaves existing rows
     * holding a name that no longer matches.
     */
    @DatabaseField(columnName = STATUS_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME
    )
    protected Status status;

    /**
     * NOT NULL raw bytes, compared with Arrays.equals in areContentTheSame because arrays use
     * identity equality.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY
    )
    protected byte[] engineMessageIdentifier;

    // endregion

    // region status

    public enum Status implements IComparable<Status> {
        /**
         * These names are the values written to the status column of both subclass tables.
         */
        DOWNLOADABLE,
        DOWNLOADING,
        COMPLETE,
        DOWNLOAD_FAILED
    }

    // endregion


    public ReceivedAttachmentV5() {

    }

    /**
     * Sets only the id; status and the identifier stay null although their columns are NOT NULL.
     */
    protected ReceivedAttachmentV5(long id) {
        super(id);
    }

    /**
     * The first ten arguments go positionally to AbstractAttachmentV5; the three download values
     * are assigned afterwards, as given and without copying the array.
     */
    protected ReceivedAttachmentV5(long id,
                                   FyleV5 fyle,
                                   OwnedIdentityV5 fkOwnedIdentity,
                                   DiscussionV5 fkDiscussion,
                                   long size,
                                   String fileName,
                                   String mimeType,
                                   String thumbnailPath,
                                   boolean thumbnailComputationFailed,
                                   int idx,
                                   float downloadProgress,
                                   Status status,
                                   byte[] engineMessageIdentifier) {
        super(id, fyle, fkOwnedIdentity, fkDiscussion, size, fileName, mimeType, thumbnailPath, thumbnailComputationFailed, idx);

        this.downloadProgress = downloadProgress;
        this.status = status;
        this.engineMessageIdentifier = engineMessageIdentifier;
    }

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

    /**
     * Returns the stored array itself, so writes by a caller change this entity.
     */
    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        // Each subclass shown overrides this with its own label, so this text is used only by a
        // subclass that does not override it.
        return String.format("ReceivedAttachment[%s]", this.getItemId());
    }

    // endregion

    @Override
    public boolean areContentTheSame(Object u) {
        // Returns early on an equals mismatch; subclasses call this after their own equals check,
        // so it runs twice on that path.
        if (!equals(u)) {
            return false;
        }
        // Casts through the subclass's getClazz, so u becomes the concrete type T.
        T entity = getClazz().cast(u);

        // super compares the common attachment columns; the float uses ==, so a NaN progress never
        // matches, and status uses == because enum constants are single instances.
        return super.areContentTheSame(u) &&
                this.downloadProgress == entity.downloadProgress &&
                this.status == entity.status &&
                Arrays.equals(this.engineMessageIdentifier, entity.engineMessageIdentifier);
    }
}
