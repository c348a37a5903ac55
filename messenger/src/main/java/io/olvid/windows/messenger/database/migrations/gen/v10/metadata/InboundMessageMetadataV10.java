/*
 * Maps one row of inbound_message_metadata_table: a Kind of event, with a timestamp and an
 * optional deleter, attached to exactly one inbound message. The timestamp and deleter come from
 * the shared base class. This class adds the required message foreign key and the kind, and
 * extends areContentTheSame to cover them. ORMLite creates instances through the no-argument
 * constructor and fills the annotated fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.InboundMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

/**
 * This table saves the metadata that are relevant for inbound messages
 */
@DatabaseTable(tableName = InboundMessageMetadataV10.TABLE_NAME)
public class InboundMessageMetadataV10 extends AbstractMessageMetadataV10<InboundMessageMetadataV10> implements Table {

	public static final String TABLE_NAME = "inbound_message_metadata_table";

	// Message
	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<InboundMessageMetadataV10, InboundMessageV10> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	// kind
	private static final String KIND_NAME = "kind";
	public static final Column.ObjectColumn<InboundMessageMetadataV10, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);


	/**
	 * NOT NULL means a row cannot be stored without its message. ON DELETE CASCADE means deleting
	 * an inbound message deletes all of its metadata rows.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
	protected InboundMessageV10 fkMessage;

	/**
	 * ENUM_NAME stores the constant's name as text. Renaming a Kind constant therefore breaks
	 * reading rows already stored, while reordering constants does not matter.
	 */
	@DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Kind kind;


	// Empty constructor because of ORMLite
	public InboundMessageMetadataV10() {
	}


	/**
	 * Leaves fkMessage and kind null. Both must be set before the row can satisfy its NOT NULL
	 * constraints or getMessageId can be called.
	 */
	public InboundMessageMetadataV10(long genId) {
		super(genId);
	}


	public InboundMessageMetadataV10(long genId, long timestamp, IdentityRefV10 deleter, InboundMessageV10 message, Kind kind) {
		super(genId, timestamp, deleter);

		this.fkMessage = message;
		this.kind = kind;
	}


	/**
	 * Dereferences fkMessage, so the message must be set, either by the full constructor or by
	 * ORMLite when loading.
	 */
	public Id<InboundMessageV10> getMessageId() {
		return this.fkMessage.getItemId();
	}


	public Kind getKind() {
		return this.kind;
	}


	@Override
	public String toString() {
		return String.format("InboundMessageMetadata[%s]", this.getItemId());
	}


	@Override
	public boolean areContentTheSame(Object obj) {
		// Must run before the cast below, so the cast only sees an object that already passed
		// equals.
		if (!this.equals(obj)) {
			return false;
		}

		InboundMessageMetadataV10 casted = this.getClazz().cast(obj);

		// super checks timestamp and deleter. The kind is compared with == because each enum
		// constant is a single instance.
		return super.areContentTheSame(obj)
				&& Objects.equals(this.fkMessage, casted.fkMessage)
				&& this.kind == casted.kind;
	}


	@Override
	protected Class<InboundMessageMetadataV10> getClazz() {
		return InboundMessageMetadataV10.class;
	}


	/**
	 * Stored by name, so adding constants is harmless, but renaming or removing one affects
	 * existing rows.
	 */
	public enum Kind implements IComparable<Kind> {
		RECEIVED,
		READ,
		EDITED,
		UPLOADED,
		REMOTE_DELETED,
		LOCATION_SHARING_LATEST_UPDATE,
		LOCATION_SHARING_END
	}
}
