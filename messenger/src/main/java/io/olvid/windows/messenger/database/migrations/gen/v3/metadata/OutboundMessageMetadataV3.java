/*
 * Maps outbound_message_metadata_table, linking one event kind and the inherited timestamp and
 * deleter to a row of outbound_message_table. The link is mandatory and cascades on delete, so
 * metadata rows are removed with their message. The kinds recorded here differ from the inbound
 * set, for example WIPED and UNDELIVERED in place of READ and UPLOADED.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.OutboundMessageV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageMetadataV3.TABLE_NAME)
public class OutboundMessageMetadataV3 extends AbstractMessageMetadataV3<OutboundMessageMetadataV3> implements Table {
	public static final String TABLE_NAME = "outbound_message_metadata_table";

	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<OutboundMessageMetadataV3, OutboundMessageV3> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	private static final String KIND_NAME = "kind";
	public static final Column.ObjectColumn<OutboundMessageMetadataV3, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

	/**
	 * Removing a row from outbound_message_table removes its metadata through ON DELETE CASCADE.
	 * NOT NULL means every row must name a message.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
	protected OutboundMessageV3 fkMessage;

	/**
	 * ENUM_NAME persists the constant's text, so renaming a Kind constant breaks stored rows,
	 * while reordering does not.
	 */
	@DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Kind kind;


	/**
	 * A separate enum from InboundMessageMetadataV3.Kind. A shared name such as EDITED is still a
	 * distinct constant of a different type.
	 */
	public enum Kind implements IComparable<Kind> {
		WIPED,
		EDITED,
		REMOTE_DELETED,
		UNDELIVERED,
		LOCATION_SHARING_LATEST_UPDATE,
		LOCATION_SHARING_END
	}


	public OutboundMessageMetadataV3() {
		super();
	}

	public OutboundMessageMetadataV3(long genId) {
		super(genId);
	}

	/**
	 * message should be non-null, since the column rejects NULL and getMessageId dereferences it.
	 */
	public OutboundMessageMetadataV3(
		long genId,
		long timestamp,
		IdentityRefV3 deleter,
		OutboundMessageV3 message,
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
	 * Assumes fkMessage is set, as the NOT NULL column guarantees for loaded rows. An entity built
	 * with only a genId has no link to read.
	 */
	public Id<OutboundMessageV3> getMessageId() {
		return fkMessage.getItemId();
	}
	public Kind getKind() {
		return kind;
	}


	@Override
	public String toString() {
		return String.format("OutboundMessageMetadata[%s]", getItemId());
	}

	/**
	 * Requires equals first, then the inherited timestamp and deleter checks, then the message
	 * link and kind, with kind compared by reference as an enum.
	 */
	@Override
	public boolean areContentTheSame(Object other) {
		if (!this.equals(other)) {
			return false;
		}
		OutboundMessageMetadataV3 otherRef = getClazz().cast(other);
		return super.areContentTheSame(other)
		       && Objects.equals(this.fkMessage, otherRef.fkMessage)
		       && this.kind == otherRef.kind;
	}

	@Override
	protected Class<OutboundMessageMetadataV3> getClazz() {
		return OutboundMessageMetadataV3.class;
	}
}
