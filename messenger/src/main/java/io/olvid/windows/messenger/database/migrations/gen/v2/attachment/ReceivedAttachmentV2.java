/*
 * Holds the columns shared by InboundAttachmentV2 and OwnedAttachmentV2: download progress, a
 * status from the nested Status enum, and a mandatory engine message identifier. The class has no
 * @DatabaseTable of its own, but ORMLite reads @DatabaseField annotations from superclasses, so
 * these columns appear in each subclass's table. The self-referencing type parameter lets each
 * subclass's getClazz supply the concrete type. areContentTheSame can therefore cast to T and
 * compare these fields before the subclasses add their own checks.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.FyleV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.OwnedIdentityV2;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

public abstract class ReceivedAttachmentV2<T extends ReceivedAttachmentV2<T>> extends AbstractAttachmentV2<T> implements Table {

    // region column names

    private static final String DOWNLOAD_PROGRESS_NAME = "download_progress";
    private static final String STATUS_NAME = "status";
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";

    // endregion

    // region columns

    public static final Column.floatColumn<ReceivedAttachmentV2<?>> DOWNLOAD_PROGRESS = new Column.floatColumn<>(DOWNLOAD_PROGRESS_NAME);
    /**
     * Descriptors are typed on ReceivedAttachmentV2<?>, so one constant serves the table of every
     * subclass.
     */
    public static final Column.ObjectColumn<ReceivedAttachmentV2<?>, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    public static final Column.ObjectColumn<ReceivedAttachmentV2<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    // endregion

    // region enum Status

    public enum Status implements IComparable<Status> {

        /**
         * The column stores these constants by name (ENUM_NAME), so renaming one breaks existing
         * rows, while reordering does not.
         */
        DOWNLOADABLE,
        DOWNLOADING,
        COMPLETE,
        DOWNLOAD_FAILED

    }

    // endregion

    // region fields

    @DatabaseField(columnName = DOWNLOAD_PROGRESS_NAME, dataType = DataType.FLOAT)
    protected float downloadProgress;

    /**
     * The column is NOT NULL, so a subclass row must have a status before it is written.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    /**
     * The identifier is mandatory, stored as raw bytes and compared by content.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    // endregion

    public ReceivedAttachmentV2() {
        // The subclasses' no-argument constructors, which ORMLite calls when loading rows, chain
        // to this one.
        super();
    }

    protected ReceivedAttachmentV2(long genId) {
        super(genId);
    }

    /**
     * Called by the subclasses' full constructors. It keeps the identifier array by reference and
     * does not check any argument for null.
     */
    protected ReceivedAttachmentV2(long genId, FyleV2 fyle, OwnedIdentityV2 ownedIdentity, DiscussionV2 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, float downloadProgress, Status status, byte[] engineMessageIdentifier) {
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
     * No null check is made here; a null status is rejected only when the NOT NULL column is
     * written.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    @Override
    public String toString() {
        return String.format("ReceivedAttachment[%s]", getItemId());
    }

    // region equality methods

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        // getClazz comes from the concrete subclass, so the cast yields that subclass as T and its
        // protected fields can be read.
        T casted = getClazz().cast(obj);
        // The floats are compared with ==, so a NaN progress never matches. Arrays.equals compares
        // the identifier bytes by content and treats two null arrays as equal.
        return super.areContentTheSame(obj) &&
                this.downloadProgress == casted.downloadProgress &&
                this.status == casted.status &&
                Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier);
    }

    // endregion

}
