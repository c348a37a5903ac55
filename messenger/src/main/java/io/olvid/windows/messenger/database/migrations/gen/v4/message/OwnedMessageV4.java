/*
 * Maps owned_message_table through ORMLite by extending ReceivedMessageV4, so the full constructor
 * passes the user-message fields plus return-receipt nonce, key and engine message identifier
 * upward and keeps only the ephemeral link and status here. Status has a single constant and no
 * setter, so it is fixed once the object is built or loaded. areContentTheSame chains to the
 * parent comparison and adds the two local fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.LocationV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality.OwnedMessageEphemeralInfoV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageV4.TABLE_NAME)
public class OwnedMessageV4 extends ReceivedMessageV4<OwnedMessageV4> implements Table {

	/**
	 * Kept as an enum with one constant so the status column holds a name like the outbound table
	 * does; adding constants does not change how existing rows are read.
	 */
	public enum Status implements IComparable<Status> {
		SENT,
	}

	public static final String TABLE_NAME = "owned_message_table";

	private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
	/**
	 * The boolean is true for the nullable ephemeral link and false for the NOT NULL status
	 * column.
	 */
	public static final Column.ForeignColumn<OwnedMessageV4, OwnedMessageEphemeralInfoV4> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);
	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<OwnedMessageV4, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);


	/**
	 * No UNIQUE constraint, so many owned messages may point at the same ephemeral-info row;
	 * deleting that row sets this column to null and leaves the message.
	 */
	@DatabaseField(columnName = "fk_owned_message_ephemeral_info", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_message_ephemeral_info REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
	protected OwnedMessageEphemeralInfoV4 fkOwnedMessageEphemeralInfo;

	/**
	 * Required by the database, and with no setter the value has to come through the full
	 * constructor or from a loaded row.
	 */
	@DatabaseField(columnName = "status", canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	public OwnedMessageV4() {}

	/**
	 * Leaves status and every inherited field at their defaults, so an object built this way
	 * cannot be saved until status is filled in.
	 */
	public OwnedMessageV4(long genId) {
		super(genId);
	}

	public OwnedMessageV4(long genId, DiscussionV4 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV4 inReplyToMessageRef, LocationV4 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, OwnedMessageEphemeralInfoV4 fkOwnedMessageEphemeralInfo, Status status) {
		super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, inReplyToMessageRef, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier);
		this.fkOwnedMessageEphemeralInfo = fkOwnedMessageEphemeralInfo;
		this.status = status;
	}

	/**
	 * Empty when the ephemeral link is null, either never set or cleared by ON DELETE SET NULL.
	 */
	public Optional<Id<OwnedMessageEphemeralInfoV4>> getOwnedMessageEphemeralInfoId() {
		return Optional.ofNullable(fkOwnedMessageEphemeralInfo)
				.map(AbstractTableGenerated::getItemId);
	}

	public Status getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return String.format("OwnedMessage[%s]", getItemId());
	}

	/**
	 * The parent comparison covers the received-message fields; only the ephemeral link and the
	 * single-valued status are checked here.
	 */
	@Override
	public boolean areContentTheSame(Object other) {
		if (!equals(other))
			return false;
		OwnedMessageV4 casted = getClazz().cast(other);
		return super.areContentTheSame(other)
				&& Objects.equals(this.fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo)
				&& this.status == casted.status;
	}

	@Override
	protected Class<OwnedMessageV4> getClazz() {
		return OwnedMessageV4.class;
	}

}
