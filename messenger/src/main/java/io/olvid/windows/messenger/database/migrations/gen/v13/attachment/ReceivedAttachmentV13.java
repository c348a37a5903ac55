/*
 * ORMLite-mapped base for received attachment rows at schema version 13. On top of the columns
 * inherited from AbstractAttachmentV13, it adds a download status and an engine message
 * identifier, and neither may be null. Each column has a name constant and a Column descriptor for
 * building queries. Content comparison is layered: equals must hold first, then the parent's
 * content and these two fields are compared on the instance cast through getClazz().
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.FyleV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.OwnedIdentityV13;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

public abstract class ReceivedAttachmentV13<T extends ReceivedAttachmentV13<T>> extends AbstractAttachmentV13<T> implements Table {

    // region column names

    private static final String STATUS_NAME = "status";
    /**
     * The false flag matches canBeNull = false on the status field below.
     */
    public static final Column.ObjectColumn<ReceivedAttachmentV13<?>, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    /**
     * Like STATUS, the flag is false to match the non-null byte array field.
     */
    public static final Column.ObjectColumn<ReceivedAttachmentV13<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    // endregion column names

    // region columns

    public enum Status implements IComparable<Status> {
        DOWNLOADABLE,
        DOWNLOADING,
        COMPLETE,
        DOWNLOAD_FAILED,
        UNTRANSFERRED,
    }

    /**
     * ENUM_NAME stores each constant's name as text. Renaming a Status constant would stop it
     * matching rows already stored, while reordering the constants has no effect on stored data.
     */
    @DatabaseField(columnName = "status", canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;
    /**
     * This holds a raw byte array, so equality has to be checked by content with Arrays.equals,
     * not by reference.
     */
    @DatabaseField(columnName = "engine_message_identifier", canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    // endregion columns

    public ReceivedAttachmentV13() {
        super();
    }

    protected ReceivedAttachmentV13(long genId) {
        super(genId);
    }

    /**
     * The shared attachment fields go to the parent constructor and the two received-side fields
     * are set here. Nothing in this constructor rejects a null status or identifier, even though
     * both columns are declared non-null.
     */
    protected ReceivedAttachmentV13(long genId, FyleV13 fyle, OwnedIdentityV13 ownedIdentity, DiscussionV13 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status, byte[] engineMessageIdentifier) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);

        this.status = status;
        this.engineMessageIdentifier = engineMessageIdentifier;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Status is the only field of this class with a setter. The engine message identifier is only
     * assigned by the constructor or by ORMLite when it loads a row.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    @Override
    public String toString() {
        return String.format("ReceivedAttachment[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        // Casting through getClazz() gives o the concrete subclass type T, so its protected fields
        // can be read directly.
        T o = getClazz().cast(obj);
        // The enums are compared with ==, since each constant is a single instance. Arrays.equals
        // compares the identifiers byte by byte and treats two null arrays as equal.
        return super.areContentTheSame(obj) &&
            this.status == o.status &&
            Arrays.equals(this.engineMessageIdentifier, o.engineMessageIdentifier);
    }
}
