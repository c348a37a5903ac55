/*
 * Maps one row of owned_message_metadata_table: a timestamped metadata event of a given Kind, with
 * an optional deleter, attached to one owned message. The base class supplies the timestamp and
 * deleter columns. This class adds the required message link and the kind, and extends
 * areContentTheSame over them. Instances are built by ORMLite through the empty constructor, or
 * directly through the full one.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OwnedMessageV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

/**
 * This table saves the metadata that are relevant for owned/self messages
 */
@DatabaseTable(tableName = OwnedMessageMetadataV10.TABLE_NAME)
public class OwnedMessageMetadataV10 extends AbstractMessageMetadataV10<OwnedMessageMetadataV10> implements Table {

	public static final String TABLE_NAME = "owned_message_metadata_table";

	// Message
	private static final String FK_MESSAGE_NAME = "fk_message";
	public static final Column.ForeignColumn<OwnedMessageMetadataV10, OwnedMessageV10> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

	// kind
	private static final String KIND_NAME = "kind";
	public static final Column.ObjectColumn<OwnedMessageMetadataV10, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);


	/**
	 * Both constraints come from the raw definition. A missing message fails the insert, and
	 * deleting the owned message removes these rows with it.
	 */
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
	protected OwnedMessageV10 fkMessage;

	/**
	 * Persisted as the constant's name, with null rejected. Existing rows depend on the names
	 * staying unchanged.
	 */
	@DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Kind kind;


	// Empty constructor because of ORMLite
	public OwnedMessageMetadataV10() {
	}


	/**
	 * Only the id is set. The message and kind stay null until assigned, which the NOT NULL
	 * columns and getMessageId both require.
	 */
	public OwnedMessageMetadataV10(long genId) {
		super(genId);
	}


	public OwnedMessageMetadataV10(long genId, long timestamp, IdentityRefV10 deleter, OwnedMessageV10 message, Kind kind) {
		super(genId, timestamp, deleter);

		this.fkMessage = message;
		this.kind = kind;
	}


	/**
	 * Calls getItemId on fkMessage, so this needs the message reference present.
	 */
	public Id<OwnedMessageV10> getMessageId() {
		return this.fkMessage.getItemId();
	}


	public Kind getKind() {
		return this.kind;
	}


	@Override
	public String toString() {
		return String.format("OwnedMessageMetadata[%s]", this.getItemId());
	}


	@Override
	public boolean areContentTheSame(Object obj) {
		// Failing equals ends the comparison before the cast can run.
		if (!this.equals(obj)) {
			return false;
		}

		OwnedMessageMetadataV10 casted = this.getClazz().cast(obj);

		// Base fields first, then the message by Objects.equals and the kind by reference, which
		// suffices for enum constants.
		return super.areContentTheSame(obj)
				&& Objects.equals(this.fkMessage, casted.fkMessage)
				&& this.kind == casted.kind;
	}


	@Override
	protected Class<OwnedMessageMetadataV10> getClazz() {
		return OwnedMessageMetadataV10.class;
	}


	/**
	 * Saved by name in the kind column, so adding constants is harmless while renaming one affects
	 * stored rows.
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
}
