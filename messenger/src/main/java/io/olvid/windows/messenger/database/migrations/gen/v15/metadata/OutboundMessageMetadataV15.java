/*
 * Maps outbound_message_metadata_table for schema version 15, where each row records one event of
 * a given Kind about a single outbound message, at the timestamp held in the base class. This
 * class adds the message and the kind, while the timestamp and deleter come from the base class.
 * areContentTheSame runs the base check and then compares the message and the kind. Kind values
 * are written to the database by their constant names.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.OutboundMessageV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@SuppressWarnings("unused")
@DatabaseTable(tableName = OutboundMessageMetadataV15.TABLE_NAME)
public class OutboundMessageMetadataV15 extends AbstractMessageMetadataV15<OutboundMessageMetadataV15> implements Table {
	public final static String TABLE_NAME = "outbound_message_metadata_table";

	private final static String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<OutboundMessageMetadataV15, OutboundMessageV15> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	private final static String KIND_NAME = "kind";
	public static final Column.ObjectColumn<OutboundMessageMetadataV15, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

	/**
	 * NOT NULL with ON DELETE CASCADE: each row must reference a message, and deleting that
	 * outbound_message_table row also deletes its metadata rows.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV15 fkMessage;
	@DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Kind kind;

	// stored by name (ENUM_NAME)
	public enum Kind implements IComparable<Kind> {
		WIPED,
		EDITED,
		REMOTE_DELETED,
		UNDELIVERED,
		LOCATION_SHARING_LATEST_UPDATE,
		LOCATION_SHARING_END,
	}

	public OutboundMessageMetadataV15() {
		super();
	}

	/**
	 * Sets only the id; fkMessage and kind stay null, so calling getMessageId on such an object
	 * throws NullPointerException.
	 */
	public OutboundMessageMetadataV15(long genId) {
		super(genId);
	}

	public OutboundMessageMetadataV15(long genId, long timestamp, IdentityRefV15 deleter, OutboundMessageV15 message, Kind kind) {
		super(genId, timestamp, deleter);
		this.fkMessage = message;
		this.kind = kind;
	}

	/**
	 * Takes the id from the referenced message object, so it needs fkMessage to be set; rows
	 * loaded from the table always have it, because the column is NOT NULL.
	 */
	public Id<OutboundMessageV15> getMessageId() {
		return fkMessage.getItemId();
	}

	public Kind getKind() {
		return kind;
	}

	@Override
	public String toString() {
		return String.format("OutboundMessageMetadata[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) {
			return false;
		}
		OutboundMessageMetadataV15 casted = getClazz().cast(obj);
		return super.areContentTheSame(obj)
				&& Objects.equals(fkMessage, casted.fkMessage)
				&& kind == casted.kind;
	}

	@Override
	protected Class<OutboundMessageMetadataV15> getClazz() {
		return OutboundMessageMetadataV15.class;
	}
}
