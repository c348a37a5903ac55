/*
 * Maps a row of the version 3 owned message table, extending ReceivedMessageV3 with an optional
 * link to an owned ephemeral info row and a required status. Its full constructor passes the
 * shared message fields, plus the return receipt nonce, return receipt key and engine message
 * identifier, to the superclass. areContentTheSame chains the superclass comparison with the two
 * local fields. Unlike the outbound variant, status has no setter here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.LocationV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.ephemerality.OwnedMessageEphemeralInfoV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OwnedMessageV3.TABLE_NAME)
public class OwnedMessageV3 extends ReceivedMessageV3<OwnedMessageV3> implements Table {
	public static final String TABLE_NAME = "owned_message_table";

	private static final String FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME = "fk_owned_message_ephemeral_info";
	public static final Column.ForeignColumn<OwnedMessageV3, OwnedMessageEphemeralInfoV3> FK_OWNED_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, true);

	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<OwnedMessageV3, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

	/**
	 * SENT is the only constant, so it is the only value the status field can hold besides null.
	 */
	public enum Status implements IComparable<Status> {
		SENT
	}

	/**
	 * The column is not unique, so one ephemeral info row may serve several owned messages;
	 * deleting it nulls this column rather than removing the message.
	 */
	@DatabaseField(columnName = FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES owned_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
	protected OwnedMessageEphemeralInfoV3 fkOwnedMessageEphemeralInfo;

	/**
	 * NOT NULL and stored by constant name, so a status must be set before the row is written.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	public OwnedMessageV3() {
	}

	public OwnedMessageV3(long gen_id) {
		super(gen_id);
	}

	/**
	 * Every argument before the ephemeral info link goes to ReceivedMessageV3 in the same order,
	 * twenty in all.
	 */
	public OwnedMessageV3(long gen_id, DiscussionV3 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV3 fkReplyTo, LocationV3 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, OwnedMessageEphemeralInfoV3 fkOwnedMessageEphemeralInfo, Status status) {
		super(gen_id, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, fkReplyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier);
		this.fkOwnedMessageEphemeralInfo = fkOwnedMessageEphemeralInfo;
		this.status = status;
	}

	/**
	 * Empty when no ephemeral info row is linked, or when the linked one was deleted and the
	 * column set to null.
	 */
	public Optional<Id<OwnedMessageEphemeralInfoV3>> getOwnedMessageEphemeralInfoId() {
		return Optional.ofNullable(fkOwnedMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
	}

	public Status getStatus() {
		return status;
	}


	@Override
	public String toString() {
		return String.format("OwnedMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object that) {
		if (!equals(that)) return false;
		OwnedMessageV3 casted = getClazz().cast(that);

		// Status is compared with == because enum constants are single instances; the ephemeral
		// info link is compared through its own equals.
		return super.areContentTheSame(that) &&
		       Objects.equals(fkOwnedMessageEphemeralInfo, casted.fkOwnedMessageEphemeralInfo) &&
		       status == casted.status;
	}

	@Override
	protected Class<OwnedMessageV3> getClazz() {
		return OwnedMessageV3.class;
	}
}
