/*
 * ORMLite entity for inbound_message_table that adds to the received-message columns a link to
 * ephemeral info, the sending contact, a read status and a boxed flag. The long constructor passes
 * every inherited value to ReceivedMessageV2 and then sets these four fields. getClazz supplies
 * the class that the inherited areContentTheSame uses for its cast, and this class's own
 * areContentTheSame adds its four columns to the inherited comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.ContactRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.LocationV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality.InboundMessageEphemeralInfoV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageV2.TABLE_NAME)
public class InboundMessageV2 extends ReceivedMessageV2<InboundMessageV2> implements Table {

	public static final String TABLE_NAME = "inbound_message_table";

	public enum Status implements IComparable<Status> {
		/**
		 * Stored by constant name (ENUM_NAME), so UNREAD and READ must keep their spelling for
		 * existing rows to load.
		 */
		UNREAD,
		READ,
	}

	// region Columns Definition

	private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
	public static final Column.ForeignColumn<InboundMessageV2, InboundMessageEphemeralInfoV2> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);
	/**
	 * Nullable with ON DELETE SET NULL: deleting the ephemeral info row keeps the message and
	 * makes getInboundMessageEphemeralInfoId return empty.
	 */
	@DatabaseField(columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME + " REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
	protected InboundMessageEphemeralInfoV2 fkInboundMessageEphemeralInfo;


	private static final String FK_SENDER_NAME = "fk_sender";
	public static final Column.ForeignColumn<InboundMessageV2, ContactRefV2> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
	/**
	 * NOT NULL and, unlike the other foreign keys in these tables, without an ON DELETE clause; a
	 * stored row therefore always has a sender for getSenderId to read.
	 */
	@DatabaseField(columnName = FK_SENDER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES contact_ref_table(gen_id)")
	protected ContactRefV2 fkSender;


	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<InboundMessageV2, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;


	private static final String BOXED_NAME = "boxed";
	public static final Column.booleanColumn<InboundMessageV2> BOXED = new Column.booleanColumn<>(BOXED_NAME);
	/**
	 * Primitive boolean that starts false; setBoxed is the only setter this class adds for its own
	 * columns.
	 */
	@DatabaseField(columnName = BOXED_NAME, dataType = DataType.BOOLEAN)
	protected boolean boxed;

	// endregion

	// region Ormlite compulsory constructors

	public InboundMessageV2() {
		super();
	}

	public InboundMessageV2(long genId) {
		super(genId);
	}

	public InboundMessageV2(long genId,
		DiscussionV2 discussion, long senderSequenceNumber, double sortIndex, long timestamp,
		String body,
		io.olvid.windows.messenger.database.migrations.gen.v2.message.MessageRefV2 replyTo,
		LocationV2 location,
		AbstractUserMessageV2.WipeStatus wipeStatus,
		UUID senderThreadIdentifier,
		int totalAttachmentCount,
		int imageCount,
		AbstractUserMessageV2.LinkPreviewKind linkPreviewKind,
		String linkPreviewDescription,
		Double linkPreviewImageWidth,
		AbstractUserMessageV2.EditionStatus editionStatus,
		boolean forwarded,
		byte[] returnReceiptNonce,
		byte[] returnReceiptKey,
		byte[] engineMessageIdentifier,
		InboundMessageEphemeralInfoV2 inboundMessageEphemeralInfo,
		ContactRefV2 sender,
		Status status,
		boolean boxed
	) {
		// Everything except the four inbound-only values goes to ReceivedMessageV2: the first
		// seventeen match AbstractUserMessageV2's constructor, and the three byte arrays follow
		// them.
		super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus,
			senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier);
		this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
		this.fkSender = sender;
		this.status = status;
		this.boxed = boxed;
	}

	// endregion

	// region Getters/Setters

	public Optional<Id<InboundMessageEphemeralInfoV2>> getInboundMessageEphemeralInfoId() {
		return Optional.ofNullable(fkInboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId);
	}

	public Id<ContactRefV2> getSenderId() {
		// Dereferences fkSender without a check, so the entity must have its sender set, as stored
		// rows do because of NOT NULL; an entity from the no-argument or id-only constructor
		// throws NullPointerException here until filled.
		return fkSender.getItemId();
	}

	public Status getStatus() {
		return status;
	}

	public boolean isBoxed() {
		return boxed;
	}

	public void setBoxed(boolean boxed) {
		this.boxed = boxed;
	}

	// endregion

	// region String representation

	@Override
	public String toString() {
		return String.format("InboundMessage[%s]", getItemId());
	}

	// endregion

	// region Has modified method

	@Override
	public boolean areContentTheSame(Object obj) {
		// Same guard as the parent classes: objects that equals rejects return false before the
		// cast.
		if (!this.equals(obj)) {
			return false;
		}
		InboundMessageV2 casted = getClazz().cast(obj);
		// The two foreign entities are compared with Objects.equals and status with ==, after all
		// inherited columns have matched.
		return super.areContentTheSame(obj)
			&& Objects.equals(fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo)
			&& Objects.equals(fkSender, casted.fkSender)
			&& status == casted.status
			&& boxed == casted.boxed;
	}

	// endregion

	@Override
	protected Class<InboundMessageV2> getClazz() {
		// Must return this exact class: the inherited areContentTheSame casts the compared object
		// with it, and a different class would make that cast throw ClassCastException.
		return InboundMessageV2.class;
	}
}
