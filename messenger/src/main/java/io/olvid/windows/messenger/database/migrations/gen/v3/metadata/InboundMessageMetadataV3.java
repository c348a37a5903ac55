/*
 * Maps inbound_message_metadata_table, where each row ties one event kind, plus the inherited
 * timestamp and deleter, to a single row of inbound_message_table. The message link is required
 * and cascades on delete, so these rows go away with their message. areContentTheSame adds the
 * message link and kind to the base comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.InboundMessageV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageMetadataV3.TABLE_NAME)
public class InboundMessageMetadataV3 extends AbstractMessageMetadataV3<InboundMessageMetadataV3> implements Table {
	public static final String TABLE_NAME = "inbound_message_metadata_table";

	private static final String FK_MESSAGE_NAME = "fk_message";
	/**
	 * The false flag matches the NOT NULL in the column definition below.
	 */
	public static final Column.ForeignColumn<InboundMessageMetadataV3, InboundMessageV3> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	private static final String KIND_NAME = "kind";
	public static final Column.ObjectColumn<InboundMessageMetadataV3, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

	/**
	 * NOT NULL with ON DELETE CASCADE: deleting an inbound message deletes every metadata row
	 * pointing at it. The constraint name fk_message also appears in the outbound and owned
	 * metadata tables, each of which references its own message table.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
	protected InboundMessageV3 fkMessage;

	/**
	 * Stored by constant name, so renaming a Kind constant leaves existing rows holding a name
	 * that no longer exists.
	 */
	@DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Kind kind;

	public enum Kind implements IComparable<Kind> {
		RECEIVED,
		READ,
		EDITED,
		UPLOADED,
		REMOTE_DELETED,
		LOCATION_SHARING_LATEST_UPDATE,
		LOCATION_SHARING_END
	}


	public InboundMessageMetadataV3() {
		super();
	}

	public InboundMessageMetadataV3(long genId) {
		super(genId);
	}

	/**
	 * message is expected to be non-null to satisfy the NOT NULL column, and getMessageId relies
	 * on it.
	 */
	public InboundMessageMetadataV3(
		long genId,
		long timestamp,
		IdentityRefV3 deleter,
		InboundMessageV3 message,
		Kind kind
	) {
		super(
			genId,
			timestamp,
			deleter
		);
		this.fkMessage = message;
		this.kind = kind;
	}


	/**
	 * Reads fkMessage without a null check. This relies on the link being set, as it is for rows
	 * loaded from the NOT NULL column or built with the full constructor.
	 */
	public Id<InboundMessageV3> getMessageId() {
		return fkMessage.getItemId();
	}
	public Kind getKind() {
		return kind;
	}


	@Override
	public String toString() {
		return String.format("InboundMessageMetadata[%s]", getItemId());
	}

	/**
	 * Base fields first, then the message link through Objects.equals and kind by reference, which
	 * is exact for enum constants.
	 */
	@Override
	public boolean areContentTheSame(Object other) {
		if (!this.equals(other)) {
			return false;
		}
		InboundMessageMetadataV3 otherRef = getClazz().cast(other);
		return super.areContentTheSame(other)
		       && Objects.equals(this.fkMessage, otherRef.fkMessage)
		       && this.kind == otherRef.kind;
	}

	@Override
	protected Class<InboundMessageMetadataV3> getClazz() {
		return InboundMessageMetadataV3.class;
	}
}
