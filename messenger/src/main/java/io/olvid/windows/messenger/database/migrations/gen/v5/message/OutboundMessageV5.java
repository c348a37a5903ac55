/*
 * ORMLite entity for outbound_message_table in the version 5 schema. The full constructor passes
 * the fields common to user messages up to AbstractUserMessageV5 and keeps only two columns of its
 * own: an optional link to ephemeral info and a non-null status enum. MessageRecipientInfoV5 and
 * MessageRefV5 point at this table through TABLE_NAME. areContentTheSame combines the parent's
 * field comparison with checks of these two fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.LocationV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality.OutboundMessageEphemeralInfoV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = OutboundMessageV5.TABLE_NAME)
public class OutboundMessageV5 extends AbstractUserMessageV5<OutboundMessageV5>
		implements Table {

	/**
	 * Both MessageRecipientInfoV5 and MessageRefV5 use this constant in their REFERENCES clauses,
	 * so renaming the table changes all of them together.
	 */
	public final static String TABLE_NAME = "outbound_message_table";


	/**
	 * ORMLite uses this no-argument constructor to create instances while reading rows.
	 */
	public OutboundMessageV5() {
	}


	public OutboundMessageV5(long genId) {
		super(genId);
	}


	/**
	 * Every argument except the last two goes to the parent, which holds the columns shared by
	 * message types. Only the ephemeral info and the status are stored here.
	 */
	public OutboundMessageV5(long genId, DiscussionV5 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV5 replyTo, LocationV5 location, WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, EditionStatus editionStatus, boolean forwarded, OutboundMessageEphemeralInfoV5 outboundMessageEphemeralInfo, Status status) {
		super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded);
		this.fkOutboundMessageEphemeralInfo = outboundMessageEphemeralInfo;
		this.status = status;
	}


	@Override
	protected Class<OutboundMessageV5> getClazz() {
		return OutboundMessageV5.class;
	}


	// region fk_outbound_message_ephemeral_info

	private static final String FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_outbound_message_ephemeral_info";
	public static final Column.ForeignColumn<OutboundMessageV5, OutboundMessageEphemeralInfoV5> FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO =
			new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

	/**
	 * When the ephemeral info row is deleted, this link is set to NULL. The column has no UNIQUE
	 * constraint, unlike the message links in MessageRefV5.
	 */
	@DatabaseField(columnName = FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG " + "CONSTRAINT " + FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES " + "outbound_message_ephemeral_info_table" + "(" + "gen_id" + ") ON DELETE SET NULL")
	protected OutboundMessageEphemeralInfoV5 fkOutboundMessageEphemeralInfo;

	/**
	 * An unset link returns empty; otherwise the ephemeral info's id is returned.
	 */
	public Optional<Id<OutboundMessageEphemeralInfoV5>> getOutboundMessageEphemeralInfoId() {
		return Optional.ofNullable(fkOutboundMessageEphemeralInfo)
				.map(AbstractTableGenerated::getItemId);
	}

	// endregion


	// region status

	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<OutboundMessageV5, Status> STATUS =
			new Column.ObjectColumn<>(STATUS_NAME, false);

	/**
	 * ENUM_NAME stores the constant's name as text. Renaming a constant therefore leaves existing
	 * rows holding a name that no longer matches, while reordering the constants changes no stored
	 * data.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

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

	public Status getStatus() {
		return status;
	}

	/**
	 * Null is accepted here, but the column is NOT NULL, so status must be non-null before the row
	 * is written.
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	// endregion


	@Override
	public String toString() {
		return String.format("OutboundMessage" + "[%s]", this.getItemId());
	}


	/**
	 * A false result from equals ends the check. Next comes the parent's comparison of the shared
	 * fields, then the ephemeral link with Objects.equals and the status with ==, which holds
	 * because enum constants are singletons.
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) {
			return false;
		}

		var casted = getClazz().cast(obj);

		return super.areContentTheSame(obj)
		       && Objects.equals(this.fkOutboundMessageEphemeralInfo, casted.fkOutboundMessageEphemeralInfo)
		       && this.status == casted.status;
	}
}
