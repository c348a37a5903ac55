/*
 * Maps rows of inbound_message_metadata_table, each tying one Kind value, plus the inherited
 * timestamp and optional deleter, to exactly one inbound_message_table row. ORMLite builds
 * instances through the no-argument constructor and fills the annotated fields, while code
 * creating new rows uses the five-argument constructor. Content comparison adds the message link
 * and kind on top of the base class checks.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.InboundMessageV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@SuppressWarnings("unused")
@DatabaseTable(tableName = InboundMessageMetadataV9.TABLE_NAME)
public class InboundMessageMetadataV9 extends AbstractMessageMetadataV9<InboundMessageMetadataV9> implements Table {

	// region Table Name

	public static final String TABLE_NAME = "inbound_message_metadata_table";

	// endregion

	// region Enum Kind

	@SuppressWarnings("WeakerAccess")
	public enum Kind implements IComparable<Kind> {
		/**
		 * Persisted by constant name (DataType.ENUM_NAME), so appending or reordering constants
		 * leaves stored rows intact, but a renamed constant no longer matches the text already
		 * stored.
		 */
		RECEIVED,
		READ,
		EDITED,
		UPLOADED,
		REMOTE_DELETED,
		LOCATION_SHARING_LATEST_UPDATE,
		LOCATION_SHARING_END,
	}

	// endregion

	// region Columns

	private final static String FK_MESSAGE_NAME = "fk_message";
	public final static Column.ForeignColumn<InboundMessageMetadataV9, InboundMessageV9> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
	/**
	 * Required link to the owning inbound message; deleting that message deletes this row through
	 * ON DELETE CASCADE.
	 */
	@SuppressWarnings("WeakerAccess")
	@DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
	protected InboundMessageV9 fkMessage;

	private static final String KIND_NAME = "kind";
	public final static Column.ObjectColumn<InboundMessageMetadataV9, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);
	/**
	 * NOT NULL in the schema, so a kind must be set before the row is written.
	 */
	@SuppressWarnings("WeakerAccess")
	@DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

	// endregion

	// region Constructors

	@SuppressWarnings("unused")
	public InboundMessageMetadataV9() {
	}

	@SuppressWarnings("unused")
	public InboundMessageMetadataV9(long genId) {
	    super(genId);
	}

	/**
	 * genId, timestamp and deleter go to the base class; deleter may be null, but message should
	 * be set because the column rejects null.
	 */
	public InboundMessageMetadataV9(long genId, long timestamp, IdentityRefV9 deleter, InboundMessageV9 message, Kind kind) {
	    super(genId, timestamp, deleter);
	    this.fkMessage = message;
	    this.kind = kind;
	}

    // endregion

	// region Getters

    @SuppressWarnings("unused")
	public Id<InboundMessageV9> getMessageId() {
        // Dereferences fkMessage directly, so it throws NullPointerException on an instance whose
        // message has not been set, such as one from the no-argument or genId-only constructor.
        return fkMessage.getItemId();
    }

    public Kind getKind() {
        return kind;
    }

	// endregion

	// region toString

	@Override
    public String toString() {
        return String.format("InboundMessageMetadata[%s]", this.getItemId());
    }

	// endregion

	// region areContentTheSame

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        InboundMessageMetadataV9 casted = getClazz().cast(obj);
        // super.areContentTheSame repeats the equals check and compares timestamp and deleter;
        // Objects.equals lets two null message links match, and == is exact for enum constants.
        return super.areContentTheSame(obj) && Objects.equals(fkMessage, casted.fkMessage) && kind == casted.kind;
    }

	// endregion

	@Override
	protected Class<InboundMessageMetadataV9> getClazz() {
		// Supplies the runtime class that the base areContentTheSame casts to.
		return InboundMessageMetadataV9.class;
	}
}
