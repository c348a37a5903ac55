/*
 * Defines the columns and behaviour shared by the version 7 reaction tables: a required sender
 * reference, an optional emoji string and a long timestamp, mapped with ORMLite annotations. Each
 * concrete subclass supplies a table name, a foreign key to its message and getClazz.
 * areContentTheSame uses getClazz to cast the other object. The self-bounded parameter T makes
 * that cast return the subclass type, so the other row's protected fields can be read directly.
 * Subclass constructors and comparisons chain into this class.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class AbstractReactionV7<T extends AbstractReactionV7<T>> extends AbstractTableGenerated<T> implements Table {

    // region sender

    private final static String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<AbstractReactionV7<?>, IdentityRefV7> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);

    // uniqueCombo groups this column with every other uniqueCombo column of the concrete table,
    // which is the subclass's fk_message, so a sender can have only one reaction row per message.
    // The columnDefinition replaces ORMLite's generated type. It adds NOT NULL and the reference
    // to identity_ref_table, with no ON DELETE clause.
    @DatabaseField(
            columnName = FK_SENDER_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_SENDER_NAME + " NOT NULL REFERENCES identity_ref_table(gen_id)"
    )
    protected IdentityRefV7 fkSender;

    // endregion

    // region emoji

    private final static String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<AbstractReactionV7<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

    @DatabaseField(
            columnName = EMOJI_NAME,
            dataType = DataType.STRING
    )
    protected String emoji;

    // endregion

    // region timestamp

    private final static String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractReactionV7<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    @DatabaseField(
            columnName = TIMESTAMP_NAME,
            dataType = DataType.LONG
    )
    protected long timestamp;

    // endregion

    // region constructors

    public AbstractReactionV7() { }

    protected AbstractReactionV7(long genId) {
        super(genId);
    }

    protected AbstractReactionV7(long genId, IdentityRefV7 sender, String emoji, long timestamp) {
        super(genId);

        this.fkSender = sender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }

    // endregion

    // region methods

    public Id<IdentityRefV7> getSenderId() {
        // Reads the id of the foreign object held in fkSender. This throws NullPointerException if
        // the field was never set, as after the no-argument constructor.
        return fkSender.getItemId();
    }

    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }

    public long getTimestamp() {
        return timestamp;
    }

    // endregion

    // region toString

    @Override
    public String toString() {
        return String.format("AbstractReaction[%s]", getItemId());
    }

    // endregion

    // region areContentTheSame

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;

        // The cast only runs after equals has accepted obj. If equals accepts an object that is
        // not of getClazz's type, Class.cast throws ClassCastException.
        T casted = getClazz().cast(obj);

        // Objects.equals makes two null emojis match. The timestamps are compared by value.
        return Objects.equals(fkSender, casted.fkSender)
                && Objects.equals(emoji, casted.emoji)
                && (timestamp == casted.timestamp);
    }

    // endregion

}
