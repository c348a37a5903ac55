/*
 * Maps the received-attachment part of the v11 schema on top of the fields kept by
 * AbstractAttachmentV11: a non-null download status stored by enum name and a non-null engine
 * message identifier stored as a byte array. Concrete subclasses bind T to themselves and supply
 * getClazz, so areContentTheSame can cast the compared object and read its protected fields
 * directly. The Column constants give typed column names for queries, while the annotated fields
 * are what ORMLite reads and writes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.FyleV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.OwnedIdentityV11;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

public abstract class ReceivedAttachmentV11 <T extends ReceivedAttachmentV11<T>> extends AbstractAttachmentV11<T> implements Table {

    /**
     * Because the column uses DataType.ENUM_NAME, rows hold the constant's name, so renaming a
     * constant stops existing rows from loading, while reordering constants has no effect on
     * stored data.
     */
    public enum Status implements IComparable<Status> {
        DOWNLOADABLE,
        DOWNLOADING,
        COMPLETE,
        DOWNLOAD_FAILED
    }

    // BEGIN -- Column definitions (generated)

    private static final String STATUS_NAME = "status";
    /**
     * The boolean passed here is false, matching canBeNull = false on the field; the nullable Long
     * columns of the ephemeral-info tables pass true.
     */
    public static final Column.ObjectColumn<ReceivedAttachmentV11<?>, ReceivedAttachmentV11.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME,false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedAttachmentV11<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME,false);

    // END -- Column definitions (generated)


    // BEGIN -- Field definitions (generated)
    @DatabaseField(columnName = STATUS_NAME, dataType = DataType.ENUM_NAME, canBeNull = false)
    protected Status status;
    /**
     * Declared not null, so every stored row must carry an identifier; the bytes go into the
     * column as a single blob.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false)
    protected byte[] engineMessageIdentifier;

    // END -- Field definitions (generated)


    // BEGIN -- Constructors (generated)

    public ReceivedAttachmentV11() {
        // Mandatory default constructor for ORMLite
    }


    /**
     * Leaves status and engineMessageIdentifier null, so both must be set before the row can be
     * written to the not-null columns.
     */
    protected ReceivedAttachmentV11(long genId) {
        super(genId);
    }

    /**
     * Forwards the shared attachment fields to the superclass and keeps the array reference it is
     * given, without copying it.
     */
    protected ReceivedAttachmentV11(long genId, FyleV11 fyle, OwnedIdentityV11 ownedIdentity, DiscussionV11 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status, byte[] engineMessageIdentifier) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.status = status;
        this.engineMessageIdentifier = engineMessageIdentifier;
    }

    // END -- Constructors (generated)


    // BEGIN -- Getters/setters (generated)

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Returns the stored array itself, so writing into it changes this entity's identifier.
     */
    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    // END -- Getters/setters (generated)


    // BEGIN -- Methods

    @Override
    public String toString() {
        return String.format("ReceivedAttachment[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is only compared for objects that are already equal by identity; a different
        // item returns false at once.
        if (!this.equals(obj))
            return false;
        T t = getClazz().cast(obj);
        // Enum constants are singletons, so == is enough for status, but arrays need
        // Arrays.equals: two distinct arrays {1, 2} and {1, 2} compare equal here, whereas ==
        // would say false.
        return super.areContentTheSame(obj)
                && status == t.status
                && Arrays.equals(engineMessageIdentifier, t.engineMessageIdentifier);
    }
    // END -- Methods
}
