/*
 * Abstract base for attachments that arrive from the engine, shared by the inbound and owned
 * attachment tables of the v10 schema. It adds a download status and the engine's message
 * identifier to the fields of AbstractAttachmentV10. The self-typed parameter T lets
 * areContentTheSame cast to the concrete subclass through getClazz(). Subclasses add their own
 * message link and reach this comparison through super.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.FyleV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.OwnedIdentityV10;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

/**
 * The bound makes each subclass name itself, e.g. InboundAttachmentV10 extends
 * ReceivedAttachmentV10<InboundAttachmentV10>, so the cast in areContentTheSame yields a typed
 * object whose status and identifier fields can be read directly.
 */
public abstract class ReceivedAttachmentV10<T extends ReceivedAttachmentV10<T>> extends AbstractAttachmentV10<T> implements Table {
    // region Generated
    private static final String STATUS_NAME = "status";
    /**
     * Typed on the wildcard so one column handle serves every subclass table, since each stores
     * its status under the same column name.
     */
    public static final Column.ObjectColumn<ReceivedAttachmentV10<?>, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedAttachmentV10<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    // endregion
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;

    /**
     * canBeNull = false, but the constructor does not check engineMessageIdentifier, so a null identifier only
     * fails when the row is written.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    // region Types

    public enum Status implements IComparable<Status> {
        /**
         * The status is stored by name (ENUM_NAME). Renaming a constant breaks reading rows that
         * hold the old name, while reordering the constants does not.
         */
        DOWNLOADABLE,
        DOWNLOADING,
        COMPLETE,
        DOWNLOAD_FAILED,
    }

    // endregion
    // region Constructors

    public ReceivedAttachmentV10() {
    }

    protected ReceivedAttachmentV10(long genId) {
        super(genId);
    }

    protected ReceivedAttachmentV10(
            long genId,
            FyleV10 fyle,
            OwnedIdentityV10 ownedIdentity,
            DiscussionV10 discussion,
            long size,
            String filename,
            String mimeType,
            String thumbnailPath,
            boolean thumbnailComputationFailed,
            int idx,
            Status status,
            byte[] engineMessageIdentifier
    ) {
        super(
                genId,
                fyle,
                ownedIdentity,
                discussion,
                size,
                filename,
                mimeType,
                thumbnailPath,
                thumbnailComputationFailed,
                idx
        );
        this.status = status;
        this.engineMessageIdentifier = engineMessageIdentifier;
    }

    // endregion Constructors
    // region Getters

    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Returns the field's own array, so a caller that modifies it changes this object's identifier
     * too.
     */
    public byte[] getEngineMessageIdentifier() {
        return this.engineMessageIdentifier;
    }

    // endregion Getters
    // region Override

    @Override
    public String toString() {
        return String.format("ReceivedAttachment[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        // getClazz().cast throws ClassCastException for an object of another class, and the equals
        // gate above is what keeps such objects from reaching it.
        T casted = this.getClazz().cast(obj);
        // Arrays.equals compares element by element: two separate arrays {1, 2} and {1, 2} match
        // where == would not, and two null arrays also match.
        return super.areContentTheSame(obj)
                && this.status == casted.status
                && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier);
    }

    // endregion Override
}
