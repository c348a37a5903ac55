/*
 * Maps rows of outbound_message_metadata_table onto the shared base. Each row ties one outbound
 * Kind value to a single outbound_message_table row, next to the inherited timestamp and optional
 * deleter. Instances come either from ORMLite through the no-argument constructor or from the
 * five-argument constructor. areContentTheSame checks equality first, then base fields, then
 * message link and kind.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.OutboundMessageV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@SuppressWarnings("unused")
@DatabaseTable(tableName = OutboundMessageMetadataV9.TABLE_NAME)
public class OutboundMessageMetadataV9 extends AbstractMessageMetadataV9<OutboundMessageMetadataV9> implements Table {

    // region Table Name

	public static final String TABLE_NAME = "outbound_message_metadata_table";

	// endregion

	// region Enum Kind

	@SuppressWarnings("WeakerAccess")
	public enum Kind implements IComparable<OutboundMessageMetadataV9.Kind> {
		/**
		 * Stored as the constant's name, so renaming a constant breaks matching against rows
		 * already written, while adding or reordering constants does not change stored values.
		 */
		WIPED,
		EDITED,
		REMOTE_DELETED,
		UNDELIVERED,
		LOCATION_SHARING_LATEST_UPDATE,
		LOCATION_SHARING_END,
	}

	// endregion

	// region Columns

	private final static String FK_MESSAGE_NAME = "fk_message";
	/**
	 * Same column name, fk_message, as the other metadata tables, but typed to OutboundMessageV9
	 * so queries built from it target only this table.
	 */
	public final static Column.ForeignColumn<OutboundMessageMetadataV9, OutboundMessageV9> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	/**
	 * Deleting the referenced outbound message removes this metadata row via ON DELETE CASCADE;
	 * the index serves lookups by message.
	 */
	@SuppressWarnings("WeakerAccess")
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV9 fkMessage;

	private static final String KIND_NAME = "kind";
	public final static Column.ObjectColumn<OutboundMessageMetadataV9, OutboundMessageMetadataV9.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);
	/**
	 * Written as the enum name and declared canBeNull = false, so a row without a kind cannot be
	 * stored.
	 */
	@SuppressWarnings("WeakerAccess")
	@DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected OutboundMessageMetadataV9.Kind kind;

	// endregion

	// region Constructors

	@SuppressWarnings("unused")
	public OutboundMessageMetadataV9() {
	}

	@SuppressWarnings("unused")
	public OutboundMessageMetadataV9(long genId) {
	    super(genId);
	}

	/**
	 * Hands genId, timestamp and the possibly null deleter to the base class before storing the
	 * message link and kind.
	 */
	public OutboundMessageMetadataV9(long genId, long timestamp, IdentityRefV9 deleter, OutboundMessageV9 message, OutboundMessageMetadataV9.Kind kind) {
	    super(genId, timestamp, deleter);
	    this.fkMessage = message;
	    this.kind = kind;
	}

	// endregion

	// region Getters

	@SuppressWarnings("unused")
	public Id<OutboundMessageV9> getMessageId() {
		// Needs fkMessage to be non-null; a freshly constructed instance without a message throws
		// NullPointerException here.
		return fkMessage.getItemId();
	}

	public OutboundMessageMetadataV9.Kind getKind() {
		return kind;
	}

	// endregion

	// region toString

	@Override
	public String toString() {
		return String.format("OutboundMessageMetadata[%s]", this.getItemId());
	}

	// endregion

	// region areContentTheSame

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj))
			return false;

		OutboundMessageMetadataV9 casted = getClazz().cast(obj);
		// Evaluation stops at the first mismatch: base fields, then the message link through
		// Objects.equals, where two nulls count as equal, then kind by identity.
		return super.areContentTheSame(obj) && Objects.equals(fkMessage, casted.fkMessage) && kind == casted.kind;
	}

	// endregion

	@Override
	protected Class<OutboundMessageMetadataV9> getClazz() {
		// The base class uses this value to cast the compared object in areContentTheSame.
		return OutboundMessageMetadataV9.class;
	}

}
