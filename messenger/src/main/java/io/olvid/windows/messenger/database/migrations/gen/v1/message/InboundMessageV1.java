/*
 * Maps a row of inbound_message_table for ORMLite. On top of the fields handled by
 * ReceivedMessageV1, it adds an optional ephemeral-info link, a required sender link, a read
 * status and a boxed flag. The long constructor hands the shared message fields to the parent
 * constructor and sets only the four local ones. areContentTheSame likewise leaves the shared
 * fields to the parent before comparing its own. Foreign links are held as ORMLite foreign objects
 * and are exposed only as Id values through getItemId.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.ContactRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.LocationV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ephemerality.InboundMessageEphemeralInfoV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageV1.TABLE_NAME)
public class InboundMessageV1 extends ReceivedMessageV1<InboundMessageV1> implements Table {
	public static final String TABLE_NAME = "inbound_message_table";

	private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
	/**
	 * The boolean passed to each column descriptor is true here and false for FK_SENDER and
	 * STATUS, which matches whether the column definition below accepts null.
	 */
	public static final Column.ForeignColumn<InboundMessageV1, InboundMessageEphemeralInfoV1> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

	private static final String FK_SENDER_NAME = "fk_sender";
	public static final Column.ForeignColumn<InboundMessageV1, ContactRefV1> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

	private static final String STATUS_NAME = "status";
	public static final Column.ObjectColumn<InboundMessageV1, InboundMessageV1.Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

	private static final String BOXED_NAME = "boxed";
	public static final Column.booleanColumn<InboundMessageV1> BOXED = new Column.booleanColumn<>(BOXED_NAME);

	/**
	 * ON DELETE SET NULL lets the ephemeral-info row be deleted while the message survives with an
	 * empty link, which is why its getter returns an Optional.
	 */
	@DatabaseField(columnName = FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_inbound_message_ephemeral_info REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
	protected InboundMessageEphemeralInfoV1 fkInboundMessageEphemeralInfo;

	/**
	 * NOT NULL with no ON DELETE action declared, so every row must point at an existing
	 * contact_ref_table row.
	 */
	@DatabaseField(columnName = FK_SENDER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id)")
	protected ContactRefV1 fkSender;

	/**
	 * ENUM_NAME stores the constant's name as text, so renaming UNREAD or READ would leave
	 * existing rows holding a name that no longer maps to a constant.
	 */
	@DatabaseField(columnName = STATUS_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected InboundMessageV1.Status status;

	@DatabaseField(columnName = BOXED_NAME, dataType = DataType.BOOLEAN)
	protected boolean boxed;



	/**
	 * No-argument constructor used by ORMLite, which fills the fields when loading a row.
	 */
	public InboundMessageV1() {
		super();
	}

	public InboundMessageV1(long genId) {
		super(genId);
	}

	public InboundMessageV1(long genId, DiscussionV1 discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV1 replyTo, LocationV1 location, AbstractUserMessageV1.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, int wipedAttachmentCount, AbstractUserMessageV1.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, InboundMessageEphemeralInfoV1 inboundMessageEphemeralInfo, ContactRefV1 sender, InboundMessageV1.Status status, boolean boxed) {
		super(genId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, wipedAttachmentCount, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier);
		this.fkInboundMessageEphemeralInfo = inboundMessageEphemeralInfo;
		this.fkSender = sender;
		this.status = status;
		this.boxed = boxed;
	}

	/**
	 * Maps a null link to Optional.empty() rather than throwing, since this column can hold null.
	 */
	public Optional<Id<InboundMessageEphemeralInfoV1>> getInboundMessageEphemeralInfoId() { return Optional.ofNullable(this.fkInboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId); }

	/**
	 * Dereferences the sender without a check and relies on the NOT NULL column; an instance built
	 * with a null sender throws NullPointerException here.
	 */
	public Id<ContactRefV1> getSenderId() { return this.fkSender.getItemId(); }

	public InboundMessageV1.Status getStatus() {
		return status;
	}

	public boolean isBoxed() {
		return boxed;
	}

	public void setBoxed(boolean boxed) {
		this.boxed = boxed;
	}


	@Override
	public String toString() {
		return String.format("InboundMessage[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Only an object that passes equals goes on to the cast and the field comparison; anything
		// else returns false at once.
		if (!this.equals(obj)) {
			return false;
		}
		InboundMessageV1 casted = this.getClazz().cast(obj);
		// Parent fields are checked first through super, foreign links compare with their own
		// equals, and status uses == since enum constants are singletons.
		return super.areContentTheSame(obj) && Objects.equals(this.fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo) && Objects.equals(this.fkSender, casted.fkSender) && this.status == casted.status && this.boxed == casted.boxed;
	}

	@Override
	protected Class<InboundMessageV1> getClazz() { return InboundMessageV1.class; }

	/**
	 * Persisted by constant name through the STATUS column, so the names are part of the stored
	 * format.
	 */
	public enum Status implements IComparable<InboundMessageV1.Status> {
		UNREAD,
		READ,
	}
}
