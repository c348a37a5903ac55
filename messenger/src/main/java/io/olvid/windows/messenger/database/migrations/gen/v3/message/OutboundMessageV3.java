/*
 * Maps a row of the version 3 outbound message table. It adds two columns to those inherited from
 * AbstractUserMessageV3: an optional link to an ephemeral info row and a required status. The full
 * constructor forwards the shared message fields to the superclass and sets the two local ones.
 * areContentTheSame chains the superclass comparison with checks of those two fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.LocationV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.ephemerality.OutboundMessageEphemeralInfoV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@SuppressWarnings("Duplicates")
@DatabaseTable(tableName = OutboundMessageV3.TABLE_NAME)
public class OutboundMessageV3 extends AbstractUserMessageV3<OutboundMessageV3> implements Table {
	public static final String TABLE_NAME = "outbound_message_table";

	private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
	public static final Column.ForeignColumn<OutboundMessageV3, OutboundMessageEphemeralInfoV3> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<OutboundMessageV3, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);



	/**
	 * The column has no UNIQUE constraint, so several messages may share one ephemeral info row;
	 * deleting that row sets this column to null, and getOutboundMessageEphemeralInfoId then
	 * returns empty.
	 */
	@DatabaseField(columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
	protected OutboundMessageEphemeralInfoV3 fkOutboundMessageEphemeralInfo;

	/**
	 * Stored as the constant's name rather than its ordinal, so reordering Status leaves stored
	 * rows readable, while renaming a constant would no longer match rows saved under the old
	 * name.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	public OutboundMessageV3() {
	}

	public OutboundMessageV3(long gen_id) {
		super(gen_id);
	}

	/**
	 * The first seventeen arguments go to the superclass unchanged and in the same order.
	 */
	public OutboundMessageV3(long gen_id, DiscussionV3 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV3 fkReplyTo, LocationV3 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, OutboundMessageEphemeralInfoV3 fkOutboundMessageEphemeralInfo, Status status) {
		super(gen_id, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, fkReplyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);
		this.fkOutboundMessageEphemeralInfo = fkOutboundMessageEphemeralInfo;
		this.status = status;
	}

	public Optional<Id<OutboundMessageEphemeralInfoV3>> getOutboundMessageEphemeralInfoId() {
		return Optional.ofNullable(fkOutboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Only changes the field in memory; the stored row is not touched here.
	 */
	public void setStatus(Status status) {
		this.status = status;
	}





	public enum Status implements IComparable<Status> {
		FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT, UNPROCESSED, PROCESSING, SENT, DELIVERED, READ
	}


	@Override
	public String toString() {
		return String.format("OutboundMessage[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object that) {
		if (!equals(that)) return false;
		OutboundMessageV3 casted = getClazz().cast(that);

		// Status is compared with == because each enum constant is a single instance; the
		// ephemeral info link is compared through its own equals.
		return super.areContentTheSame(that) &&
		       Objects.equals(fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo) &&
		       status == casted.status;
	}

	@Override
	protected Class<OutboundMessageV3> getClazz() {
		return OutboundMessageV3.class;
	}
}
