/*
 * Maps a received attachment row for ORMLite, adding a download status and an engine message
 * identifier to the fields inherited from AbstractAttachmentV12. Each persisted field has a Column
 * constant built from the same name string, so queries and the @DatabaseField mapping use the same
 * column names. The full constructor passes the shared values up first and then sets the two
 * columns added here. areContentTheSame casts the compared object to the subclass type T through
 * getClazz.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.FyleV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.OwnedIdentityV12;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Arrays;

public abstract class ReceivedAttachmentV12<T extends ReceivedAttachmentV12<T>>
    extends AbstractAttachmentV12<T>
    implements Table
{

    /**
     * Stored by constant name (ENUM_NAME), so renaming a constant makes existing rows unreadable,
     * while reordering constants leaves stored values unchanged.
     */
    public static enum Status implements IComparable<Status>
    {
        DOWNLOADABLE,
        DOWNLOADING,
        COMPLETE,
        DOWNLOAD_FAILED,
        UNTRANSFERRED,
    }

    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<ReceivedAttachmentV12<?>, Status> STATUS =
        new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<ReceivedAttachmentV12<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER =
        new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME  , false);

    /**
     * canBeNull = false declares the column non-null, yet the no-argument and id-only constructors
     * leave status null until it is set.
     */
    @DatabaseField(columnName = STATUS_NAME, dataType = DataType.ENUM_NAME, canBeNull = false)
    protected Status status;

    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false)
    protected byte[] engineMessageIdentifier;

    /**
     * No-argument constructor for ORMLite, which creates the object and then fills the annotated
     * fields from a row.
     */
    @SuppressWarnings("unused")
    public ReceivedAttachmentV12()
    {}

    protected ReceivedAttachmentV12(long genId)
    {
        super(genId);
    }

    protected ReceivedAttachmentV12(
        long genId,
        FyleV12 fyle,
        OwnedIdentityV12 ownedIdentity,
        DiscussionV12 discussion,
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

    public Status getStatus()
    {
        return status;
    }

    public void setStatus(Status status)
    {
        this.status = status;
    }

    public byte[] getEngineMessageIdentifier()
    {
        // Returns the field's own array, so a caller that changes it changes this entity's
        // identifier.
        return engineMessageIdentifier;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // toString
    @Override
    public String toString()
    {
        return String.format("ReceivedAttachment[%s]", getItemId());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // areContentTheSame
    @Override
    public boolean areContentTheSame(Object obj)
    {
        // Content is compared only for objects that equals accepts. The inherited fields are
        // checked first, then status by identity, which is enough for enum constants. The
        // identifier is compared by content through Arrays.equals, which also counts two null
        // arrays as equal.
        if (!equals(obj))
            return false;
        T casted = getClazz().cast(obj);
        return super.areContentTheSame(obj)
            && this.status == casted.status
            && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier);
    }
}
