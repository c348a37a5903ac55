/*
 * Maps one row of outbound_message_metadata_table: a timestamped event of a given Kind, with an
 * optional deleter, tied to exactly one outbound message. The shared timestamp and deleter columns
 * come from the base class. This class adds the mandatory message foreign key and the kind, and
 * widens areContentTheSame to include both. ORMLite relies on the empty constructor and fills the
 * annotated fields directly.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OutboundMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

/**
 * This table saves the metadata that are relevant for outbound messages
 */
@DatabaseTable(tableName = OutboundMessageMetadataV10.TABLE_NAME)
public class OutboundMessageMetadataV10 extends AbstractMessageMetadataV10<OutboundMessageMetadataV10> implements Table {

	public static final String TABLE_NAME = "outbound_message_metadata_table";

	// Message
	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<OutboundMessageMetadataV10, OutboundMessageV10> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	// kind
	private static final String KIND_NAME = "kind";
	public static final Column.ObjectColumn<OutboundMessageMetadataV10, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);


	/**
	 * The database enforces that every row has a message. Deleting an outbound message cascades to
	 * delete its metadata rows.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV10 fkMessage;

	/**
	 * Stored as the enum constant's name, not its ordinal. Constant names must stay stable for
	 * rows already written, and null is rejected.
	 */
	@DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Kind kind;


	// Empty constructor because of ORMLite
	public OutboundMessageMetadataV10() {
	}


	/**
	 * Sets only the id. fkMessage and kind remain null, so the object cannot yet be inserted or
	 * have getMessageId called on it.
	 */
	public OutboundMessageMetadataV10(long genId) {
		super(genId);
	}


	public OutboundMessageMetadataV10(long genId, long timestamp, IdentityRefV10 deleter, OutboundMessageV10 message, Kind kind) {
		super(genId, timestamp, deleter);

		this.fkMessage = message;
		this.kind = kind;
	}


	/**
	 * Requires fkMessage to be non-null, as it is after the full constructor or after loading from
	 * the table.
	 */
	public Id<OutboundMessageV10> getMessageId() {
		return this.fkMessage.getItemId();
	}


	public Kind getKind() {
		return this.kind;
	}


	@Override
	public String toString() {
		return String.format("OutboundMessageMetadata[%s]", this.getItemId());
	}


	@Override
	public boolean areContentTheSame(Object obj) {
		// Guards the cast that follows. The base comparison repeats this check.
		if (!this.equals(obj)) {
			return false;
		}

		OutboundMessageMetadataV10 casted = this.getClazz().cast(obj);

		// The message is compared through Objects.equals. The kind uses identity, which is exact
		// for enum constants.
		return super.areContentTheSame(obj)
				&& Objects.equals(this.fkMessage, casted.fkMessage)
				&& this.kind == casted.kind;
	}


	@Override
	protected Class<OutboundMessageMetadataV10> getClazz() {
		return OutboundMessageMetadataV10.class;
	}


	/**
	 * Values are persisted by name through ENUM_NAME, so renaming a constant changes how stored
	 * rows map back.
	 */
	public enum Kind implements IComparable<Kind> {
		WIPED,
		EDITED,
		REMOTE_DELETED,
		UNDELIVERED,
		LOCATION_SHARING_LATEST_UPDATE,
		LOCATION_SHARING_END
	}
}
