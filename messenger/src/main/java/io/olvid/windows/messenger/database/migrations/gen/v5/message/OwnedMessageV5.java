/*
 * ORMLite mapping of owned_message_table rows as they stand at schema version 5, for use by
 * migrations. It extends ReceivedMessageV5, so a row also holds the return-receipt byte arrays and
 * the user-message columns declared up the chain. It adds an optional link to an ephemeral-info
 * row and a required status stored by enum name. The Column constants give typed column names,
 * while ORMLite reads and writes the annotated fields. areContentTheSame first needs equals to
 * accept the other object, then runs the superclass comparison, then compares the two fields added
 * here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.LocationV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality.OwnedMessageEphemeralInfoV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@SuppressWarnings("CommentedOutCode")
@DatabaseTable(tableName = OwnedMessageV5.TABLE_NAME)
public class OwnedMessageV5 extends ReceivedMessageV5<OwnedMessageV5> implements Table {

    /**
     * DataType.ENUM_NAME stores the constant's name, so renaming SENT changes the text existing
     * rows must hold.
     */
    public enum Status implements IComparable<Status> {
        SENT,
    }

    public static final String TABLE_NAME = "owned_message_table";


    private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
    /**
     * The column is declared ON DELETE SET NULL, so deleting the referenced ephemeral-info row
     * clears this link instead of deleting the message.
     */
    public static final Column.ForeignColumn<OwnedMessageV5, OwnedMessageEphemeralInfoV5> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
    private static final String STATUS_NAME = "status";
    public static final Column.ObjectColumn<OwnedMessageV5, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);




    /* Columns end here */


    @DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES " + "owned_message_ephemeral_info_table" + "(gen_id) ON DELETE SET NULL")
    protected OwnedMessageEphemeralInfoV5 fkOwnedMessageEphemeralInfo;
    /**
     * canBeNull is false, so every persisted row needs a status.
     */
    @DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Status status;





    public OwnedMessageV5() {
        super();
    }

    public OwnedMessageV5(long genId) {
        super(genId);
    }

    /**
     * The first twenty arguments pass in order to ReceivedMessageV5; only the ephemeral info and
     * status are kept here.
     */
    public OwnedMessageV5(long genId, DiscussionV5 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV5 reply, LocationV5 location, AbstractUserMessageV5.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV5.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageV5.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, OwnedMessageEphemeralInfoV5 OwnedMessageEphemeralInfo, Status status) {
        super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, reply, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier);
        this.fkOwnedMessageEphemeralInfo = OwnedMessageEphemeralInfo;
        this.status = status;
    }

    /**
     * Returns empty when no ephemeral info is linked. Otherwise it maps the foreign object to its
     * id, which ORMLite fills in even when the foreign object itself is not refreshed.
     */
    public Optional<Id<OwnedMessageEphemeralInfoV5>> getOwnedMessageEphemeralInfoId() {
        return Optional.ofNullable(fkOwnedMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessage[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object object) {
        if (!equals(object)) {
            return false;
        }
        // This line is reached only after equals accepted object, and getClazz supplies the exact
        // class for the cast.
        @SuppressWarnings("unchecked")
        final OwnedMessageV5 casted = getClazz().cast(object);
        return super.areContentTheSame(object) &&
                Objects.equals(fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo) &&
                status == casted.status;
    }

    /**
     * The inherited comparison and the one above use this class for their casts.
     */
    @Override
    protected Class<OwnedMessageV5> getClazz() {
        return OwnedMessageV5.class;
    }
}
