/*
 * Holds the columns shared by the reaction row classes: a sender reference, an optional emoji and
 * a timestamp, declared for ORMLite. This class has no table annotation; each concrete subclass
 * adds a message reference, names its own table and inherits these fields into it. The
 * self-referencing type parameter lets areContentTheSame cast obj to the subclass class returned
 * by getClazz and read that instance's protected fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.reaction;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
public abstract class AbstractReactionV14<T extends AbstractReactionV14<T>> extends AbstractTableGenerated<T> implements Table {
    /**
     * Each private name constant feeds both the field annotation and the public Column descriptor,
     * so the column name is spelled only once.
     */
    private static final String FK_SENDER_NAME = "fk_sender";
    public static final Column.ForeignColumn<AbstractReactionV14<?>, IdentityRefV14> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
    private static final String EMOJI_NAME = "emoji";
    public static final Column.ObjectColumn<AbstractReactionV14<?>, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractReactionV14<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


    /**
     * Marked uniqueCombo, so together with each subclass's uniqueCombo fk_message it forms the
     * unique sender-and-message pair. The column definition forbids null and cascades deletes from
     * identity_ref_table.
     */
    @DatabaseField(columnName = FK_SENDER_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_sender NOT NULL REFERENCES identity_ref_table(gen_id) ON DELETE CASCADE")
    protected IdentityRefV14 fkSender;

    @DatabaseField(columnName = EMOJI_NAME, dataType = DataType.STRING)
    protected String emoji;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;


    /**
     * ORMLite needs a no-argument constructor to build the rows it reads back.
     */
    public AbstractReactionV14() { }

    @SuppressWarnings("WeakerAccess")
    protected AbstractReactionV14(
        long genId
    ) {
        super(genId);
    }

    protected AbstractReactionV14(
        long genId,
        IdentityRefV14 sender,
        String emoji,
        long timestamp
    ) {
        super(genId);
        this.fkSender = sender;
        this.emoji = emoji;
        this.timestamp = timestamp;
    }


    /**
     * Throws NullPointerException when fkSender was never set, as after the id-only constructor.
     */
    public Id<IdentityRefV14> getSenderId() {
        return fkSender.getItemId();
    }

    /**
     * A null emoji column comes back as Optional.empty().
     */
    public Optional<String> getEmoji() {
        return Optional.ofNullable(emoji);
    }

    public long getTimestamp() {
        return timestamp;
    }




    @SuppressWarnings("unused")
    @Override
    public String toString() {
        return String.format("AbstractReaction[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The stored columns are compared only once equals has accepted obj; otherwise the result
        // is false.
        if (!this.equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        return Objects.equals(this.fkSender, casted.fkSender) && Objects.equals(this.emoji, casted.emoji) && this.timestamp == casted.timestamp;
    }
}
