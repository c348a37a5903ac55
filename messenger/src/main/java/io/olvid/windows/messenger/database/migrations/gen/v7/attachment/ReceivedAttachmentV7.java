/*
 * Abstract base holding the columns shared by received attachments, namely a download status and
 * an engine message identifier; in this document, the inbound and owned attachment tables extend
 * it. It carries no table annotation, so ORMLite places these inherited fields in each subclass's
 * own table. The self-bounded type parameter T lets areContentTheSame cast to the concrete
 * subclass through getClazz. Subclasses add their message link and chain their comparison onto the
 * one here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.FyleV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.OwnedIdentityV7;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

public abstract class ReceivedAttachmentV7<T extends ReceivedAttachmentV7<T>> extends AbstractAttachmentV7<T> implements Table {

    // region column fields
    private static final String STATUS_NAME = "status";

    /**
     * Declared with a wildcard owner type so one descriptor serves the status column of every
     * subclass table.
     */
    public static final Column.ObjectColumn<ReceivedAttachmentV7<?>, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);


    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";

    /**
     * Typed handle on the engine_message_identifier column, shared across subclass tables.
     */
    public static final Column.ObjectColumn<ReceivedAttachmentV7<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);


    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    /**
     * Stored as raw bytes; the column rejects null, so an identifier must be set before insert.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;
    //endregion

    // region sub classes
    public enum Status implements IComparable<Status> {
        DOWNLOADABLE,
        DOWNLOADING,
        COMPLETE,
        DOWNLOAD_FAILED,
        ;
    }
    //endregion

    // region constructors
    public ReceivedAttachmentV7() {
        // Public no-argument constructor for ORMLite row creation; the other constructors are
        // protected, so only subclasses can use them.
        super();
    }

    protected ReceivedAttachmentV7(long genId) {
        super(genId);
    }

    protected ReceivedAttachmentV7(long genId, FyleV7 fyle, OwnedIdentityV7 ownedIdentity, DiscussionV7 discussion, long size, String filename, String mimeType, String thumbnailPath, boolean thumbnailComputationFailed, int idx, Status status, byte[] engineMessageIdentifier) {
        super(genId, fyle, ownedIdentity, discussion, size, filename, mimeType, thumbnailPath, thumbnailComputationFailed, idx);
        this.status = status;
        // The array is kept by reference rather than copied, and the getter returns the same
        // array, so outside changes to it alter this entity.
        this.engineMessageIdentifier = engineMessageIdentifier;
    }
    // endregion

    // region table Implementation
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

    // region Object override
    @Override
    public String toString() {return String.format("ReceivedAttachment[%s]",this.getItemId());}
    // endregion

    // region table Implementation
    @Override
    public boolean areContentTheSame(Object obj) {
        // Objects that fail equals are treated as different without any field check.
        if (!this.equals(obj)) return false;
        // getClazz() yields the subclass's concrete class, typing the cast as T.
        T casted = getClazz().cast(obj);
        // == suffices for the enum, while Arrays.equals compares identifier bytes element by
        // element and treats two nulls as equal.
        return super.areContentTheSame(obj) &&
                this.status == casted.status &&
                Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier)
                ;
    }
    // endregion
}
