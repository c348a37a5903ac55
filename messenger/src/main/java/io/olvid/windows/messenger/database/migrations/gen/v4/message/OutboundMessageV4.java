/*
 * Maps outbound_message_table through ORMLite, adding to the shared user-message fields of
 * AbstractUserMessageV4 a nullable link to ephemeral settings and a required delivery status. The
 * full constructor passes the common fields to the parent and sets only the two fields declared
 * here. Status is the one field with a setter, and areContentTheSame extends the parent's
 * comparison with the two added fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.LocationV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality.OutboundMessageEphemeralInfoV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OutboundMessageV4.TABLE_NAME)
public class OutboundMessageV4 extends AbstractUserMessageV4<OutboundMessageV4> implements Table {

	/**
	 * Stored by constant name, not by position, so reordering constants leaves existing rows
	 * readable while renaming or removing one breaks reading rows that hold the old name.
	 */
	public enum Status implements IComparable<Status> {
		FAILED,
		UNDELIVERED,
		NO_CONTACT_RECIPIENTS,

		DRAFT,
		UNPROCESSED,
		PROCESSING,
		SENT,

		DELIVERED,

		DELIVERED_AND_READ,

		PARTIALLY_DELIVERED_NOT_READ,
		PARTIALLY_DELIVERED_PARTIALLY_READ,

		FULLY_DELIVERED_NOT_READ,
		FULLY_DELIVERED_PARTIALLY_READ,
		FULLY_DELIVERED_FULLY_READ,
	}

	public static final String TABLE_NAME = "outbound_message_table";

	private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
	/**
	 * true here matches the nullable ephemeral link, false on STATUS matches the NOT NULL status
	 * column.
	 */
	public static final Column.ForeignColumn<OutboundMessageV4, OutboundMessageEphemeralInfoV4> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<OutboundMessageV4, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);


	/**
	 * Unlike the message links in message_ref_table this column has no UNIQUE constraint, so
	 * several outbound messages may share one ephemeral-info row; deleting that row sets this
	 * column to null instead of removing the message.
	 */
	@DatabaseField(columnName = "fk_outbound_message_ephemeral_info", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_outbound_message_ephemeral_info REFERENCES outbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
	protected OutboundMessageEphemeralInfoV4 fkOutboundMessageEphemeralInfo;

	/**
	 * canBeNull = false makes ORMLite reject a save while status is null, so the full constructor
	 * or setStatus must supply one first.
	 */
	@DatabaseField(columnName = "status", canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	public OutboundMessageV4() {}

	/**
	 * Only the row id is set; status stays null until assigned, which must happen before the row
	 * is written.
	 */
	public OutboundMessageV4(long genId) {
		super(genId);
	}

	public OutboundMessageV4(long genId, DiscussionV4 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV4 inReplyToMessageRef, LocationV4 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, OutboundMessageEphemeralInfoV4 fkOutboundMessageEphemeralInfo, Status status) {
		super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, inReplyToMessageRef, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);
		this.fkOutboundMessageEphemeralInfo = fkOutboundMessageEphemeralInfo;
		this.status = status;
	}

	/**
	 * Empty when no ephemeral settings are linked or when the linked row was deleted and the
	 * column was cleared.
	 */
	public Optional<Id<OutboundMessageEphemeralInfoV4>> getOutboundMessageEphemeralInfoId() {
		return Optional.ofNullable(fkOutboundMessageEphemeralInfo)
				.map(AbstractTableGenerated::getItemId);
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return String.format("OutboundMessage[%s]", getItemId());
	}

	/**
	 * Stops early when equals fails, lets the parent compare the inherited fields, then checks the
	 * ephemeral link with Objects.equals and the enum status by reference, which is exact because
	 * enum constants are singletons.
	 */
	@Override
	public boolean areContentTheSame(Object other) {
		if (!equals(other))
			return false;
		OutboundMessageV4 casted = getClazz().cast(other);
		return super.areContentTheSame(other)
				&& Objects.equals(this.fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo)
				&& this.status == casted.status;
	}

	@Override
	protected Class<OutboundMessageV4> getClazz() {
		return OutboundMessageV4.class;
	}

}
