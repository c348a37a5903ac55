/*
 * Maps the inbound_message_table row for a message received from a contact, adding to the
 * received-message columns an optional ephemeral-info link, a required sender, a read status and a
 * boxed flag. The long constructor hands its first twenty-one arguments up the ReceivedMessageV7
 * chain and keeps the last four. areContentTheSame compares the inherited columns first and then
 * these four, casting through getClazz, which returns this class.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.ContactRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.LocationV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.ephemerality.InboundMessageEphemeralInfoV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = InboundMessageV7.TABLE_NAME)
public class InboundMessageV7 extends ReceivedMessageV7<InboundMessageV7> implements Table {

	// tableName 
	public static final String TABLE_NAME = "inbound_message_table";

	// column names constants 

    private static final String FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME = "fk_inbound_message_ephemeral_info";
    /**
     * The ephemeral-info link is nullable with ON DELETE SET NULL, so deleting the referenced info
     * row keeps the message and makes getInboundMessageEphemeralInfoId return empty.
     */
    public static final Column.ForeignColumn<InboundMessageV7, InboundMessageEphemeralInfoV7> FK_INBOUND_MESSAGE_EPHEMERAL_INFO = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_EPHEMERAL_INFO_NAME, true);

    private static final String FK_SENDER_NAME = "fk_sender";
    /**
     * The sender column is declared NOT NULL referencing contact_ref_table, so a row cannot be
     * stored without a sender.
     */
    public static final Column.ForeignColumn<InboundMessageV7, ContactRefV7> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    private static final String STATUS_NAME = "status";
    /**
     * Status is stored by constant name in an indexed column, so queries filtering on UNREAD or
     * READ can use the index; renaming a constant leaves existing rows with a name that no longer
     * matches.
     */
    public static final Column.ObjectColumn<InboundMessageV7, Status> STATUS = new Column.ObjectColumn<>(STATUS_NAME, false);

    private static final String BOXED_NAME = "boxed";
    /**
     * boxed is a primitive with no nullability flag and reads false until set.
     */
    public static final Column.booleanColumn<InboundMessageV7> BOXED = new Column.booleanColumn<>(BOXED_NAME);


	// column fields 

	@DatabaseField(columnName = "fk_inbound_message_ephemeral_info", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_inbound_message_ephemeral_info REFERENCES inbound_message_ephemeral_info_table(gen_id) ON DELETE SET NULL")
	protected InboundMessageEphemeralInfoV7 fkInboundMessageEphemeralInfo;

	@DatabaseField(columnName = "fk_sender", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES contact_ref_table(gen_id)")
	protected ContactRefV7 fkSender;

	@DatabaseField(columnName = "status", index = true, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Status status;

	@DatabaseField(columnName = "boxed", dataType = DataType.BOOLEAN)
	protected boolean boxed;



	// local enums 

    public enum Status implements IComparable<Status> {

		UNREAD,

		READ,

	}


	// constructors 

	public InboundMessageV7() {
		super();
	}

	public InboundMessageV7(long genId) {
		super(genId);
	}

	/**
	 * Arguments follow the superclass order, then returnReceiptNonce, returnReceiptKey,
	 * engineMessageIdentifier and missedMessageCount, then this class's four fields; swapping two
	 * same-typed arguments, such as the byte arrays, still compiles but stores wrong data.
	 */
	public InboundMessageV7(long genId, DiscussionV7 fkDiscussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRefV7 replyTo, LocationV7 location, AbstractUserMessageV7.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageV7.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageV7.EditionStatus editionStatus, boolean forwarded, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, InboundMessageEphemeralInfoV7 fkInboundMessageEphemeralInfo, ContactRefV7 fkSender, Status status, boolean boxed) {
		super(genId, fkDiscussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount);
		this.fkInboundMessageEphemeralInfo = fkInboundMessageEphemeralInfo;
		this.fkSender = fkSender;
		this.status = status;
		this.boxed = boxed;
	}


	// getters / setters 

	public Optional<Id<InboundMessageEphemeralInfoV7>> getInboundMessageEphemeralInfoId() { return Optional.ofNullable(this.fkInboundMessageEphemeralInfo).map(AbstractTableGenerated::getItemId); }

	/**
	 * No null check: a row loaded from the table always has a sender because of NOT NULL, but an
	 * instance built with a null fkSender or through the genId-only constructor throws
	 * NullPointerException here.
	 */
	public Id<ContactRefV7> getSenderId() { return this.fkSender.getItemId(); }

	public Status getStatus() {
		return this.status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public boolean isBoxed() {
		return this.boxed;
	}

	public void setBoxed(boolean boxed) {
		this.boxed = boxed;
	}



    // Object toString method 
 	@Override
    public String toString() {
        return String.format("InboundMessage[%s]", this.getItemId());
    }

	// Table areContentTheSame method
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		// Reached only after equals succeeds, so the cast to InboundMessageV7 cannot fail; the
		// four fields below are compared after the inherited ones.
		InboundMessageV7 casted = getClazz().cast(obj);
		// it is safe to cast the equality-checked in equals(obj) object
		return super.areContentTheSame(obj) && 
			Objects.equals(this.fkInboundMessageEphemeralInfo, casted.fkInboundMessageEphemeralInfo)
			&& Objects.equals(this.fkSender, casted.fkSender)
			&& (this.status == casted.status)
			&& (this.boxed == casted.boxed);
		}

	// clazz contextualized protected abstract class getter
	@Override
	protected Class<InboundMessageV7> getClazz() {
		// areContentTheSame in this class and its superclasses casts through this value, so it
		// must name this exact class.
		return InboundMessageV7.class;
	}

}
