/*
 * Maps owned_message_metadata_table, recording one event kind with the inherited timestamp and
 * deleter for a single row of owned_message_table. The message link is required and cascades on
 * delete. Its Kind set combines kinds seen in the other two metadata tables, such as RECEIVED and
 * UPLOADED alongside WIPED and UNDELIVERED. areContentTheSame extends the base comparison with the
 * link and kind.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.OwnedMessageV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageMetadataV3.TABLE_NAME)
public class OwnedMessageMetadataV3 extends AbstractMessageMetadataV3<OwnedMessageMetadataV3> implements Table {
	public static final String TABLE_NAME = "owned_message_metadata_table";

	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<OwnedMessageMetadataV3, OwnedMessageV3> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	private static final String KIND_NAME = "kind";
	public static final Column.ObjectColumn<OwnedMessageMetadataV3, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

	/**
	 * ON DELETE CASCADE removes these rows when their owned message is deleted. NOT NULL forbids
	 * rows without a message.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
	protected OwnedMessageV3 fkMessage;

	/**
	 * Stored as the constant's name, so the names in Kind must stay stable for existing rows to
	 * load.
	 */
	@DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Kind kind;

	/**
	 * Eight constants. Like the other Kind enums, this one is its own type, so its values cannot
	 * be mixed with the inbound or outbound kinds.
	 */
	public enum Kind implements IComparable<Kind> {
		WIPED,
		EDITED,
		RECEIVED,
		UPLOADED,
		REMOTE_DELETED,
		UNDELIVERED,
		LOCATION_SHARING_LATEST_UPDATE,
		LOCATION_SHARING_END
	}


	public OwnedMessageMetadataV3() {
		super();
	}

	public OwnedMessageMetadataV3(long genId) {
		super(genId);
	}

	/**
	 * message is expected to be non-null, matching the NOT NULL column and getMessageId's direct
	 * read.
	 */
	public OwnedMessageMetadataV3(
		long genId,
		long timestamp,
		IdentityRefV3 deleter,
		OwnedMessageV3 message,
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
	 * Reads the id straight from fkMessage, relying on the link that the NOT NULL column requires.
	 */
	public Id<OwnedMessageV3> getMessageId() {
		return fkMessage.getItemId();
	}
	public Kind getKind() {
		return kind;
	}


	@Override
	public String toString() {
		return String.format("OwnedMessageMetadata[%s]", getItemId());
	}

	/**
	 * After the identity and base-field checks, compares the message link with Objects.equals and
	 * kind by enum reference.
	 */
	@Override
	public boolean areContentTheSame(Object other) {
		if (!this.equals(other)) {
			return false;
		}
		OwnedMessageMetadataV3 otherRef = getClazz().cast(other);
		return super.areContentTheSame(other)
		       && Objects.equals(this.fkMessage, otherRef.fkMessage)
		       && this.kind == otherRef.kind;
	}

	@Override
	protected Class<OwnedMessageMetadataV3> getClazz() {
		return OwnedMessageMetadataV3.class;
	}
}
