/*
 * Maps owned_message_ephemeral_info_table rows with the same layout as the outbound table: the
 * shared ephemeral columns plus retain_wiped_message. Its content comparison runs the base
 * comparison first and then checks that flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@SuppressWarnings({"unused", "RedundantSuppression"})
@DatabaseTable(tableName = OwnedMessageEphemeralInfoV5.TABLE_NAME)
public class OwnedMessageEphemeralInfoV5 extends AbstractMessageEphemeralInfoV5<OwnedMessageEphemeralInfoV5> implements Table {
    // region GeneratedTableName
    public static final String TABLE_NAME = "owned_message_ephemeral_info_table";
    // endregion

    // region GeneratedColumnNames
    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    // Bound to this class because the abstract base does not declare retain_wiped_message; the
    // name string matches the @DatabaseField below.
    public static final Column.booleanColumn<OwnedMessageEphemeralInfoV5> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);
    // endregion

    // region GeneratedFields
    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;
    // endregion

    // region EmptyConstructor
    @SuppressWarnings("unused")
    public OwnedMessageEphemeralInfoV5() {
        // empty constructor is required
    }
    // endregion

    // region Constructor
    public OwnedMessageEphemeralInfoV5(long genId) {
        super(genId);
    }

    // Forwards the six shared values to the base and sets the flag afterwards; a row built with
    // the genId-only constructor keeps retainWipedMessage false.
    public OwnedMessageEphemeralInfoV5(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }
    // endregion

    // region Getters
    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }
    // endregion

    // region toString
    @Override
    public String toString() {
        // Labels the output as owned so it can be told apart from outbound rows of the same
        // structure; only the id is shown.
        return String.format("OwnedMessageEphemeralInfo[%s]",
                this.getItemId());
    }
    // endregion

    // region content
    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        OwnedMessageEphemeralInfoV5 casted = this.getClazz().cast(obj);
        // Content matches only if equals holds, all five shared fields match and
        // retainWipedMessage matches; for example, two rows that differ only in that flag return
        // false.
        return super.areContentTheSame(obj)
                && this.retainWipedMessage == casted.retainWipedMessage;
    }
    // endregion

    @Override
    protected Class<OwnedMessageEphemeralInfoV5> getClazz() {
        // Supplies the class used for the casts in areContentTheSame.
        return OwnedMessageEphemeralInfoV5.class;
    }
}
