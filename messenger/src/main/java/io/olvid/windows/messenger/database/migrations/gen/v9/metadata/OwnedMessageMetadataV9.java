/*
 * Maps rows of owned_message_metadata_table, linking each Kind value, together with the inherited
 * timestamp and optional deleter, to one owned_message_table row. Its Kind set is the widest of
 * the three metadata tables. Construction, the cascade on message deletion and content comparison
 * follow the same pattern as the inbound and outbound tables.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.OwnedMessageV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@SuppressWarnings("unused")
@DatabaseTable(tableName = OwnedMessageMetadataV9.TABLE_NAME)
public class OwnedMessageMetadataV9 extends AbstractMessageMetadataV9<OwnedMessageMetadataV9> implements Table {

    // region Table Name

	public static final String TABLE_NAME = "owned_message_metadata_table";

	// endregion

	// region Enum Kind

	public enum Kind implements IComparable<Kind> {
		/**
		 * Because the column uses DataType.ENUM_NAME, these names are what the database holds;
		 * renaming one breaks reading rows that already carry the old name.
		 */
		WIPED,
		EDITED,
		RECEIVED,
		UPLOADED,
		REMOTE_DELETED,
		UNDELIVERED,
		LOCATION_SHARING_LATEST_UPDATE,
		LOCATION_SHARING_END
	}

	// endregion

	// region Columns

	private final static String FK_MESSAGE_NAME = "fk_message";
	/**
	 * Descriptor for the required message link, typed so it can only build conditions on this
	 * table.
	 */
	public final static Column.ForeignColumn<OwnedMessageMetadataV9, OwnedMessageV9> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	/**
	 * NOT NULL with ON DELETE CASCADE: each row must point to an owned message and disappears with
	 * it.
	 */
	@SuppressWarnings("WeakerAccess")
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
	protected OwnedMessageV9 fkMessage;

	private static final String KIND_NAME = "kind";
	public final static Column.ObjectColumn<OwnedMessageMetadataV9, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);
	@SuppressWarnings("WeakerAccess")
	@DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Kind kind;

	// endregion

	// region Constructors

	@SuppressWarnings("unused")
	public OwnedMessageMetadataV9() {
	}

	/**
	 * Sets only the id, leaving timestamp at 0 and the other references null.
	 */
	@SuppressWarnings("unused")
	public OwnedMessageMetadataV9(long genId) {
	    super(genId);
	}

	public OwnedMessageMetadataV9(long genId, long timestamp, IdentityRefV9 deleter, OwnedMessageV9 message, Kind kind) {
	    super(genId, timestamp, deleter);
	    this.fkMessage = message;
	    this.kind = kind;
	}

	// endregion

	// region Getters

	@SuppressWarnings("unused")
	public Id<OwnedMessageV9> getMessageId() {
		// Throws NullPointerException if fkMessage has not been set.
		return fkMessage.getItemId();
	}

	public Kind getKind() {
		return kind;
	}

	// endregion

	// region toString

	@Override
	public String toString() {
		return String.format("OwnedMessageMetadata[%s]", this.getItemId());
	}

	// endregion

	// region areContentTheSame

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj))
			return false;

		OwnedMessageMetadataV9 casted = getClazz().cast(obj);
		// The base call re-runs equals and compares timestamp and deleter; message and kind are
		// checked only if those match.
		return super.areContentTheSame(obj) && Objects.equals(fkMessage, casted.fkMessage) && kind == casted.kind;
	}

	// endregion

	@Override
	protected Class<OwnedMessageMetadataV9> getClazz() {
		// Supplies the runtime class that the base areContentTheSame casts to.
		return OwnedMessageMetadataV9.class;
	}

}
