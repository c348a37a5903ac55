/*
 * Maps the received-message fields that ORMLite stores as three required byte arrays, on top of
 * the fields inherited from AbstractUserMessageV3, for concrete subclasses to bind to their own
 * table. The full constructor passes the shared message fields to the superclass and then sets the
 * three arrays. The getters hand back those same array references. areContentTheSame chains to the
 * superclass comparison and adds content checks on the arrays, casting through the concrete class
 * that each subclass reports via getClazz.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.LocationV3;
import io.olvid.windows.messenger.database.tables.Table;

import java.util.Arrays;
import java.util.UUID;

public abstract class ReceivedMessageV3<T extends ReceivedMessageV3<T>> extends AbstractUserMessageV3<T> implements Table {
	private static final String RETURN_RECEIPT_NONCE_NAME = "return_receipt_nonce";
	/**
	 * Column handle for typed queries; its false flag lines up with canBeNull = false on the
	 * matching field, as with the two handles below.
	 */
	public static final Column.ObjectColumn<ReceivedMessageV3<?>, byte[]> RETURN_RECEIPT_NONCE = new Column.ObjectColumn<>(RETURN_RECEIPT_NONCE_NAME, false);
	private static final String RETURN_RECEIPT_KEY_NAME = "return_receipt_key";
	public static final Column.ObjectColumn<ReceivedMessageV3<?>, byte[]> RETURN_RECEIPT_KEY = new Column.ObjectColumn<>(RETURN_RECEIPT_KEY_NAME, false);
	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<ReceivedMessageV3<?>, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

	/**
	 * canBeNull = false makes ORMLite declare the column NOT NULL, so every persisted row must
	 * supply this array.
	 */
	@DatabaseField(columnName = RETURN_RECEIPT_NONCE_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptNonce;

	@DatabaseField(columnName = RETURN_RECEIPT_KEY_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] returnReceiptKey;

	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;

	/**
	 * No-arg constructor that ORMLite calls through reflection before filling the fields from a
	 * row; nothing calls it directly, hence the suppression.
	 */
	@SuppressWarnings("unused")
	public ReceivedMessageV3() {
		super();
	}

	protected ReceivedMessageV3(long genId) {
		super(genId);
	}

	/**
	 * Arguments are forwarded in the superclass's order. Swapping two same-typed ones, such as
	 * totalAttachmentCount and imageCount (both int), compiles without complaint.
	 */
	protected ReceivedMessageV3(
		long genId,
		DiscussionV3 discussion,
		long senderSequenceNumber,
		double sortIndex,
		long timestamp,
		String body,
		MessageRefV3 replyTo,
		LocationV3 location,
		WipeStatus wipeStatus,
		UUID senderThreadIdentifier,
		int totalAttachmentCount,
		int imageCount,
		LinkPreviewKind linkPreviewKind,
		String linkPreviewDescription,
		Double linkPreviewImageWidth,
		EditionStatus latestEditionStatus,
		boolean forwarded,
		byte[] returnReceiptNonce,
		byte[] returnReceiptKey,
		byte[] engineMessageIdentifier
	) {
		super(
			genId,
			discussion,
			senderSequenceNumber,
			sortIndex,
			timestamp,
			body,
			replyTo,
			location,
			wipeStatus,
			senderThreadIdentifier,
			totalAttachmentCount,
			imageCount,
			linkPreviewKind,
			linkPreviewDescription,
			linkPreviewImageWidth,
			latestEditionStatus,
			forwarded
		);
		this.returnReceiptNonce = returnReceiptNonce;
		this.returnReceiptKey = returnReceiptKey;
		this.engineMessageIdentifier = engineMessageIdentifier;
	}


	/**
	 * Returns the stored array itself, not a copy, so a caller's writes to it reach this entity.
	 */
	public byte[] getReturnReceiptNonce() {
		return returnReceiptNonce;
	}
	public byte[] getReturnReceiptKey() {
		return returnReceiptKey;
	}
	public byte[] getEngineMessageIdentifier() {
		return engineMessageIdentifier;
	}


	@Override
	public String toString() {
		return String.format("ReceivedMessage[%s]", getItemId());
	}

	/**
	 * Returns false unless equals holds first. It then defers to the superclass for the shared
	 * fields and compares the arrays by content: {1,2} and a separate {1,2} match, and two nulls
	 * also count as equal.
	 */
	@Override
	public boolean areContentTheSame(Object other) {
		if (!this.equals(other)) {
			return false;
		}
		// The cast through getClazz yields the subclass type T, which is what lets the other
		// object's protected array fields be read here.
		T otherRef = getClazz().cast(other);
		return super.areContentTheSame(other)
		       && Arrays.equals(this.returnReceiptNonce, otherRef.returnReceiptNonce)
		       && Arrays.equals(this.returnReceiptKey, otherRef.returnReceiptKey)
		       && Arrays.equals(this.engineMessageIdentifier, otherRef.engineMessageIdentifier);
	}
}
