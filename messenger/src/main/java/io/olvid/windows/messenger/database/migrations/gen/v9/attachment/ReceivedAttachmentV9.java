/*
 * Holds the columns shared by the inbound and owned attachment tables in the ORMLite mapping: a
 * download status and the engine message identifier. The self-referencing type parameter lets each
 * subclass supply its concrete class through getClazz. areContentTheSame here can therefore cast
 * to that type and compare these two fields after the parent comparison. Subclasses then add their
 * own message link on top.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.FyleV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.OwnedIdentityV9;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

public abstract class ReceivedAttachmentV9<T extends ReceivedAttachmentV9<T>> extends AbstractAttachmentV9<T> implements Table {
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<ReceivedAttachmentV9<?>, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedAttachmentV9<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    /**
     * Stored by name, so renaming a constant breaks reading existing rows.
     */
    public enum Status implements IComparable<Status> {
        DOWNLOADABLE,
        DOWNLOADING,
        COMPLETE,
        DOWNLOAD_FAILED,
    }

    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    /**
     * BYTE_ARRAY stores the raw bytes, and canBeNull = false means every row must carry an
     * identifier.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    public ReceivedAttachmentV9() {

    }

    protected ReceivedAttachmentV9(long genId) {
        super(genId);
    }

    protected ReceivedAttachmentV9(long genId, FyleV9 fyle, OwnedIdentityV9 ownedIdentity, DiscussionV9 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status, byte[] engineMessageIdentifier) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.status = status;
        this.engineMessageIdentifier = engineMessageIdentifier;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public byte[] getEngineMessageIdentifier() {
        // Returns the stored array itself, so a caller that changes its bytes changes this entity.
        return engineMessageIdentifier;
    }

    @Override
    public String toString() {
        // Each subclass shown replaces this label with its own.
        return String.format("ReceivedAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) {
            return false;
        }
        T other = getClazz().cast(o);
        return super.areContentTheSame(o) &&
                status == other.status &&
                Arrays.equals(engineMessageIdentifier, other.engineMessageIdentifier);
    }
}
